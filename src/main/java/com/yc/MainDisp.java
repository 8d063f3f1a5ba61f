/*
 * Joins the pieces of the game into one display object. The constructor loads layout.txt and the
 * data tables, builds Games, restores the settings, and starts play and the music. Input callbacks
 * run on their own threads and only record the latest key and touch under the object lock. Each
 * run() takes that input once through takeInput and routes it to the dialog, the topmost GameUI in
 * game.nother, or the player, and only then advances game.run(). paint draws the world, the
 * player's UI, either the role button or the top screen, and the dialog last.
 */
package com.yc;

import android.view.KeyEvent;

import com.obvator.thor2.GameActivity;
import com.obvator.thor2.R;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.util.Hashtable;
import java.util.Vector;

import sevn.android.api.lcdui.Font;
import sevn.android.api.lcdui.Graphics;
import sevn.android.api.media.Manager;
import sevn.android.api.media.Player;

/**
 * The game's display: one tick of logic per run(), painting, input, layouts, text and tables.
 */
public class MainDisp implements Runnable {
	/**
	 * The logical screen size; paint clears and clips to it before each layer.
	 */
	public static int decWidth = 533, decHeight = 320;
	public static int screenWidth, screenHeight;
	/** Device pixels per game pixel; GameThread sets them with its matrix. */
	public static float px = 1, py = 1;
	/** 101 while playing on the map. */
	public static int nStatus;
	static int lastSaveID = -1;
	static MainDisp mainDisp;

	public Games game;
	Font font = new Font();
	/** The digit styles' font where their steps are narrower than the text font's digits: 9 px digits are 5 px wide. */
	private Font digits = new Font(9);
	int nLineH = 20;
	boolean bShowTouchArea, GrayScreen, ShopOpen;
	Vector nItemData = new Vector(), nPotionsData = new Vector(), nFurnishmentData = new Vector(),
			nSkillData = new Vector(), nPetData = new Vector();
	/** 合成配方与成就，同样用 vecGetSetData 读 */
	Vector nCombineData, nTitleData;
	/** Games.StrWords 的文字 */
	String[] strWords = new String[101];
	/** 角色外观：0 武器, 1 头盔, 2 盾牌, 3 胸甲 的图形id，replaceUI 修改 */
	short[] nRoleUI = new short[4];
	short[][][] nObjPos = new short[1][][];
	int[] nObjSpeed = new int[1];
	/**
	 * GamesData uses [6] to end the fly trial and [7] to waive it.
	 */
	byte[] nSMSEver = new byte[8];
	int nSaveStatus;
	int RectX, RectY, RectW, RectH;
	RMSMg Rms;
	String[] strGameData = new String[78];
	/**
	 * These ids are the positions of the first letter of each layout.txt line in "SRM": S is 0, R
	 * is 1, M is 2.
	 */
	short uiSTStatus = 0, uiSTRole = 1, uiMenu = 2;

	public MainDisp() {
		mainDisp = this;
		loadLayouts();
		loadTables();
		game = new Games(this);
		new RMSMg(game).loadSetting();
		nStatus = 101;
		game.getSetStatus(0, 4, true);
		playSound(0, -1);
	}

	/** Layout sets: per set, action and part {dx, dy, w, h, colour, style}; style 'f' fill, 'o' outline, 't' word only, '-' a point. */
	private Hashtable vLayout = new Hashtable();
	/** The parts of each action in file order, for drawing a whole action. */
	private Hashtable vAction = new Hashtable();
	/**
	 * The optional label of a part, keyed like vLayout, taken from the tenth field of the line.
	 */
	private Hashtable vWord = new Hashtable();

