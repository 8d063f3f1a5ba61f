/*
 * Runs the player character: experience and levelling, the money, potion, item, pet-fragment and
 * equipment inventories, potion and lucky-bag use, key and touch input, skill shortcuts with
 * cooldowns, movement and the on-screen HUD. Each frame, doKey turns a key code or a packed touch
 * point into a key value through the touch rectangles or the virtual joystick in move, then starts
 * skills, attacks, direction changes or menu actions. WhirlwindMove then advances the position
 * against obstacles. addObj and usedItem change inventory rows that drawUI reads back, and addWord
 * queues pickup messages that drawUI shows one at a time. destory blocks the game thread until the
 * UI-thread dialog clears the shared isSmsend flag.
 */
package com.yc;

import com.obvator.thor2.GameActivity;

import java.util.Vector;

import sevn.android.api.lcdui.Graphics;

public class XPlayer extends XObj {
	/**
	 * Six skill shortcut slots holding skill ids, with -1 for an empty slot; reset and superReset
	 * rebuild it, and doKey and drawUI index nSkill through it.
	 */
	protected byte[] nShortcut;
	protected short[][] nGoodsOff;
	protected boolean nActSwit;
	protected String drawName, drawBossName;
	protected short[][] nArrayGoods, nPetGoods;
	protected short nGoodsOffset, nFMOffset = 44, nBaoshiOffset = 8, nGoodsOffset2,
			nCurrentTotal = 0;
	/**
	 * Per-slot cooldown in frames, set when a shortcut skill fires; doKey marks the skill ready
	 * again once its slot reads zero.
	 */
	protected int[] SkillTimer = new int[6];
	protected Vector nGoods = new Vector();

	protected short[][] nFurnishment = new short[8][11];// 1.道具id,2.物品类型,3.物品数量,4.物品属性,5.品级,6.镶嵌宝石数,7.镶嵌宝石id,
														// 8.镶嵌灵魂宝石,9.绑定个人，10绑定永久，11.强化最高等级

	XObj obj;
	/**
	 * Index 0 is the current experience and index 1 the amount needed for the next level; addExp
	 * carries any excess over into the next level.
	 */
	public int[] nLevelExp = { 0, 100 };
	/* 获得物品提示，文字与{纵坐标, 颜色}交替存放 */
	protected Vector nGoodsWord = new Vector();
	/**
	 * nHurtUi counts frames down in doKey; while it is positive drawUI shows drawName, and
	 * reaching zero clears game.nDrawHurtUI.
	 */
	protected byte nHurtUi = 0, hurtEnemyTime = 50, nRoleType = 0;
	protected short hurtBossTime = 600;
	protected int[] enemyUI = new int[5];
	protected boolean nLingYuTurn;
	public int nMoney = 0;
	protected short nSkillValue = 0;
	protected short[] SkillValue = new short[5];
	protected RMSMg Rms;
	protected short nStatusPoint = 0, nPetStatusPoint = 0;
	protected short[] nAddStatusPoint = new short[4],
			nAddPetStatusPoint = new short[4];

	protected boolean nDraw = false, nDrawUI = false;
	/**
	 * TryFlyTime equal to 10 makes the fly key answer that flight is not yet unlocked.
	 */
	protected short Combo = 0, TryFlyTime = 10;
	protected byte ComboTime = 0, nAutoDir = -1;

	protected byte nLatestVillage = 0;

	protected boolean SkillGuide = false; // 技能教学
	protected short SkillGuideTime = 0;
	protected boolean EquipGuide = false; // 装备教学
	protected short EquipGuideTime = 0;
	protected boolean FMGuide = false; // 符文教学
	protected short FMGuideTime = 0;
	protected boolean StatusGuide = false; // 角色属性教学
	protected short StatusGuideTime = 0;
	protected boolean CombineGuide = false; // 宝石合成教学
	protected short CombineGuideTime = 0;
	protected boolean JingLianGuide = false; // 宝石精炼教学
	protected short JingLianGuideTime = 0;
	protected boolean PetJJCGuide = false; // 魔神试练教学
	protected short PetJJCGuideTime = 0;
	protected boolean PetGuide = false; // 星魔宫教学
	protected short PetGuideTime = 0;
	protected byte drawJZXtime = 0;
	protected boolean resetPlayer = false;
	private MainDisp disp;
	protected short nGoodsTotal = 32000;
	public static int[][] npTemp = new int[12][2];
	/**
	 * Shared across threads: destory sets it and then polls until another code path clears it
	 * after the purchase dialog.
	 */
	public static volatile boolean isSmsend = true;
	protected final short MaxLevel = 255;
	/** 村庄：[0]地图id，[3]是否已到达 **/
	protected byte[][] Village = new byte[][] {
			new byte[] { 1, 5, 28, 2 }, new byte[] { 12, 18, 13, 0 } };

	protected short[][] BaoShi;
	protected short[][] JuanZhou;
	protected short HadBaoShiNum, HadJuanZhouNum, HadJingLianNum;
	protected short[][] JingLian;
	protected short CollRange;
	protected byte CollCount, CollRandom;

	/**
	 * Takes the display from the game before init(true), so disp is set for any code that init
	 * reaches.
	 */
	public XPlayer(Games games) {
		super(games);
		this.disp = games.disp;
		init(true);
	}

	protected byte petId = 47;
	protected boolean petDraw = false, petZhaohuan = false;

	/** 增加魔适，参数1-魔适数值，是否短信增加，false为是 **/
	public void addExp(int nValue, boolean bSMS) {
		if (!bSMS) {
			nLevelExp[0] += ((disp.nSMSEver[1] + 1) * nValue);
		} else {
			nLevelExp[0] += nValue;
		}
		while (nLevelExp[0] >= nLevelExp[1]) {// 魔适值足够，升级
			if (nShortData[25] < game.player.MaxLevel) {
				nLevelExp[0] -= nLevelExp[1];
				nLevelExp[1] += (nShortData[25] * nShortData[25] + 100);
				setLevel(nShortData[25] + 1, 1, 1, true);

				// Records in nByteData[47] the length of the position table for the object in
				// game.nObjItem[0][1], taken again after each level up.
				nByteData[47] = (byte) game.disp.nObjPos
						[game.nObjItem[0][1]][1].length;
				game.player.nSkillValue++;
				addWord(game.StrWords[99] + nShortData[25] + game.StrWords[100]);
			} else {
				// 已达最高等级
				nLevelExp[0] = 0;
			}
		}
	}

	@Override
	void reset() {
		// Zeroes field 1 of every skill, clears all special states, returns to level 1 with only
		// skill 0 on the first shortcut, resets the experience threshold to 100 and hands out 10
		// each of potions 0 and 4.
		for (int i = 0; i < game.player.nSkill.length; i++) {
			game.player.nSkill[i][1] = 0;
		}
		// 清空重设
		for (int i = 0; i < nEspecial.length; i++) {
			nEspecial[i] = 0;
		}
		nShortData[12] = 0;
		nShortData[23] = 0;
		// The shortcut array is replaced before setLevel runs, and the slots are filled only after
		// it.
		nShortcut = new byte[6];
		enemyUI = new int[5];
		nByteData[13] = 1;
		setLevel(1, 0, 0, false);
		nCurrentTotal = 0;
		nShortcut[0] = 0;
		nShortcut[1] = -1;
		nShortcut[2] = -1;
		nShortcut[3] = -1;
		nShortcut[4] = -1;
		nShortcut[5] = -1;
		nLatestVillage = 0;
		nLevelExp[0] = 0;
		nLevelExp[1] = 100;
		disp.replaceUI(0, 0);
		disp.replaceUI(1, 0);
		disp.replaceUI(2, 0);
		disp.replaceUI(3, 0);
		addObj(0, 6, 10, false);
		addObj(4, 6, 10, false);
		iceAera = false;
		thorAera = false;
		killingAera = false;
		heti = false;

	}

