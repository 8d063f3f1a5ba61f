/*
 * Saves and loads through the game's own screens under Robolectric. A game is played a little and
 * saved from the System screen, and then a second GameActivity started in the same test loads it
 * and compares state arrays. Some ticks block on an answer on another thread, so the helpers poll
 * the tick counter nGameStatus[0] rather than counting ticks. MainDisp.lastSaveID and the save0
 * file carry over between starts inside one test. ShopTest reuses these static helpers.
 */
package com.yc;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.app.AlertDialog;
import android.os.SystemClock;
import android.view.KeyEvent;

import com.obvator.thor2.GameActivity;
import com.obvator.thor2.Launcher;

import java.io.File;
import java.nio.file.Files;
import java.util.function.BooleanSupplier;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** Saves through the game's own path: the System screen's entries, quick save, a new start reading them back. */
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

	static void keys(GameActivity a, int... codes) {
		for (int i = 0; i < codes.length; i++)
			Launcher.key(a, codes[i]);
	}

	/** Ticks until cond holds, at most 200 ticks: a tick that waited for an answer goes on on its own thread. */
	static void until(GameActivity a, BooleanSupplier cond) {
		// Sleeps 5 ms before each tick, so it gives up after 200 ticks and at least a second of
		// wall time; it ends silently and leaves the caller's assert to fail.
		for (int i = 0; i < 200 && !cond.getAsBoolean(); i++) {
			SystemClock.sleep(5);
			Launcher.tick(a, 1);
		}
	}

	/** Waits until the game ticks again (a tick that waited on an answer has ended), then closes any message. */
	static void goOn(GameActivity a) {
		final Games game = game(a);
		// Captures the counter first so any change counts, then presses 23 (DPAD_CENTER) until no
		// in-game message shows.
		final int n = game.nGameStatus[0];
		until(a, () -> game.nGameStatus[0] != n);
		while (Dialog.getInstance(game).isShow())
			Launcher.key(a, 23);
	}

	/** Holds key down until cond holds, then lets it go. */
	static void hold(GameActivity a, int key, BooleanSupplier cond) {
		a.onKeyDown(key, new KeyEvent(KeyEvent.ACTION_DOWN, key));
		until(a, cond);
		a.onKeyUp(key, new KeyEvent(KeyEvent.ACTION_UP, key));
		// The tick after release lets the stop take effect.
		Launcher.tick(a, 1);
	}

	/** Walks to the merchant (14,24): his story opens the shop. */
	static void story(GameActivity a) {
		final Games game = game(a);
		// 22 is DPAD_RIGHT (walk until column 14) and 19 is DPAD_UP (walk until the merchant's
		// story sets ShopOpen). goOn then waits out the story's words.
		hold(a, 22, () -> game.player.nByteData[0] >= 14);
		hold(a, 19, () -> game.disp.ShopOpen);
		goOn(a);
	}

	/** Menu key, left to the System tab, into its list, down to entry sel, confirm. */
	static UI_System system(GameActivity a, int sel) {
		// 82, 21 and 23 are MENU, DPAD_LEFT and DPAD_CENTER, and 20 is DPAD_DOWN. The screen is
		// captured before the entry runs because loading removes it from the stack. The entries
		// used are 0 save, 1 load, 2 sound, 3 return and 4 quit.
		keys(a, 82, 21, 23);
		UI_System ui = (UI_System) game(a).nother.lastElement();
		for (int i = 0; i < sel; i++)
			Launcher.key(a, 20);
		Launcher.key(a, 23);
		Launcher.tick(a, 2);
		return ui;
	}

	/** Closes any message, then taps the open screens' return button until the map shows. */
	static void back(GameActivity a) {
		goOn(a);
		// At most three taps. Each asks Fin_getFrame for the top screen's frame point, centred on
		// the display, and taps 15 pixels up and left of it.
		for (int i = 0; i < 3 && !game(a).nother.isEmpty(); i++) {
			GameUI ui = (GameUI) game(a).nother.lastElement();
			short[] np = ui.disp.Fin_getFrame(null, ui.disp.uiSTStatus, MainDisp.decWidth / 2, MainDisp.decHeight / 2,
					ui.nDrawClass, 1);
			Launcher.tap(a, np[0] - 15, np[1] - 15);
		}
	}

	/** Taps the HUD's button of uiSTRole part 32 (save) or 35 (shop). */
	static void tapHud(GameActivity a, int part) {
		MainDisp disp = game(a).disp;
		// Anchored at decWidth,0; the frame point of the part is tapped, then two ticks let the
		// screen or message appear.
		short[] np = disp.Fin_getFrame(null, disp.uiSTRole, MainDisp.decWidth, 0, 0, part);
		Launcher.tap(a, np[0], np[1]);
		Launcher.tick(a, 2);
	}

	/** What a played game holds: player, bag, equipment and look, skills, tasks, achievements, NPCs, pet. */
	static Object[] state(Games g) {
		XPlayer p = g.player;
		// assertArrayEquals compares nested arrays element by element. nGoods is copied out with
		// toArray because a Vector's equals would compare its short[] entries by identity.
		return new Object[] { p.nShortData, p.nIntData, p.nLevelExp, p.nArrayGoods, p.nPetGoods, p.nGoods.toArray(),
				p.nFurnishment, p.nSkill, p.nShortcut, p.Village, g.nGameTask, g.nNPCStatus, g.nTitle, g.TitlePoint,
				g.TollGate, g.pet.nShortData, g.pet.nIntData, g.disp.nRoleUI };
	}

	@Test
	public void aGamePlayedALittleLoadsBackInANewStart() throws Exception {
		GameActivity a = start();
		final Games game = game(a);
		final XPlayer p = game.player;
		story(a);// 走动，商人的剧情开启商城
		// 30000 is the suit's price, so waiting for money to reach 0 waits for the purchase.
		p.nMoney = 30000;
		tapHud(a, 35);
		ShopTest.buy(a, 4);// 买雷神套装
		ShopTest.click(a, AlertDialog.BUTTON_POSITIVE);
		until(a, () -> p.nMoney == 0);
		back(a);
		// Equips the second-to-last bag item through UI_Status.changeItem; after loading it reads
		// back as 182 in slot 2.
		new UI_Status(game).changeItem((short[]) p.nGoods.elementAt(p.nGoods.size() - 2), 1, 2, true);// 穿上勇士甲
		p.addExp(50, false);
		p.nMoney = 4321;
		// -1 before any save in this test; saving through entry 0 makes it 0.
		assertEquals(-1, MainDisp.lastSaveID);
		system(a, 0);
		assertEquals(0, MainDisp.lastSaveID);
		Object[] was = state(game);

		GameActivity b = start();
		// The new start reads lastSaveID back, but the game itself is fresh until entry 1 loads:
		// the shop is closed and the money differs.
		assertEquals(0, MainDisp.lastSaveID);// 设置在启动时读回
		Games g = game(b);
		assertFalse(g.disp.ShopOpen);
		assertNotEquals(4321, g.player.nMoney);
		UI_System ui = system(b, 1);
		// Loading removes the System screen and returns to status 4.
		assertFalse(g.nother.contains(ui));
		assertEquals(4, g.getSetStatus(0, 0, false));
		assertEquals(4321, g.player.nMoney);
		assertTrue(g.disp.ShopOpen);
		assertEquals(182, g.player.nFurnishment[2][0]);// 穿着的勇士甲
		assertArrayEquals(was, state(g));
	}

	@Test
	public void quickSaveNeedsASlotAndRefusesTheListedMaps() throws Exception {
		GameActivity a = start();
		Games game = game(a);
		// save0 in the app's file directory is the slot that entry 0 writes.
		File save = a.getFileStreamPath("save0");
		tapHud(a, 32);// 还没有存档
		assertTrue(Dialog.getInstance(game).isShow());
		assertFalse(save.exists());
		goOn(a);
		system(a, 0);
		back(a);
		byte[] saved = Files.readAllBytes(save.toPath());
		// Location 8 is refused: a message shows and the file's bytes stay the same. Location 2
		// saves, as the later load into TollGate 2 shows.
		game.TollGate = 8;// 列出的不能保存的地图
		game.initTollGate();
		tapHud(a, 32);
		assertTrue(Dialog.getInstance(game).isShow());
		assertArrayEquals(saved, Files.readAllBytes(save.toPath()));
		goOn(a);
		game.TollGate = 2;
		game.initTollGate();
		tapHud(a, 32);
		assertTrue(Dialog.getInstance(game).isShow());
		goOn(a);
		a = start();
		game = game(a);
		system(a, 1);
		assertEquals(2, game.TollGate);
	}

	@Test
	public void systemEntries() {
		GameActivity a = start();
		boolean sound = GameActivity.openSound;
		UI_System ui = system(a, 2);
		// Entry 2 toggles sound and leaves the System screen on top; the new value survives a
		// restart.
		assertEquals(!sound, GameActivity.openSound);
		assertSame(ui, game(a).nother.lastElement());

		a = start();
		assertEquals(!sound, GameActivity.openSound);// 声音设置在启动时读回
		Games game = game(a);
		system(a, 3);// 返回游戏
		assertTrue(game.nother.isEmpty());
		assertEquals(4, game.getSetStatus(0, 0, false));
		int money = game.player.nMoney;
		// With no save, loading leaves the screen open and the money unchanged.
		ui = system(a, 1);// 没有存档时读取被拒绝
		assertSame(ui, game.nother.lastElement());
		assertEquals(money, game.player.nMoney);

		a = start();
		system(a, 4);// 退出游戏
		// Quit opens an Android confirmation, whose text Launcher.dialogText reads.
		assertEquals("您确定要退出游戏吗？", Launcher.dialogText());
	}
}
