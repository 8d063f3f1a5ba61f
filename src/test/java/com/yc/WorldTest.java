package com.yc;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.os.Looper;

import com.obvator.thor2.GameActivity;
import com.obvator.thor2.Launcher;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

/**
 * The world's jobs, played through XPlayer's input and Games' tick as the engine runs them on the
 * map: walking and the next location, NPC talk and tasks, combat and levels, skills, flying,
 * collection and death.
 */
@RunWith(RobolectricTestRunner.class)
public class WorldTest {
	private MainDisp disp;
	private Games game;

	@Before
	public void start() {
		GameActivity activity = Launcher.start(800, 480);
		disp = activity.gameSurfaceView.getThread().mc;
		game = disp.game;
		game.random.setSeed(1);
	}

	/** One tick on the map: the input to the player, then the world (while status is 4 or 18). */
	private void tick(int key, boolean press) {
		int status = game.getSetStatus(0, 0, false);
		if (status == 4 || status == 18) {
			game.player.doKey(key, press, 0);
			game.run();
		}
	}

	/** Presses key, holds it n more ticks, releases it. */
	private void hold(int key, int n) {
		tick(key, true);
		for (int i = 0; i < n; i++) {
			tick(key, false);
		}
		tick(0, true);
	}

	/** Puts the player on cell (gx, gy) of location loc, facing dir, as a loaded game does. */
	private void put(int loc, int gx, int gy, int dir) {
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
			if (o.nByteData[2] == 3) {
				return o;
			}
		}
		return null;
	}

	@Test
	public void wallsStopAndAnEdgeLeadsToTheNeighbour() {
		game.getSetStatus(0, 4, true);
		assertEquals(1, game.TollGate);// 第一个村庄
		hold(21, 40);// 左：墙挡住
		assertEquals(24, game.player.nShortData[0]);
		assertEquals(1, game.player.nByteData[0]);
		hold(19, 52);// 上到开口那一行，视野跟着
		assertEquals(15, game.player.nByteData[1]);
		assertEquals(MainDisp.decHeight / 2 - game.player.nShortData[1] + 14, game.nWorkData[7]);
		hold(22, 134);// 向右走出地图
		assertEquals(new UI_Map(game).nMapMoveID[1][1], game.TollGate);
		assertEquals(1, game.player.nByteData[0]);
		assertEquals(15, game.player.nByteData[1]);
		put(1, 17, 29, 0);// 1 的下方没有路，只有墙
		hold(20, 20);
		assertEquals(1, game.TollGate);
		assertEquals(30, game.player.nByteData[1]);
	}

	@Test
	public void anNpcOffersItsTaskAndTakesItBackDone() {
		game.getSetStatus(0, 4, true);
		game.nGameTask[0] = new short[] { 0, 2, 0, 1, 0 };// 在任务 0 的地点杀一个敌人
		put(1, 8, 26, 2);// 走向村长 (8,24)，碰到就对话
		hold(19, 10);
		assertEquals(11, game.getSetStatus(0, 0, false));
		UI_Task ui = (UI_Task) game.nother.lastElement();
		assertEquals(0, ui.nUIStatus);
		ui.doKey(12, 0, 0);
		ui.doKey(12, 0, 0);// 接受
		assertEquals(1, game.nGameTask[0][0]);
		game.nother.removeAllElements();
		game.getSetStatus(0, 4, true);
		hold(12, 0);// 面前按键对话：还没完成
		assertEquals(4, game.getSetStatus(0, 0, false));
		assertEquals(1, game.nGameTask[0][0]);

		put(new UI_Map(game).nMapTaskGuide2[0], 1, 1, 0);
		XObj e = enemy();
		e.nIntData[0] = 1;
		game.player.nShortData[0] = e.nShortData[0];
		game.player.nShortData[1] = (short) (e.nShortData[1] - 16);
		hold(12, 1);
		assertEquals(2, game.nGameTask[0][0]);

		int money = game.player.nMoney;
		put(1, 8, 25, 2);
		hold(19, 3);
		assertEquals(3, game.nGameTask[0][0]);
		assertEquals(1, game.getSetNPCStatus(-1, 0, 0, false));
		assertEquals(money + 50, game.player.nMoney);
	}

	@Test
	public void killsPayAndTheThresholdRaisesTheLevel() {
		game.getSetStatus(0, 4, true);
		put(2, 10, 6, 0);// 敌人在 (10,8)
		XObj e = enemy();
		int money = game.player.nMoney;
		game.player.nLevelExp[0] = game.player.nLevelExp[1] - 1;
		int hp = game.player.nIntData[1];
		for (int i = 0; i < 200 && game.nObj.contains(e); i++) {
			hold(12, 1);
		}
		assertFalse(game.nObj.contains(e));
		assertEquals("野狼", game.player.drawName);
		assertTrue(game.player.Combo > 0);
		assertTrue(game.player.nMoney > money);
		assertEquals(2, game.player.nShortData[25]);
		assertTrue(game.player.nIntData[1] > hp);
		assertTrue(game.player.nLevelExp[0] >= 0 && game.player.nLevelExp[0] < game.player.nLevelExp[1]);
	}

	@Test
	public void aSkillSpendsMpAndCoolsDown() {
		game.getSetStatus(0, 4, true);
		put(2, 10, 6, 0);
		XObj e = enemy();
		int enemyHp = e.nIntData[0];
		game.player.nSkill[0][1] = 1;
		game.player.nSkill[0][2] = game.player.nSkill[0][4] = 2;
		int mp = game.player.nShortData[4];
		hold(8, 0);
		assertEquals(mp - game.player.TakeMP(0), game.player.nShortData[4]);
		assertEquals(0, game.player.nSkill[0][4]);
		assertTrue(game.player.SkillTimer[0] > 0);
		assertTrue(e.nIntData[0] < enemyHp);
		hold(8, 0);// 冷却中：不再施放
		assertEquals(mp - game.player.TakeMP(0), game.player.nShortData[4]);
		for (int i = 0; i < 60; i++) {
			tick(0, false);
		}
		assertEquals(2, game.player.nSkill[0][4]);
		game.player.nShortcut[1] = 3;// 冰甲
		hold(10, 0);
		assertTrue(game.player.iceAera);
	}

	@Test
	public void storiesOpenTheShopAndFlyingWhichCrossesWalls() {
		game.getSetStatus(0, 4, true);
		put(1, 14, 25, 2);// 商人 (14,24)
		hold(19, 3);
		assertTrue(disp.ShopOpen);
		hold(7, 0);
		assertFalse(GamesData.FlyCrossMap);
		put(12, 12, 11, 2);// 老道 (12,10)
		hold(19, 3);
		hold(7, 0);
		assertTrue(GamesData.FlyCrossMap);
		hold(11, 50);// 飞过墙，进入左边的地点
		assertEquals(new UI_Map(game).nMapMoveID[12][3], game.TollGate);
	}

	@Test
	public void aCollectionPointGivesItsGoodsOnce() {
		game.getSetStatus(0, 4, true);
		put(2, 22, 9, 2);// 采集点 (22,8)
		int n = game.nObj.size();
		hold(19, 3);
		hold(12, 0);
		assertEquals(10, game.player.CollRange);
		assertEquals(1, game.player.CollCount);
		assertEquals(n - 1, game.nObj.size());
	}

	@Test
	public void deathOffersRevivalAndUnpaidEndsTheGame() throws Exception {
		game.getSetStatus(0, 4, true);
		put(2, 10, 7, 0);
		game.player.nIntData[0] = 1;
		Thread tick = new Thread() {
			public void run() {
				tick(0, false);
			}
		};
		tick.start();
		tick.join(300);
		shadowOf(Looper.getMainLooper()).idle();
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		assertNotNull(dialog);
		assertTrue(shadowOf(dialog).getMessage().toString().startsWith("购买"));
		dialog.getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		tick.join(1000);
		assertTrue(game.bOver);
		tick(0, false);
		assertNotSame(game, disp.game);// 从头开始
		assertEquals(4, disp.game.getSetStatus(0, 0, false));
		assertEquals(1, disp.game.TollGate);
		assertEquals(1, disp.game.player.nShortData[25]);
	}
}
