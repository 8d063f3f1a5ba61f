/*
 * Base class of the menu screens. A subclass overrides drawUI and doKey, while GameUI holds the
 * shared selection, paging and roll fields and the helpers those screens call. The constructor
 * derives nDrawClass from the subclass type, using the numbering that newUI and the tab bar also
 * use; status 6 + class marks which screen is open. Screens live in game.nother: switching swaps
 * this screen for a new one, and closing the last one returns to map status 4. The helpers also
 * move goods between the bag, the worn slots and the player's stats.
 */
package com.yc;

import java.util.Vector;

import sevn.android.api.lcdui.Graphics;

/**
 * A menu screen over the map: the shared state and helpers of the nine UI_* screens.
 */
public class GameUI {
	Games game;
	MainDisp disp;
	/**
	 * Static, so every screen shares one selection; newUI puts it back to 0 for each new screen.
	 */
	public static short nGoodsSel;
	short nGoodsSelX, nGoodsSelY, nGoodsType;
	int nGoodsTotal;
	byte nDrawClass, nUILayer, nUIStatus, nSelDetailed;
	/**
	 * [0] times [1] is the page size used by getTotalGoods; with the default 1 by 1, a page is one
	 * cell.
	 */
	byte[] nByteDataWH = { 1, 1, 20 };
	byte[] Button;
	byte[] ButtonType = new byte[10];
	short nRoll, nRollSel, nRollTotal;
	/**
	 * Starts empty so getTotalGoods still returns one page before getSetTempGoods has run.
	 */
	short[][] nTempGoods = new short[0][11];
	short[] nTempCombineGoodsID = new short[0];
	String[] ItemStr, ItemStrVaule;
	byte AddHp, AddMp, AddAtk, AddDef, AddCri, AddMiss, AddStun, AddFreeze, AddPojia, AddDot;

	/** The draw classes that have a tab, in tab order. */
	static final byte[] nTabClass = { 0, 2, 3, 4, 5, 6, 7, 8 };

	GameUI(Games game) {
		this.game = game;
		disp = game.disp;
		// Any subclass not listed falls through to 9, the class newUI gives UI_SMS.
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
		// Class 1 and unknown classes have no screen.
		return null;
	}

	/**
	 * Hooks for the subclasses; the base versions do nothing.
	 */
	void drawUI(Graphics g, int ns) {
	}

	void doKey(int nKey, int ns, int nPoint) {
	}

