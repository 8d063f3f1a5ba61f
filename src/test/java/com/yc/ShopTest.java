package com.yc;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.AlertDialog;
import android.view.KeyEvent;

import cn.cmgame.billing.api.GameInterface;

import com.obvator.thor2.GameActivity;
import com.obvator.thor2.Launcher;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

@RunWith(RobolectricTestRunner.class)
public class ShopTest {
	/** A new start with gold, the shop opened from the HUD. */
	static GameActivity shop(int gold) {
		GameActivity a = SaveTest.start();
		Games game = SaveTest.game(a);
		game.disp.ShopOpen = true;
		game.player.nMoney = gold;
		SaveTest.tapHud(a, 35);
		assertTrue(game.nother.lastElement() instanceof UI_SMS);
		return a;
	}

	static void buy(GameActivity a, int offer) {
		GameUI.nGoodsSel = (short) offer;
		Launcher.key(a, KeyEvent.KEYCODE_DPAD_CENTER);
		Launcher.tick(a, 2);
	}

	/** Clicks a button of the Android dialog that is showing, then ticks. */
	static void click(GameActivity a, int button) {
		ShadowAlertDialog.getLatestAlertDialog().getButton(button).performClick();
		Launcher.tick(a, 3);
	}

	@Test
	public void shopKeyWaitsForTheStory() {
		GameActivity a = SaveTest.start();
		Games game = SaveTest.game(a);
		SaveTest.tapHud(a, 35);
		assertTrue(game.nother.isEmpty());
		assertEquals(4, game.getSetStatus(0, 0, false));
		shop(0);
	}

	@Test
	public void unpaidOffersGrantNothing() {
		GameActivity a = shop(1000);
		Games game = SaveTest.game(a);
		final XPlayer p = game.player;
		final MainDisp disp = game.disp;
		disp.nSMSEver[6] = 1;// 飞行剧情已开启
		int level = p.nShortData[25];
		for (int i = 0; i < 3; i++)
			buy(a, i);// 计费答未付
		assertFalse(UI_SMS.isSend || UI_SMS.flySend);// 等待已结束
		buy(a, 3);
		click(a, AlertDialog.BUTTON_NEGATIVE);
		buy(a, 4);
		click(a, AlertDialog.BUTTON_NEGATIVE);
		assertEquals(level, p.nShortData[25]);
		assertEquals(1000, p.nMoney);
		assertEquals(0, disp.nSMSEver[0] + disp.nSMSEver[1] + disp.nSMSEver[2] + disp.nSMSEver[7]);
		assertTrue(p.nGoods.isEmpty() || ((short[]) p.nGoods.lastElement())[0] < 179);
		// 游戏继续：商城仍在，还能购买
		p.nMoney = 30000;
		buy(a, 3);
		click(a, AlertDialog.BUTTON_POSITIVE);
		SaveTest.until(a, () -> disp.nSMSEver[0] == 1);
		assertEquals(1, disp.nSMSEver[0]);
		assertEquals(0, p.nMoney);
	}

	@Test
	public void paidOffers() {
		GameInterface.setPaid(true);
		try {
			GameActivity a = shop(0);
			final XPlayer p = SaveTest.game(a).player;
			final int level = p.nShortData[25];
			buy(a, 0);
			SaveTest.until(a, () -> p.nShortData[25] == level + 5);
			assertEquals(level + 5, p.nShortData[25]);

			a = shop(0);
			final Games game = SaveTest.game(a);
			MainDisp disp = game.disp;
			assertEquals(1, disp.nSMSEver[1]);// 双倍经验记在设置里，启动时读回
			buy(a, 1);
			SaveTest.until(a, () -> game.player.nMoney == 30000);
			assertEquals(30000, game.player.nMoney);
			buy(a, 2);// 未开启飞行剧情
			assertEquals(0, disp.nSMSEver[7]);

			a = shop(0);
			final MainDisp disp2 = SaveTest.game(a).disp;
			disp2.nSMSEver[6] = 1;
			buy(a, 2);
			SaveTest.until(a, () -> disp2.nSMSEver[7] == 1);
			assertEquals(1, disp2.nSMSEver[7]);
		} finally {
			GameInterface.setPaid(false);
		}
	}

	@Test
	public void goldPaysForTheSuit() {
		GameActivity a = shop(29999);
		buy(a, 4);
		click(a, AlertDialog.BUTTON_POSITIVE);
		assertEquals("您的游戏币不足30000金，建议您在游戏商城内购买金币之后再使用该计费点", Launcher.dialogText());
		click(a, AlertDialog.BUTTON_POSITIVE);
		final XPlayer p = SaveTest.game(a).player;
		assertEquals(29999, p.nMoney);
		p.nMoney = 30000;
		final int goods = p.nGoods.size();
		buy(a, 4);
		click(a, AlertDialog.BUTTON_POSITIVE);
		SaveTest.until(a, () -> p.nGoods.size() == goods + 4);
		assertEquals(0, p.nMoney);
		assertEquals(goods + 4, p.nGoods.size());
		assertEquals(182, ((short[]) p.nGoods.lastElement())[0]);

		a = shop(30000);// 背包已满时放在玩家身边
		final Games game = SaveTest.game(a);
		int n = 0;
		while (game.player.addObj(1, 0, 1, false))
			assertTrue("the bag never fills", n++ < 1000);
		buy(a, 4);
		click(a, AlertDialog.BUTTON_POSITIVE);
		SaveTest.until(a, () -> game.gamesData.downGoods.size() == 4);
		assertEquals(4, game.gamesData.downGoods.size());
		assertEquals(179, ((short[]) game.gamesData.downGoods.elementAt(0))[0]);
	}

	@Test
	public void deathWithoutPayingEndsTheGame() throws Exception {
		GameActivity a = SaveTest.start();
		final Games game = SaveTest.game(a);
		game.player.nMoney = 0;
		Thread death = new Thread() {
			public void run() {
				game.player.destory();
			}
		};
		death.start();
		for (int i = 0; i < 50 && Launcher.dialogText() == null; i++)
			Launcher.tick(a, 1);
		assertTrue(Launcher.dialogText().startsWith("购买原地复活"));
		click(a, AlertDialog.BUTTON_POSITIVE);
		click(a, AlertDialog.BUTTON_POSITIVE);// 金币不足
		death.join(2000);
		assertFalse(death.isAlive());
		assertTrue(game.bOver);
	}
}
