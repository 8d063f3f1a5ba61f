/*
 * Holds one NPC or collection-point trigger, queued in Games.triggerVector and run there while the
 * status is 18; the static flags are shared by all instances. run reads the NPC's row in nNpcData
 * and uses nNPCStatus to find its next task. It then starts that task, completes it, or only
 * talks, and every branch ends with an alert queued in the Dialog.
 */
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

	/**
	 * Runs the trigger: a collection point gives its goods; an NPC tells its story (opening the
	 * shop or flying), or offers its next task, or takes it back finished and rewards it.
	 */
	void run(Games game) {
		XPlayer player = game.player;
		// A collection point is used up: it gives its goods once and leaves nObj.
		if (obj.nByteData[2] == 4) {// 采集
			player.CollRange = obj.nShortData[26];
			player.CollCount = obj.nByteData[14];
			player.Collection();
			game.nObj.removeElement(obj);
			return;
		}
		Dialog dialog = Dialog.getInstance(game);
		String words = game.nNpcName[npcId] + "：" + game.nNpcWords[npcId];
		short[] d = game.nNpcData[npcId];
		if (d[2] != 0) {// 剧情
			if (npcStatus == 0) {
				if (d[2] == 1) {
					game.disp.ShopOpen = true;
				} else {
					player.TryFlyTime = 0;
				}
				// Status 1 records that the story was told, so the shop or the flying reset
				// happens only the first time.
				game.getSetNPCStatus(-1, npcId, 1, true);
			}
			dialog.alert(words, null, 2);
			return;
		}
		// The NPC's tasks run from d[0] to d[1], and npcStatus counts those handed in, so t is the
		// next one. For example, d {3, 5} with status 2 gives task 5, while status 3 passes d[1]
		// and the NPC only talks.
		int t = d[0] + npcStatus;
		if (d[0] < 0 || t > d[1]) {
			dialog.alert(words, null, 2);
			return;
		}
		short[] task = game.nGameTask[t];
		if (task[0] == 0) {// 接任务
			dialog.alert(words, null, 2);
			game.nTaskType = (byte) t;
			game.nother.addElement(new UI_Task(game));
			game.getSetStatus(0, 11, true);
			game.triggerVector.removeAllElements();
		} else if (task[1] == 1 ? game.ItemAmount(task[2] + player.nGoodsOffset, false, false) >= task[3]
				: task[1] == 3 ? game.ItemAmount(task[2], true, true) >= task[3] : task[4] >= task[3]) {// 交任务
			// Kind 1 counts bag goods by offset id, kind 3 counts equipment held or worn, and
			// other kinds compare the progress task[4] with the goal task[3].
			task[0] = 3;
			if (task[1] == 1) {
				player.addObj(task[2], 5, -task[3], false);
			}
			// Rewards grow with the task index: task 0 gives 30 exp and 50 money (kind 4), task 4
			// gives 150 and 250.
			player.addExp(30 * (t + 1), false);
			player.addObj(50 * (t + 1), 4, 0, true);
			game.getSetNPCStatus(-1, npcId, npcStatus + 1, true);
			dialog.alert(game.nNpcName[npcId] + "：任务完成，这是给你的报酬。", null, 2);
		} else {
			dialog.alert(game.nNpcName[npcId] + "：任务还没有完成。", null, 2);
		}
	}
}
