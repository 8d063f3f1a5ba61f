/*
 * Holds one world object's state in indexed arrays that RMSMg saves whole. init fills them for the
 * player or the pet from MainDisp's tables and then calls setLevel. setLevel derives stats from
 * the level. setAction records direction and action, restarting the animation only on a new
 * action. runTrigger decides which trigger types the object answers.
 */
package com.yc;

import java.util.Vector;

/**
 * An object of the world: the player, the pet, an NPC, an enemy or a thing.
 * nByteData[2] kind (0 player, 1 pet, 2 NPC, 3 enemy, 4 collection point), [3] triggers (1 talk:
 * types 7 and 4, 2 action key only), [4] sprite id, [5] strike wait, [14] collection count, [15]
 * enemy kind; nShortData[26] collection range.
 */
public class XObj {
	Games game;
	short[] nShortData = new short[32];
	byte[] nByteData = new byte[80];
	int[] nIntData = new int[4];
	byte[] nEspecial = new byte[16];
	byte[][] nSkill = new byte[19][6];
	short[][] nDrawPos;
	int nObjSpeed;
	int Critical;
	short unHitTime;
	boolean heti, iceAera, thorAera, killingAera, stop;
	Vector nHurtNum = new Vector();

	XObj(Games game) {
		this.game = game;
	}

	/** Sets up the player (bPlayer) or the pet: sprite, size, speed, level 1 and the skill rows. */
	void init(boolean bPlayer) {
		MainDisp disp = game.disp;
		nByteData[2] = (byte) (bPlayer ? 0 : 1);
		nByteData[4] = nByteData[2];
		nDrawPos = disp.nObjPos[nByteData[4]];
		nObjSpeed = disp.nObjSpeed[nByteData[4]];
		// Only the low four bits of the speed are stored: a speed of 0x23 gives 3 in both [22] and
		// [32].
		nByteData[22] = nByteData[32] = (byte) (nObjSpeed & 0xf);
		nByteData[8] = -1;
		Critical = 5;
		setLevel(1, 0, 0, false);
		// Each skill row takes its index and three values from columns 1, 8 and 4 of row i of
		// nSkillData, the last into both [2] and [4].
		for (int i = 0; i < nSkill.length; i++) {
			nSkill[i][0] = (byte) i;
			nSkill[i][3] = (byte) disp.vecGetSetData(disp.nSkillData, i, 1, 0, null, false);
			nSkill[i][5] = (byte) disp.vecGetSetData(disp.nSkillData, i, 8, 0, null, false);
			nSkill[i][2] = nSkill[i][4] = (byte) disp.vecGetSetData(disp.nSkillData, i, 4, 0, null, false);
		}
	}

	void reset() {
	}

	/**
	 * nStatGain = gain of each of the four stats per level, nPoints = five status points per
	 * level, bLevelUp = a level-up on top of what is there; otherwise the stats are set anew for
	 * the level.
	 */
	void setLevel(int level, int nStatGain, int nPoints, boolean bLevelUp) {
		if (bLevelUp) {
			// n counts the levels gained since the stored level in nShortData[25]. Going from 1 to
			// 3 with nStatGain 2 adds 4 to each stat, 60 to nIntData[1], 40 to nShortData[6], and,
			// for the player only, 10 × nPoints status points.
			int n = level - nShortData[25];
			nShortData[7] += nStatGain * n;
			nShortData[8] += nStatGain * n;
			nShortData[9] += nStatGain * n;
			nShortData[24] += nStatGain * n;
			nIntData[1] += (20 + 5 * nStatGain) * n;
			nShortData[6] += (10 + 5 * nStatGain) * n;
			if (this == game.player) {
				game.player.nStatusPoint += 5 * nPoints * n;
			}
		} else {
			// At level 3 with nStatGain 2, each stat is 9, nIntData[1] is 100 + 40 + 45 = 185 and
			// nShortData[6] is 50 + 20 + 45 = 115.
			nShortData[7] = nShortData[8] = nShortData[9] = nShortData[24] = (short) (5 + nStatGain * (level - 1));
			nIntData[1] = 100 + 20 * (level - 1) + 5 * nShortData[9];
			nShortData[6] = (short) (50 + 10 * (level - 1) + 5 * nShortData[24]);
		}
		nShortData[25] = (short) level;
		// Setting a level always refills both current values to their new maxima.
		nIntData[0] = nIntData[1];
		nShortData[4] = nShortData[6];
	}

	/** Faces dir and starts action (from its first frame when it changes). */
	void setAction(int dir, int dir2, int action) {
		nByteData[9] = (byte) dir;
		nByteData[11] = (byte) dir2;
		// The frame counter in [6] restarts only when the action differs, so repeating the same
		// action keeps its animation running.
		if (nByteData[10] != action) {
			nByteData[10] = (byte) action;
			nByteData[6] = 0;
		}
		nByteData[7] = (byte) action;
	}

	boolean runTrigger(int triggerType, int n) {
		// With [3] = 1 the object answers types 7 and 4, with 2 only type 7; any other value
		// answers nothing.
		return nByteData[3] == 1 && (triggerType == 7 || triggerType == 4) || nByteData[3] == 2 && triggerType == 7;
	}

	void destory() {
	}

	void doKey(int nKey, boolean truePress_falseHold, int point) {
	}

	boolean WhirlwindMove(int nClass, byte ns) {
		return false;
	}
}
