package com.yc;

import java.util.Random;
import java.util.Vector;

import sevn.android.api.lcdui.Graphics;

/**
 * The game's world and state: the player, the location, the open screens and the status.
 */
public class Games {
	public MainDisp disp;
	public XPlayer player;
	XObj pet;
	GamesData gamesData;
	Random random = new Random();

	/** [0] what the game is doing: 4 on the map, 6 + draw class a screen, 18 a trigger. */
	int[] nStatus = new int[3];
	int[] nGameStatus = new int[4];
	int bUpdate;
	boolean bOver, inUI, drawClock, ScreenCenter, nDrawGetGoods, nDrawHurtUI;
	int ClockTime;
	int combinTime;
	int useRedItemTime, useBlueItemTime;
	byte TollGate;
	byte miniMapSize;
	byte nTaskMap = -1, nTaskType = -1;
	byte[] gridSize = { 16, 16 };
	int[] nWorkData = new int[12];
	short[] nWorkClip = new short[4], nUiWorkClip = new short[4];
	short[][] nObjItem = new short[2][1];
	short[][] nGameTask = new short[60][5];
	Vector nother = new Vector();
	Vector triggerVector = new Vector();
	byte[] LeiGuang = new byte[8];
	byte[] nTitle = new byte[0];
	String[] nTitleName = new String[0], nTitleInfo = new String[0];
	short TitlePoint;
	String[] StrWords = new String[101];

	Games(MainDisp disp) {
		this.disp = disp;
		gamesData = new GamesData(this);
		player = new XPlayer(this);
		player.nArrayGoods = new short[64][5];
		player.nPetGoods = new short[16][5];
		pet = new XObj(this);
		player.reset();
	}

	/** Builds the location TollGate: its map and what stands on it. */
	void initTollGate() {
	}

	/** One tick of the world while playing on the map. */
	void run() {
	}

	/** Draws the map and what stands on it. */
	void paint(Graphics g) {
	}

	public int getSetStatus(int slot, int value, boolean set) {
		if (set) {
			nStatus[slot] = value;
		}
		return nStatus[slot];
	}

	int getRand(int n) {
		return random.nextInt(n);
	}

	int getSetNPCStatus(int a, int npcId, int value, boolean set) {
		return 0;
	}

	void CheckTitleLevel(int titleId, boolean b) {
	}

	byte ItemAmount(int id, boolean b1, boolean b2) {
		return 0;
	}

	short[] getNewPos(int x, int y, int speed, int dir) {
		return new short[] { (short) x, (short) y };
	}

	XObj passAble(int x, int y, int w, int h, XObj self, boolean b, Object o, int layer) {
		return null;
	}

	short[] posToGrid(int x, int y, short[] out, boolean b) {
		return new short[] { (short) (x / gridSize[0]), (short) (y / gridSize[1]) };
	}

	void gridToPos(int gx, int gy, short[] outXY) {
		outXY[0] = (short) (gx * gridSize[0]);
		outXY[1] = (short) (gy * gridSize[1]);
	}

	void initMiniMap() {
	}
}
