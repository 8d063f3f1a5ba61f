/*
 * Exercises the shop's five offers under Robolectric with the billing stub, which answers unpaid
 * unless a test calls setPaid(true) and then resets it in finally. shop() builds a fresh game with
 * the merchant's story told and the shop open. buy() waits for the game to tick, moves
 * GameUI.nGoodsSel to an offer and confirms it, and click() answers any Android dialog that offer
 * opens. Offers 0 to 2 go through billing, while 3 and 4 cost 30000 gold through a dialog. Results
 * are read from player fields and MainDisp.nSMSEver flags, polling with SaveTest.until where the
 * grant lands on another thread.
 */
package com.yc;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.AlertDialog;
import android.content.Context;

import cn.cmgame.billing.api.GameInterface;

import com.obvator.thor2.GameActivity;
import com.obvator.thor2.Launcher;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

/** The shop's offers unpaid and paid, gold for the offers of 30000, death's revive offer paid in gold. */
@RunWith(RobolectricTestRunner.class)
public class ShopTest {
	/** A new start with gold, the merchant's story told, the shop opened from the HUD. */
	static GameActivity shop(int gold) {
		GameActivity a = SaveTest.start();
		Games game = SaveTest.game(a);
		SaveTest.story(a);
		game.player.nMoney = gold;
		SaveTest.tapHud(a, 35);
		assertTrue(game.nother.lastElement() instanceof UI_SMS);
		return a;
	}

	/** Once the game goes on, moves the selection to offer with up/down and confirms it. */
	static void buy(GameActivity a, int offer) {
		SaveTest.goOn(a);
		// nGoodsSel is a static on GameUI. The loop presses 20 (DOWN) while the selection is below
		// the offer and 19 (UP) while above, then 23 confirms.
		while (GameUI.nGoodsSel != offer)
			Launcher.key(a, GameUI.nGoodsSel < offer ? 20 : 19);
		Launcher.key(a, 23);
		Launcher.tick(a, 2);
	}

	/** Clicks a button of the Android dialog that is showing, then ticks. */
	static void click(GameActivity a, int button) {
		// Takes Robolectric's latest dialog, which is an earlier one if this step opened none.
		ShadowAlertDialog.getLatestAlertDialog().getButton(button).performClick();
		Launcher.tick(a, 3);
	}

	@Test
	public void unpaidOffersGrantNothing() {
		GameActivity a = shop(1000);
		Games game = SaveTest.game(a);
		final XPlayer p = game.player;
		final MainDisp disp = game.disp;
		// Flag 6 is set first, so offer 2 reaches billing instead of a not-yet-open message.
		disp.nSMSEver[6] = 1;// 飞行剧情已开启
		int level = p.nShortData[25];
		for (int i = 0; i < 3; i++)
			buy(a, i);// 计费答未付
		buy(a, 3);
		click(a, AlertDialog.BUTTON_NEGATIVE);
		buy(a, 4);
		ShadowAlertDialog.getLatestAlertDialog().onBackPressed();// 返回键同取消
		SaveTest.goOn(a);
		int turns = game.nGameStatus[0];
		Launcher.tick(a, 1);
		assertTrue(game.nGameStatus[0] > turns);// 游戏继续
		assertEquals(level, p.nShortData[25]);
		assertEquals(1000, p.nMoney);
		// Flags 0, 1, 2 and 7 all stay 0, so no grant took place.
		assertEquals(0, disp.nSMSEver[0] + disp.nSMSEver[1] + disp.nSMSEver[2] + disp.nSMSEver[7]);
		assertTrue(p.nGoods.isEmpty());
		assertTrue(game.nother.lastElement() instanceof UI_SMS);// 游戏继续
	}

	@Test
	public void paidOffers() {
		// The flag is static in the stub, hence the reset in finally, so later tests get unpaid
		// answers.
		GameInterface.setPaid(true);
		try {
			GameActivity a = shop(0);
			final XPlayer p = SaveTest.game(a).player;
			final int level = p.nShortData[25];
			buy(a, 0);
			// Offer 0 raises nShortData[25] by 5.
			SaveTest.until(a, () -> p.nShortData[25] == level + 5);
			assertEquals(level + 5, p.nShortData[25]);

			a = shop(0);
			final Games game = SaveTest.game(a);
			MainDisp disp = game.disp;
			// The earlier purchase set flag 1, and it survives into this new start.
			assertEquals(1, disp.nSMSEver[1]);// 双倍经验记在设置里，启动时读回
			buy(a, 1);
			SaveTest.until(a, () -> game.player.nMoney == 30000);
			assertEquals(30000, game.player.nMoney);
			// Before flag 6, offer 2 only shows a message. After it, flag 7 becomes 1, and a
			// second purchase again only shows a message.
			buy(a, 2);// 未开启飞行剧情
			assertTrue(Dialog.getInstance(game).isShow());
			assertEquals(0, disp.nSMSEver[7]);
			disp.nSMSEver[6] = 1;
			buy(a, 2);
			SaveTest.until(a, () -> game.disp.nSMSEver[7] == 1);
			assertEquals(1, disp.nSMSEver[7]);
			buy(a, 2);// 已经购买飞行
			assertTrue(Dialog.getInstance(game).isShow());
		} finally {
			GameInterface.setPaid(false);
		}
	}

