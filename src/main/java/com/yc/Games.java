/*
 * Holds one running game. It loads world.txt, builds the player and pet, and generates each
 * location as a walled 36 by 32 field. Openings face the neighbours, NPCs and collection points
 * come from the placement line, and four enemies stand outside villages. run advances one tick of
 * map play, or works one queued GameShare trigger while the status is 18. paint draws the field
 * sorted by depth, and combat, drops and task progress meet in hurt. Pixel positions live in
 * nShortData[0..1] and cells in nByteData[0..1]; losing replaces the whole Games in MainDisp.
 */
package com.yc;

import java.io.BufferedReader;
import java.io.InputStreamReader;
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
	/**
	 * [0] is read as the frame count, by paint's drawFrame and by the thunder aura's every-20
	 * check; this class only reads it.
	 */
	int[] nGameStatus = new int[4];
	/**
	 * nextTollGate ORs in 2 when the location changes.
	 */
	int bUpdate;
	boolean bOver, inUI, drawClock, ScreenCenter, nDrawGetGoods, nDrawHurtUI;
	int ClockTime;
	int combinTime;
	int useRedItemTime, useBlueItemTime;
	byte TollGate;
	byte miniMapSize;
	/**
	 * -1 means none.
	 */
	byte nTaskMap = -1, nTaskType = -1;
	/**
	 * Cell size in pixels, which makes a location 576 by 512 pixels.
	 */
	byte[] gridSize = { 16, 16 };
	/**
	 * [6] and [7] are the view offset set by follow; [10] and [11] are the map size in cells.
	 */
	int[] nWorkData = new int[12];
	short[] nWorkClip = new short[4], nUiWorkClip = new short[4];
	/** [0][1] the player's sprite; [1] the sprites of the scene (Weather looks there). */
	short[][] nObjItem = { { 1, 0 }, {} };
	/**
	 * The constructor replaces it with the full table.
	 */
	short[][] nGameTask = new short[60][5];
	/**
	 * The open menu screens; GameUI adds and removes itself here, and an empty list means play on
	 * the map.
	 */
	Vector nother = new Vector();
	/**
	 * GameShare triggers waiting for status 18, taken one per tick.
	 */
	Vector triggerVector = new Vector();
	/**
	 * One flag per piece; all eight at 1 satisfy achievement condition 5.
	 */
	byte[] LeiGuang = new byte[8];
	byte[] nTitle = new byte[0];
	String[] nTitleName = new String[0], nTitleInfo = new String[0];
	short TitlePoint;
	String[] StrWords;

	/** Every location is a MAP_W x MAP_H field; ENEMY_XY are the cells where its enemies stand. */
	static final byte MAP_W = 36, MAP_H = 32;
	/**
	 * Four cells inside the walls, one in each quarter of the field.
	 */
	static final byte[][] ENEMY_XY = { { 10, 8 }, { 26, 9 }, { 9, 22 }, { 27, 23 } };
	/** The cells of the location: 0 floor, 1 wall. */
	byte[][] nMapData;
	/** What stands on the location: NPCs, enemies, collection points. */
	Vector nObj = new Vector();
	/** What passAble gives for a wall: an object without draw data. */
	XObj wall;
	Weather[] weather = new Weather[0];
	byte nWeather;
	/** Mini map x, y and pixels per cell. */
	short[] nMiniMap = new short[3];
	/**
	 * One byte per NPC, read and written through getSetNPCStatus.
	 */
	byte[] nNPCStatus;
	String[] nNpcName, nNpcWords, nEnemyName;
	/** NPC: first task, last task, story (1 shop, 2 flying); enemy kind: hp, atk, def, exp, money, drop type, id, %. */
	short[][] nNpcData, nEnemyData;
	/** The placement line of each location in world.txt, split into words. */
	String[][] nPlace = new String[60][];
	private UI_Map mapTable;
	/**
	 * Ticks since the oldest goods message appeared or since the last one faded.
	 */
	private int nWordTime;

	Games(MainDisp disp) {
		this.disp = disp;
		loadWorld();
		gamesData = new GamesData(this);
		player = new XPlayer(this);
		// 药品在 nArrayGoods 前部，道具从 nGoodsOffset 起
		player.nGoodsOffset = (short) (disp.nPotionsData.size() / 2 - 1);
		// Each table holds size() / 2 - 1 records, so nArrayGoods has one row per potion followed
		// by one per goods item.
		player.nArrayGoods = new short[player.nGoodsOffset + disp.nItemData.size() / 2 - 1][5];
		player.nPetGoods = new short[disp.nPetData.size() / 2 - 1][5];
		StrWords = disp.strWords;
		nTitle = new byte[disp.nTitleData.size() / 2 - 1];
		nTitleName = new String[nTitle.length];
		nTitleInfo = new String[nTitle.length];
		for (int i = 0; i < nTitle.length; i++) {
			String[] s = { "" };
			disp.vecGetSetData(disp.nTitleData, i, 0, 0, s, false);
			// Each title string is split at '/' into a name and its info.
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
		// 新游戏：从第一个村庄开始，宠物跟在身边待命
		pet.init(false);
		// A new game starts on foot, so walls and enemies treat the player as grounded.
		GamesData.FlyCrossMap = false;
		// A bare XObj that passAble returns for walls and the map edge.
		wall = new XObj(this);
		// Village[0] gives the first village's location and cell; player and pet start on that
		// cell.
		TollGate = player.Village[0][0];
		initTollGate();
		gridToPos(player.Village[0][1], player.Village[0][2], player.nShortData);
		player.nByteData[0] = player.Village[0][1];
		player.nByteData[1] = player.Village[0][2];
		gridToPos(player.Village[0][1], player.Village[0][2], pet.nShortData);
		initMiniMap();
		// Sets the view offset before the first paint.
		follow();
	}

	/** Reads world.txt: the sprites (nObjPos, nObjSpeed), enemy kinds, NPCs and placements. */
	private void loadWorld() {
		Vector s = new Vector(), e = new Vector(), n = new Vector();
		try {
			BufferedReader in = new BufferedReader(new InputStreamReader(getClass().getResourceAsStream("world.txt"),
					"UTF-8"));
			String line;
			while ((line = in.readLine()) != null) {
				// Each line is space-separated words with a one-letter tag first: s sprite, e
				// enemy kind, n NPC, p placement keyed by the location in w[1]. Other lines are
				// ignored.
				String[] w = MainDisp.splitString(line.trim(), ' ');
				if (w[0].equals("s")) {
					s.addElement(w);
				} else if (w[0].equals("e")) {
					e.addElement(w);
				} else if (w[0].equals("n")) {
					n.addElement(w);
				} else if (w[0].equals("p")) {
					nPlace[Integer.parseInt(w[1])] = w;
				}
			}
			in.close();
		} catch (Exception ex) {
			ex.printStackTrace();
		}
		disp.nObjPos = new short[s.size()][24][];
		disp.nObjSpeed = new int[s.size()];
		// Sprites 0 and 1 are left out of the scene list, which holds sprite numbers from 2 up.
		nObjItem[1] = new short[s.size() - 2];
		for (int i = 0; i < s.size(); i++) {
			String[] w = (String[]) s.elementAt(i);
			// w[4] is read as hex, and its high and low 16 bits become anim[2] and anim[3].
			int rgb = Integer.parseInt(w[4], 16);
			// Packs four words: w[5] in the low bits, w[6] from bit 4, w[7] from bit 16 (the width
			// passAble reads), w[8] from bit 24 (the height). For example, 2, 0, 12, 24 gives 2 |
			// 12 << 16 | 24 << 24.
			disp.nObjSpeed[i] = Integer.parseInt(w[5]) | Integer.parseInt(w[6]) << 4 | Integer.parseInt(w[7]) << 16
					| Integer.parseInt(w[8]) << 24;
			// 动作3(攻击)与13-23(技能)8帧，其余4帧
			for (int a = 0; a < 24; a++) {
				short[] anim = new short[a == 3 || a >= 13 ? 8 : 4];
				// Every frame array starts with the same four values; the remaining slots stay 0.
				anim[0] = Short.parseShort(w[2]);
				anim[1] = Short.parseShort(w[3]);
				anim[2] = (short) (rgb >> 16);
				anim[3] = (short) (rgb & 0xffff);
				disp.nObjPos[i][a] = anim;
			}
			if (i >= 2) {
				nObjItem[1][i - 2] = (short) i;
			}
		}
		nEnemyName = new String[e.size()];
		nEnemyData = new short[e.size()][8];
		for (int i = 0; i < e.size(); i++) {
			String[] w = (String[]) e.elementAt(i);
			nEnemyName[i] = w[2];
			for (int j = 0; j < 8; j++) {
				// Enemy fields from word 3: hp, attack, defence, exp, money, drop type, drop id,
				// drop percent.
				nEnemyData[i][j] = Short.parseShort(w[3 + j]);
			}
		}
		nNpcName = new String[n.size()];
		nNpcWords = new String[n.size()];
		nNpcData = new short[n.size()][3];
		nNPCStatus = new byte[n.size()];
		for (int i = 0; i < n.size(); i++) {
			String[] w = (String[]) n.elementAt(i);
			nNpcName[i] = w[2];
			// The words are the single word w[6], so they cannot contain spaces; the three data
			// values come from words 3 to 5.
			nNpcWords[i] = w[6];
			for (int j = 0; j < 3; j++) {
				nNpcData[i][j] = Short.parseShort(w[3 + j]);
			}
		}
	}

	/** UI_Map's tables: the neighbours of each location and each task's location. */
	private UI_Map mapTable() {
		// Built on first use and kept; only its tables are read.
		if (mapTable == null) {
			mapTable = new UI_Map(this);
		}
		return mapTable;
	}

	/** Builds the location TollGate: its map and what stands on it. */
	void initTollGate() {
		// move holds the neighbour in each direction (0 down, 1 right, 2 up, 3 left); a value
		// equal to TollGate means none.
		byte[] move = mapTable().nMapMoveID[TollGate];
		nWorkData[10] = MAP_W;
		nWorkData[11] = MAP_H;
		// A new array each time, so only the border is wall before the openings are cut.
		nMapData = new byte[MAP_W][MAP_H];
		for (int x = 0; x < MAP_W; x++) {
			for (int y = 0; y < MAP_H; y++) {
				if (x == 0 || y == 0 || x == MAP_W - 1 || y == MAP_H - 1) {
					nMapData[x][y] = 1;
				}
			}
		}
		// 朝邻居开口：下、右、上、左
		for (int i = -2; i < 2; i++) {
			// i from -2 to 1 cuts a four-cell gap centred on each side: cells 16 to 19 of the
			// bottom and top rows, 14 to 17 of the side columns.
			if (move[0] != TollGate) {
				nMapData[MAP_W / 2 + i][MAP_H - 1] = 0;
			}
			if (move[1] != TollGate) {
				nMapData[MAP_W - 1][MAP_H / 2 + i] = 0;
			}
			if (move[2] != TollGate) {
				nMapData[MAP_W / 2 + i][0] = 0;
			}
			if (move[3] != TollGate) {
				nMapData[0][MAP_H / 2 + i] = 0;
			}
		}
		// Leaving a location drops its objects and its goods on the ground; nothing carries over.
		nObj.removeAllElements();
		gamesData.downGoods.removeAllElements();
		nWeather = 0;
		drawClock = false;
		ClockTime = 0;
		// A location with no placement line gets only walls and, if it is not a village, enemies.
		String[] w = nPlace[TollGate] == null ? new String[0] : nPlace[TollGate];
		// Words from index 2 on are "w<n>" for weather, "k" for the clock, and
		// "<tag><data>@<x>,<y>" for objects. Tag n places an NPC with its id; any other tag places
		// a collection point with "range:count".
		for (int i = 2; i < w.length; i++) {
			char k = w[i].charAt(0);
			if (k == 'w') {
				nWeather = Byte.parseByte(w[i].substring(1));
			} else if (k == 'k') {
				drawClock = true;
			} else {
				String[] a = MainDisp.splitString(w[i].substring(1), '@');
				String[] xy = MainDisp.splitString(a[1], ',');
				XObj o = new XObj(this);
				if (k == 'n') {// NPC：对话(按键或走近)
					// nByteData[2] is the object kind (2 NPC, 3 enemy, 4 collection point), [4]
					// its sprite and [8] the NPC id.
					o.nByteData[2] = 2;
					o.nByteData[3] = 1;
					o.nByteData[4] = 2;
					o.nByteData[8] = Byte.parseByte(a[0]);
				} else {// 采集点：按键
					String[] c = MainDisp.splitString(a[0], ':');
					o.nByteData[2] = 4;
					o.nByteData[3] = 2;
					o.nByteData[4] = 3;
					// GameShare reads these back when the point is collected.
					o.nShortData[26] = Short.parseShort(c[0]);
					o.nByteData[14] = Byte.parseByte(c[1]);
				}
				place(o, Integer.parseInt(xy[0]), Integer.parseInt(xy[1]));
			}
		}
		boolean village = false;
		for (int i = 0; i < player.Village.length; i++) {
			if (player.Village[i][0] == TollGate) {
				village = true;
				player.setVillage(TollGate);
			}
		}
		// 野外：四个敌人，种类与等级随地点加深
		if (!village) {
			for (int i = 0; i < 4; i++) {
				XObj o = new XObj(this);
				// Enemy kind changes every 15 locations and wraps around the kind table, and the
				// level rises every 4 locations. For example, location 17 with 3 kinds gives kind
				// 1 and level 5, so hp = d[0] * 9 / 5.
				short[] d = nEnemyData[TollGate / 15 % nEnemyData.length];
				int level = 1 + TollGate / 4;
				o.nByteData[2] = 3;
				o.nByteData[15] = (byte) (TollGate / 15 % nEnemyData.length);
				// Enemy sprites start at 6, one per kind.
				o.nByteData[4] = (byte) (6 + o.nByteData[15]);
				o.nByteData[8] = -1;
				o.nShortData[25] = (short) level;
				o.nIntData[0] = o.nIntData[1] = d[0] * (level + 4) / 5;
				// Attack rises by 2 and defence by 1 for each level above 1.
				o.nShortData[23] = (short) (d[1] + 2 * (level - 1));
				o.nShortData[12] = (short) (d[2] + level - 1);
				place(o, ENEMY_XY[i][0], ENEMY_XY[i][1]);
			}
		}
		// Weather 1 to 3 makes 40 particles, 4 makes 3, and any other non-zero value makes 1.
		weather = new Weather[nWeather == 0 ? 0 : nWeather <= 3 ? 40 : nWeather == 4 ? 3 : 1];
		for (int i = 0; i < weather.length; i++) {
			weather[i] = new Weather(10, 1, this, nWeather);
		}
	}

	/** Puts o on the cell (gx, gy) with its sprite's look, size and speed. */
	private void place(XObj o, int gx, int gy) {
		o.nDrawPos = disp.nObjPos[o.nByteData[4]];
		o.nObjSpeed = disp.nObjSpeed[o.nByteData[4]];
		// The low 4 bits of the packed sprite value are the step size in pixels.
		o.nByteData[22] = (byte) (o.nObjSpeed & 0xf);
		o.nByteData[0] = (byte) gx;
		o.nByteData[1] = (byte) gy;
		gridToPos(gx, gy, o.nShortData);
		nObj.addElement(o);
	}

	/** One tick of the world while playing on the map. */
	void run() {
		if (bOver) {// 游戏失败：从头开始
			// The new game takes over in MainDisp, and this instance stops being ticked.
			Games game = new Games(disp);
			game.getSetStatus(0, 4, true);
			disp.game = game;
			disp.Rms = null;// 存档器跟着新的游戏重建
			disp.ShopOpen = false;// 商城随剧情重新开放
			return;
		}
		// Status 18 freezes the world and serves one trigger per tick, so several queued triggers
		// open their dialogs on successive ticks.
		if (getSetStatus(0, 0, false) == 18) {
			if (triggerVector.size() > 0) {
				GameShare share = (GameShare) triggerVector.elementAt(0);
				triggerVector.removeElementAt(0);
				// The player stands facing the same way, keeping the flying pose when FlyCrossMap
				// is set.
				player.setAction(player.nByteData[9], player.nByteData[11], GamesData.FlyCrossMap ? 12 : 0);
				share.run(this);
			}
			// Checked again because the trigger may have changed the status (a task screen sets
			// 11); only an unchanged 18 with an empty queue returns to the map.
			if (getSetStatus(0, 0, false) == 18 && triggerVector.size() == 0) {
				getSetStatus(0, 4, true);
			}
			return;
		}
		if (ScreenCenter) {// 死亡处理中
			return;
		}
		ClockTime++;
		if (player.nGoodsWord.size() > 0 && ++nWordTime >= 40) {// 获得物品提示逐条消失
			nWordTime = 0;
			// nGoodsWord holds pairs, a message and an int[] whose [0] is its y. Removing two
			// elements drops the oldest pair, and every remaining pair moves up one line.
			player.nGoodsWord.removeElementAt(0);
			player.nGoodsWord.removeElementAt(0);
			for (int i = 1; i < player.nGoodsWord.size(); i += 2) {
				((int[]) player.nGoodsWord.elementAt(i))[0] -= disp.nLineH;
			}
			nDrawGetGoods = player.nGoodsWord.size() == 0;
		}
		// Six skill cooldowns count down, stopping at 0.
		for (int i = 0; i < 6; i++) {
			if (player.SkillTimer[i] > 0) {
				player.SkillTimer[i]--;
			}
		}
		// A combo ends 40 ticks after the last hit, because hurt sets ComboTime back to 40.
		if (player.ComboTime > 0 && --player.ComboTime == 0) {
			player.Combo = 0;
		}
		if (player.unHitTime > 0) {
			player.unHitTime--;
		}
		// Effect timers 8 to 14 count down to 0.
		for (int i = 8; i < 15; i++) {
			if (player.nEspecial[i] > 0) {
				player.nEspecial[i]--;
			}
		}
		// Actions 1 and 11 move the player. Stepping onto a map edge may switch location, and the
		// tick then ends so the old location's objects are not run.
		if (player.nByteData[10] == 1 || player.nByteData[10] == 11) {
			player.WhirlwindMove(1, (byte) 0);
			if (nextTollGate()) {
				return;
			}
		}
		animate(player);
		// A snapshot, because hurt can remove slain enemies from nObj during the loop.
		Object[] objs = nObj.toArray();
		// The extra last index stands for the player, so the player's damage numbers fade too.
		for (int i = 0; i <= objs.length; i++) {
			XObj o = i < objs.length ? (XObj) objs[i] : player;
			if (o.nByteData[2] == 3) {
				runEnemy(o);
			}
			// Backwards, so removals do not shift entries still to be checked.
			for (int j = o.nHurtNum.size() - 1; j >= 0; j--) {
				if (--((int[]) o.nHurtNum.elementAt(j))[1] <= 0) {
					o.nHurtNum.removeElementAt(j);
				}
			}
		}
		// 雷光护体：每秒击打身边的敌人
		if (player.thorAera && nGameStatus[0] % 20 == 0) {
			for (int i = 0; i < objs.length; i++) {
				XObj o = (XObj) objs[i];
				if (o.nByteData[2] == 3 && o.nIntData[0] > 0 && Math.abs(o.nShortData[0] - player.nShortData[0]) < 48
						&& Math.abs(o.nShortData[1] - player.nShortData[1]) < 48) {
					hurt(player, o, 50);
				}
			}
		}
		gamesData.pickGoods();
		if (player.petDraw && !player.heti) {// 宠物跟随
			int dx = player.nShortData[0] - pet.nShortData[0], dy = player.nShortData[1] - pet.nShortData[1];
			// The pet moves only when more than 24 pixels away counting both axes, along the
			// larger axis at twice its step, without collision checks.
			if (Math.abs(dx) + Math.abs(dy) > 24) {
				int dir = Math.abs(dx) > Math.abs(dy) ? (dx > 0 ? 1 : 3) : (dy > 0 ? 0 : 2);
				moveTo(pet, getNewPos(pet.nShortData[0], pet.nShortData[1], pet.nByteData[22] * 2, dir));
				pet.setAction(dir, dir, 1);
			} else {
				pet.setAction(pet.nByteData[9], pet.nByteData[11], 0);
			}
			animate(pet);
		}
		follow();
		for (int i = 0; i < weather.length; i++) {
			weather[i].run(nWeather);
		}
		if (player.nIntData[0] <= 0) {// 死亡：复活询问，未付费则游戏失败
			player.nIntData[0] = 0;
			player.destory();
		}
	}

	/** Puts o on the point np and its cell. */
	private void moveTo(XObj o, short[] np) {
		o.nShortData[0] = np[0];
		o.nShortData[1] = np[1];
		// Clamping keeps the cell inside the map even when the point is not.
		np = posToGrid(np[0], np[1], null, true);
		o.nByteData[0] = (byte) np[0];
		o.nByteData[1] = (byte) np[1];
	}

	/** At a map edge with a neighbour there, enters it on the opposite side. */
	private boolean nextTollGate() {
		int gx = player.nByteData[0], gy = player.nByteData[1], dir;
		// The bottom row is tested first, so a corner counts as the bottom or right edge.
		if (gy == MAP_H - 1) {
			dir = 0;
		} else if (gx == MAP_W - 1) {
			dir = 1;
		} else if (gy == 0) {
			dir = 2;
		} else if (gx == 0) {
			dir = 3;
		} else {
			return false;
		}
		byte next = mapTable().nMapMoveID[TollGate][dir];
		// A negative id also means no neighbour.
		if (next == TollGate || next < 0) {
			return false;
		}
		TollGate = next;
		initTollGate();
		// Each edge leads to the cell just inside the opposite wall, so leaving through the bottom
		// lands on row 1 of the new location.
		if (dir == 0) {
			gy = 1;
		} else if (dir == 1) {
			gx = 1;
		} else if (dir == 2) {
			gy = MAP_H - 2;
		} else {
			gx = MAP_W - 2;
		}
		player.nByteData[0] = (byte) gx;
		player.nByteData[1] = (byte) gy;
		gridToPos(gx, gy, player.nShortData);
		gridToPos(gx, gy, pet.nShortData);
		follow();
		bUpdate |= 2;
		return true;
	}

	/** The view follows the player (ScreenCenter holds it still). */
	private void follow() {
		if (!ScreenCenter) {
			nWorkData[6] = view(MainDisp.decWidth, MAP_W * gridSize[0], player.nShortData[0]);
			// The - 14 keeps the view on a point a little above the player's feet.
			nWorkData[7] = view(MainDisp.decHeight, MAP_H * gridSize[1], player.nShortData[1] - 14);
		}
	}

	private int view(int screen, int size, int p) {
		// A map narrower than the screen is centred. Otherwise p sits mid-screen, clamped so
		// nothing shows past the edges: screen 320, map 576, p 500 gives max(-256, -340) = -256.
		if (size <= screen) {
			return (screen - size) / 2;
		}
		return Math.max(screen - size, Math.min(0, screen / 2 - p));
	}

	/** Next frame of o's action; an attack strikes on its first step (a tapped key lets go on the next tick) and may chain a combo. */
	private void animate(XObj o) {
		byte[] b = o.nByteData;
		// nActSwit is set when an attack begins, before its first frame advance.
		if (o == player && b[10] == 3 && b[6] == 0) {
			player.nActSwit = true;
		}
		b[6]++;
		// The blow lands 14 pixels ahead in the facing b[9] and hits enemies within 16 pixels on
		// both axes, at 100 percent plus 10 per b[12].
		if (o == player && b[10] == 3 && b[6] == 1) {
			short[] p = getNewPos(o.nShortData[0], o.nShortData[1], 14, b[9]);
			Object[] objs = nObj.toArray();
			for (int i = 0; i < objs.length; i++) {
				XObj e = (XObj) objs[i];
				if (e.nByteData[2] == 3 && e.nIntData[0] > 0 && Math.abs(e.nShortData[0] - p[0]) <= 16
						&& Math.abs(e.nShortData[1] - p[1]) <= 16) {
					hurt(player, e, 100 + 10 * b[12]);
				}
			}
		}
		// When the frame index passes the current action's frame count, the animation loops.
		if (b[6] >= o.nDrawPos[b[7]].length) {
			b[6] = 0;
			if (o == player && b[10] == 3 && b[12] != b[42]) {// 连击：下一招
				b[42] = b[12];
			} else if (b[10] == 3 || b[10] >= 13) {
				o.setAction(b[9], b[11], o == player && GamesData.FlyCrossMap ? 12 : 0);
				b[12] = 0;
				b[42] = 0;
			}
		}
	}

	/** An enemy comes at the player and strikes when close, unless the player flies. */
	private void runEnemy(XObj e) {
		byte[] b = e.nByteData;
		// b[5] is the enemy's attack cooldown: 30 ticks between strikes.
		if (b[5] > 0) {
			b[5]--;
		}
		int dx = player.nShortData[0] - e.nShortData[0], dy = player.nShortData[1] - e.nShortData[1];
		int dir = Math.abs(dx) > Math.abs(dy) ? (dx > 0 ? 1 : 3) : (dy > 0 ? 0 : 2);
		// Beyond 112 pixels counting both axes, or while the player flies, a walking enemy stops.
		if (GamesData.FlyCrossMap || Math.abs(dx) + Math.abs(dy) > 112) {
			if (b[10] == 1) {
				e.setAction(b[9], b[11], 0);
			}
		} else if (Math.abs(dx) <= 16 && Math.abs(dy) <= 16) {
			if (b[5] == 0) {
				e.setAction(dir, dir, 3);
				b[5] = 30;
				if (player.unHitTime <= 0) {
					hurt(e, player, 100);
				}
			}
		} else if (b[10] != 3) {
			e.setAction(dir, dir, 1);
			for (int i = 0; i < 2; i++) {
				short[] np = getNewPos(e.nShortData[0], e.nShortData[1], b[22], dir);
				// Tested with the enemy's own packed width and height, and the enemy itself
				// excluded.
				if (passAble(np[0], np[1], e.nObjSpeed >> 16 & 0xff, e.nObjSpeed >> 24 & 0xff, e, true, null, 3) == null) {
					moveTo(e, np);
					break;
				}
				// 被挡住就换另一条轴
				if (dir == 0 || dir == 2 ? dx == 0 : dy == 0) {
					break;
				}
				// The second try goes along the other axis toward the player; if that is blocked
				// too, the enemy stays.
				dir = dir == 0 || dir == 2 ? (dx > 0 ? 1 : 3) : (dy > 0 ? 0 : 2);
			}
		}
		animate(e);
	}

	/** a strikes t: attack against defence, percent of the blow, crit; a slain enemy pays out. */
	void hurt(XObj a, XObj t, int percent) {
		// Attack is base attack plus twice nShortData[7]; iceAera raises the target's summed
		// defence by 15 percent.
		int atk = a.nShortData[23] + a.nShortData[7] * 2;
		int def = (t.nShortData[12] + t.nShortData[8] + t.nShortData[9]) * (t.iceAera ? 115 : 100) / 100;
		int cri = a.Critical + a.nShortData[8] / 28 + a.nShortData[24] / 14 + a.nEspecial[0];
		if (a == player) {
			cri += player.nSkill[12][1];
			if (player.heti) {// 合体：借宠物的属性
				atk += (pet.nShortData[10] + pet.nShortData[7] * 2) * player.nSkill[18][1] / 10;
				cri += (pet.Critical + pet.nShortData[8] / 28 + pet.nShortData[24] / 14 + pet.nEspecial[0])
						* player.nSkill[18][1] / 10;
			}
			if (player.killingAera) {
				atk = atk * 120 / 100;
			}
		} else if (player.heti) {
			def += (pet.nShortData[12] + pet.nShortData[8] + pet.nShortData[9]) * player.nSkill[18][1] / 10;
		}
		// For example, atk 40 at 100 percent against def 20 gives 40 - 10 = 30, scaled by 95 to
		// 105 percent to 28..31; any blow does at least 1.
		int n = atk * percent / 100 - def / 2;
		n = Math.max(1, n) * (95 + getRand(11)) / 100;
		if (getRand(100) < cri) {
			// A critical doubles the damage and adds nEspecial[1] plus nShortData[8] / 28 percent.
			n = n * (200 + a.nEspecial[1] + a.nShortData[8] / 28) / 100;
		}
		n = Math.max(1, n);
		t.nIntData[0] -= n;
		// The damage shows as a floating number for 20 ticks.
		t.nHurtNum.addElement(new int[] { n, 20 });
		// Enemy blows stop here; combo, target name and HUD react only to the player's.
		if (a != player) {
			return;
		}
		player.Combo = (short) (player.ComboTime > 0 ? player.Combo + 1 : 1);
		player.ComboTime = 40;
		player.drawName = nEnemyName[t.nByteData[15]];
		player.nHurtUi = player.hurtEnemyTime;
		nDrawHurtUI = true;
		if (t.nIntData[0] <= 0) {// 击杀：经验、金钱、掉落、任务进度
			nObj.removeElement(t);
			short[] d = nEnemyData[t.nByteData[15]];
			int level = t.nShortData[25];
			// Exp and money scale like enemy hp by (level + 4) / 5, so level 1 gives the base
			// amount and level 6 double.
			player.addExp(d[3] * (level + 4) / 5, false);
			player.addObj(d[4] * (level + 4) / 5, 4, 0, true);
			if (getRand(100) < d[7]) {
				// The drop lies on the enemy's spot as {id, x, y, type, 1} until pickGoods
				// collects it.
				gamesData.downGoods.addElement(new short[] { d[6], t.nShortData[0], t.nShortData[1], d[5], 1 });
			}
			for (int i = 0; i < nGameTask.length; i++) {
				// Counts the kill for every taken task (state 1) of a counting kind placed at this
				// location; reaching the goal sets state 2, and GameShare then accepts it.
				if (nGameTask[i][0] == 1 && nGameTask[i][1] != 1 && nGameTask[i][1] != 3
						&& i < mapTable().nMapTaskGuide2.length && mapTable().nMapTaskGuide2[i] == TollGate
						&& ++nGameTask[i][4] >= nGameTask[i][3]) {
					nGameTask[i][0] = 2;
				}
			}
		}
	}

	/** Draws the map and what stands on it. */
	void paint(Graphics g) {
		int sw = MainDisp.decWidth, sh = MainDisp.decHeight, gw = gridSize[0], gh = gridSize[1];
		// Clip sizes follow the screen every frame, even before a map exists.
		nWorkClip[2] = nUiWorkClip[2] = (short) sw;
		nWorkClip[3] = nUiWorkClip[3] = (short) sh;
		if (nMapData == null) {
			return;
		}
		int ox = nWorkData[6], oy = nWorkData[7];
		g.setColor(0x5a7a3a);// 地面
		g.fillRect(ox, oy, MAP_W * gw, MAP_H * gh);
		g.setColor(0x6b5a4a);// 墙
		for (int x = 0; x < MAP_W; x++) {
			for (int y = 0; y < MAP_H; y++) {
				if (nMapData[x][y] != 0) {
					g.fillRect(ox + x * gw, oy + y * gh, gw, gh);
				}
			}
		}
		Object[] goods = gamesData.downGoods.toArray();
		g.setColor(0xffe040);// 掉落
		for (int i = 0; i < goods.length; i++) {
			short[] d = (short[]) goods[i];
			// Each drop is an 8 by 8 square standing on its point.
			g.fillRect(ox + d[1] - 4, oy + d[2] - 8, 8, 8);
		}
		// 按纵坐标由远及近绘制
		Vector v = new Vector();
		Object[] objs = nObj.toArray();
		for (int i = 0; i < objs.length; i++) {
			v.addElement(objs[i]);
		}
		if (player.petDraw && !player.heti) {
			v.addElement(pet);
		}
		v.addElement(player);
		XObj[] list = new XObj[v.size()];
		v.copyInto(list);
		// Insertion sort by y, so lower objects are drawn later, over higher ones; ties keep their
		// order.
		for (int i = 1; i < list.length; i++) {
			for (int j = i; j > 0 && list[j].nShortData[1] < list[j - 1].nShortData[1]; j--) {
				XObj o = list[j];
				list[j] = list[j - 1];
				list[j - 1] = o;
			}
		}
		for (int i = 0; i < list.length; i++) {
			XObj o = list[i];
			int x = ox + o.nShortData[0], y = oy + o.nShortData[1];
			disp.drawFrame(g, o.nDrawPos[o.nByteData[7]], x, y, nGameStatus[0], -1, nWorkClip);
			Object[] hurt = o.nHurtNum.toArray();
			for (int j = 0; j < hurt.length; j++) {
				int[] h = (int[]) hurt[j];
				// h[1] counts down from 20, so the number rises as it fades.
				disp.drawString(g, x - 6, y - 40 + h[1], "" + h[0], false, null, o == player ? 0x12 : 0xE, 5);
			}
		}
		for (int i = 0; i < weather.length; i++) {
			weather[i].GAME_WIDTH = sw;// 第一个地点的天气在画布定好大小之前就建了
			weather[i].GAME_HEIGHT = sh;
			weather[i].draw(g, nWeather);
		}
		if (miniMapSize > 0) {// 小地图
			int mx = nMiniMap[0], my = nMiniMap[1], c = nMiniMap[2];
			g.setClip(0, 0, sw, sh);
			g.setColor(0x202820);
			g.fillRect(mx, my, MAP_W * c, MAP_H * c);
			g.setColor(0x8a7a6a);
			for (int x = 0; x < MAP_W; x++) {
				for (int y = 0; y < MAP_H; y++) {
					if (nMapData[x][y] != 0) {
						g.fillRect(mx + x * c, my + y * c, c, c);
					}
				}
			}
			for (int i = 0; i < list.length; i++) {
				XObj o = list[i];
				g.setColor(o == player ? 0xffffff : o.nByteData[2] == 3 ? 0xff3030 : 0x40e040);
				// Pixel positions divided by the cell size give the cell on the mini map.
				g.fillRect(mx + o.nShortData[0] / gw * c, my + o.nShortData[1] / gh * c, c, c);
			}
		}
	}

	public int getSetStatus(int slot, int value, boolean set) {
		// With set false it only reads.
		if (set) {
			nStatus[slot] = value;
		}
		return nStatus[slot];
	}

	int getRand(int n) {
		return random.nextInt(n);
	}

	/** Progress of NPC npcId (its story told, or how many of its tasks were handed in). */
	int getSetNPCStatus(int a, int npcId, int value, boolean set) {
		if (set) {
			nNPCStatus[npcId] = (byte) value;
		}
		return nNPCStatus[npcId];
	}

	/**
	 * Marks the achievements with this id that the player now meets; TitlePoint adds their points.
	 * With b a HUD message tells of it.
	 */
	void CheckTitleLevel(int titleId, boolean b) {
		for (int i = 0; i < nTitle.length; i++) {
			// Skips titles already earned and those of another id. Title columns: 1 id, 2
			// condition, 3 target, 4 points.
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
				// Once marked 1, a title is never tested again, so its points are added once.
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
			// Without b1 the count is read straight from the stack.
			return (byte) player.nArrayGoods[id][2];
		}
		for (int i = 0; i < player.nGoods.size(); i++) {
			if (((short[]) player.nGoods.elementAt(i))[0] == id) {
				n++;
			}
		}
		for (int i = 0; b2 && i < player.nFurnishment.length; i++) {
			// Worn records hold id + 1.
			if (player.nFurnishment[i][0] - 1 == id) {
				n++;
			}
		}
		return (byte) n;
	}

	/** (x, y) moved speed pixels toward dir: 0 down, 1 right, 2 up, 3 left. */
	short[] getNewPos(int x, int y, int speed, int dir) {
		return new short[] { (short) (x + (dir == 1 ? speed : dir == 3 ? -speed : 0)),
				(short) (y + (dir == 0 ? speed : dir == 2 ? -speed : 0)) };
	}

	/**
	 * What blocks a w x h box standing on (x, y) (its bottom row's centre): the wall (no draw data) or an
	 * object, else null. The flying player crosses both.
	 */
	XObj passAble(int x, int y, int w, int h, XObj self, boolean b, Object o, int layer) {
		// l and t are the box's top-left. For example, x 100, y 60, w 12, h 20 gives l 94, t 41.
		int l = x - w / 2, t = y - h + 1, gw = gridSize[0], gh = gridSize[1];
		// Anything reaching outside the field counts as wall.
		if (l < 0 || t < 0 || l + w > MAP_W * gw || y >= MAP_H * gh) {
			return wall;
		}
		if (self == player && GamesData.FlyCrossMap) {
			return null;
		}
		// Every cell the box covers is checked.
		for (int gx = l / gw; gx <= (l + w - 1) / gw; gx++) {
			for (int gy = t / gh; gy <= y / gh; gy++) {
				if (nMapData[gx][gy] != 0) {
					return wall;
				}
			}
		}
		Object[] objs = nObj.toArray();
		for (int i = 0; i <= objs.length; i++) {
			XObj s = i < objs.length ? (XObj) objs[i] : player;
			int sw = s.nObjSpeed >> 16 & 0xff, sh = s.nObjSpeed >> 24 & 0xff;
			int sl = s.nShortData[0] - sw / 2;
			// Two boxes, each standing on its bottom-centre point, overlap; the extra last index
			// tests the player.
			if (s != self && l < sl + sw && sl < l + w && t <= s.nShortData[1] && s.nShortData[1] - sh < y) {
				return s;
			}
		}
		return null;
	}

	/** The cell under (x, y); b keeps it inside the map. */
	short[] posToGrid(int x, int y, short[] out, boolean b) {
		if (out == null) {
			out = new short[2];
		}
		// Division truncates toward zero, so points just left of or above the field still give
		// cell 0.
		out[0] = (short) (x / gridSize[0]);
		out[1] = (short) (y / gridSize[1]);
		if (b) {
			out[0] = (short) Math.max(0, Math.min(MAP_W - 1, out[0]));
			out[1] = (short) Math.max(0, Math.min(MAP_H - 1, out[1]));
		}
		return out;
	}

	/** The standing point of cell (gx, gy): its centre column, near its bottom. */
	void gridToPos(int gx, int gy, short[] outXY) {
		// For example, cell (2, 3) gives (40, 60).
		outXY[0] = (short) (gx * gridSize[0] + gridSize[0] / 2);
		outXY[1] = (short) (gy * gridSize[1] + gridSize[1] * 3 / 4);
	}

	/** Places the mini map (size 0 hidden, 1 and 2 two and three pixels a cell) on the left under the menu key, clear of the HUD. */
	void initMiniMap() {
		// Size 1 draws 2 pixels a cell, a 72 by 64 mini map; size 2 draws 108 by 96.
		nMiniMap[2] = (short) (miniMapSize + 1);
		nMiniMap[0] = 4;
		nMiniMap[1] = 70;
	}
}
