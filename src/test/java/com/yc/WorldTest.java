/*
 * Plays the world's rules through real input. Each test places the player with put(), presses or
 * holds keys, ticks, and reads Games, XPlayer and XObj fields. start() seeds game.random with 1,
 * so combat and drops repeat from run to run. shown() renders only the Dialog singleton into
 * EngineTest.Frame to read in-game talk. Neighbouring locations come from a fresh UI_Map's
 * nMapMoveID, indexed by location and then by the same direction number put takes.
 */
package com.yc;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertTrue;

import android.app.AlertDialog;
import android.os.SystemClock;
import android.view.KeyEvent;

import com.obvator.thor2.GameActivity;
import com.obvator.thor2.Launcher;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

/**
 * The world's jobs through the game's own path (keys into GameActivity, ticks through GameThread):
 * walking and the next location, NPC talk and tasks, combat and levels, skills, flying,
 * collection and death.
 */
@RunWith(RobolectricTestRunner.class)
public class WorldTest {
	private GameActivity activity;
	private MainDisp disp;
	private Games game;

	@Before
	public void start() {
		activity = Launcher.start(800, 480);
		disp = activity.gameSurfaceView.getThread().mc;
		game = disp.game;
		// Seeded before the first tick, so every random draw in a test follows seed 1.
		game.random.setSeed(1);
		Launcher.tick(activity, 1);
	}

	/** Holds an Android key for n ticks, then lets it go. */
	private void hold(int key, int n) {
		activity.onKeyDown(key, new KeyEvent(KeyEvent.ACTION_DOWN, key));
		Launcher.tick(activity, n);
		activity.onKeyUp(key, new KeyEvent(KeyEvent.ACTION_UP, key));
		// The tick after release lets the stop register.
		Launcher.tick(activity, 1);
	}

	/** Puts the player on cell (gx, gy) of location loc, facing dir, as a loaded game does. */
	private void put(int loc, int gx, int gy, int dir) {
		// initTollGate loads the location just stored in TollGate; the position is then set both
		// as pixels and as cell indices 0 and 1.
		game.TollGate = (byte) loc;
		game.initTollGate();
		game.gridToPos(gx, gy, game.player.nShortData);
		game.player.nByteData[0] = (byte) gx;
		game.player.nByteData[1] = (byte) gy;
		game.player.setAction(dir, dir, 0);
	}

	private XObj enemy() {
		for (int i = 0; i < game.nObj.size(); i++) {
			XObj o = (XObj) game.nObj.elementAt(i);
			// Type 3 marks enemies; returns the first one in nObj order, or null if there is none.
			if (o.nByteData[2] == 3) {
				return o;
			}
		}
		return null;
	}

	private String shown() {
		// Reads disp.game rather than the cached game, so after the game is replaced it shows the
		// new game's dialog.
		Dialog d = Dialog.getInstance(disp.game);
		EngineTest.Frame g = new EngineTest.Frame();
		d.paint(g);
		return g.log.toString();
	}

	@Test
	public void wallsStopAndAnEdgeLeadsToTheNeighbour() {
		assertEquals(1, game.TollGate); // 第一个村庄
		put(1, 3, 28, 3);
		// Walking left from cell 3 stops at cell 1, pixel x 24.
		hold(KeyEvent.KEYCODE_DPAD_LEFT, 12); // 墙挡住
		assertEquals(1, game.player.nByteData[0]);
		assertEquals(24, game.player.nShortData[0]);
		put(1, 17, 29, 0); // 下方没有邻居，只有墙
		hold(KeyEvent.KEYCODE_DPAD_DOWN, 8);
		assertEquals(1, game.TollGate);
		// Walking down from row 29 stops at row 30 and stays in location 1.
		assertEquals(30, game.player.nByteData[1]);
		put(1, 33, 15, 1); // 右边开口通向邻居
		hold(KeyEvent.KEYCODE_DPAD_RIGHT, 7);
		// Leaving by the right edge of row 15 enters the neighbour at column 1 of the same row.
		assertEquals(new UI_Map(game).nMapMoveID[1][1], game.TollGate);
		assertEquals(1, game.player.nByteData[0]);
		assertEquals(15, game.player.nByteData[1]);
	}