	/** Reads the layout sets uiSTStatus, uiSTRole and uiMenu from layout.txt. */
	private void loadLayouts() {
		try {
			BufferedReader in = new BufferedReader(new InputStreamReader(getClass().getResourceAsStream("layout.txt"), "UTF-8"));
			String line;
			while ((line = in.readLine()) != null) {
				line = line.trim();
				if (line.length() == 0 || line.charAt(0) == '#') {
					continue;
				}
				// Fields are: set letter, action, part, dx, dy, w, h, hex colour, style character,
				// then an optional label. For example, "R 0 34 10 20 40 30 ff0000 f" stores {10,
				// 20, 40, 30, 0xff0000, 'f'} under "1 0 34".
				String[] v = line.split("\\s+");
				// A letter outside "SRM" gives -1, so such a line goes into set -1.
				String key = "SRM".indexOf(v[0]) + " " + v[1];
				int[] part = new int[6];
				for (int i = 0; i < 4; i++) {
					part[i] = Integer.parseInt(v[3 + i]);
				}
				part[4] = Integer.parseInt(v[7], 16);
				part[5] = v[8].charAt(0);
				vLayout.put(key + " " + v[2], part);
				if (v.length > 9) {
					vWord.put(key + " " + v[2], v[9]);
				}
				Vector parts = (Vector) vAction.get(key);
				if (parts == null) {
					parts = new Vector();
					vAction.put(key, parts);
				}
				// A part listed twice is named twice here, but vLayout keeps only its last values.
				parts.addElement(v[2]);
			}
			in.close();
		} catch (IOException e) {
			throw new RuntimeException(e);
		}
	}

	/** The part (or the action's default part '*'), or null. */
	private int[] getPart(int set, int action, int part) {
		// Any part number that is not listed falls back to the action's '*' line.
		int[] p = (int[]) vLayout.get(set + " " + action + " " + part);
		if (p == null) {
			p = (int[]) vLayout.get(set + " " + action + " *");
		}
		return p;
	}

	/** The rect {x, y, w, h} of a part placed at (x, y). */
	int[] getPartRect(int set, int x, int y, int action, int part) {
		int[] p = getPart(set, action, part);
		if (p == null) {
			// With no part found, the result is an empty rect at (x, y).
			return new int[] { x, y, 0, 0 };
		}
		return new int[] { x + p[0], y + p[1], p[2], p[3] };
	}

	// ---- 一帧逻辑 ----

	/** Input: the pending key and touch, what is held, and whether a release is still to be told. */
	private int nKeyCode, nPoint;
	private boolean bKeyNew, bKeyHeld, bPointNew, bPointHeld, bRelease;
	private volatile boolean bPause;
	/** The tick that paused the game itself (UI_SMS, XPlayer.destory): its pause ends with it. */
	private volatile Thread pauseTick;
	private ThreadLocal inTick = new ThreadLocal();
	private int[][] nPointerRect = new int[12][5];

	public void run() {
		if (bPause) {
			return;
		}
		// Marks this thread as inside a tick. If hideNotify is called from within the tick, it
		// records the thread, and the finally block then ends that pause when the tick returns.
		inTick.set(Boolean.TRUE);
		try {
			tick();
		} finally {
			if (pauseTick == Thread.currentThread()) {
				pauseTick = null;
				showNotify();
			}
		}
	}

	private void tick() {
		// Frame counter, advanced even when a dialog takes the tick.
		game.nGameStatus[0]++;
		int[] in = takeInput();
		Dialog dialog = Dialog.getInstance(game);
		// While a dialog is open it swallows all input, only new presses reach it, and the world
		// does not advance.
		if (dialog.isShow()) {
			if (in[2] == 1) {
				dialog.doKey(in[0], in[1]);
			}
			return;
		}
		int status = game.getSetStatus(0, 0, false);
		if (game.nother.isEmpty() && status == 4) {
			if (in[1] != 0 && in[2] == 1) {
				int[] r = getPartRect(uiSTRole, 0, 0, 0, 34);
				// in[1] packs x in its high 16 bits and y in its low 16 bits. A touch on the role
				// button (part 34) is turned into key -6, the same code as the menu key.
				if (isInRect(new int[] { r[0], r[1], r[0] + r[2], r[1] + r[3] }, in[1] >> 16, in[1] & 0xffff)) {
					in[0] = -6;
					in[1] = 0;
				}
			}
			if (in[0] == -6 && in[2] == 1) {
				// Status 6 becomes screen 0 below.
				game.getSetStatus(0, 6, true);
			} else if (in[0] != 0 || in[1] != 0) {
				game.player.doKey(in[0], in[2] == 1, in[1]);
			} else {
				// With no input, the player still gets the release flag.
				game.player.doKey(0, in[3] == 1, 0);
			}
			// Re-reading the status lets a status set during this tick open its screen on the same
			// tick.
			status = game.getSetStatus(0, 0, false);
		} else if (!game.nother.isEmpty()) {
			((GameUI) game.nother.lastElement()).doKey(in[0], in[2], in[1]);
			return;
		}
		// Statuses 6 to 15 map to screens 0 to 9, so status 8 opens screen 2. If newUI returns
		// null, play goes back to status 4.
		if (status >= 6 && status <= 15 && game.nother.isEmpty()) {
			GameUI ui = GameUI.newUI(game, status - 6);
			if (ui == null) {
				game.getSetStatus(0, 4, true);
			} else {
				game.nother.addElement(ui);
			}
		} else if (game.nother.isEmpty() && (status == 4 || status == 18)) {
			game.run();
		}
	}