	/**
	 * Alternate start: level 40, skills 4 to 7 on the first four shortcuts, variant 1 of four UI
	 * pieces and a threshold of 10000000; unlike reset it gives only potion 0 and leaves skills
	 * and special states as they are.
	 */
	void superReset() {
		nShortcut = new byte[6];
		enemyUI = new int[5];
		nByteData[13] = 1;
		setLevel(40, 2, 0, false);
		nShortData[12] = 0;
		nCurrentTotal = 0;
		nShortcut[0] = 4;
		nShortcut[1] = 5;
		nShortcut[2] = 6;
		nShortcut[3] = 7;
		nShortcut[4] = -1;
		nShortcut[5] = -1;
		nLatestVillage = 0;
		nLevelExp[0] = 0;
		nLevelExp[1] = 10000000;
		disp.replaceUI(0, 1);
		disp.replaceUI(1, 1);
		disp.replaceUI(2, 1);
		disp.replaceUI(3, 1);
		addObj(0, 6, 10, false);
	}

	/**
	 * Marks the village whose map id is nID as reached and makes it the latest village; an id that
	 * matches no row changes nothing.
	 */
	void setVillage(int nID) {
		for (int i = 0; i < Village.length; i++) {
			if (nID == Village[i][0]) {
				Village[i][3] = 1;
				nLatestVillage = (byte) i;
				break;
			}
		}
	}

	@Override
	void destory() {// 玩家猝死
		// Player death: the game thread hands the revive-purchase dialog to the UI thread and
		// polls isSmsend every 20 ms, so this call does not return until the flag is cleared. A
		// purchase restores the player with 200 frames of invulnerability, clears seven special
		// states from index 8 and restores health, mana and two stats from their stored maximums;
		// otherwise the game is marked over.
		isSmsend = true;
		game.ScreenCenter = true;
		disp.GrayScreen = false;
		disp.hideNotify();
		GameActivity.getInstance().runOnUiThread(new Runnable() {

			@Override
			public void run() {
				// The flag is set again on the UI thread before the dialog opens, so the wait loop
				// cannot finish before the dialog has been shown.
				isSmsend = true;
				GameActivity.getInstance().MessageDialog(8);
			}
		});

		// 等待对话框处理结果
		while (isSmsend) {
			try {
				Thread.sleep(20);
			} catch (InterruptedException e) {
				e.printStackTrace();
			}
		}

		if (GameActivity.isPayForAlive) {
			GameActivity.loadPay();
			GameActivity.savePay();
			GameActivity.isPayForAlive = false;
			disp.GrayScreen = false;
			setAction(nByteData[9], nByteData[11], 0);
			game.ScreenCenter = false;
			game.player.unHitTime = 200;
			nHurtNum.removeAllElements();

			for (int i = 0; i < 7; i++) {
				nEspecial[i + 8] = 0;
			}
			nByteData[43] = 0;

			nByteData[75] = (byte) nByteData[31];
			nByteData[22] = (byte) nByteData[32];
			nIntData[0] = nIntData[1];
			nShortData[4] = nShortData[6];
			Dialog.getInstance(game).alert("购买已成功，请及时保存", null, 2);
		} else {
			Dialog.getInstance(game).alert("游戏失败", null, 2);
			game.bOver = true;
		}
	}

	/**
	 * Adds or removes stock by nType: 4 money, 5 items, 6 potions, 7 pet fragments, and anything
	 * else equipment. It returns false only when GoodsCounter reports no room, and every other
	 * path returns true. Stack counts stop at 99: a change that would pass 99 sets the count to 99
	 * and skips the GoodsCounter check. For money the amount travels in id and nNum is ignored.
	 */
	boolean addObj(int id, int nType, int nNum, boolean bShow) {
		String[] strTxt = new String[] { "" };
		if (nType == 4) {// 金钱
			nMoney += id;
			// Money is capped at 99999999, and a negative id subtracts without a lower bound.
			if (nMoney > 99999999) {
				nMoney = 99999999;
			}
			if (id < 0) {
				if (bShow) {
					addWord("失去 " + game.StrWords[41] + -id);
				}

			} else {
				if (bShow) {
					addWord("获得 " + game.StrWords[41] + id);
				}
			}
			game.CheckTitleLevel(2, true);
			game.CheckTitleLevel(3, true);
		} else if (nType == 5) {// 物品
			// Item rows sit after the potion rows at nGoodsOffset+id. The row layout is id, kind,
			// count, then two fields from the item table.
			if (nArrayGoods[game.player.nGoodsOffset + id][2] + nNum > 99) {
				nArrayGoods[game.player.nGoodsOffset + id][2] = 99;
				if (bShow) {
					addWord(game.StrWords[40]);
				}
			} else {
				if (!game.gamesData.GoodsCounter(id + game.player.nGoodsOffset,
						disp.vecGetSetData(disp.nItemData, id, 2, 0, null,
								false), nNum, false)) {
					if (bShow) {
						addWord(game.StrWords[39]);// 背包已满
					}

					return false;
				}
				// The row is written only after GoodsCounter accepted the change, so a refused
				// pickup leaves the row as it was.
				nArrayGoods[game.player.nGoodsOffset + id][0] = (short) (game.player.nGoodsOffset + id);
				nArrayGoods[game.player.nGoodsOffset + id][1] = 2;
				nArrayGoods[game.player.nGoodsOffset + id][2] += nNum;
				nArrayGoods[game.player.nGoodsOffset + id][3] = (short) disp
						.vecGetSetData(disp.nItemData, id, 2, 0, null, false);
				nArrayGoods[game.player.nGoodsOffset + id][4] = (short) disp
						.vecGetSetData(disp.nItemData, id, 6, 0, null, false);
				game.disp.vecGetSetData(game.disp.nItemData, id, 0, 0, strTxt,
						false);
				// Display names are stored as text with '/' separators, and only the part before
				// the first '/' is shown.
				strTxt[0] = MainDisp.splitString(strTxt[0], '/')[0];
				if (nNum < 0) {
					if (bShow) {
						addWord("失去 " + strTxt[0] + " X" + -nNum);
					}
				} else {
					taskGood(id, nNum);
					if (bShow) {
						addWord("获得 " + strTxt[0] + " X" + nNum);
					}

				}
			}
		} else if (nType == 6) {// 药品
			// Potion rows use the potion id directly as the row index and kind 1; field 3 of the
			// row comes from potion column 1 and field 4 from column 14.
			if (nArrayGoods[id][2] + nNum > 99) {
				nArrayGoods[id][2] = 99;
				if (bShow) {
					addWord(game.StrWords[40]);
				}
			} else {
				if (!game.gamesData.GoodsCounter(
						id,
						disp.vecGetSetData(disp.nPotionsData, id, 1, 0, null,
								false), nNum, false)) {
					if (bShow) {
						addWord(game.StrWords[39]);// 背包已满
					}

					return false;
				}
				nArrayGoods[id][0] = (short) id;
				nArrayGoods[id][1] = 1;
				nArrayGoods[id][2] += nNum;
				nArrayGoods[id][3] = (short) disp.vecGetSetData(
						disp.nPotionsData, id, 1, 0, null, false);
				nArrayGoods[id][4] = (short) disp.vecGetSetData(
						disp.nPotionsData, id, 14, 0, null, false);
				game.disp.vecGetSetData(game.disp.nPotionsData, id, 0, 0,
						strTxt, false);
				strTxt[0] = MainDisp.splitString(strTxt[0], '/')[0];
				if (nNum < 0) {
					if (bShow) {
						addWord("失去 " + strTxt[0] + " X" + -nNum);
					}
				} else {
					if (bShow) {
						addWord("获得 " + strTxt[0] + " X" + nNum);
					}

				}
			}
		} else if (nType == 7) {// 宠物碎片
			// Pet fragments do not go through GoodsCounter, so this branch never returns false.
			if (nPetGoods[id][2] + nNum > 99) {
				nPetGoods[id][2] = 99;
				if (bShow) {
					addWord(game.StrWords[40]);
				}
			} else {

				nPetGoods[id][0] = (short) id;
				nPetGoods[id][1] = 3; // 1药品 2物品 3宠物碎片
				nPetGoods[id][2] += nNum;
				nPetGoods[id][3] = (short) disp.vecGetSetData(disp.nPetData, id,
						1, 0, null, false);
				nPetGoods[id][4] = (short) disp.vecGetSetData(disp.nPetData, id,
						10, 0, null, false);
				game.disp.vecGetSetData(game.disp.nPetData, id, 0, 0, strTxt,
						false);
				strTxt[0] = MainDisp.splitString(strTxt[0], '/')[0];
				if (nNum < 0) {
					if (bShow) {
						addWord("失去 " + strTxt[0] + " X" + -nNum);
					}
				} else {
					if (bShow) {
						addWord("获得 " + strTxt[0] + " X" + nNum);
					}

				}
			}
		} else {// 装备
			// Equipment is one vector entry per piece rather than a counted row; GoodsCounter is
			// checked with type 1.
			if (!game.gamesData.GoodsCounter(id, 1, nNum, false)) {
				if (bShow) {
					addWord(game.StrWords[39]);// 背包已满
				}

				return false;
			}
			game.disp.vecGetSetData(game.disp.nFurnishmentData, id, 0, 0,
					strTxt, false);
			strTxt[0] = MainDisp.splitString(strTxt[0], '/')[0];
			if (nNum < 0) {
				// Removal deletes only the first entry whose id matches and whose field 1 equals
				// nType, and it returns before the title and flag checks below.
				for (int i = 0; i < nGoods.size(); i++) {
					short C_Temp[] = (short[]) nGoods.elementAt(i);
					if (id == C_Temp[0] && nType == C_Temp[1]) {
						nGoods.removeElementAt(i);
						break;
					}
				}
				if (bShow) {
					addWord("失去 " + strTxt[0] + " X" + -nNum);
				}
				return true;

			} else {
				// The new entry follows the eleven-field layout of nFurnishment: id, 0, count 1,
				// equipment column 1, seven zeros, then equipment column 14 in the last field.
				short[] C_Goods = new short[] {
						(short) id,
						0,
						1,
						(short) disp.vecGetSetData(disp.nFurnishmentData, id,
								1, 0, null, false), 0, 0, 0, 0, 0, 0,
						(short) disp.vecGetSetData(disp.nFurnishmentData, id,
								14, 0, null, false) };

				nGoods.addElement(C_Goods);
				if (bShow) {
					addWord("获得 " + strTxt[0] + " X" + nNum);
				}

			}
			// Picking up these specific equipment ids triggers title checks or sets fixed LeiGuang
			// flags.
			if (id == 40)
				game.CheckTitleLevel(23, true);
			if (id == 41)
				game.CheckTitleLevel(31, true);
			if (id == 13) {
				game.LeiGuang[0] = 1;
			}
			if (id == 175) {
				game.LeiGuang[1] = 1;
			}
			if (id == 176) {
				game.LeiGuang[2] = 1;
			}
			if (id == 177) {
				game.LeiGuang[3] = 1;
			}
			if (id == 178) {
				game.LeiGuang[4] = 1;
			}
			if (id == 208) {
				game.LeiGuang[5] = 1;
			}
			if (id == 223) {
				game.LeiGuang[6] = 1;
			}
			if (id == 227) {
				game.LeiGuang[7] = 1;
			}
			game.CheckTitleLevel(32, true);
		}
		return true;
	}

