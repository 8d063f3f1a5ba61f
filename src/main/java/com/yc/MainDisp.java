package com.yc;

import java.util.Vector;

import sevn.android.api.lcdui.Font;
import sevn.android.api.lcdui.Graphics;

/**
 * The game's display: one tick of logic per run(), painting, input, layouts, text and tables.
 */
public class MainDisp implements Runnable {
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
	int nLineH = 20;
	boolean bShowTouchArea, GrayScreen, ShopOpen;
	Vector nItemData = new Vector(), nPotionsData = new Vector(), nFurnishmentData = new Vector(),
			nSkillData = new Vector(), nPetData = new Vector();
	short[][][] nObjPos = new short[1][][];
	int[] nObjSpeed = new int[1];
	byte[] nSMSEver = new byte[8];
	int nSaveStatus;
	int RectX, RectY, RectW, RectH;
	RMSMg Rms;
	String[] strGameData = new String[78];
	short uiSTStatus = 0, uiSTRole = 1, uiMenu = 2;

	public MainDisp() {
		mainDisp = this;
		loadLayouts();
		loadTables();
		game = new Games(this);
		new RMSMg(game).loadSetting();
	}

	/** Reads the layout sets uiSTStatus, uiSTRole and uiMenu. */
	private void loadLayouts() {
	}

	public void run() {
	}

	public void paint(Graphics g) {
	}

	public void hideNotify() {
	}

	public void showNotify() {
	}

	public void keyPressed(int keyCode) {
	}

	public void keyReleased(int keyCode) {
	}

	public void pointerPressed(float x, float y) {
	}

	public void pointerReleased(float x, float y) {
	}

	public void pointerDragged(float x, float y) {
	}

	public void playSound(int soundId, int loop) {
	}

	void clearKey() {
	}

	void clearPointer() {
	}

	void ClearPointerRect() {
	}

	void setPointerRect(int slot, int x, int y, int w, int h, int keyCode) {
	}

	int PointerArea(int x, int y) {
		return 0;
	}

	int getPointerNum(int px, int py, int rows, int cols, int x, int y, int cellW, int cellH, int a, int b) {
		return -1;
	}

	static boolean isInRect(int[] rect, int x, int y) {
		return x >= rect[0] && x <= rect[2] && y >= rect[1] && y <= rect[3];
	}

	static int runLRUD(int cur, int total, int nKey, int mode) {
		return cur;
	}

	static int runLRUD(int cur, int total, int nKey, int mode, int page) {
		return cur;
	}

	short[] Fin_getFrame(Object unused, int uiId, int x, int y, int uiClass, int part) {
		return new short[] { (short) x, (short) y };
	}

	void drawUI(Graphics g, int uiId, int x, int y, int action, int frame, short[] clip) {
	}

	void drawFrame(Graphics g, short[] anim, int x, int y, int tick, int n, short[] clip) {
	}

	void drawFrame(Graphics g, int x, int y, int w, int h, int color, int arcW, int arcH, int a, int b, int c) {
	}

	void drawString(Graphics g, int x, int y, String s, boolean b, short[] clip, int fontId, int advance) {
	}

	static void drawDString(String s, int x, int y, Graphics g, int color, int outlineColor, int anchor) {
	}

	static void draw5DString(String s, int x, int y, Graphics g, int color, int outlineColor, int anchor) {
	}

	static String[] splitString(String s, char sep) {
		Vector v = new Vector();
		int start = 0;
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

	String[] splitString(String s, int maxWidth, boolean b, int n, boolean b2) {
		return new String[] { s };
	}

	String getSubString(String list, int index) {
		return "";
	}

	/** Reads the data tables and the text tables. */
	private void loadTables() {
	}

	int vecGetSetData(Vector table, int row, int col, int value, String[] strOut, boolean set) {
		return 0;
	}

	void replaceUI(int part, int id) {
	}

	/** Runs entry sel of menu 1, the System screen; true when the screen should close. */
	boolean doSelect(int sel, int menu) {
		if (Rms == null)
			Rms = new RMSMg(game);
		switch (sel) {
		case 0:// 保存游戏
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
			return true;
		case 2:// 声音开关
			com.obvator.thor2.GameActivity.openSound = !com.obvator.thor2.GameActivity.openSound;
			if (!com.obvator.thor2.GameActivity.openSound)
				playSound(-1, -1);
			Rms.saveSetting();
			Dialog.getInstance(game).alert(com.obvator.thor2.GameActivity.openSound ? "声音已开启" : "声音已关闭", null, 2);
			return false;
		case 3:// 返回游戏
			return true;
		case 4:// 退出游戏
			com.obvator.thor2.GameActivity.getInstance().runOnUiThread(new Runnable() {
				public void run() {
					com.obvator.thor2.GameActivity.getInstance().exit();
				}
			});
			return false;
		}
		return false;
	}
}
