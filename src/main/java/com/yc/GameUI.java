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
	byte nDrawClass, nUILayer, nUIStatus = -1, nSelDetailed;
	byte[] nByteDataWH = { 1, 1, 20 };
	byte[] Button;
	byte[] ButtonType = new byte[10];
	short nRoll, nRollSel, nRollTotal;
	short[][] nTempGoods = new short[0][11];
	short[] nTempCombineGoodsID = new short[0];
	String[] ItemStr, ItemStrVaule;
	byte AddHp, AddMp, AddAtk, AddDef, AddCri, AddMiss, AddStun, AddFreeze, AddPojia, AddDot;

	GameUI(Games game) {
		this.game = game;
	}

	void drawUI(Graphics g, int ns) {
	}

	void doKey(int nKey, int ns, int nPoint) {
	}

	void drawRole(Graphics g, int uiClass, int n) {
	}

	void drawButton(Graphics g, int x, int y, int type) {
	}

	void ExitGameUI() {
		game.nother.removeElement(this);
	}

	void InterfaceSwitch(int nKey, int uiClass) {
	}

	void PointBar(int px, int py) {
	}

	int getHeightOrWidth(int class1, int part1, int class2, int part2, boolean height) {
		short[] a = disp.Fin_getFrame(null, disp.uiSTStatus, MainDisp.decWidth / 2, MainDisp.decHeight / 2, class1, part1);
		short[] b = disp.Fin_getFrame(null, disp.uiSTStatus, MainDisp.decWidth / 2, MainDisp.decHeight / 2, class2, part2);
		return height ? b[1] - a[1] : b[0] - a[0];
	}

	int NextSel(int sel, int rows, int cols, int maxIndex, int nKey) {
		return sel;
	}

	void resetButton() {
		for (int i = 0; i < ButtonType.length; i++) {
			ButtonType[i] = 0;
		}
	}

	void drawAttribute(Graphics g, int x, int y, String value, int n) {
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
