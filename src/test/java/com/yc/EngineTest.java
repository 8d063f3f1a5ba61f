/*
 * Drives a real GameActivity under Robolectric at 800×480 and checks how the engine answers keys,
 * taps, multi-touch, ticks, menus, alerts, Android dialogs and pause. Each test gets a fresh
 * start() that pulls MainDisp and Games out of the surface view's thread. Tests then read and set
 * game state directly between Launcher.key, Launcher.tap and Launcher.tick calls. Frame stands in
 * for Graphics, and paint() renders one frame into it so tests can assert on visible text and fill
 * colours. screen() reads the top of the Games.nother stack, where open screens sit.
 */
package com.yc;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.SystemClock;
import android.view.KeyEvent;
import android.view.MotionEvent;

import com.obvator.thor2.GameActivity;
import com.obvator.thor2.GameThread;
import com.obvator.thor2.Launcher;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

import sevn.android.api.lcdui.Graphics;

/**
 * The engine through the game's own path: start, keys and taps, ticks, screens, dialogs, pause.
 */
@RunWith(RobolectricTestRunner.class)
public class EngineTest {
	GameActivity activity;
	MainDisp disp;
	Games game;

	@Before
	public void start() {
		activity = Launcher.start(800, 480);
		// game below is cached from disp.game, so it keeps pointing at the old Games if disp.game
		// is replaced later.
		disp = activity.gameSurfaceView.getThread().mc;
		game = disp.game;
		// Lets two frames run before any test sends input.
		Launcher.tick(activity, 2);
	}

	/** Records what a frame fills and writes. */
	static class Frame extends Graphics {
		int color;
		StringBuilder log = new StringBuilder();

		Frame() {
			// The base Graphics needs a Canvas; a 1×1 bitmap is enough because the overrides below
			// draw nothing onto it.
			super(new Canvas(Bitmap.createBitmap(1, 1, Bitmap.Config.ARGB_8888)));
		}

		public void setColor(int rgb) {
			// Only remembered, so fillRect can log the colour that is active when the fill
			// happens.
			color = rgb;
		}

		public void fillRect(int x, int y, int w, int h) {
			// The colour prints as at least six hex digits, so a fill in 0xffe08a logs as "fill
			// ffe08a x y w h", the prefix the tab test searches for.
			log.append(String.format("fill %06x %d %d %d %d\n", color, x, y, w, h));
		}

		public void drawString(String s, int x, int y, int anchor) {
			// Position and anchor are dropped; each string becomes its own "text ...\n" line, so a
			// test can match a whole string by including the newline.
			log.append("text ").append(s).append('\n');
		}

		/**
		 * These overrides swallow their calls, so the log holds only fills and text.
		 */
		public void setFont(sevn.android.api.lcdui.Font font) {
		}

		public void setClip(int x, int y, int w, int h) {
		}

		public void drawRect(int x, int y, int w, int h) {
		}

		public void drawLine(int x1, int y1, int x2, int y2) {
		}

		public void fillArc(int x, int y, int w, int h, int startAngle, int arcAngle) {
		}
	}

	/**
	 * Paints without ticking, so the log shows exactly the state left by the last tick or key.
	 */
	String paint() {
		Frame g = new Frame();
		disp.paint(g);
		return g.log.toString();
	}

