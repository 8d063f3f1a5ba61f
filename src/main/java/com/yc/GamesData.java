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

	boolean GoodsCounter(int id, int type, int num, boolean b) {
		return true;
	}

	byte SkillType(byte skillId) {
		return 0;
	}
}