	void addWord(String str) {
		// Clearing nDrawGetGoods makes drawUI show the popup again.
		game.nDrawGetGoods = false;
		// Messages are stored as text and {y, colour} pairs. A new message is dropped while the
		// most recent text is the bag-full message, so repeated full-bag pickups show it once. The
		// y position steps down one line per queued message: with one message queued, the size is
		// 2 and y is decHeight - 30 + nLineH.
		if (nGoodsWord.size() <= 1
				|| !game.StrWords[39].equals(nGoodsWord
						.elementAt(nGoodsWord.size() - 2).toString())) {// 上一条为背包已满时不再添加
			int[] nTemp = new int[] { MainDisp.decHeight - 30
					+ nGoodsWord.size() / 2 * disp.nLineH,// 纵坐标
					0xffffff };// 颜色
			nGoodsWord.addElement(str);// 文字
			nGoodsWord.addElement(nTemp);
		}
	}

	/**
	 * Returns false only when a red or blue potion is refused at full health or mana; doKey then
	 * keeps the potion. Every other type returns true and runs the title checks.
	 */
	boolean usedItem(int nId) {
		int nType = disp.vecGetSetData(game.disp.nPotionsData, nId, 1, 0,
				null, false);
		int nValue;
		if (nType == 9) {// 红药
			if (nIntData[0] == nIntData[1]) {
				Dialog.getInstance(game).alert("满血无法使用药剂", null, 2);
				return false;
			}
			nValue = disp.vecGetSetData(game.disp.nPotionsData, nId, 3, 0,
					null, false);
			// Potion column 3 is scaled by 10, so a value of 20 restores 200, capped at the
			// maximum in nIntData[1].
			nValue = 10 * nValue;
			nIntData[0] += nValue;
			if (nIntData[0] > nIntData[1]) {
				nIntData[0] = nIntData[1];
			}
			game.useRedItemTime++;
		} else if (nType == 10) {// 蓝药
			if (nShortData[4] == nShortData[6]) {
				Dialog.getInstance(game).alert("满蓝无法使用药剂", null, 2);
				return false;
			}
			nValue = disp.vecGetSetData(game.disp.nPotionsData, nId, 3, 0,
					null, false);
			nValue = 10 * nValue;
			// Mana uses the same scaling on nShortData[4], capped at nShortData[6].
			nShortData[4] += nValue;
			if (nShortData[4] > nShortData[6]) {
				nShortData[4] = nShortData[6];
			}
			game.useBlueItemTime++;

		} else if (nType == 14) {// 福袋
			// Lucky bag: three reward slots, each read as columns 2+3i (reward type, 0 for none),
			// 3+3i (bonus id or amount) and 4+3i (percent chance against getRand(100)). The
			// quantity for types 2, 3 and 5 is one more than getRand(3). Rewards are granted
			// silently and collected into a single alert.
			Vector v = new Vector();
			String[] strTxt = new String[] { "" };
			for (int i = 0; i < 3; i++) {
				int nReward = disp.vecGetSetData(game.disp.nPotionsData, nId, 2
						+ i * 3, 0, null, false);
				int nRand = disp.vecGetSetData(game.disp.nPotionsData, nId, 4
						+ i * 3, 0, null, false);
				int nRandom = game.getRand(100);
				if (nReward != 0 && nRandom < nRand) {
					int nBonus = disp.vecGetSetData(game.disp.nPotionsData, nId, 3
							+ i * 3, 0, null, false);
					int nTotal2 = game.getRand(3) + 1;
					switch (nReward) {
					case 1:
						addObj(nBonus, 0, 1, false);
						game.disp.vecGetSetData(game.disp.nFurnishmentData,
								nBonus, 0, 0, strTxt, false);
						strTxt[0] = MainDisp.splitString(strTxt[0], '/')[0];
						v.addElement(strTxt[0] + " X1");
						break;
					case 2:
						Vector nTemp = new Vector(); // id
						// Picks a random item whose column 4 shares the bonus's tens digit. A
						// bonus ending in 0 accepts any units digit, so 30 matches 31 and 32,
						// while 32 matches only 32.
						for (int j = 0; j <= disp.nItemData.size() / 2 - 2; j++) {
							int nData = (disp.vecGetSetData(disp.nItemData, j,
									4, 0, null, false));
							if (nData / 10 == nBonus / 10) {
								if (nBonus % 10 == 0) {
									nTemp.addElement(j + "");
								} else if (nData % 10 == nBonus % 10) {
									nTemp.addElement(j + "");
								}
							}
						}
						if (nTemp.size() > 0) {
							byte nIndex = (byte) game.getRand(nTemp.size());
							byte nId2 = (byte) Integer.parseInt((nTemp
									.elementAt(nIndex)).toString());
							addObj(nId2, 5, nTotal2, false);
							game.disp.vecGetSetData(game.disp.nItemData, nId2,
									0, 0, strTxt, false);
							strTxt[0] = MainDisp.splitString(strTxt[0], '/')[0];
							v.addElement(strTxt[0] + " X" + nTotal2);
						}
						break;
					case 3:
						addObj(nBonus, 6, nTotal2, false);
						game.disp.vecGetSetData(game.disp.nPotionsData, nBonus,
								0, 0, strTxt, false);
						strTxt[0] = MainDisp.splitString(strTxt[0], '/')[0];
						v.addElement(strTxt[0] + " X" + nTotal2);
						break;
					case 4:
						// Money varies by -20 to +20 percent of the bonus: with a bonus of 1000
						// and a roll of -20 the player gets 1000 * -20 / 100 + 1000 = 800. The
						// same expression is computed again for the message text.
						int nRandomGold = game.getRand(41) - 20;
						addObj(nBonus * nRandomGold / 100 + nBonus, 4, 0, false);
						v.addElement("金钱"
								+ (nBonus * nRandomGold / 100 + nBonus));
						break;
					case 5:
						addObj(nBonus, 7, nTotal2, false);
						game.disp.vecGetSetData(game.disp.nPetData, nBonus, 0,
								0, strTxt, false);
						strTxt[0] = MainDisp.splitString(strTxt[0], '/')[0];
						v.addElement(strTxt[0] + " X" + nTotal2);
						break;
					}
				}

			}
			if (v.size() > 0) {
				String str1 = "", str2 = "", str3 = "";

				str1 = v.elementAt(0).toString();
				if (v.size() > 1) {
					str2 = "," + v.elementAt(1).toString();
				}
				if (v.size() > 2) {
					str3 = "," + v.elementAt(2).toString();
				}
				Dialog.getInstance(game).alert("恭喜你获得了" + str1 + str2 + str3,
						null, 2);
			} else {
				Dialog.getInstance(game).alert("福袋里什么都没，谢谢参与", null, 2);
			}

		}
		game.CheckTitleLevel(28, true);
		game.CheckTitleLevel(29, true);
		return true;
	}