	/** The screen's backdrop: the tab bar (or the shop's title), the content box from part 2 to 3, and the class's own parts. */
	void drawRole(Graphics g, int uiClass, int n) {
		// A dark backdrop over the whole screen, then a light panel that leaves 28 pixels above
		// for the tab bar and 34 below for the soft keys.
		int w = MainDisp.decWidth, h = MainDisp.decHeight;
		g.setColor(0x2b1d14);
		g.fillRect(0, 0, w, h);
		g.setColor(0xe7dfb5);
		g.fillRect(2, 28, w - 4, h - 62);
		// Parts 2 and 3 of the class give the top-left and bottom-right corners of the content
		// box.
		short[] a = disp.Fin_getFrame(null, disp.uiSTStatus, w / 2, h / 2, uiClass, 2);
		short[] b = disp.Fin_getFrame(null, disp.uiSTStatus, w / 2, h / 2, uiClass, 3);
		g.setColor(0xa08050);
		g.drawRect(a[0], a[1], b[0] - a[0], b[1] - a[1]);
		if (uiClass == 9) {
			disp.drawUI(g, disp.uiMenu, w / 2, 0, 6, 0, null);
		} else {
			disp.drawUI(g, disp.uiMenu, w / 2, 0, 0, -1, null);
			// Highlights the tab whose entry in nTabClass equals uiClass.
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
		// Removing this screen first and then testing for empty means a screen opened over another
		// returns to that one, not to the map.
		game.nother.removeElement(this);
		if (game.nother.isEmpty()) {
			game.getSetStatus(0, 4, true);
		}
	}

	/** Left (11, 21) or right (13, 22) to the neighbouring tab. */
	void InterfaceSwitch(int nKey, int uiClass) {
		int i = 0;
		// Stops at the last index if uiClass is not a tab, so an unknown class steps from the end
		// of the bar.
		while (i < nTabClass.length - 1 && nTabClass[i] != uiClass) {
			i++;
		}
		i += nKey == 11 || nKey == 21 ? -1 : 1;
		// Adding the length before % makes -1 wrap to the last tab. Going left from tab 0 gives
		// (-1 + 8) % 8 = 7, which is class 8.
		switchTo(nTabClass[(i + nTabClass.length) % nTabClass.length]);
	}

	/** A tap on a tab opens its screen. */
	void PointBar(int px, int py) {
		if (nDrawClass == 9) {
			return;
		}
		for (int i = 0; i < nTabClass.length; i++) {
			// Tab i's rectangle is part i of uiMenu action 0, centred at the top; the current tab
			// is skipped, so tapping it does nothing.
			int[] r = disp.getPartRect(disp.uiMenu, MainDisp.decWidth / 2, 0, 0, i);
			if (nTabClass[i] != nDrawClass && MainDisp.isInRect(new int[] { r[0], r[1], r[0] + r[2], r[1] + r[3] }, px, py)) {
				switchTo(nTabClass[i]);
				return;
			}
		}
	}

	private void switchTo(int c) {
		// The old screen leaves nother before the status changes and the new one is added, so both
		// are never listed together.
		game.nother.removeElement(this);
		game.getSetStatus(0, 6 + c, true);
		game.nother.addElement(newUI(game, c));
	}

	int getHeightOrWidth(int class1, int part1, int class2, int part2, boolean height) {
		short[] a = disp.Fin_getFrame(null, disp.uiSTStatus, MainDisp.decWidth / 2, MainDisp.decHeight / 2, class1, part1);
		short[] b = disp.Fin_getFrame(null, disp.uiSTStatus, MainDisp.decWidth / 2, MainDisp.decHeight / 2, class2, part2);
		// The distance between the two parts' points, along y when height is set and along x
		// otherwise.
		return height ? b[1] - a[1] : b[0] - a[0];
	}

	/** Moves sel in a grid of cols columns by a direction key, within 0..maxIndex. */
	int NextSel(int sel, int rows, int cols, int maxIndex, int nKey) {
		// Keys 9/19 are up, 15/20 down, 11/21 left and 13/22 right; other keys keep sel. A move
		// out of 0..maxIndex is refused, not wrapped: with cols 4, up from 2 stays at 2.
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

	/**
	 * Builds nTempGoods, records laid out as XPlayer's goods records ([0] id, [1] kind, [2] count,
	 * [3] type, [10] icon): kind 3 the results of the combining recipes of category type (their
	 * recipe ids in nTempCombineGoodsID), kind 4 the pet items held.
	 */
	void getSetTempGoods(int kind, int type) {
		Vector v = new Vector(), ids = new Vector();
		if (kind == 3) {
			// Walks recipe indexes 0 to size / 2 - 2, the same size / 2 - 1 record count the
			// constructor in Games uses for the other tables.
			for (int i = 0; i <= disp.nCombineData.size() / 2 - 2; i++) {
				if (disp.vecGetSetData(disp.nCombineData, i, 1, 0, null, false) == type) {
					int k = disp.vecGetSetData(disp.nCombineData, i, 2, 0, null, false);
					int id = disp.vecGetSetData(disp.nCombineData, i, 3, 0, null, false);
					short[] r = new short[11];
					short[] ti = typeIcon(k, id);
					// 道具的id加上 nGoodsOffset
					r[0] = (short) (k == 2 ? id + game.player.nGoodsOffset : id);
					// A recipe result is listed as a single item, and its recipe row goes to
					// nTempCombineGoodsID at the same index.
					r[2] = 1;
					r[3] = ti[0];
					r[10] = ti[1];
					v.addElement(r);
					ids.addElement(Short.valueOf((short) i));
				}
			}
		} else if (kind == 4) {
			for (int i = 0; i < game.player.nPetGoods.length; i++) {
				short[] g = game.player.nPetGoods[i];
				// Only pet items with a positive count are listed; their icon g[4] moves to [10],
				// so both kinds read alike.
				if (g[2] > 0) {
					v.addElement(new short[] { g[0], g[1], g[2], g[3], 0, 0, 0, 0, 0, 0, g[4] });
				}
			}
		}
		// Rebuilt on every call, so indexes taken into the old array no longer hold.
		nTempGoods = new short[v.size()][];
		v.copyInto(nTempGoods);
		nTempCombineGoodsID = new short[ids.size()];
		for (int i = 0; i < ids.size(); i++) {
			nTempCombineGoodsID[i] = ((Short) ids.elementAt(i)).shortValue();
		}
	}

	/** {type, icon} of an equipment piece (kind 1), goods (2) or potion (3). */
	private short[] typeIcon(int kind, int id) {
		// Equipment and potions read type and icon from columns 1 and 14; goods read them from
		// columns 2 and 6.
		Vector t = kind == 1 ? disp.nFurnishmentData : kind == 2 ? disp.nItemData : disp.nPotionsData;
		return new short[] { (short) disp.vecGetSetData(t, id, kind == 2 ? 2 : 1, 0, null, false),
				(short) disp.vecGetSetData(t, id, kind == 2 ? 6 : 14, 0, null, false) };
	}

	/** Cells of the grid: the records rounded up to whole pages, at least one page. */
	int getTotalGoods(int n) {
		int page = nByteDataWH[0] * nByteDataWH[1];
		// For example, pages of 20 cells with 45 records give (45 + 19) / 20 = 3 pages, 60 cells;
		// no records still give 20.
		return Math.max(1, (nTempGoods.length + page - 1) / page) * page;
	}

	/** The Add* previews: the piece's stats less those of the piece worn in its slot. */
	void compareItem(short[] item) {
		// item[3] is the 1-based equipment type, so type 1 uses slot 0. Worn records hold id + 1,
		// hence the + 1 on the item's id, and an empty slot (0) compares with zero stats.
		short[] worn = game.player.nFurnishment[item[3] - 1];
		// Each difference is cast to byte, so values outside -128..127 wrap.
		AddHp = (byte) (furnishment(item[0] + 1, 2) - furnishment(worn[0], 2));
		AddMp = (byte) (furnishment(item[0] + 1, 3) - furnishment(worn[0], 3));
		AddDef = (byte) (furnishment(item[0] + 1, 4) - furnishment(worn[0], 4));
		AddAtk = (byte) (furnishment(item[0] + 1, 6) - furnishment(worn[0], 6));
	}

	/** A column of equipment idPlus1 - 1; 0 for no piece. */
	private int furnishment(int idPlus1, int col) {
		return idPlus1 > 0 ? disp.vecGetSetData(disp.nFurnishmentData, idPlus1 - 1, col, 0, null, false) : 0;
	}

	/** Puts a record into the bag: equipment as its own record (the excellent flag kept), else a stack. */
	void addGoods(short[] item, int n) {
		XPlayer p = game.player;
		// Types below 9 are equipment, 9 to 15 go in as kind 6, and 16 and over are goods, added
		// as kind 5 with nGoodsOffset taken off again.
		if (item[3] < 9) {
			// When addObj succeeds, the new record is the last in nGoods, so the item's [9] is
			// copied onto it.
			if (p.addObj(item[0], 0, n, false)) {
				((short[]) p.nGoods.lastElement())[9] = item[9];
			}
		} else if (item[3] < 16) {
			p.addObj(item[0], 6, n, false);
		} else {
			p.addObj(item[0] - p.nGoodsOffset, 5, n, false);
		}
	}

	/**
	 * Takes -num away: pet items (f1 = kind 3) from nPetGoods, equipment (type below 9) the bag
	 * records matching the fields, others the stack nArrayGoods[id].
	 */
	void deleteItem(int id, int type, int num, int f1, int f5, int f6, int f7, int f4, int f8, int f9) {
		XPlayer p = game.player;
		if (f1 == 3) {
			// num is negative to take away; for example, -2 lowers the count by 2.
			p.nPetGoods[id][2] += num;
		} else if (type < 9) {
			// Each matching record is one piece. Removing at i and then doing i-- keeps the next
			// record from being skipped, and the loop stops once num reaches 0.
			for (int i = 0; i < p.nGoods.size() && num < 0; i++) {
				short[] r = (short[]) p.nGoods.elementAt(i);
				if (r[0] == id && r[1] == f1 && r[4] == f4 && r[5] == f5 && r[6] == f6 && r[7] == f7 && r[8] == f8
						&& r[9] == f9) {
					p.nGoods.removeElementAt(i--);
					num++;
				}
			}
		} else {
			p.nArrayGoods[id][2] += num;
		}
	}

	/**
	 * Wears a bag record in slot: the piece worn there goes back to the bag, the stats and the
	 * look follow; with b the record leaves the bag. The worn record itself is left as it is (its
	 * caller replaces it in place).
	 */
	void changeItem(short[] item, int n, int slot, boolean b) {
		XPlayer p = game.player;
		short[] worn = p.nFurnishment[slot];
		if (item == worn) {
			return;
		}
		// Worn ids are stored plus one, with 0 for an empty slot. The old piece's stats come off,
		// and a copy with the plain id goes back to the bag.
		if (worn[0] > 0) {
			offloadItem(worn[0] - 1, worn[3], -1, worn[1]);
			// A copy is needed because worn is overwritten in place just below.
			short[] r = worn.clone();
			r[0]--;
			p.nGoods.addElement(r);
		}
		if (b) {
			p.nGoods.removeElement(item);
		}
		// Copies into the slot's own array, so anything that holds p.nFurnishment[slot] sees the
		// new piece; the id then becomes id + 1.
		System.arraycopy(item, 0, worn, 0, worn.length);
		worn[0]++;
		// The worn id (plus one) is also kept in nShortData[15 + slot].
		p.nShortData[slot + 15] = worn[0];
		offloadItem(item[0], item[3], 1, item[1]);
		// 外观：武器 0, 头盔 1, 胸甲 3, 盾牌 2
		int part = item[3] == 1 ? 0 : item[3] == 2 ? 1 : item[3] == 3 ? 3 : item[3] == 5 ? 2 : -1;
		if (part >= 0) {
			disp.replaceUI(part, furnishment(worn[0], 15));
		}
	}

	/** Adds (sign 1) or takes off (sign -1) the HP, MP, defence and attack of equipment id. */
	void offloadItem(int id, int type, int sign, int f1) {
		XPlayer p = game.player;
		// Reads equipment columns 2, 3, 4 and 6, the same ones compareItem compares; HP goes to
		// nIntData[1].
		p.nIntData[1] += sign * furnishment(id + 1, 2);
		p.nShortData[6] += sign * furnishment(id + 1, 3);
		p.nShortData[12] += sign * furnishment(id + 1, 4);
		p.nShortData[23] += sign * furnishment(id + 1, 6);
	}

	/** A recipe's three materials {kind (0 none, 1 equipment, 2 goods, 3 potion), id, count, type, icon}. */
	short[][] NeedItemAmount(int recipeId) {
		// Material i reads columns 4 + 3i, 5 + 3i and 6 + 3i, so material 2 reads 10, 11 and 12.
		// Kind 0 leaves type and icon at 0.
		short[][] need = new short[3][5];
		for (int i = 0; i < 3; i++) {
			need[i][0] = (short) disp.vecGetSetData(disp.nCombineData, recipeId, 4 + i * 3, 0, null, false);
			need[i][1] = (short) disp.vecGetSetData(disp.nCombineData, recipeId, 5 + i * 3, 0, null, false);
			need[i][2] = (short) disp.vecGetSetData(disp.nCombineData, recipeId, 6 + i * 3, 0, null, false);
			if (need[i][0] != 0) {
				short[] ti = typeIcon(need[i][0], need[i][1]);
				need[i][3] = ti[0];
				need[i][4] = ti[1];
			}
		}
		return need;
	}

	/** Gem holes of equipment id. */
	byte checkHole(int id) {
		// Column 5 of the equipment table, cast to byte.
		return (byte) furnishment(id + 1, 5);
	}
}