	/** {key, point, 1 = newly pressed, 1 = released since} for this tick; a key or touch let go is gone after it. */
	private synchronized int[] takeInput() {
		// Trace of a press and release inside one tick: keyReleased keeps the code because bKeyNew
		// is still set. This call reports the code as new, then clears it because the key is no
		// longer held. bRelease survives, so the next tick with no input reports the release.
		int[] in = { nKeyCode, nPoint, bKeyNew || bPointNew ? 1 : 0, 0 };
		bKeyNew = bPointNew = false;
		if (!bKeyHeld) {
			nKeyCode = 0;
		}
		if (!bPointHeld) {
			nPoint = 0;
		}
		if (in[0] == 0 && in[1] == 0 && bRelease) {
			in[3] = 1;
			bRelease = false;
		}
		return in;
	}

	public void paint(Graphics g) {
		g.setFont(font);
		g.setClip(0, 0, decWidth, decHeight);
		g.setColor(0);
		g.fillRect(0, 0, decWidth, decHeight);
		game.paint(g);
		g.setClip(0, 0, decWidth, decHeight);
		game.player.drawUI(g);
		GameUI ui = null;
		// Only picking the top screen holds the lock; drawing it happens outside.
		synchronized (game.nother) {
			if (!game.nother.isEmpty()) {
				ui = (GameUI) game.nother.lastElement();
			}
		}
		if (ui == null) {
			drawUI(g, uiSTRole, 0, 0, 0, 34, null);
		} else {
			g.setClip(0, 0, decWidth, decHeight);
			ui.drawUI(g, 0);
		}
		g.setClip(0, 0, decWidth, decHeight);
		Dialog.getInstance(game).paint(g);
	}

	public void hideNotify() {
		bPause = true;
		if (inTick.get() != null) {
			pauseTick = Thread.currentThread();
		}
		// Stopping the music is enough here; showNotify rebuilds the player through playSound.
		if (player != null) {
			player.stop();
		}
	}

	public void showNotify() {
		bPause = false;
		playSound(0, -1);
	}

	public synchronized void keyPressed(int keyCode) {
		if (keyCode == KeyEvent.KEYCODE_MENU) {
			// The menu key becomes -6, the same code that the role-button touch produces in tick.
			keyCode = -6;
		}
		if (bKeyHeld && nKeyCode == keyCode) { // 按住时的重复
			return;
		}
		nKeyCode = keyCode;
		bKeyNew = bKeyHeld = true;
	}

	public synchronized void keyReleased(int keyCode) {
		bKeyHeld = false;
		bRelease = true;
		// If the release arrives before a tick has taken the press, the code is kept so that tick
		// still sees it.
		if (!bKeyNew) {
			nKeyCode = 0;
		}
	}

	public synchronized void pointerPressed(float x, float y) {
		// Example: (100.7, 40.2) packs to 100 << 16 | 40 = 6553640.
		nPoint = (int) x << 16 | (int) y;
		bPointNew = bPointHeld = true;
	}

	public synchronized void pointerReleased(float x, float y) {
		bPointHeld = false;
		bRelease = true;
		if (!bPointNew) {
			nPoint = 0;
		}
	}

	public synchronized void pointerDragged(float x, float y) {
		// Drags move the point only while it is held.
		if (bPointHeld) {
			nPoint = (int) x << 16 | (int) y;
		}
	}

	// ---- 声音 ----

	private Player player;
	private static final int[] nSoundID = { R.raw.bgm };

	public void playSound(int soundId, int loop) {
		// The old player is always stopped and closed first, so a negative soundId just silences
		// the music.
		if (player != null) {
			player.stop();
			player.close();
			player = null;
		}
		if (soundId < 0 || !GameActivity.openSound) {
			return;
		}
		player = Manager.createPlayer(GameActivity.getInstance(), nSoundID[soundId]);
		player.setLoopCount(loop);
		player.start();
	}

	// ---- 触屏区域 ----

	synchronized void clearKey() {
		nKeyCode = 0;
		bKeyNew = false;
	}

