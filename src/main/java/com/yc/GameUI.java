package com.yc;

import sevn.android.api.lcdui.Graphics;

/**
 * A menu screen over the map: the shared state and helpers of the nine UI_* screens.
 */
public class GameUI {
	Games game;
	MainDisp disp;
	public static short nGoodsSel;
	short nGoodsSelX, nGoodsSelY, nGoodsType;
	int nGoodsTotal;
	byte nDrawClass, nUILayer, nUIStatus, nSelDetailed;
	byte[] nByteDataWH = { 1, 1, 20 };
	byte[] Button;
	byte[] ButtonType = new byte[10];
	short nRoll, nRollSel, nRollTotal;
	short[][] nTempGoods = new short[0][11];
	short[] nTempCombineGoodsID = new short[0];
	String[] ItemStr, ItemStrVaule;
	byte AddHp, AddMp, AddAtk, AddDef, AddCri, AddMiss, AddStun, AddFreeze, AddPojia, AddDot;

	/** The draw classes that have a tab, in tab order. */
	static final byte[] nTabClass = { 0, 2, 3, 4, 5, 6, 7, 8 };

	GameUI(Games game) {
		this.game = game;
		disp = game.disp;
		nDrawClass = (byte) (this instanceof UI_Status ? 0 : this instanceof UI_Skill ? 2 : this instanceof UI_Combining ? 3
				: this instanceof UI_Map ? 4 : this instanceof UI_Task ? 5 : this instanceof UI_Pet ? 6
						: this instanceof UI_Title ? 7 : this instanceof UI_System ? 8 : 9);
	}

	/** A new screen of draw class c, or null when there is none. */
	static GameUI newUI(Games game, int c) {
		nGoodsSel = 0;
		switch (c) {
		case 0:
			return new UI_Status(game);
		case 2:
			return new UI_Skill(game);
		case 3:
			return new UI_Combining(game);
		case 4:
			return new UI_Map(game);
		case 5:
			return new UI_Task(game);
		case 6:
			return new UI_Pet(game);
		case 7:
			return new UI_Title(game);
		case 8:
			return new UI_System(game);
		case 9:
			return new UI_SMS(game);
		}
		return null;
	}

	void drawUI(Graphics g, int ns) {
	}

	void doKey(int nKey, int ns, int nPoint) {
	}

	/** The screen's backdrop: the tab bar (or the shop's title), the content box from part 2 to 3, and the class's own parts. */
	void drawRole(Graphics g, int uiClass, int n) {
		int w = MainDisp.decWidth, h = MainDisp.decHeight;
		g.setColor(0x2b1d14);
		g.fillRect(0, 0, w, h);
		g.setColor(0xe7dfb5);
		g.fillRect(2, 28, w - 4, h - 62);
		short[] a = disp.Fin_getFrame(null, disp.uiSTStatus, w / 2, h / 2, uiClass, 2);
		short[] b = disp.Fin_getFrame(null, disp.uiSTStatus, w / 2, h / 2, uiClass, 3);
		g.setColor(0xa08050);
		g.drawRect(a[0], a[1], b[0] - a[0], b[1] - a[1]);
		if (uiClass == 9) {
			disp.drawUI(g, disp.uiMenu, w / 2, 0, 6, 0, null);
		} else {
			disp.drawUI(g, disp.uiMenu, w / 2, 0, 0, -1, null);
			for (int i = 0; i < nTabClass.length; i++) {
				if (nTabClass[i] == uiClass) {
					disp.drawUI(g, disp.uiMenu, w / 2, 0, 5, i, null);
				}
			}
		}
		disp.drawUI(g, disp.uiSTStatus, w / 2, h / 2, uiClass, -1, null);
	}

	/** Soft keys with their bottoms at y: type 1 confirm at x, 2 back at decWidth - x, 3 both. */
	void drawButton(Graphics g, int x, int y, int type) {
		if (type != 2) {
			disp.drawUI(g, disp.uiMenu, x, y, 2, 0, null);
		}
		if (type != 1) {
			disp.drawUI(g, disp.uiMenu, MainDisp.decWidth - x, y, 2, 1, null);
		}
	}

	/** Closes this screen; with none left, play goes on on the map. */
	void ExitGameUI() {
		game.nother.removeElement(this);
		if (game.nother.isEmpty()) {
			game.getSetStatus(0, 4, true);
		}
	}

	/** Left (11, 21) or right (13, 22) to the neighbouring tab. */
	void InterfaceSwitch(int nKey, int uiClass) {
		int i = 0;
		while (i < nTabClass.length - 1 && nTabClass[i] != uiClass) {
			i++;
		}
		i += nKey == 11 || nKey == 21 ? -1 : 1;
		switchTo(nTabClass[(i + nTabClass.length) % nTabClass.length]);
	}

	/** A tap on a tab opens its screen. */
	void PointBar(int px, int py) {
		if (nDrawClass == 9) {
			return;
		}
		for (int i = 0; i < nTabClass.length; i++) {
			int[] r = disp.getPartRect(disp.uiMenu, MainDisp.decWidth / 2, 0, 0, i);
			if (nTabClass[i] != nDrawClass && MainDisp.isInRect(new int[] { r[0], r[1], r[0] + r[2], r[1] + r[3] }, px, py)) {
				switchTo(nTabClass[i]);
				return;
			}
		}
	}

	private void switchTo(int c) {
		game.nother.removeElement(this);
		game.getSetStatus(0, 6 + c, true);
		game.nother.addElement(newUI(game, c));
	}

	int getHeightOrWidth(int class1, int part1, int class2, int part2, boolean height) {
		short[] a = disp.Fin_getFrame(null, disp.uiSTStatus, MainDisp.decWidth / 2, MainDisp.decHeight / 2, class1, part1);
		short[] b = disp.Fin_getFrame(null, disp.uiSTStatus, MainDisp.decWidth / 2, MainDisp.decHeight / 2, class2, part2);
		return height ? b[1] - a[1] : b[0] - a[0];
	}

	/** Moves sel in a grid of cols columns by a direction key, within 0..maxIndex. */
	int NextSel(int sel, int rows, int cols, int maxIndex, int nKey) {
		int n = sel;
		switch (nKey) {
		case 9:
		case 19:
			n = sel - cols;
			break;
		case 15:
		case 20:
			n = sel + cols;
			break;
		case 11:
		case 21:
			n = sel - 1;
			break;
		case 13:
		case 22:
			n = sel + 1;
			break;
		}
		return n < 0 || n > maxIndex ? sel : n;
	}

	void resetButton() {
		for (int i = 0; i < ButtonType.length; i++) {
			ButtonType[i] = 0;
		}
	}

	void drawAttribute(Graphics g, int x, int y, String value, int n) {
		disp.drawString(g, x, y, value, false, null, n, 5);
	}

	void getSetTempGoods(int kind, int type) {
	}

	int getTotalGoods(int n) {
		return 0;
	}

	void compareItem(short[] item) {
	}

	void addGoods(short[] item, int n) {
	}

	void deleteItem(int id, int type, int num, int f1, int f5, int f6, int f7, int f4, int f8, int f9) {
	}

	void changeItem(short[] item, int n, int slot, boolean b) {
	}

	void offloadItem(int id, int type, int sign, int f1) {
	}

	short[][] NeedItemAmount(int recipeId) {
		return new short[3][5];
	}

	byte checkHole(int id) {
		return 0;
	}
}