	/**
	 * Money is compared in units of 100, so nTotal 5 needs at least 500. Type 1 counts potions,
	 * type 2 counts by the raw id, and any other type offsets the id into the item rows.
	 */
	boolean CheckObj(int nType, int nID, int nTotal) {
		if (nType == 0) {// 金钱
			return game.player.nMoney >= nTotal * 100 ? true : false;
		} else if (nType == 1) {// 药品
			return game.ItemAmount(nID, true, true) >= nTotal ? true : false;
		} else if (nType == 2) {// 道具
			return game.ItemAmount(nID, false, false) >= nTotal ? true : false;
		}
		return game.ItemAmount(game.player.nGoodsOffset + nID, false, false) >= nTotal ? true
				: false;// 物品或商品
	}

	/**
	 * Returns true for skill ids 0 to 4 only.
	 */
	boolean checkSkill(int id) {
		if (id >= 0 && id <= 4) {

			return true;
		}
		return false;
	}

	/**
	 * Touch hit test used outside doKey. It registers the skill, fly, attack and quick-item
	 * rectangles, then asks PointerArea for a key value. When no rectangle is hit it falls back to
	 * the joystick with no dead zone.
	 */
	public int isInUI(int x, int y) {
		int px = x, py = y;
		// A touch inside this rectangle clears the pointer state before hit testing.
		int[] ns = new int[] { 203 - 46, 287, 222 - 46, 306 };
		if (MainDisp.isInRect(ns, px, py)) {
			disp.clearPointer();
		}
		int offX = px - game.nWorkData[6];
		int offY = py - game.nWorkData[7];
		short[] np = disp.Fin_getFrame(null, disp.uiSTRole,
				MainDisp.decWidth, MainDisp.decHeight, 0, 3);
		// npTemp keeps the top-left corner of a 54 by 54 box centred on each button, which drawUI
		// outlines when bShowTouchArea is on; the hit rectangle itself is the 38 by 38 square
		// around the same centre.
		npTemp[0][0] = np[0] - 27;
		npTemp[0][1] = np[1] - 27;
		disp.setPointerRect(0, np[0] - 19, np[1] - 19, 38, 38, 8);
		np = disp.Fin_getFrame(null, disp.uiSTRole, MainDisp.decWidth,
				MainDisp.decHeight, 0, 4);
		npTemp[1][0] = np[0] - 27;
		npTemp[1][1] = np[1] - 27;
		disp.setPointerRect(1, np[0] - 19, np[1] - 19, 38, 38, 10);
		np = disp.Fin_getFrame(null, disp.uiSTRole, MainDisp.decWidth,
				MainDisp.decHeight, 0, 5);
		npTemp[2][0] = np[0] - 27;
		npTemp[2][1] = np[1] - 27;
		disp.setPointerRect(2, np[0] - 19, np[1] - 19, 38, 38, 14);
		np = disp.Fin_getFrame(null, disp.uiSTRole, MainDisp.decWidth,
				MainDisp.decHeight, 0, 6);
		npTemp[3][0] = np[0] - 27;
		npTemp[3][1] = np[1] - 27;
		disp.setPointerRect(3, np[0] - 19, np[1] - 19, 38, 38, 16);
		np = disp.Fin_getFrame(null, disp.uiSTRole, MainDisp.decWidth,
				MainDisp.decHeight, 0, 11);
		npTemp[4][0] = np[0] - 27;
		npTemp[4][1] = np[1] - 27;
		disp.setPointerRect(4, np[0] - 19, np[1] - 19, 38, 38, 7);
		np = disp.Fin_getFrame(null, disp.uiSTRole, MainDisp.decWidth,
				MainDisp.decHeight, 0, 7);
		npTemp[5][0] = np[0] - 27;
		npTemp[5][1] = np[1] - 27;
		disp.setPointerRect(5, np[0] - 19, np[1] - 19, 38, 38, 17);
		np = disp.Fin_getFrame(null, disp.uiSTRole, MainDisp.decWidth,
				MainDisp.decHeight, 0, 8);
		npTemp[6][0] = np[0] - 27;
		npTemp[6][1] = np[1] - 27;
		disp.setPointerRect(6, np[0] - 19, np[1] - 19, 38, 38, 18);
		np = disp.Fin_getFrame(null, disp.uiSTRole, MainDisp.decWidth,
				MainDisp.decHeight, 0, 12);
		npTemp[7][0] = np[0] - 27;
		npTemp[7][1] = np[1] - 27;
		// The attack button gets a larger 60 by 60 hit area.
		disp.setPointerRect(7, np[0] - 30, np[1] - 30, 60, 60, 12);
		for (int i = 0; i < 2; i++) {// 快捷物品按钮
			np = disp.Fin_getFrame(null, disp.uiSTRole, MainDisp.decWidth, 0, 0, i + 9);
			disp.setPointerRect(8 + i, np[0] - 19, np[1] - 19, 38, 38, 96 + i);
		}
		int nKey = disp.PointerArea(px, py);
		if (nKey == 0) {
			nKey = move(px, py, true);
		}
		return nKey;
	}