	/** The merchant's story opens the shop: walk up into him (14,24 in the first village), then close his words. */
	void openShop() {
		// Sets both the pixel position (gridToPos into nShortData) and the cell indices 0 and 1,
		// two cells below the merchant.
		game.gridToPos(14, 26, game.player.nShortData);
		game.player.nByteData[0] = 14;
		game.player.nByteData[1] = 26;
		// Holding UP for 12 ticks walks into the merchant and starts his story; the key is then
		// released.
		activity.onKeyDown(KeyEvent.KEYCODE_DPAD_UP, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_DPAD_UP));
		Launcher.tick(activity, 12);
		activity.onKeyUp(KeyEvent.KEYCODE_DPAD_UP, new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_DPAD_UP));
		assertTrue(paint().contains("text 商人：我的商城开张了"));
		// CENTER closes his words, and one more tick lets the shop flag and status 4 take effect.
		Launcher.key(activity, KeyEvent.KEYCODE_DPAD_CENTER);
		Launcher.tick(activity, 1);
		assertTrue(disp.ShopOpen);
		assertEquals(4, game.getSetStatus(0, 0, false));
	}

	GameUI screen() {
		// Null when no screen is open; otherwise the top of nother, cast to GameUI.
		return game.nother.isEmpty() ? null : (GameUI) game.nother.lastElement();
	}

	@Test
	public void keysTurnWalkAndStopThePlayer() {
		// One press only turns the player, so facing index 9 becomes 1 while the walking flag at
		// index 10 stays 0.
		Launcher.key(activity, KeyEvent.KEYCODE_DPAD_RIGHT);
		assertEquals(1, game.player.nByteData[9]); // 转向右
		activity.onKeyDown(KeyEvent.KEYCODE_DPAD_RIGHT, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_DPAD_RIGHT));
		Launcher.tick(activity, 3);
		assertEquals(1, game.player.nByteData[10]); // 按住时走
		activity.onKeyUp(KeyEvent.KEYCODE_DPAD_RIGHT, new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_DPAD_RIGHT));
		Launcher.tick(activity, 1);
		assertEquals(0, game.player.nByteData[10]); // 松开就停
	}

	@Test
	public void menuOpensTheScreensLeftAndRightSwitchAndBackCloses() {
		// MENU opens the first tab, and each RIGHT press moves one tab. order lists the expected
		// nDrawClass values: class 1 is skipped, and the ninth step wraps from 8 back to 0.
		Launcher.key(activity, KeyEvent.KEYCODE_MENU);
		int[] order = { 0, 2, 3, 4, 5, 6, 7, 8, 0 };
		for (int i = 0; i < order.length; i++) {
			if (i > 0) {
				Launcher.key(activity, KeyEvent.KEYCODE_DPAD_RIGHT);
			}
			// Switching replaces the top screen rather than pushing one, so the stack stays at
			// size 1; the status is 6 plus the class, e.g. 8 for class 2.
			assertEquals(1, game.nother.size());
			assertEquals(order[i], screen().nDrawClass);
			assertEquals(6 + order[i], game.getSetStatus(0, 0, false));
			String frame = paint();
			assertTrue(frame.contains("fill ffe08a")); // 当前的页签
			assertEquals(order[i] == 0 || order[i] == 2 || order[i] == 6, frame.contains("text 重置\n")); // 状态、技能、宠物
		}
		// LEFT from the first tab lands on the System screen.
		Launcher.key(activity, KeyEvent.KEYCODE_DPAD_LEFT);
		assertTrue(screen() instanceof UI_System);
		Launcher.tap(activity, 503 - 15, 316 - 15); // 返回
		assertTrue(game.nother.isEmpty());
		assertEquals(4, game.getSetStatus(0, 0, false));
		// nGameStatus[0] serves as a tick counter here: it must move once the map has input again.
		int turns = game.nGameStatus[0];
		Launcher.key(activity, KeyEvent.KEYCODE_DPAD_UP); // 又在地图上
		assertEquals(2, game.player.nByteData[9]);
		assertTrue(game.nGameStatus[0] > turns);
	}

	@Test
	public void tapsOpenTheMenuATabAndTheShopAndCloseThem() {
		// Taps use game coordinates: 26,52 is the menu button, 266+116+28 = 410,14 a header tab,
		// and 533−28 = 505,24 the shop button.
		Launcher.tap(activity, 26, 52); // 菜单
		assertTrue(screen() instanceof UI_Status);
		Launcher.tap(activity, 266 + 116 + 28, 14); // 成就
		assertTrue(screen() instanceof UI_Title);
		Launcher.tap(activity, 503 - 15, 316 - 15);
		assertTrue(game.nother.isEmpty());
		// Before the merchant's story, the shop tap only shows a message and pushes no screen;
		// CENTER closes it.
		Launcher.tap(activity, 533 - 28, 24); // 商城：尚未开放
		assertTrue(game.nother.isEmpty());
		assertTrue(paint().contains("text 游戏商城尚未开放。\n"));
		Launcher.key(activity, KeyEvent.KEYCODE_DPAD_CENTER);
		openShop();
		Launcher.tap(activity, 533 - 28, 24); // 商城
		assertTrue(screen() instanceof UI_SMS);
		// Status 15 while the shop screen is open; closing it returns status 4.
		assertEquals(15, game.getSetStatus(0, 0, false));
		assertTrue(paint().contains("text 商城\n"));
		Launcher.tap(activity, 503 - 15, 316 - 15);
		assertTrue(game.nother.isEmpty());
		assertEquals(4, game.getSetStatus(0, 0, false));

		// 一指按着地图，另一指点菜单
		MotionEvent.PointerProperties[] ids = new MotionEvent.PointerProperties[2];
		MotionEvent.PointerCoords[] at = new MotionEvent.PointerCoords[2];
		// One gesture of three events: finger 0 down on the map, finger 1 down on the menu button
		// (pointer index 1 shifted into the action), then finger 1 up.
		int[] actions = { MotionEvent.ACTION_DOWN, MotionEvent.ACTION_POINTER_DOWN | 1 << MotionEvent.ACTION_POINTER_INDEX_SHIFT,
				MotionEvent.ACTION_POINTER_UP | 1 << MotionEvent.ACTION_POINTER_INDEX_SHIFT };
		for (int i = 0; i < 3; i++) {
			if (i < 2) {
				ids[i] = new MotionEvent.PointerProperties();
				ids[i].id = i;
				at[i] = new MotionEvent.PointerCoords();
				// Raw MotionEvents are in screen pixels, so game coordinates are scaled by
				// GameThread.x and .y; finger 1 thus lands where tap(26, 52) opened the menu.
				at[i].x = (i == 0 ? 300 : 26) * GameThread.x;
				at[i].y = (i == 0 ? 200 : 52) * GameThread.y;
			}
			long now = SystemClock.uptimeMillis();
			// The pointer count is 1 for the first event and 2 after it, and ids and at fill up
			// cumulatively. The later events therefore carry both fingers. Each event is recycled
			// after dispatch.
			MotionEvent event = MotionEvent.obtain(now, now, actions[i], i == 0 ? 1 : 2, ids, at, 0, 0, 1, 1, 0, 0, 0, 0);
			activity.gameSurfaceView.dispatchTouchEvent(event);
			event.recycle();
			Launcher.tick(activity, 1);
		}
		assertTrue(screen() instanceof UI_Status);
	}

	@Test
	public void anAlertStopsTheGameUntilAKeyClosesIt() {
		// Before its story, key 0 raises an in-game alert instead of flying.
		Launcher.key(activity, KeyEvent.KEYCODE_0); // 飞行：尚未开启
		assertTrue(Dialog.getInstance(game).isShow());
		assertTrue(paint().contains("text 未开启飞行剧情\n"));
		// The key that closes the alert is consumed by it, so the player does not turn.
		Launcher.key(activity, KeyEvent.KEYCODE_DPAD_RIGHT);
		assertFalse(Dialog.getInstance(game).isShow());
		assertEquals(0, game.player.nByteData[9]); // 关闭它的键不给角色
	}

	@Test
	public void askWaitsForATapOnNo() {
		game.player.nMoney = 30000;
		Launcher.key(activity, KeyEvent.KEYCODE_MENU);
		// DOWN then 0 on the status screen asks whether to reset points; 266+75, 160+49 = 341,209
		// is the "no" button.
		Launcher.key(activity, KeyEvent.KEYCODE_DPAD_DOWN);
		Launcher.key(activity, KeyEvent.KEYCODE_0); // 重置属性点？
		assertTrue(paint().contains("text 是\n"));
		Launcher.tap(activity, 266 + 75, 160 + 49); // 点“否”
		Launcher.tick(activity, 2);
		assertEquals(30000, game.player.nMoney);
		assertFalse(Dialog.getInstance(game).isShow());
		assertTrue(screen() instanceof UI_Status);
	}

	@Test
	public void pauseStopsTheTicksAndResumeBringsThemBack() {
		GameThread thread = activity.gameSurfaceView.getThread();
		// While paused, a key neither advances the counter nor turns the player.
		thread.pause();
		int turns = game.nGameStatus[0];
		Launcher.key(activity, KeyEvent.KEYCODE_DPAD_RIGHT);
		assertEquals(turns, game.nGameStatus[0]);
		assertEquals(0, game.player.nByteData[9]);
		thread.unpause();
		Launcher.key(activity, KeyEvent.KEYCODE_DPAD_RIGHT);
		assertTrue(game.nGameStatus[0] > turns);
		assertEquals(1, game.player.nByteData[9]);

		// 商城里买打折卡：那一帧暂停游戏等 Android 对话框，取消后它结束，游戏接着走
		openShop();
		Launcher.tap(activity, 533 - 28, 24);
		// Three DOWNs select offer 3, the discount card, and CENTER opens an Android dialog for
		// it.
		for (int i = 0; i < 3; i++) {
			Launcher.key(activity, KeyEvent.KEYCODE_DPAD_DOWN);
		}
		Launcher.key(activity, KeyEvent.KEYCODE_DPAD_CENTER);
		assertNotNull(Launcher.dialogText());
		turns = game.nGameStatus[0];
		// While that dialog is open the ticking frame waits, so two ticks leave the counter
		// unchanged.
		Launcher.tick(activity, 2);
		assertEquals(turns, game.nGameStatus[0]);
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		dialog.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
		// Polls up to 50 times at 20 ms each, roughly one second, before the assert below fails.
		for (int i = 0; i < 50 && game.nGameStatus[0] == turns; i++) {
			SystemClock.sleep(20); // 等的那一帧每 20 ms 看一次答复，醒来走完才不再暂停
			Launcher.tick(activity, 1);
		}
		assertTrue(game.nGameStatus[0] > turns);
		assertTrue(screen() instanceof UI_SMS);

		// 返回键问是否退出：取消后游戏接着走
		activity.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		// BACK raises an exit question, and one tick shows it; the game then holds still until the
		// question is cancelled.
		Launcher.tick(activity, 1);
		turns = game.nGameStatus[0];
		Launcher.tick(activity, 2);
		assertEquals(turns, game.nGameStatus[0]);
		ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
		Launcher.tick(activity, 2);
		assertTrue(game.nGameStatus[0] > turns);
		// 问话时再按返回键：同取消
		activity.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		// Dismissing the question with the back key counts as cancel, and ticks resume.
		ShadowAlertDialog.getLatestAlertDialog().onBackPressed();
		turns = game.nGameStatus[0];
		Launcher.tick(activity, 2);
		assertTrue(game.nGameStatus[0] > turns);
	}
}