	@Test
	public void anNpcTalksOffersItsTaskShowsItsMapAndTakesItBackDone() {
		// The task's state at index 0 goes 0, then 1 on accepting, then 2 when set here, then 3
		// after handing in; index 4 is the kill count.
		game.nGameTask[0] = new short[] { 0, 2, 0, 1, 0 }; // 在任务 0 的地点杀一个敌人
		put(1, 8, 26, 2); // 走向村长 (8,24)，碰到就对话
		hold(KeyEvent.KEYCODE_DPAD_UP, 10);
		assertTrue(shown(), shown().contains("text 村长：村外的妖物越来越多了"));
		assertTrue(game.nother.lastElement() instanceof UI_Task);
		// Tapping 266,160 closes the line; the task screen is on top with status 11.
		Launcher.tap(activity, 266, 160); // 点一下关掉台词
		assertFalse(Dialog.getInstance(game).isShow());
		assertEquals(11, game.getSetStatus(0, 0, false));
		Launcher.key(activity, KeyEvent.KEYCODE_DPAD_CENTER); // 任务说明
		Launcher.key(activity, KeyEvent.KEYCODE_DPAD_CENTER); // 接受
		assertEquals(1, game.nGameTask[0][0]);
		assertTrue(game.nother.lastElement() instanceof UI_Map);
		assertEquals(0, game.nTaskMap);
		// Two presses of key 5 close the map screen that opens after accepting.
		Launcher.key(activity, KeyEvent.KEYCODE_5);
		Launcher.key(activity, KeyEvent.KEYCODE_5); // 看过地图，回到场景
		assertTrue(game.nother.isEmpty());
		assertEquals(4, game.getSetStatus(0, 0, false));
		Launcher.key(activity, KeyEvent.KEYCODE_DPAD_CENTER); // 面前按键对话：还没完成
		assertTrue(shown().contains("text 村长：任务还没有完成。"));
		Launcher.key(activity, KeyEvent.KEYCODE_DPAD_CENTER);
		Launcher.tick(activity, 1);
		assertEquals(4, game.getSetStatus(0, 0, false));

		game.nGameTask[0][4] = 1; // 已杀够
		game.nGameTask[0][0] = 2;
		int money = game.player.nMoney;
		Launcher.key(activity, KeyEvent.KEYCODE_DPAD_CENTER);
		assertTrue(shown().contains("text 村长：任务完成"));
		assertEquals(3, game.nGameTask[0][0]);
		// Handing in pays 50 gold and sets the status read by getSetNPCStatus(-1, 0, 0, false) to
		// 1.
		assertEquals(1, game.getSetNPCStatus(-1, 0, 0, false));
		assertEquals(money + 50, game.player.nMoney);
	}

	@Test
	public void aKillPaysAndTheThresholdRaisesTheLevel() {
		put(2, 10, 7, 0); // 敌人在 (10,8)
		XObj e = enemy();
		// One HP for the enemy and one point short of nLevelExp[1] for the player, so a single hit
		// kills and levels up.
		e.nIntData[0] = 1;
		game.player.nLevelExp[0] = game.player.nLevelExp[1] - 1;
		int money = game.player.nMoney, hp = game.player.nIntData[1];
		Launcher.key(activity, KeyEvent.KEYCODE_DPAD_CENTER);
		Launcher.tick(activity, 3);
		assertFalse(game.nObj.contains(e));
		assertEquals("野狼", game.player.drawName);
		// The kill pays 10 gold and puts the enemy's name into drawName.
		assertEquals(money + 10, game.player.nMoney);
		assertEquals(2, game.player.nShortData[25]);
		assertEquals(11, game.player.nLevelExp[0]); // 12 点经验，升级用掉 1
		assertTrue(game.player.nIntData[1] > hp);
	}

	@Test
	public void aSkillSpendsMpAndCoolsDown() {
		put(2, 10, 6, 0);
		XObj e = enemy();
		// TakeMP(0) is read as the cost before casting, so the MP after each cast is checked
		// against a multiple of it.
		int enemyHp = e.nIntData[0], mp = game.player.nShortData[4], cost = game.player.TakeMP(0);
		Launcher.key(activity, KeyEvent.KEYCODE_1); // 快捷技能一：重击
		assertEquals(mp - cost, game.player.nShortData[4]);
		// nSkill[0][4] drops to 0 on casting and is back at nSkill[0][2] after 30 ticks, when key
		// 1 casts again.
		assertEquals(0, game.player.nSkill[0][4]);
		assertTrue(game.player.SkillTimer[0] > 0);
		assertTrue(e.nIntData[0] < enemyHp);
		Launcher.key(activity, KeyEvent.KEYCODE_1); // 冷却中：不再施放
		assertEquals(mp - cost, game.player.nShortData[4]);
		Launcher.tick(activity, 30);
		assertEquals(game.player.nSkill[0][2], game.player.nSkill[0][4]);
		Launcher.key(activity, KeyEvent.KEYCODE_1);
		assertEquals(mp - 2 * cost, game.player.nShortData[4]);
	}

