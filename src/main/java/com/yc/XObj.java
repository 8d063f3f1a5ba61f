package com.yc;

import java.util.Vector;

/**
 * An object of the world: the player, the pet, an NPC, an enemy or a thing.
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

	void init(boolean b) {
		nIntData[0] = nIntData[1] = 100;
		nShortData[4] = nShortData[6] = 50;
	}

	void reset() {
	}

	void setLevel(int level, int a, int b, boolean c) {
		nShortData[25] = (short) level;
	}

	void setAction(int dir, int dir2, int action) {
		nByteData[9] = (byte) dir;
		nByteData[11] = (byte) dir2;
		nByteData[10] = (byte) action;
	}

	boolean runTrigger(int triggerType, int n) {
		return false;
	}

	void destory() {
	}

	void doKey(int nKey, boolean truePress_falseHold, int point) {
	}

	boolean WhirlwindMove(int nClass, byte ns) {
		return false;
	}
}
