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
	String[] StrWords;

	Games(MainDisp disp) {
		this.disp = disp;
		gamesData = new GamesData(this);
		player = new XPlayer(this);
		// 药品在 nArrayGoods 前部，道具从 nGoodsOffset 起
		player.nGoodsOffset = (short) (disp.nPotionsData.size() / 2 - 1);
		player.nArrayGoods = new short[player.nGoodsOffset + disp.nItemData.size() / 2 - 1][5];
		player.nPetGoods = new short[disp.nPetData.size() / 2 - 1][5];
		StrWords = disp.strWords;
		nTitle = new byte[disp.nTitleData.size() / 2 - 1];
		nTitleName = new String[nTitle.length];
		nTitleInfo = new String[nTitle.length];
		for (int i = 0; i < nTitle.length; i++) {
			String[] s = { "" };
			disp.vecGetSetData(disp.nTitleData, i, 0, 0, s, false);
			nTitleName[i] = MainDisp.splitString(s[0], '/')[0];
			nTitleInfo[i] = MainDisp.splitString(s[0], '/')[1];
		}
		// 任务 {状态(0未接 1,2进行中 3完成), 种类(1道具数 3装备数 其他计数), 目标id, 需要数, 进度}；
		// 地点见 UI_Map.nMapTaskGuide2，文字在 strGameData[18 + i]
		nGameTask = new short[][] {
				{ 0, 2, 0, 2, 0 }, { 0, 1, 0, 3, 0 }, { 0, 3, 1, 1, 0 }, { 0, 2, 0, 2, 0 }, { 0, 2, 0, 2, 0 },
				{ 0, 2, 0, 2, 0 }, { 0, 1, 1, 3, 0 }, { 0, 2, 0, 2, 0 }, { 0, 2, 0, 2, 0 }, { 0, 2, 0, 2, 0 },
				{ 0, 2, 0, 3, 0 }, { 0, 1, 2, 3, 0 }, { 0, 2, 0, 3, 0 }, { 0, 2, 0, 3, 0 }, { 0, 2, 0, 3, 0 },
				{ 0, 2, 0, 3, 0 }, { 0, 1, 0, 3, 0 }, { 0, 2, 0, 3, 0 }, { 0, 2, 0, 3, 0 }, { 0, 2, 0, 3, 0 },
				{ 0, 2, 0, 4, 0 }, { 0, 1, 1, 4, 0 }, { 0, 2, 0, 4, 0 }, { 0, 2, 0, 4, 0 }, { 0, 2, 0, 4, 0 },
				{ 0, 2, 0, 4, 0 }, { 0, 1, 2, 4, 0 }, { 0, 2, 0, 4, 0 }, { 0, 2, 0, 4, 0 }, { 0, 2, 0, 4, 0 },
				{ 0, 2, 0, 5, 0 }, { 0, 1, 0, 4, 0 }, { 0, 2, 0, 5, 0 }, { 0, 2, 0, 5, 0 }, { 0, 2, 0, 5, 0 },
				{ 0, 2, 0, 5, 0 }, { 0, 1, 1, 4, 0 }, { 0, 2, 0, 5, 0 }, { 0, 2, 0, 5, 0 }, { 0, 2, 0, 5, 0 },
				{ 0, 2, 0, 6, 0 }, { 0, 1, 2, 5, 0 }, { 0, 2, 0, 6, 0 }, { 0, 2, 0, 6, 0 }, { 0, 2, 0, 6, 0 },
				{ 0, 2, 0, 6, 0 }, { 0, 1, 0, 5, 0 }, { 0, 2, 0, 6, 0 }, { 0, 2, 0, 6, 0 }, { 0, 2, 0, 6, 0 },
				{ 0, 2, 0, 7, 0 }, { 0, 1, 1, 5, 0 }, { 0, 2, 0, 7, 0 }, { 0, 2, 0, 7, 0 }, { 0, 2, 0, 7, 0 },
				{ 0, 2, 0, 7, 0 }, { 0, 1, 2, 5, 0 }, { 0, 2, 0, 7, 0 }, { 0, 2, 0, 7, 0 }, { 0, 2, 0, 7, 0 } };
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

	/**
	 * Marks the achievements with this id that the player now meets; TitlePoint adds their points.
	 * With b a HUD message tells of it.
	 */
	void CheckTitleLevel(int titleId, boolean b) {
		for (int i = 0; i < nTitle.length; i++) {
			if (nTitle[i] == 1 || disp.vecGetSetData(disp.nTitleData, i, 1, 0, null, false) != titleId) {
				continue;
			}
			int nTarget = disp.vecGetSetData(disp.nTitleData, i, 3, 0, null, false);
			boolean bGot;
			switch (disp.vecGetSetData(disp.nTitleData, i, 2, 0, null, false)) {
			case 1:// 金钱
				bGot = player.nMoney >= nTarget;
				break;
			case 2:// 拥有这件装备
				bGot = ItemAmount(nTarget, true, true) > 0;
				break;
			case 3:// 喝红药次数
				bGot = useRedItemTime >= nTarget;
				break;
			case 4:// 喝蓝药次数
				bGot = useBlueItemTime >= nTarget;
				break;
			case 5:// 雷光套装全部得到
				bGot = true;
				for (int j = 0; j < LeiGuang.length; j++) {
					bGot &= LeiGuang[j] == 1;
				}
				break;
			default:// 合成次数
				bGot = combinTime >= nTarget;
				break;
			}
			if (bGot) {
				nTitle[i] = 1;
				TitlePoint += disp.vecGetSetData(disp.nTitleData, i, 4, 0, null, false);
				if (b) {
					player.addWord("达成成就 " + nTitleName[i]);
				}
			}
		}
	}

	/**
	 * How many the player holds: with b1 the equipment pieces of this id in the bag (and with b2
	 * the worn ones too), otherwise the stack nArrayGoods[id] (potions by id, goods by
	 * nGoodsOffset + id).
	 */
	byte ItemAmount(int id, boolean b1, boolean b2) {
		int n = 0;
		if (!b1) {
			return (byte) player.nArrayGoods[id][2];
		}
		for (int i = 0; i < player.nGoods.size(); i++) {
			if (((short[]) player.nGoods.elementAt(i))[0] == id) {
				n++;
			}
		}
		for (int i = 0; b2 && i < player.nFurnishment.length; i++) {
			if (player.nFurnishment[i][0] - 1 == id) {
				n++;
			}
		}
		return (byte) n;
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