	@Test
	public void theFlyingStoryLetsThePlayerCrossWallsForThreeTrials() {
		put(12, 12, 12, 2); // 老道 (12,10)
		hold(KeyEvent.KEYCODE_DPAD_UP, 10);
		assertTrue(shown().contains("text 老道：御风之术"));
		Launcher.key(activity, KeyEvent.KEYCODE_DPAD_CENTER);
		put(12, 2, 5, 3); // 左边是墙，墙外是邻居
		for (int i = 0; i < 5; i++) {
			Launcher.key(activity, KeyEvent.KEYCODE_0); // 三次试飞，中间落地两次
		}
		// FlyCrossMap is static on GamesData and lets the walk left cross the wall into
		// nMapMoveID[12][3].
		assertTrue(GamesData.FlyCrossMap);
		hold(KeyEvent.KEYCODE_DPAD_LEFT, 12);
		assertEquals(new UI_Map(game).nMapMoveID[12][3], game.TollGate);
		// A new start reads flag 6 as 1, so the end of the trials is persisted.
		assertEquals(1, Launcher.start(800, 480).gameSurfaceView.getThread().mc.nSMSEver[6]); // 试飞结束，启动时读回
	}

	@Test
	public void aCollectionPointGivesItsGoodsOnce() {
		put(2, 22, 9, 2); // 采集点 (22,8)
		int n = game.nObj.size();
		hold(KeyEvent.KEYCODE_DPAD_UP, 4);
		Launcher.key(activity, KeyEvent.KEYCODE_DPAD_CENTER);
		Launcher.tick(activity, 2);
		// Four ticks up toward the point at 22,8, then CENTER, collect it: CollRange 10, CollCount
		// 1, and the point leaves nObj.
		assertEquals(10, game.player.CollRange);
		assertEquals(1, game.player.CollCount);
		assertEquals(n - 1, game.nObj.size());
	}

	@Test
	public void deathOffersRevivalAndUnpaidEndsTheGame() {
		// 463,24 is the quick-save button. With no save it only shows a message, which CENTER
		// closes, but disp.Rms is built and tied to this game.
		Launcher.tap(activity, 463, 24); // 快速存档：还没有存档，存档器却已建好
		Launcher.key(activity, KeyEvent.KEYCODE_DPAD_CENTER);
		assertTrue(disp.Rms.game == game);
		disp.ShopOpen = true;
		put(2, 10, 7, 0);
		game.player.nIntData[0] = 0;
		Launcher.tick(activity, 1); // 这一帧等着复活的问话
		assertTrue(Launcher.dialogText().startsWith("购买"));
		// NEGATIVE refuses revival; the blocked frame then finishes on its own thread and sets
		// bOver, which the loop polls for.
		ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
		for (int i = 0; i < 50 && !game.bOver; i++) {
			SystemClock.sleep(20); // 等的那一帧醒来走完
			Launcher.tick(activity, 1);
		}
		assertTrue(game.bOver);
		assertTrue(shown().contains("text 游戏失败"));
		Launcher.tick(activity, 3);
		assertTrue(shown().contains("text 游戏失败")); // 关掉之前游戏停着
		assertTrue(disp.game == game);
		// CENTER closes the failure message, and the next tick puts a new Games into disp.game:
		// location 1, level 1, shop closed, Rms gone or tied to it.
		Launcher.key(activity, KeyEvent.KEYCODE_DPAD_CENTER);
		Launcher.tick(activity, 1);
		Games next = disp.game; // 从头开始
		assertNotSame(game, next);
		assertFalse(Dialog.getInstance(next).isShow());
		assertEquals(4, next.getSetStatus(0, 0, false));
		assertEquals(1, next.TollGate);
		assertEquals(1, next.player.nShortData[25]);
		assertTrue(disp.Rms == null || disp.Rms.game == next);
		assertFalse(disp.ShopOpen); // 商城要等剧情重新开放
		Launcher.key(activity, KeyEvent.KEYCODE_DPAD_RIGHT); // 新的角色听键
		assertEquals(1, next.player.nByteData[9]);
	}
}