	@Override
	void doKey(int nKey, boolean true_Press__false_Hold, int point) {// 处理按下某按键和无输入
		// Per-frame work runs before input: the hurt display countdown and the cooldown check,
		// which restores any skill whose slot timer is zero to its full cooldown value so it
		// counts as ready.
		if (nHurtUi > 0) {
			nHurtUi--;
			if (nHurtUi <= 0) {
				game.nDrawHurtUI = false;
			}
		}
		for (int i = 0; i < 6; i++) {// 技能CD
			// 当前拥有快捷技能且未完全冷却
			if (nShortcut[i] >= 0
					&& nSkill[nShortcut[i]][4] < nSkill[nShortcut[i]][2]) {
				if (SkillTimer[i] == 0) {
					nSkill[nShortcut[i]][4] = nSkill[nShortcut[i]][2];
				}
			}
		}
		// With no input and the press flag set, any action other than 0 or 12 falls back to idle:
		// 12 while flying across maps, 0 otherwise. Action 11 sets stop, so the next WhirlwindMove
		// stands still.
		if (nKey == 0 && point == 0) {// 无输入
			game.bUpdate |= 1;
			if (true_Press__false_Hold && nByteData[10] != 0
					&& nByteData[10] != 12) {
				if (GamesData.FlyCrossMap) {
					setAction(nByteData[9], nByteData[11], 12);
				} else {
					setAction(nByteData[9], nByteData[11], 0);
				}
			}
			if (nByteData[10] == 11) {
				stop = true;
			}
		} else {
			// Actions 8 and 5 ignore all input.
			if (nByteData[10] != 8 && nByteData[10] != 5) {
				int newDir = -1, newAtk = 0;
				if (point != 0) {// 触屏
					// A touch point packs x in the high 16 bits and y in the low 16: (100 << 16) |
					// 200 gives px 100 and py 200.
					int px = point >> 16, py = point & 0xffff;
					// UI状态下检测，使角色停止移动
					int[] ns = new int[] { 157 /* 203-46 */, 287, 176 /* 222-46 */, 306 };
					if (MainDisp.isInRect(ns, px, py)) {
						disp.clearPointer();
					}

					int offX = px - game.nWorkData[6];
					int offY = py - game.nWorkData[7];
					short[] np = disp
							.Fin_getFrame(null, disp.uiSTRole,
									MainDisp.decWidth, MainDisp.decHeight, 0,
									3);
					npTemp[0][0] = np[0] - 27;
					npTemp[0][1] = np[1] - 27;
					disp.setPointerRect(0, np[0] - 19, np[1] - 19, 38, 38, 8);
					np = disp.Fin_getFrame(null, disp.uiSTRole,
							MainDisp.decWidth, MainDisp.decHeight, 0, 4);
					npTemp[1][0] = np[0] - 27;
					npTemp[1][1] = np[1] - 27;
					disp.setPointerRect(1, np[0] - 19, np[1] - 19, 38, 38, 10);
					np = disp.Fin_getFrame(null, disp.uiSTRole,
							MainDisp.decWidth, MainDisp.decHeight, 0, 5);
					npTemp[2][0] = np[0] - 27;
					npTemp[2][1] = np[1] - 27;
					disp.setPointerRect(2, np[0] - 19, np[1] - 19, 38, 38, 14);
					np = disp.Fin_getFrame(null, disp.uiSTRole,
							MainDisp.decWidth, MainDisp.decHeight, 0, 6);
					npTemp[3][0] = np[0] - 27;
					npTemp[3][1] = np[1] - 27;
					disp.setPointerRect(3, np[0] - 19, np[1] - 19, 38, 38, 16);
					np = disp.Fin_getFrame(null, disp.uiSTRole,
							MainDisp.decWidth, MainDisp.decHeight, 0, 11);
					npTemp[4][0] = np[0] - 27;
					npTemp[4][1] = np[1] - 27;
					disp.setPointerRect(4, np[0] - 19, np[1] - 19, 38, 38, 7);
					np = disp.Fin_getFrame(null, disp.uiSTRole,
							MainDisp.decWidth, MainDisp.decHeight, 0, 7);
					npTemp[5][0] = np[0] - 27;
					npTemp[5][1] = np[1] - 27;
					disp.setPointerRect(5, np[0] - 19, np[1] - 19, 38, 38, 17);
					np = disp.Fin_getFrame(null, disp.uiSTRole,
							MainDisp.decWidth, MainDisp.decHeight, 0, 8);
					npTemp[6][0] = np[0] - 27;
					npTemp[6][1] = np[1] - 27;
					disp.setPointerRect(6, np[0] - 19, np[1] - 19, 38, 38, 18);
					np = disp.Fin_getFrame(null, disp.uiSTRole,
							MainDisp.decWidth, MainDisp.decHeight, 0, 12);
					npTemp[7][0] = np[0] - 27;
					npTemp[7][1] = np[1] - 27;
					disp.setPointerRect(7, np[0] - 30, np[1] - 30, 60, 60, 12);

					// Save (99) and shop (98) buttons are registered here but not in isInUI, so
					// only doKey reacts to them.
					np = disp.Fin_getFrame(null, disp.uiSTRole,
							MainDisp.decWidth, 0, 0, 32);
					npTemp[10][0] = np[0] - 27;
					npTemp[10][1] = np[1] - 27;
					disp.setPointerRect(10, np[0] - 18, np[1] - 19, 36, 38, 99);

					np = disp.Fin_getFrame(null, disp.uiSTRole,
							MainDisp.decWidth, 0, 0, 35);
					npTemp[11][0] = np[0] - 27;
					npTemp[11][1] = np[1] - 27;
					disp.setPointerRect(11, np[0] - 18, np[1] - 19, 36, 38, 98);
					for (int i = 0; i < 2; i++) {// 快捷物品按钮，键值96、97
						np = disp.Fin_getFrame(null, disp.uiSTRole, MainDisp.decWidth, 0, 0, i + 9);
						disp.setPointerRect(8 + i, np[0] - 19, np[1] - 19, 38, 38, 96 + i);
					}

					nKey = disp.PointerArea(px, py);
					if (nKey == 0) {
						// Touches outside every button go to the joystick with a 40-pixel dead
						// zone around its centre.
						nKey = move(px, py, false);
					}
				}
				switch (nKey) {
				case 7:// 飞行
					// The fly key first checks that flight is unlocked, then under the nSMSEver[7]
					// and nSMSEver[6] condition requires flight to have been bought.
					if (TryFlyTime == 10) {
						Dialog.getInstance(game).alert("未开启飞行剧情", null, 2);
					} else if (disp.nSMSEver[7] != 1 && disp.nSMSEver[6] != 0) {
						if (!GamesData.FlyCrossMap) {
							Dialog.getInstance(game).alert(
									"没有购买飞行，请进入游戏商城进行购买", null, 2);
						} else {
							game.gamesData.FlyCrossMap(nByteData[9]);
						}
					} else {
						game.gamesData.FlyCrossMap(nByteData[9]);
					}
					game.bUpdate |= 1;
					disp.clearKey();
					disp.clearPointer();
					disp.ClearPointerRect();
					break;
				case 8:// 一技能
					// A shortcut skill fires only when its cooldown is full and the mana covers
					// TakeMP. Only if Fin_UsedSkill accepts it is mana spent and the timer set:
					// the cooldown in seconds times 1000/40 gives frames, so 3 seconds becomes 75
					// frames. Field 4 is then zeroed to start the cooldown.
					if (nShortcut[0] >= 0) {
						if (nSkill[nShortcut[0]][4] >= nSkill[nShortcut[0]][2]
								&& nShortData[4] >= TakeMP(nShortcut[0])) {
							if (game.gamesData.Fin_UsedSkill(this,
									nSkill[nShortcut[0]], nByteData[9])) {
								nByteData[44] = nShortcut[0];
								nShortData[4] -= TakeMP(nShortcut[0]);
								// 冷却秒数换算为帧数，每帧40毫秒
								SkillTimer[0] = ((checkSkill(nShortcut[0])) ? (nSkill[nShortcut[0]][2] + 0)
										: nSkill[nShortcut[0]][2]) * 1000
										/ 40;
								nSkill[nShortcut[0]][4] = 0;
							}
						}
					}
					game.bUpdate |= 1;
					break;
				case 9:
				// Direction codes are 0 down, 1 right, 2 up and 3 left; a positive nEspecial[12]
				// swaps each key to the opposite direction. Input is taken only in the actions
				// Response accepts.
				case 19:// 上，nEspecial[12]生效时方向反转
					if (Response(nByteData[10])) {
						if (nEspecial[12] <= 0) {
							newDir = 2;
						} else {
							newDir = 0;
						}
					}
					break;
				case 10:
					if (nShortcut[1] >= 0) {
						if (nSkill[nShortcut[1]][4] >= nSkill[nShortcut[1]][2]
								&& nShortData[4] >= TakeMP(nShortcut[1])) {
							if (game.gamesData.Fin_UsedSkill(this,
									nSkill[nShortcut[1]], nByteData[9])) {
								nByteData[44] = nShortcut[1];
								nShortData[4] -= TakeMP(nShortcut[1]);
								SkillTimer[1] = ((checkSkill(nShortcut[1])) ? (nSkill[nShortcut[1]][2] + 0)
										: nSkill[nShortcut[1]][2]) * 1000
										/ 40;
								nSkill[nShortcut[1]][4] = 0;
							}
						}
					}
					game.bUpdate |= 1;
					break;
				case 11:
				case 21:// 左
					if (Response(nByteData[10])) {
						if (nEspecial[12] <= 0) {
							newDir = 3;
						} else {
							newDir = 1;
						}
					}
					break;
				case 12:
				case 23: {// 攻击或与前方对象交互
					// Probes one step ahead in the facing direction. A drawn object whose trigger
					// 7 runs queues that trigger and switches to status 18, and the break leaves
					// the switch without starting an attack.
					short[] np = game.getNewPos(nShortData[0], nShortData[1],
							nByteData[22], nByteData[9]);
					short nx = np[0], ny = np[1];
					XObj obj = game.passAble(nx, ny, nObjSpeed >> 16 & 0xff,
							nObjSpeed >> 24 & 0xff, this, true, null, 3);
					if (obj != null && obj != this) {
						if (obj.nDrawPos != null && obj.runTrigger(7, 0)) {
							setAction(nByteData[9], nByteData[11], 0);
							GameShare triggerData = new GameShare(
									obj.nByteData[8], 7, game.getSetNPCStatus(
											-1, obj.nByteData[8], 0, false),
									obj);
							game.triggerVector.addElement(triggerData);
							game.disp.nSaveStatus = 4;
							game.getSetStatus(0, 18, true);
							break;
						}
						if (obj.nDrawPos == null) {
						}
					}
					if (AnswerAttack()) {
						newAtk = 1;
					}
					break;
				}
				case 13:
				case 22:// 右
					if (Response(nByteData[10])) {
						if (nEspecial[12] <= 0) {
							newDir = 1;
						} else {
							newDir = 3;
						}
					}
					break;
				case 14:
					if (nShortcut[2] >= 0) {
						if (nSkill[nShortcut[2]][4] >= nSkill[nShortcut[2]][2]
								&& nShortData[4] >= TakeMP(nShortcut[2])) {
							if (game.gamesData.Fin_UsedSkill(this,
									nSkill[nShortcut[2]], nByteData[9])) {
								nByteData[44] = nShortcut[2];
								nShortData[4] -= TakeMP(nShortcut[2]);
								SkillTimer[2] = ((checkSkill(nShortcut[2])) ? (nSkill[nShortcut[2]][2] + 0)
										: nSkill[nShortcut[2]][2]) * 1000
										/ 40;
								nSkill[nShortcut[2]][4] = 0;
							}
						}
					}
					game.bUpdate |= 1;
					break;
				case 15:
				case 20:// 下
					if (Response(nByteData[10])) {
						if (nEspecial[12] <= 0) {
							newDir = 0;
						} else {
							newDir = 2;
						}
					}
					break;
				case 16:
					if (nShortcut[3] >= 0) {
						if (nSkill[nShortcut[3]][4] >= nSkill[nShortcut[3]][2]
								&& nShortData[4] >= TakeMP(nShortcut[3])) {
							if (game.gamesData.Fin_UsedSkill(this,
									nSkill[nShortcut[3]], nByteData[9])) {
								nByteData[44] = nShortcut[3];
								nShortData[4] -= TakeMP(nShortcut[3]);
								SkillTimer[3] = ((checkSkill(nShortcut[3])) ? (nSkill[nShortcut[3]][2] + 0)
										: nSkill[nShortcut[3]][2]) * 1000
										/ 40;
								nSkill[nShortcut[3]][4] = 0;
							}
						}
					}
					game.bUpdate |= 1;
					break;
				case 17:
					if (nShortcut[4] >= 0) {
						if (nSkill[nShortcut[4]][4] >= nSkill[nShortcut[4]][2]
								&& nShortData[4] >= TakeMP(nShortcut[4])) {
							if (game.gamesData.Fin_UsedSkill(this,
									nSkill[nShortcut[4]], nByteData[9])) {
								nByteData[44] = nShortcut[4];
								nShortData[4] -= TakeMP(nShortcut[4]);
								SkillTimer[4] = ((checkSkill(nShortcut[4])) ? (nSkill[nShortcut[4]][2] + 0)
										: nSkill[nShortcut[4]][2]) * 1000
										/ 40;
								nSkill[nShortcut[4]][4] = 0;
							}
						}
					}
					game.bUpdate |= 1;
					break;
				case 18: // 小地图
					// The minimap size cycles through 0, 1 and 2.
					game.miniMapSize++;
					if (game.miniMapSize > 2) {
						game.miniMapSize = 0;
					}
					game.initMiniMap();
					game.bUpdate |= 1;
					disp.clearKey();
					disp.clearPointer();
					disp.ClearPointerRect();
					break;
				case 96:// 快捷物品：喝下0-3格或4-7格中的第一瓶药
				case 97:
					// Key 96 covers potion rows 0 to 3 and key 97 rows 4 to 7. Only the first
					// non-empty row is tried, and one potion is removed only if usedItem accepts
					// it.
					for (int i = (nKey - 96) * 4; i < (nKey - 95) * 4; i++) {
						if (nArrayGoods[i][2] > 0) {
							if (usedItem(i)) {
								addObj(i, 6, -1, false);
							}
							break;
						}
					}
					game.bUpdate |= 1;
					disp.clearKey();
					disp.clearPointer();
					break;
				case 98: {// 商城
					if (nKey != 0 && !MainDisp.mainDisp.ShopOpen) {
						Dialog.getInstance(game).alert("游戏商城尚未开放。", null, 2);
					} else if (nKey != 0) {
						// Opens the shop status and records return status 1 so the shop knows
						// where to go back.
						UI_SMS.returnStatus = 1;
						game.getSetStatus(0, 15, true);
						game.nother.removeAllElements();
						game.nother.trimToSize();
						MainDisp.mainDisp.nSaveStatus = 4;

						// 返回时受制于现在状态
						game.player.GetsetGameTimer(true);
					}
					MainDisp.mainDisp.clearKey();
					MainDisp.mainDisp.clearPointer();
				}
					break;
				case 99: {// 保存
					// Saving is refused on these TollGate values.
					if (game.TollGate == 0 ||
							game.TollGate == 8 ||
							game.TollGate == 54 ||
							game.TollGate == 55 ||
							game.TollGate == 15 ||
							game.TollGate == 19 ||
							game.TollGate == 59 ||
							game.TollGate == 24 ||
							game.TollGate == 40 ||
							game.TollGate == 44 ||
							game.TollGate == 48 ||
							game.TollGate == 51 ||
							game.TollGate == 56 ||
							game.TollGate == 57 ||
							game.TollGate == 58
					) {
						Dialog.getInstance(game).alert("此地图不能保存", null, 2);
						break;
					}

					if (disp.Rms == null) {
						disp.Rms = new RMSMg(game);
					}
					// Quick save writes to the last used slot; -1 means no save slot exists yet.
					int nValue = MainDisp.lastSaveID;
					if (nValue == -1) {
						Dialog.getInstance(game).alert("快速储存失败，请先创建一个存档",
								null, 2);
						break;
					} else if (disp.Rms.saveGame(nValue)) {
						disp.Rms.saveSetting();
						Dialog.getInstance(game).alert("保存成功", null, 2);
					} else {
						Dialog.getInstance(game).alert("保存失败", null, 2);
					}
					break;
				}
				}
				if (newAtk > 0) {// 攻击
					// From idle or walking an attack starts action 3 at combo step 0. During
					// action 3, a press within the last four frames of the animation advances the
					// combo step once per nActSwit and wraps from 5 back to 0: with a 12-frame
					// animation this is frames 9 to 11. The listed skill actions only reset the
					// step near their end.
					switch (nByteData[10]) {
					case 1:
					case 0:
						nByteData[12] = 0;
						nByteData[42] = 0;
						setAction(nByteData[9], nByteData[11], 3);
						break;
					case 3:
						if (nByteData[6] > nDrawPos[nByteData[7]].length - 4) {
							if (nActSwit) {
								nByteData[12]++;
								nActSwit = false;
							}
							if (nByteData[12] > 4) {
								nByteData[12] = 0;
							}
						}
						break;
					case 17:
					case 18:
					case 19:
					case 23:
					case 22:
					case 21:
					case 15:
					case 14:
					case 13:
						if (nByteData[6] > nDrawPos[nByteData[7]].length - 4) {
							if (nActSwit) {
								nActSwit = false;
							}
							nByteData[12] = 0;
						}
						break;
					}
					game.bUpdate |= 1;
				}
				if (newDir >= 0) {// 移动
					stop = false;
					// A new direction turns the player while keeping the current action. Pressing
					// the same direction starts walking (11 when flying, 1 otherwise) unless
					// already walking, and restarts the walk animation at frame 1.
					if (nByteData[9] != newDir) {
						setAction(newDir, newDir, nByteData[10]);
					} else if (!(nByteData[10] == 1 || nByteData[10] == 11)) {
						if (GamesData.FlyCrossMap) {
							setAction(newDir, newDir, 11);
						} else {
							setAction(newDir, newDir, 1);
						}
						// 走路动画切换
						nByteData[6] = 1;
						game.bUpdate |= 1;
					}
				}
			}
		}
	}