	/** Offers that open no dialog (gold at its cap, flying and the card paid before) wait for none. */
	@Test
	public void offersWithoutADialogGoOn() {
		// The "data" preferences mark flying and the card as paid before; together with gold at
		// 99999999, offers 1 to 3 open no dialog.
		RuntimeEnvironment.getApplication().getSharedPreferences("data", Context.MODE_PRIVATE).edit()
				.putBoolean("isPayForFly", true).putBoolean("isPayForHalfPrice", true).commit();
		GameActivity a = shop(99999999);
		final MainDisp disp = SaveTest.game(a).disp;
		disp.nSMSEver[6] = 1;// 飞行剧情已开启
		UI_SMS.isSend = UI_SMS.flySend = true;// 第一次启动时的值
		buy(a, 1);
		buy(a, 2);
		SaveTest.until(a, () -> disp.nSMSEver[7] == 1);
		assertEquals(1, disp.nSMSEver[7]);
		buy(a, 3);
		SaveTest.until(a, () -> disp.nSMSEver[0] == 1);
		assertEquals(1, disp.nSMSEver[0]);
		// Scans every live thread's stack: no UI_SMS frame may remain, so no tick is still blocked
		// waiting for an answer.
		for (StackTraceElement[] stack : Thread.getAllStackTraces().values())
			for (StackTraceElement e : stack)
				assertFalse(e.getClassName().equals(UI_SMS.class.getName()));// 没有一帧还在等
		assertEquals(99999999, SaveTest.game(a).player.nMoney);
	}

	@Test
	public void goldPaysForTheCardAndTheSuit() {
		// 29999 is one short, so confirming shows the not-enough message and the money stays the
		// same.
		GameActivity a = shop(29999);
		final XPlayer p = SaveTest.game(a).player;
		buy(a, 4);
		click(a, AlertDialog.BUTTON_POSITIVE);
		assertEquals("您的游戏币不足30000金，建议您在游戏商城内购买金币之后再使用该计费点", Launcher.dialogText());
		click(a, AlertDialog.BUTTON_POSITIVE);
		assertEquals(29999, p.nMoney);
		p.nMoney = 30000;
		buy(a, 4);
		click(a, AlertDialog.BUTTON_POSITIVE);
		// The suit lands in the bag until it holds 4 entries; the last has id 182.
		SaveTest.until(a, () -> p.nGoods.size() == 4);
		assertEquals(0, p.nMoney);
		assertEquals(182, ((short[]) p.nGoods.lastElement())[0]);
		p.nMoney = 30000;
		buy(a, 3);// 打折卡
		click(a, AlertDialog.BUTTON_POSITIVE);
		final MainDisp disp = SaveTest.game(a).disp;
		SaveTest.until(a, () -> disp.nSMSEver[0] == 1);
		assertEquals(0, p.nMoney);
		buy(a, 3);// 已经购买打折卡
		assertTrue(Dialog.getInstance(SaveTest.game(a)).isShow());

		// nGoodsTotal 1 leaves no free slot, so the suit goes into gamesData.downGoods instead,
		// with 179 as its first id.
		a = shop(30000);// 背包已满时放在玩家身边
		final Games game = SaveTest.game(a);
		game.player.nGoodsTotal = 1;// 一格的背包，已被药水占用
		buy(a, 4);
		click(a, AlertDialog.BUTTON_POSITIVE);
		SaveTest.until(a, () -> game.gamesData.downGoods.size() == 4);
		assertEquals(4, game.gamesData.downGoods.size());
		assertEquals(179, ((short[]) game.gamesData.downGoods.elementAt(0))[0]);
	}

	@Test
	public void deathRevivesFor30000Gold() {
		GameActivity a = SaveTest.start();
		final XPlayer p = SaveTest.game(a).player;
		p.nMoney = 30000;
		p.nIntData[0] = 0;// 生命耗尽
		// Zero health makes a later tick ask, through an Android dialog, to revive for gold.
		// POSITIVE with 30000 restores health to nIntData[1], takes all the gold and clears bOver
		// and isPayForAlive.
		SaveTest.until(a, () -> Launcher.dialogText() != null);
		assertTrue(Launcher.dialogText().startsWith("购买原地复活"));
		click(a, AlertDialog.BUTTON_POSITIVE);
		SaveTest.until(a, () -> p.nIntData[0] > 0);
		assertEquals(p.nIntData[1], p.nIntData[0]);
		assertEquals(0, p.nMoney);
		assertFalse(SaveTest.game(a).bOver);
		assertFalse(GameActivity.isPayForAlive);
		SaveTest.goOn(a);
		assertEquals(4, SaveTest.game(a).getSetStatus(0, 0, false));
	}
}
