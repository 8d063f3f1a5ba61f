package com.yc;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.os.SystemClock;
import android.view.KeyEvent;

import com.obvator.thor2.GameActivity;
import com.obvator.thor2.Launcher;

import java.io.File;
import java.util.function.BooleanSupplier;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class SaveTest {
	/** A new start, playing on the map. */
	static GameActivity start() {
		GameActivity a = Launcher.start(800, 480);
		Launcher.tick(a, 3);
		return a;
	}

	static Games game(GameActivity a) {
		return a.gameSurfaceView.getThread().mc.game;
	}

	/** Opens the System screen, enters its list, and confirms entry sel. */
	static UI_System system(GameActivity a, int sel) {
		Games game = game(a);
		UI_System ui = new UI_System(game);
		game.getSetStatus(0, 14, true);
		game.nother.addElement(ui);
		Launcher.key(a, KeyEvent.KEYCODE_DPAD_CENTER);
		ui.nGoodsSelY = (short) sel;
		Launcher.key(a, KeyEvent.KEYCODE_DPAD_CENTER);
		Launcher.tick(a, 2);
		return ui;
	}

	/** Ticks until cond holds, at most 50 ticks: a tick that waited for an answer goes on on its own thread. */
	static void until(GameActivity a, BooleanSupplier cond) {
		for (int i = 0; i < 50 && !cond.getAsBoolean(); i++) {
			SystemClock.sleep(20);
			Launcher.tick(a, 1);
		}
	}

	/** Taps the HUD's button of uiSTRole part 32 (save) or 35 (shop). */
	static void tapHud(GameActivity a, int part) {
		MainDisp disp = game(a).disp;
		short[] np = disp.Fin_getFrame(null, disp.uiSTRole, MainDisp.decWidth, 0, 0, part);
		Launcher.tap(a, np[0], np[1]);
		Launcher.tick(a, 2);
	}

	@Test
	public void savedGameLoadsBackInANewStart() {
		GameActivity a = start();
		Games game = game(a);
		XPlayer p = game.player;
		p.nMoney = 4321;
		p.addObj(179, 0, 1, false);
		int goods = p.nGoods.size();
		game.nGameTask[3][0] = 2;
		game.LeiGuang[5] = 1;
		game.pet.nShortData[25] = 7;
		p.nShortData[0] += 16;
		short x = p.nShortData[0], y = p.nShortData[1];
		byte tollGate = game.TollGate;
		assertEquals(-1, MainDisp.lastSaveID);
		system(a, 0);
		assertEquals(0, MainDisp.lastSaveID);

		GameActivity b = start();
		assertEquals(0, MainDisp.lastSaveID);// 设置在启动时读回
		game = game(b);
		p = game.player;
		assertNotEquals(4321, p.nMoney);
		UI_System ui = system(b, 1);
		assertFalse(game.nother.contains(ui));
		assertEquals(4321, p.nMoney);
		assertEquals(goods, p.nGoods.size());
		assertEquals(179, ((short[]) p.nGoods.lastElement())[0]);
		assertEquals(2, game.nGameTask[3][0]);
		assertEquals(1, game.LeiGuang[5]);
		assertEquals(7, game.pet.nShortData[25]);
		assertEquals(tollGate, game.TollGate);
		assertEquals(x, p.nShortData[0]);
		assertEquals(y, p.nShortData[1]);
	}

	@Test
	public void quickSaveRefusedOnListedMapAndWithoutSlot() {
		GameActivity a = start();
		File save = a.getFileStreamPath("save0");
		Games game = game(a);
		game.TollGate = 8;// 列出的不能保存的地图
		game.initTollGate();
		MainDisp.lastSaveID = 0;
		tapHud(a, 32);
		assertFalse(save.exists());

		a = start();
		game = game(a);
		game.TollGate = 1;
		game.initTollGate();
		assertEquals(-1, MainDisp.lastSaveID);
		tapHud(a, 32);
		assertFalse(save.exists());

		a = start();
		game = game(a);
		game.TollGate = 1;
		game.initTollGate();
		MainDisp.lastSaveID = 0;
		tapHud(a, 32);
		assertTrue(save.exists());
	}

	@Test
	public void systemEntries() {
		GameActivity a = start();
		boolean sound = GameActivity.openSound;
		UI_System ui = system(a, 2);
		assertEquals(!sound, GameActivity.openSound);
		assertSame(ui, game(a).nother.lastElement());

		a = start();
		assertEquals(!sound, GameActivity.openSound);// 声音设置在启动时读回
		Games game = game(a);
		ui = system(a, 3);// 返回游戏
		assertTrue(game.nother.isEmpty());
		assertEquals(4, game.getSetStatus(0, 0, false));
		int money = game.player.nMoney;
		ui = system(a, 1);// 没有存档时读取被拒绝
		assertSame(ui, game.nother.lastElement());
		assertEquals(money, game.player.nMoney);

		a = start();
		system(a, 4);// 退出游戏
		assertEquals("您确定要退出游戏吗？", Launcher.dialogText());
	}
}