	/**
	 * Virtual joystick centred on frame 33, anchored bottom-left. A point counts only strictly
	 * between radii r2 and r1, where r2 is 0 when b is true and 40 otherwise. Returns 13 right, 11
	 * left, 15 down or 9 up, or 0 outside the ring.
	 */
	private int move(int x, int y, boolean b) {// 虚拟摇杆，返回方向键值
		short r1 = 120;
		short r2 = 40;
		if (b) {
			r2 = 0;
		}
		short[] np = disp.Fin_getFrame(null, disp.uiSTRole, 0,
				MainDisp.decHeight, 0, 33);

		x -= np[0];
		y -= np[1];
		// x is forced to 1 so the slope below never divides by zero.
		if (x == 0) {
			x = 1;
		}
		int key = 0;
		if (Math.pow(x, 2) + Math.pow(y, 2) < Math.pow(r1, 2)
				&& Math.pow(x, 2) + Math.pow(y, 2) > Math.pow(r2, 2)) {
			// y / x is integer division, so the angle is inside ±π/4 only when the quotient is 0,
			// that is when |y| < |x|. For x=50 and y=30 the quotient is 0 and the key is 13; for
			// x=30 and y=50 it is 1, atan(1) is not below π/4, and y > 0 gives 15.
			double d = Math.atan(y / x);
			if (x >= 0) {
				if (d < Math.PI / 4 && d > -Math.PI / 4) {
					key = 13;
				} else {
					if (y > 0) {
						key = 15;
					} else {
						key = 9;
					}
				}
			} else {
				if (d < Math.PI / 4 && d > -Math.PI / 4) {
					key = 11;
				} else {
					if (y > 0) {
						key = 15;
					} else {
						key = 9;
					}
				}
			}

		}
		return key;
	}