	synchronized void clearPointer() {
		nPoint = 0;
		bPointNew = false;
	}

	void ClearPointerRect() {
		for (int i = 0; i < nPointerRect.length; i++) {
			// A zero keyCode marks the slot unused, and PointerArea skips it.
			nPointerRect[i][4] = 0;
		}
	}

	void setPointerRect(int slot, int x, int y, int w, int h, int keyCode) {
		// Right and bottom are stored as edges that isInRect includes: x 10 with w 20 covers 10 to
		// 30, which is 21 px.
		nPointerRect[slot] = new int[] { x, y, x + w, y + h, keyCode };
	}

	int PointerArea(int x, int y) {
		// The first matching slot in array order wins.
		for (int i = 0; i < nPointerRect.length; i++) {
			if (nPointerRect[i][4] != 0 && isInRect(nPointerRect[i], x, y)) {
				return nPointerRect[i][4];
			}
		}
		return 0;
	}

	int getPointerNum(int px, int py, int rows, int cols, int x, int y, int cellW, int cellH, int a, int b) {
		if (px < x || py < y || px >= x + cols * cellW || py >= y + rows * cellH) {
			return -1;
		}
		// Example: a grid at (10, 20) with cells 30 by 40 and 4 columns; the point (75, 105) lies
		// in row 85 / 40 = 2 and column 65 / 30 = 2, so the cell is 2 * 4 + 2 = 10.
		return (py - y) / cellH * cols + (px - x) / cellW;
	}

	static boolean isInRect(int[] rect, int x, int y) {
		return x >= rect[0] && x <= rect[2] && y >= rect[1] && y <= rect[3];
	}

	/** Moves cur by a direction key: mode 1 left/right, 2 up/down, 5 and 6 all four and wrapping. */
	static int runLRUD(int cur, int total, int nKey, int mode) {
		return runLRUD(cur, total, nKey, mode, 1);
	}

	static int runLRUD(int cur, int total, int nKey, int mode, int page) {
		int d = 0;
		switch (nKey) {
		case 9:
		case 19:
			// Mode 1 ignores keys 9, 19, 15 and 20, and mode 2 ignores keys 11, 21, 13 and 22.
			// page scales the step.
			d = mode == 1 ? 0 : -1;
			break;
		case 15:
		case 20:
			d = mode == 1 ? 0 : 1;
			break;
		case 11:
		case 21:
			d = mode == 2 ? 0 : -1;
			break;
		case 13:
		case 22:
			d = mode == 2 ? 0 : 1;
			break;
		}
		if (total <= 0) {
			return 0;
		}
		cur += d * page;
		// Wrapping example: mode 5, total 4, cur 0, key 11 gives (-1 + 4) % 4 = 3. In mode 1, cur
		// 3 with key 13 gives 4, which is clamped to 3.
		if (mode >= 5) {
			return (cur + total) % total;
		}
		return cur < 0 ? 0 : cur >= total ? total - 1 : cur;
	}

	// ---- 布局与绘制 ----

	short[] Fin_getFrame(Object unused, int uiId, int x, int y, int uiClass, int part) {
		// Only the part's offset is used; a missing part leaves (x, y) as it is.
		int[] p = getPart(uiId, uiClass, part);
		if (p == null) {
			return new short[] { (short) x, (short) y };
		}
		return new short[] { (short) (x + p[0]), (short) (y + p[1]) };
	}

	/** Draws part `frame` of `action` at (x, y), or the whole action for frame -1; clip {left, top, right, bottom}. */
	void drawUI(Graphics g, int uiId, int x, int y, int action, int frame, short[] clip) {
		if (frame != -1) {
			drawPart(g, uiId, x, y, action, frame, clip);
			return;
		}
		Vector parts = (Vector) vAction.get(uiId + " " + action);
		for (int i = 0; parts != null && i < parts.size(); i++) {
			String s = (String) parts.elementAt(i);
			// The '*' default has no number of its own, so drawing a whole action skips it.
			if (!s.equals("*")) {
				drawPart(g, uiId, x, y, action, Integer.parseInt(s), clip);
			}
		}
	}

	private static final int[] nPalette = { 0xd04040, 0x40a040, 0x4060d0, 0xd0a020, 0xa040c0, 0x20a0a0, 0xe07020,
			0x808080 };

