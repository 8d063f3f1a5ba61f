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
	/** 合成配方与成就，同样用 vecGetSetData 读 */
	Vector nCombineData, nTitleData;
	/** Games.StrWords 的文字 */
	String[] strWords = new String[101];
	/** 角色外观：0 武器, 1 头盔, 2 盾牌, 3 胸甲 的图形id，replaceUI 修改 */
	short[] nRoleUI = new short[4];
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
		nItemData = readTable("items.txt");
		nPotionsData = readTable("potions.txt");
		nFurnishmentData = readTable("equipment.txt");
		nSkillData = readTable("skills.txt");
		nPetData = readTable("pets.txt");
		nCombineData = readTable("recipes.txt");
		nTitleData = readTable("titles.txt");
		String[] s = { "" };
		Vector v = readTable("gamedata.txt");
		for (int i = 0; i <= v.size() / 2 - 2; i++) {
			vecGetSetData(v, i, 0, 0, s, false);
			strGameData[i] = s[0];
		}
		v = readTable("words.txt");
		for (int i = 0; i <= v.size() / 2 - 2; i++) {
			vecGetSetData(v, i, 0, 0, s, false);
			strWords[i] = s[0];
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
			java.io.BufferedReader in = new java.io.BufferedReader(new java.io.InputStreamReader(
					getClass().getResourceAsStream(name), "UTF-8"));
			int cols = 0;
			for (String line = in.readLine(); line != null; line = in.readLine()) {
				String[] c = splitString(line.replace("\\n", "\n"), '\t');
				if (v.size() == 0) {
					cols = c.length - 1;
				}
				int row = v.size() == 0 ? -1 : Integer.parseInt(c[0]);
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
		return num[col];
	}

	void replaceUI(int part, int id) {
		nRoleUI[part] = (short) id;
	}

	boolean doSelect(int sel, int menu) {
		return false;
	}
}
