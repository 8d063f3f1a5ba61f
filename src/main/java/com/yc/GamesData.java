package com.yc;

import java.util.Vector;

/**
 * The world's rules: skills in play, flying, the bag's room and what lies on the ground.
 */
class GamesData {
	/** True while the player flies. */
	static boolean FlyCrossMap;
	Games game;
	Vector downGoods = new Vector();
	byte[][] nGoodsXY = { { 0, 1 } };

	GamesData(Games game) {
		this.game = game;
	}

	boolean Fin_UsedSkill(XObj obj, byte[] skill, int dir) {
		return false;
	}

	void FlyCrossMap(int dir) {
	}

	/**
	 * Whether the bag takes num of (id, type): equipment (type below 9) takes a cell a piece, a
	 * stack (potion id, goods nGoodsOffset + id) a cell once. nCurrentTotal counts the cells in
	 * use, player.nGoodsTotal is the room.
	 */
	boolean GoodsCounter(int id, int type, int num, boolean b) {
		XPlayer p = game.player;
		p.nCurrentTotal = (short) p.nGoods.size();
		for (int i = 0; i < p.nArrayGoods.length; i++) {
			if (p.nArrayGoods[i][2] > 0) {
				p.nCurrentTotal++;
			}
		}
		return num <= 0 || type >= 9 && p.nArrayGoods[id][2] > 0 || p.nCurrentTotal < p.nGoodsTotal;
	}

	/** Column 2 of the skill table: 1 a passive skill, which takes no shortcut. */
	byte SkillType(byte skillId) {
		return (byte) game.disp.vecGetSetData(game.disp.nSkillData, skillId, 2, 0, null, false);
	}
}