	private void drawPart(Graphics g, int uiId, int x, int y, int action, int frame, short[] clip) {
		int[] p = getPart(uiId, action, frame);
		if (p == null || p[5] == '-') {
			return;
		}
		int color = p[4];
		if (vLayout.get(uiId + " " + action + " " + frame) == null) { // 未列出的图标：按编号换颜色
			// Example: frame 10 picks nPalette[2] = 0x4060d0 and XORs it with 1 * 0x203010, giving
			// 0x6050c0.
			color = nPalette[(frame & 0x7fff) % nPalette.length] ^ (frame / nPalette.length * 0x203010 & 0x7f7f7f);
		}
		if (clip == null) {// 有 clip 时保留调用者的 setClip，它随后画的字（UI_Combining 的材料表）还在框里
			g.setClip(0, 0, decWidth, decHeight);
		}
		int l = x + p[0], t = y + p[1], r = l + p[2], b = t + p[3];
		String word = (String) vWord.get(uiId + " " + action + " " + frame);
		boolean bWord = word != null;
		if (clip != null) {
			// The label shows only when the whole part lies inside the clip; the box itself is
			// trimmed to the clip.
			bWord = bWord && l >= clip[0] && t >= clip[1] && r <= clip[2] && b <= clip[3];
			l = Math.max(l, clip[0]);
			t = Math.max(t, clip[1]);
			r = Math.min(r, clip[2]);
			b = Math.min(b, clip[3]);
			if (r <= l || b <= t) {
				return;
			}
		}
		g.setColor(color);
		if (p[5] == 'f') {
			g.fillRect(l, t, r - l, b - t);
		} else if (p[5] == 'o') {
			// The outline is drawn 1 px smaller so it covers exactly the box's pixels.
			g.drawRect(l, t, r - l - 1, b - t - 1);
		}
		if (bWord) {
			if (p[5] == 'f') { // 深色底用白字，浅色底用黑字
				// Weights 3, 6 and 1 out of 10 set the cut at an average of 128. White scores 2550
				// and gets black text; 0x4060d0 scores 976 and gets white text.
				g.setColor((color >> 16 & 0xff) * 3 + (color >> 8 & 0xff) * 6 + (color & 0xff) > 1280 ? 0 : 0xffffff);
			}
			// The label is centred across the box and placed vertically by the font height.
			g.drawString(word, (l + r) / 2, t + (b - t - font.getHeight()) / 2, 17);
		}
	}

	/**
	 * An object's animation: anim = {w, h, red, green << 8 | blue, ...}, its length the frame count;
	 * bottom centre at (x, y). A negative w or h hangs the box right of or below (x, y) (the sunshine's top left).
	 */
	void drawFrame(Graphics g, short[] anim, int x, int y, int tick, int n, short[] clip) {
		int w = anim[0], h = anim[1];
		// Example: w 20 and h 30 at (100, 200) give the box 90..110 by 170..200. On odd frame
		// indices it is raised 1 px; with w -20, l is 100 and r is 120.
		int l = w < 0 ? x : x - w / 2, t = (h < 0 ? y : y - h) - (tick % anim.length & 1), r = l + Math.abs(w), b = t + Math.abs(h);
		if (clip != null) {
			l = Math.max(l, clip[0]);
			t = Math.max(t, clip[1]);
			r = Math.min(r, clip[2]);
			b = Math.min(b, clip[3]);
		}
		if (r > l && b > t) {
			// Red comes from the low byte of anim[2], green and blue from anim[3].
			g.setColor((anim[2] & 0xff) << 16 | anim[3] & 0xffff);
			g.fillRect(l, t, r - l, b - t);
		}
	}

	/** A framed box: fill colour, a darker border of 2 px. */
	void drawFrame(Graphics g, int x, int y, int w, int h, int color, int arcW, int arcH, int a, int b, int c) {
		// The border is each channel halved: 0xff8040 becomes 0x7f4020.
		g.setColor(color >> 1 & 0x7f7f7f);
		g.fillRect(x, y, w, h);
		g.setColor(color);
		g.fillRect(x + 2, y + 2, w - 4, h - 4);
	}

