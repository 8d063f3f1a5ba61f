package com.yc;

/**
 * An NPC trigger waiting to run, and the pay-wait flags of the story's purchases.
 */
public class GameShare {
	public static boolean isSend, wpSend, boxSend;
	byte npcId;
	int triggerType, npcStatus;
	XObj obj;

	GameShare(byte npcId, int triggerType, int npcStatus, XObj obj) {
		this.npcId = npcId;
		this.triggerType = triggerType;
		this.npcStatus = npcStatus;
		this.obj = obj;
	}
}
