/*
 * Casts skills, toggles flying, and keeps goods dropped on the ground, all working on the shared
 * Games object and its player. Skill strikes hurt every live type-3 object inside a box ahead of
 * the caster. The static FlyCrossMap flag blocks casting while it is set. Dropped goods stay in
 * downGoods until pickGoods hands them to the player's addObj. GoodsCounter recounts bag cells on
 * every call instead of trusting a stored total.
 */
package com.yc;

import java.util.Vector;

/**
 * The world's rules: skills in play, flying, the bag's room and what lies on the ground.
 */
class GamesData {
	/** True while the player flies. */
	static boolean FlyCrossMap;
	Games game;
	/** Dropped goods {id, x, y, addObj type, count}. */
	Vector downGoods = new Vector();
	byte[][] nGoodsXY = { { 0, 1 } };

	GamesData(Games game) {
		this.game = game;
	}

	/**
	 * Casts skill row skill ([0] id, [1] level, [3] power) toward dir. Skills 3, 7, 11 and 18 switch
	 * on an aura, the others strike the enemies in front. False when it cannot fire: while flying or
	 * casting.
	 */
	boolean Fin_UsedSkill(XObj obj, byte[] skill, int dir) {
		int id = skill[0];
		// Strikes set actions 13 and up (see below), so this check keeps a new cast from starting
		// while one of those actions is still set.
		if (FlyCrossMap || obj.nByteData[10] >= 13) {
			return false;
		}
		switch (id) {
		case 3:
			obj.iceAera = true;
			break;
		case 7:
			obj.thorAera = true;
			break;
		case 11:
			obj.killingAera = true;
			break;
		case 18:
			obj.heti = true;
			break;
		default:
			// Strike actions run from 13 to 23: id 5 gives 13 + 5 = 18, and id 12 gives 13 + 1 =
			// 14.
			obj.setAction(dir, dir, 13 + id % 11);
			// The hit box is centred 16 px ahead in dir and reaches 40 px each way on both axes,
			// 81 by 81 px in all.
			short[] p = game.getNewPos(obj.nShortData[0], obj.nShortData[1], 16, dir);
			// The loop walks a snapshot array, so changes to nObj during the loop do not disturb
			// it.
			Object[] objs = game.nObj.toArray();
			for (int i = 0; i < objs.length; i++) {
				XObj e = (XObj) objs[i];
				if (e.nByteData[2] == 3 && e.nIntData[0] > 0 && Math.abs(e.nShortData[0] - p[0]) <= 40
						&& Math.abs(e.nShortData[1] - p[1]) <= 40) {
					// A level below 1 counts as 1. With power 20, level 0 deals 150 + 10 + 20 =
					// 180 and level 4 deals 150 + 40 + 20 = 210.
					game.hurt(obj, e, 150 + 10 * Math.max(1, skill[1]) + skill[3]);
				}
			}
		}
		// Aura skills also return true, but they set no action.
		return true;
	}

	/**
	 * The fly key: takes off, or lands where walking is possible. Unpaid take-offs after the story
	 * are trials; the third one ends the trial (nSMSEver[6], written to the settings at once), later
	 * ones need the purchase.
	 */
	void FlyCrossMap(int dir) {
		XPlayer p = game.player;
		if (!FlyCrossMap) {
			FlyCrossMap = true;
			p.setAction(dir, dir, 12);
			// The counter only advances when nSMSEver[7] is not 1, because of the short-circuit.
			// From the third counted take-off on, every counted take-off sets the flag again and
			// rewrites the settings.
			if (game.disp.nSMSEver[7] != 1 && ++p.TryFlyTime >= 3) {
				game.disp.nSMSEver[6] = 1;
				new RMSMg(game).saveSetting();
			}
		} else {
			FlyCrossMap = false;
			// A non-null result from passAble means the spot cannot be landed on, so the flag is
			// set back on and the action stays as it was.
			if (game.passAble(p.nShortData[0], p.nShortData[1], p.nObjSpeed >> 16 & 0xff, p.nObjSpeed >> 24 & 0xff, p,
					true, null, 3) != null) {
				FlyCrossMap = true;
				return;
			}
			p.setAction(dir, dir, 0);
		}
	}

	/** The player picks up the goods at its feet. */
	void pickGoods() {
		XPlayer p = game.player;
		Object[] goods = downGoods.toArray();
		for (int i = 0; i < goods.length; i++) {
			short[] d = (short[]) goods[i];
			// Goods are in reach within 12 px sideways and 16 px up or down of the player.
			if (Math.abs(d[1] - p.nShortData[0]) <= 12 && Math.abs(d[2] - p.nShortData[1]) <= 16
					&& p.addObj(d[0], d[3], d[4], true)) {
				// Only goods that addObj accepted leave the ground. Removing them is safe because
				// the loop walks a snapshot.
				downGoods.removeElement(d);
			}
		}
	}

	/**
	 * Whether the bag takes num of (id, type): equipment (type below 9) takes a cell a piece, a
	 * stack (potion id, goods nGoodsOffset + id) a cell once. nCurrentTotal counts the cells in
	 * use, player.nGoodsTotal is the room.
	 */
	boolean GoodsCounter(int id, int type, int num, boolean b) {
		XPlayer p = game.player;
		// Counting starts from the equipment pieces, then adds one cell for each stack row whose
		// count is above zero.
		p.nCurrentTotal = (short) p.nGoods.size();
		for (int i = 0; i < p.nArrayGoods.length; i++) {
			if (p.nArrayGoods[i][2] > 0) {
				p.nCurrentTotal++;
			}
		}
		// There are three ways to pass: nothing to add; a stackable whose row already holds some
		// (no new cell, and nArrayGoods[id] is read only in this case); or a free cell. For
		// example, with room 20 and 19 in use this passes, but with 20 in use only an already-held
		// stack fits.
		return num <= 0 || type >= 9 && p.nArrayGoods[id][2] > 0 || p.nCurrentTotal < p.nGoodsTotal;
	}

	/** Column 2 of the skill table: 1 a passive skill, which takes no shortcut. */
	byte SkillType(byte skillId) {
		// The row is skillId and the column is 2; the text output is not asked for.
		return (byte) game.disp.vecGetSetData(game.disp.nSkillData, skillId, 2, 0, null, false);
	}
}