	/** Digits and glyphs as plain coloured text, one character each `advance` px: '$' a blank, '@' the style's mark. */
	void drawString(Graphics g, int x, int y, String s, boolean b, short[] clip, int fontId, int advance) {
		// An advance narrower than the text font's "0" switches to the 9 px digits, and the step
		// is never below that font's digit: advance 4 draws every 5 px.
		Font f = advance < font.stringWidth("0") ? digits : font;
		int color, step = Math.max(advance, f.stringWidth("0"));
		String mark = "";
		switch (fontId) {
		case 6:
			color = 0xffffff;
			break;
		case 7:
			color = 0xffe040;
			mark = "连击";
			break;
		case 12:
			color = 0xff8020;
			break;
		case 0x11:
			color = 0x108010;
			mark = "↑";
			break;
		case 0x12:
			color = 0xd02020;
			mark = "↓";
			break;
		default:
			color = 0x5a362c;
		}
		g.setColor(color);
		g.setFont(f);
		for (int i = 0; i < s.length(); i++) {
			char ch = s.charAt(i);
			// A character not wholly inside the clip is skipped, but its step is kept, so the
			// characters after it stay in place.
			if (clip != null && (x + i * step < clip[0] || x + (i + 1) * step > clip[2] || y < clip[1] || y + f.getHeight() > clip[3])) {
				continue;
			}
			String t = ch == '@' ? mark : ch == '$' ? "" : String.valueOf(ch);
			if (fontId == 6) { // 白字描暗边，浅底上也看得清
				draw5DString(t, x + i * step, y, g, color, 0x202020, 20);
			} else {
				g.drawString(t, x + i * step, y, 20);
			}
		}
		g.setFont(font);
	}

	/** Outlined text: a shadow in outlineColor under the text. */
	static void drawDString(String s, int x, int y, Graphics g, int color, int outlineColor, int anchor) {
		g.setColor(outlineColor);
		g.drawString(s, x + 1, y + 1, anchor);
		g.setColor(color);
		g.drawString(s, x, y, anchor);
	}

	/** Outlined text: the outline on all four sides. */
	static void draw5DString(String s, int x, int y, Graphics g, int color, int outlineColor, int anchor) {
		g.setColor(outlineColor);
		g.drawString(s, x - 1, y, anchor);
		g.drawString(s, x + 1, y, anchor);
		g.drawString(s, x, y - 1, anchor);
		g.drawString(s, x, y + 1, anchor);
		g.setColor(color);
		g.drawString(s, x, y, anchor);
	}

	static String[] splitString(String s, char sep) {
		Vector v = new Vector();
		int start = 0;
		// The loop runs one past the end to flush the last piece: "a,,b" gives "a", "", "b", and
		// "" gives one empty piece.
		for (int i = 0; i <= s.length(); i++) {
			if (i == s.length() || s.charAt(i) == sep) {
				v.addElement(s.substring(start, i));
				start = i + 1;
			}
		}
		String[] out = new String[v.size()];
		v.copyInto(out);
		return out;
	}

	/** Wraps s into lines of at most maxWidth px of the font; '\n' breaks a line. */
	String[] splitString(String s, int maxWidth, boolean b, int n, boolean b2) {
		Vector v = new Vector();
		String[] para = splitString(s, '\n');
		for (int i = 0; i < para.length; i++) {
			String line = para[i];
			int start = 0;
			for (int j = 1; j <= line.length(); j++) {
				// A line breaks before the character that overflows. The j > start + 1 test keeps
				// at least one character per line, so a single too-wide character still moves on.
				if (j > start + 1 && font.stringWidth(line.substring(start, j)) > maxWidth) {
					v.addElement(line.substring(start, j - 1));
					start = j - 1;
				}
			}
			// The rest of the paragraph is always added, so an empty paragraph becomes an empty
			// line.
			v.addElement(line.substring(start));
		}
		String[] out = new String[v.size()];
		v.copyInto(out);
		return out;
	}

	/** The index-th entry of a list split by ','. */
	String getSubString(String list, int index) {
		String[] v = splitString(list, ',');
		return index >= 0 && index < v.length ? v[index] : "";
	}

	/** Reads the data tables and the text tables. */
	private void loadTables() {
		nItemData = readTable("items.txt");
		nPotionsData = readTable("potions.txt");
		nFurnishmentData = readTable("equipment.txt");
		nSkillData = readTable("skills.txt");
		nPetData = readTable("pets.txt");
		nCombineData = readTable("recipes.txt");
		nTitleData = readTable("titles.txt");
		readTexts("gamedata.txt", strGameData);
		readTexts("words.txt", strWords);
	}