	/**
	 * Direction input is accepted only in actions 0, 1, 11 and 12.
	 */
	boolean Response(byte nAction) {// 响应手机按键操作
		switch (nAction) {
		case 0:
		case 1:
		case 11:
		case 12:
			return true;
		default:
			return false;
		}
	}

	@Override
	boolean WhirlwindMove(int nClass, byte ns) {
		// Moves at twice nByteData[22] per call. A pending stop instead turns this call into a
		// zero-length step, sets action 12 and clears the flag.
		byte nSpeed = (byte) (nByteData[22] * 2);
		if (stop) {
			nSpeed = 0;
			setAction(nByteData[9], nByteData[11], 12);
			stop = false;
		}
		short[] np = game.getNewPos(nShortData[0], nShortData[1], nSpeed,
				nByteData[9]);
		short nx = np[0], ny = np[1];
		XObj obj = game.passAble(nx, ny, nObjSpeed >> 16 & 0xff,
				nObjSpeed >> 24 & 0xff, this, true, null, 3);
		if (obj != null && obj != this) {
			// For nClass 1, an undrawn obstacle blocks and returns true, and a drawn one whose
			// trigger 4 runs queues it and returns true. An undrawn obstacle does not block other
			// classes.
			if (nClass == 1) {
				if (obj.nDrawPos == null) {
					return true;
				}
				if (obj.runTrigger(4, 0)) {
					GameShare triggerData = new GameShare(obj.nByteData[8], 4,
							game.getSetNPCStatus(-1, obj.nByteData[8], 0, false),
							obj);
					game.triggerVector.addElement(triggerData);
					game.disp.nSaveStatus = 4;
					game.getSetStatus(0, 18, true);
					return true;
				}
			}
			if (obj.nDrawPos == null) {
				obj = null;
			}
		}
		// Only an unobstructed step updates both the pixel position and the grid cell from
		// posToGrid; a drawn obstacle leaves the position unchanged.
		if (obj == null) {// 无阻挡，移动并更新格子坐标
			nShortData[0] = nx;
			nShortData[1] = ny;
			short[] ps = game.posToGrid(nShortData[0], nShortData[1], null, true);
			nByteData[0] = (byte) ps[0];
			nByteData[1] = (byte) ps[1];
			game.bUpdate |= 2;
		}
		return false;
	}

	/**
	 * Always returns true after the status call, so the attack key always starts an attack unless
	 * a trigger intercepted it.
	 */
	boolean AnswerAttack() {
		game.getSetStatus(2, 0, false);
		return true;
	}

	/**
	 * Uses the same tens-digit and units-digit match as the lucky bag, with CollRange in place of
	 * the bonus, then grants CollCount of one random matching item with a visible message.
	 */
	void Collection() {// 采集
		Vector nTemp = new Vector(); // id
		for (int i = 0; i <= disp.nItemData.size() / 2 - 2; i++) {
			int nData = (disp.vecGetSetData(disp.nItemData, i, 4,
					0, null, false));
			if (nData / 10 == CollRange / 10) {
				if (CollRange % 10 == 0) {
					nTemp.addElement(i + "");
				} else if (nData % 10 == CollRange % 10) {
					nTemp.addElement(i + "");
				}
			}
		}

		if (nTemp.size() > 0) {

			byte nIndex = (byte) game.getRand(nTemp.size());
			byte nId3 = (byte) Integer.parseInt((nTemp.elementAt(nIndex))
					.toString());
			addObj(nId3, 5, game.player.CollCount, true);

		}
	}

	void taskGood(int id, int nVaule) {
	}

	void drawAttribute(Graphics g, int x, int y, String value) {
		game.disp.drawString(g, x, y, value, false, null, 6, 5);
	}