	/** Reads a one-column table file into texts, row by row. */
	private void readTexts(String name, String[] texts) {
		String[] s = { "" };
		Vector v = readTable(name);
		// The header takes the first two elements: a header plus rows 0 to 2 gives size 8, so i
		// runs up to 2.
		for (int i = 0; i <= v.size() / 2 - 2; i++) {
			vecGetSetData(v, i, 0, 0, s, false);
			texts[i] = s[0];
		}
	}

	/**
	 * Reads a table file: tab-separated, a header line, then lines that start with their row number.
	 * Each row, the header first, takes two elements: its cells as text and as numbers. Rows the
	 * file skips are empty, so row r is at 2 * r + 2 and the last row at size() / 2 - 2.
	 */
	private Vector readTable(String name) {
		Vector v = new Vector();
		try {
			BufferedReader in = new BufferedReader(new InputStreamReader(getClass().getResourceAsStream(name), "UTF-8"));
			int cols = 0;
			for (String line = in.readLine(); line != null; line = in.readLine()) {
				// The two characters backslash and n in a file become a real line break.
				String[] c = splitString(line.replace("\\n", "\n"), '\t');
				if (v.size() == 0) {
					// The header's cell count, minus the row-number column, fixes the width of
					// every row.
					cols = c.length - 1;
				}
				// The header is given row -1, so the loop below stops once the size reaches 2.
				int row = v.size() == 0 ? -1 : Integer.parseInt(c[0]);
				// Skipped rows are filled with empty ones: after row 0 (size 4), a line numbered 3
				// adds blank rows 1 and 2 at 4 and 6, and its own cells at 8, the only pass where
				// v.size() equals 2 * row + 2.
				do {
					String[] str = new String[cols];
					int[] num = new int[cols];
					for (int i = 0; i < cols; i++) {
						str[i] = v.size() == 2 * row + 2 && i + 1 < c.length ? c[i + 1] : "";
						try {
							num[i] = Integer.parseInt(str[i]);
						} catch (NumberFormatException e) {
						}
					}
					v.addElement(str);
					v.addElement(num);
				} while (v.size() < 2 * row + 4);
			}
			in.close();
		} catch (Exception e) {
			// On failure, the rows read so far are still returned.
			e.printStackTrace();
		}
		return v;
	}

	/** A text cell goes to strOut[0], a number cell is returned; set writes value (or strOut[0]). */
	int vecGetSetData(Vector table, int row, int col, int value, String[] strOut, boolean set) {
		String[] str = (String[]) table.elementAt(2 * row + 2);
		int[] num = (int[]) table.elementAt(2 * row + 3);
		if (set && strOut != null) {
			str[col] = strOut[0];
		} else if (set) {
			num[col] = value;
		} else if (strOut != null) {
			strOut[0] = str[col];
		}
		// The number cell is always returned, even after a text write; after a number write it is
		// the new value.
		return num[col];
	}

	void replaceUI(int part, int id) {
		nRoleUI[part] = (short) id;
	}

	/** Runs entry sel of menu 1, the System screen; true when the screen should close. */
	boolean doSelect(int sel, int menu) {
		if (Rms == null)
			Rms = new RMSMg(game);
		switch (sel) {
		case 0:// 保存游戏
			// Slot 0 is the only slot, and a save also updates the settings. Returning false keeps
			// the System screen open to show the alert.
			if (Rms.saveGame(0)) {
				lastSaveID = 0;
				Rms.saveSetting();
				Dialog.getInstance(game).alert("保存成功", null, 2);
			} else
				Dialog.getInstance(game).alert("保存失败", null, 2);
			return false;
		case 1:// 读取游戏
			if (!Rms.loadGame(0)) {
				Dialog.getInstance(game).alert("没有存档", null, 2);
				return false;
			}
			Dialog.getInstance(game).alert("读取成功", null, 2);
			// Only a successful load closes the screen.
			return true;
		case 2:// 声音开关
			GameActivity.openSound = !GameActivity.openSound;
			playSound(GameActivity.openSound ? 0 : -1, -1);
			Rms.saveSetting();
			Dialog.getInstance(game).alert(GameActivity.openSound ? "声音已开启" : "声音已关闭", null, 2);
			return false;
		case 3:// 返回游戏
			return true;
		case 4:// 退出游戏
			// The exit runs on the activity's UI thread, not on the tick's thread.
			GameActivity.getInstance().runOnUiThread(new Runnable() {
				public void run() {
					GameActivity.getInstance().exit();
				}
			});
			return false;
		}
		return false;
	}
}