	void drawUI(Graphics g) {// 绘制UI
		// Skipped when the player has no draw positions or when nDrawUI is set.
		if (nDrawPos == null) {
			return;
		}
		if (nDrawUI) {
			return;
		}
		int i, j, wxk = 66, wxy;

		if (disp.bShowTouchArea) {
			for (i = 0; i < npTemp.length; i++) {
				g.setColor(0xff0000);
				g.drawRect(npTemp[i][0], npTemp[i][1], 54, 54);
			}

		}

		// 角色UI

		disp.drawUI(g, disp.uiSTRole, 0, 0, 0, -1, null);// 左上

		disp.drawUI(g, disp.uiSTRole, 0, MainDisp.decHeight, 0, -1, null);// 左下

		disp.drawUI(g, disp.uiSTRole, MainDisp.decWidth, 0, 0, -1, null);// 右上

		disp.drawUI(g, disp.uiSTRole, MainDisp.decWidth,
				MainDisp.decHeight, 0, -1, null);// 右下

		g.setColor(0x47423f);
		short[] clipHp, clipSp;
		// 血
		short[] np = disp.Fin_getFrame(null, disp.uiSTRole, 0, 0, 0, 0);
		// Bar width is current * 66 / maximum, so 150 of 300 health gives 33 pixels. The clip
		// array holds left, top, right and bottom, with a bar height of 7.
		wxy = nIntData[0] * 66 / nIntData[1];
		clipHp = new short[] { np[0], np[1],
				(short) (np[0] + wxy), (short) (np[1] + 7) };
		disp.drawUI(g, disp.uiSTRole, np[0], np[1], 1, 0, clipHp);

		// 蓝
		np = disp.Fin_getFrame(null, disp.uiSTRole, 0, 0, 0, 1);
		wxy = nShortData[4] * 66 / nShortData[6];
		clipSp = new short[4];
		clipSp[0] = np[0];
		clipSp[1] = np[1];
		clipSp[2] = (short) (np[0] + wxy);
		clipSp[3] = (short) (np[1] + 7);
		disp.drawUI(g, disp.uiSTRole, np[0], np[1], 1, 1, clipSp);

		// 经验
		np = disp.Fin_getFrame(null, disp.uiSTRole, 0, 0, 0, 2);
		g.fillRect(np[0], np[1], 54, 2);
		// The experience bar scales to 63 pixels with a height of 3, over a 54-pixel background
		// strip filled first.
		wxy = nLevelExp[0] * 63 / nLevelExp[1];
		short[] clipExp = new short[4];
		clipExp[0] = np[0];
		clipExp[1] = np[1];
		clipExp[2] = (short) (np[0] + wxy);
		clipExp[3] = (short) (np[1] + 3);
		disp.drawUI(g, disp.uiSTRole, np[0], np[1], 1, 2, clipExp);

		short tx, ty;
		tx = (short) (MainDisp.decHeight / 3 + 15);
		ty = (short) (MainDisp.decHeight - 20);
		g.setColor(0x1be200);
		if (iceAera) {
			disp.drawUI(g, disp.uiSTRole, tx + 10, ty, 8, 3, null);
		}
		if (thorAera) {
			disp.drawUI(g, disp.uiSTRole, tx + 25, ty, 8, 7, null);
		}
		if (killingAera) {
			disp.drawUI(g, disp.uiSTRole, tx + 40, ty, 8, 11, null);
		}
		if (heti) {
			disp.drawUI(g, disp.uiSTRole, tx + 55, ty, 8, 18, null);
		}

		// 游戏时钟绘制
		if (game.drawClock) {
			// The clock shows ClockTime / 1200, then the remainder divided by 20, each padded to
			// two digits: 2450 shows as 02:02.
			int nTemp1 = game.ClockTime / 1200;
			if (nTemp1 < 10) {
				game.disp.drawString(g, MainDisp.decWidth - 75, 45, "0"
						+ nTemp1, false, null, 7, 15);
			} else {
				game.disp.drawString(g, MainDisp.decWidth - 75, 45, ""
						+ nTemp1, false, null, 7, 15);
			}
			game.disp.drawString(g, MainDisp.decWidth - 75 + 31, 45, ":",
					false, null, 7, 15);
			nTemp1 = game.ClockTime % 1200 / 20;
			if (nTemp1 < 10) {
				game.disp
						.drawString(g, MainDisp.decWidth - 75 + 40, 45, "0"
								+ nTemp1, false, null, 7, 15);
			} else {
				game.disp.drawString(g, MainDisp.decWidth - 75 + 40, 45,
						"" + nTemp1, false, null, 7, 15);
			}
		}

		int fontH = disp.font.getHeight();
		int ux = MainDisp.decWidth - wxk;
		int x, y;
		if (nHurtUi > 0) {
			g.setFont(disp.font);
			MainDisp.drawDString(this.drawName, ux + wxk - 3, 48, g, 0xffffff,
					0, 24);

		}
		if (Combo > 0) {
			game.disp.drawString(g, MainDisp.decWidth - 45, fontH + 60, "@",
					false, null, 7, 13);
			// The combo number moves 25 pixels further left for each extra digit.
			if (Combo < 10) {
				game.disp.drawString(g, MainDisp.decWidth - 45 - 25,
						fontH + 60, Combo + "", false, null, 12, 25);
			} else if (Combo < 100) {
				game.disp.drawString(g, MainDisp.decWidth - 45 - 50,
						fontH + 60, Combo + "", false, null, 12, 25);
			} else if (Combo < 1000) {
				game.disp.drawString(g, MainDisp.decWidth - 45 - 75,
						fontH + 60, Combo + "", false, null, 12, 25);
			} else {
				game.disp.drawString(g, MainDisp.decWidth - 45 - 100,
						fontH + 60, Combo + "", false, null, 12, 25);
			}
		}
		// 快捷物品栏及数量
		for (i = 0; i < 2; i++) {
			np = disp.Fin_getFrame(null, disp.uiSTRole,
					MainDisp.decWidth, 0, 0, i + 9);
			disp.drawUI(g, disp.uiSTRole, np[0] - 6, np[1] - 6, 9, i + 8, null);
			short tempNum = 0;
			// Each quick-item button shows the total of its four potion rows, shifted left as the
			// number of digits grows.
			for (j = 0; j < 4; j++) {
				tempNum = (short) (nArrayGoods[i * 4 + j][2] + tempNum);

			}

			if (tempNum > 99) {
				game.disp.drawString(g, np[0] - 4, np[1] + 2, tempNum + "",
						false, null, 6, 5);
			} else if (tempNum > 9) {

				game.disp.drawString(g, np[0], np[1] + 2, tempNum + "", false,
						null, 6, 5);
			} else {
				game.disp.drawString(g, np[0] + 4, np[1] + 2, tempNum + "",
						false, null, 6, 5);

			}

		}

		x = -4;
		y = 4;

		for (i = 0; i < 6; i++) {
			np = disp.Fin_getFrame(null, disp.uiSTRole, MainDisp.decWidth,
					MainDisp.decHeight, 0, i + 3);
			if (nShortcut[i] >= 0) {
				game.disp.drawUI(g, game.disp.uiSTRole, np[0], np[1], 8,
						nShortcut[i], null);
				if (nShortData[4] < TakeMP(nShortcut[i])) {

					game.disp.drawUI(g, game.disp.uiSTRole, np[0], np[1], 8,
							28, null);

				}
				// Cooldown sweep in degrees: SkillTimer * 40 * 360 / (cooldown * 1000). A 3-second
				// cooldown gives 360 degrees at 75 frames and 144 at 30, drawn from 95 degrees and
				// clipped to a 19 by 19 square around the icon.
				if (nSkill[nShortcut[i]][4] < nSkill[nShortcut[i]][2]) {
					// 冷却进度扇形，每帧40毫秒
					int arcRate = SkillTimer[i]
							* 40
							* 360
							/ (((checkSkill(nShortcut[i])) ? (nSkill[nShortcut[i]][2] + 0)
									: nSkill[nShortcut[i]][2]) * 1000);

					g.setClip(np[0] - 9, np[1] - 9, 19, 19);
					g.setColor(0x1e1e1e);
					g.fillArc(np[0] - 15 + x, np[1] - 15 - y, 38, 38, 95,
							arcRate);
				}
			}
			// 技能底板
			disp.drawUI(g, disp.uiSTRole, np[0] - 7, np[1] - 11, 6,
					i < 2 ? i * 2 + 1 : i < 4 ? ((i + 1) * 2 + 1) : i + 10,
					null);

		}

		// 飞行按钮
		np = disp.Fin_getFrame(null, disp.uiSTRole, MainDisp.decWidth,
				MainDisp.decHeight, 0, 11);
		disp.drawUI(g, disp.uiSTRole, np[0] - 7, np[1] - 11, 6, 0, null);

		// 攻击按钮
		np = disp.Fin_getFrame(null, disp.uiSTRole, MainDisp.decWidth,
				MainDisp.decHeight, 0, 12);
		disp.drawUI(g, disp.uiSTRole, np[0] - 2, np[1] - 3, 6, 5, null);

		// 弹出提示窗

		if (!game.nDrawGetGoods) {
			// Only the first queued message is drawn, on a band at y 250, and only once its stored
			// y is at most decHeight - 30.
			for (i = 0; i < nGoodsWord.size() / 2; i++) {
				if (i == 0) {
					disp.drawFrame(g, -20, 250, MainDisp.decWidth + 40, 30, 1248525,
							12, 12, 1, 8, 0);// 物品获得信息背景
				}
				if (i > 0) {
					break;
				}
				if (((int[]) nGoodsWord.elementAt(2 * i + 1))[0] <= (MainDisp.decHeight - 30)) {
					MainDisp.draw5DString(
							nGoodsWord.elementAt(2 * i).toString(),
							MainDisp.decWidth / 2,
							250
									+ (30 - disp.font.getHeight()) / 2, g,
							0xffffff, 0, 17);
				}
			}
		}
		// Restores the full-screen clip that the cooldown sweeps narrowed.
		g.setClip(0, 0, MainDisp.decWidth, MainDisp.decHeight);
	}

	void GetsetGameTimer(boolean bGet) {
	}

	/**
	 * Mana cost of a skill, read from column 3 of the skill table.
	 */
	short TakeMP(int i) {
		return (short) game.disp.vecGetSetData(game.disp.nSkillData, i, 3,
				0, null, false);
	}

}
