/*
 * Exercises the game's screens and item logic end to end. Each test calls start, which launches
 * the activity, runs one tick and takes Games and XPlayer from GameThread's mc. The test then sets
 * fields directly to make a case, drives the screens with Launcher.key and Launcher.tap, and
 * asserts on the same fields. Expected numbers come from the game's data tables, such as prices,
 * bonuses and item ids, so a change there shows up here. Item counts are read with ItemAmount:
 * type 5 materials sit at nGoodsOffset plus their id, type 6 items at their id.
 */
package com.yc;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.obvator.thor2.GameActivity;
import com.obvator.thor2.Launcher;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * The screens' content and actions, gains and losses and potions, on the game's tables. Screens open with the menu key (82) and switch with left/right (21/22); 23 confirms,
 * 20 goes down, 7 (KEYCODE_0) is a screen's reset or combine key.
 */
@RunWith(RobolectricTestRunner.class)
public class DataTest {
	private GameActivity activity;
	private Games game;
	private XPlayer player;

	private void start() {
		activity = Launcher.start(800, 480);
		Launcher.tick(activity, 1);
		game = activity.gameSurfaceView.getThread().mc.game;
		player = game.player;
	}

	private void keys(int... codes) {
		for (int i = 0; i < codes.length; i++) {
			Launcher.key(activity, codes[i]);
		}
	}

	@Test
	public void statusPointsAreSpentAndResetForGoldAfterAsking() throws InterruptedException {
		start();
		player.nStatusPoint = 2;
		player.nMoney = 40000;
		int strength = player.nShortData[7];
		// Menu, then three confirms: the first two spend the two points on strength,
		// nShortData[7].
		keys(82, 23, 23, 23);
		assertEquals(0, player.nStatusPoint);
		assertEquals(strength + 2, player.nShortData[7]);
		keys(7, 23);
		// 问话的那一帧在自己的线程上等回答，回答之后才扣钱
		for (int i = 0; i < 200 && player.nMoney != 10000; i++) {
			Thread.sleep(10);
		}
		// The reset returns both points and the strength and costs 30000 here: 40000 becomes
		// 10000.
		assertEquals(2, player.nStatusPoint);
		assertEquals(strength, player.nShortData[7]);
		assertEquals(10000, player.nMoney);
	}

	@Test
	public void aSkillIsRaisedWithAPointAndPutOnAShortcut() {
		start();
		player.nSkillValue = 1;
		// The second screen raises skill 0 from level 0 to 1, spending the single skill point.
		keys(82, 22, 23, 23, 23);
		assertEquals(1, player.nSkill[0][1]);
		assertEquals(0, player.nSkillValue);
		// 再打开菜单：快捷键，换到第二格
		keys(23, 20, 23, 22, 23);
		// The skill is moved, not copied: slot 1 now holds skill 0 and slot 0 is emptied to -1.
		assertEquals(0, player.nShortcut[1]);
		assertEquals(-1, player.nShortcut[0]);
	}

	@Test
	public void anItemIsCombinedFromItsMaterialsThenTheWornOneUpgraded() {
		start();
		int off = player.nGoodsOffset, atk = player.nShortData[23];
		player.addObj(0, 5, 8, false);
		player.addObj(1, 5, 1, false);
		player.addObj(8, 6, 1, false);
		// Third screen, then combine: item 1 takes 3 of the 8 iron ore and the one type 5 item 1,
		// leaving 5 and 0.
		keys(82, 22, 22, 23, 23, 7, 23);
		UI_Combining ui = (UI_Combining) game.nother.lastElement();
		assertEquals(1, game.ItemAmount(1, true, true));
		assertEquals(5, game.ItemAmount(off, false, false));
		assertEquals(0, game.ItemAmount(off + 1, false, false));
		assertEquals(1, game.combinTime);
		// 穿上铁剑，再看雷光剑比它多多少攻击
		ui.changeItem((short[]) player.nGoods.elementAt(0), 1, 0, true);
		// Wearing the combined item adds 12 attack and takes it out of the bag.
		assertEquals(atk + 12, player.nShortData[23]);
		assertEquals(0, player.nGoods.size());
		keys(22);
		// The extra tick lets the screen work out AddAtk for the upgrade.
		Launcher.tick(activity, 1);
		assertEquals(18, ui.AddAtk);
		keys(7, 23);
		assertEquals(14, player.nFurnishment[0][0]);
		// The upgrade to item 14 brings attack to atk + 12 + 18 = atk + 30, plus 3 more when
		// nFurnishment[0][9] is 1.
		assertEquals(atk + 30 + (player.nFurnishment[0][9] == 1 ? 3 : 0), player.nShortData[23]);
		assertEquals(2, game.disp.nRoleUI[0]);
		assertEquals(0, game.ItemAmount(off, false, false));
		// The upgrade uses up the remaining 5 ore and item 8, and also sets LeiGuang[0] and
		// achievement 3.
		assertEquals(0, game.ItemAmount(8, false, false));
		assertEquals(1, game.LeiGuang[0]);
		assertEquals(1, game.nTitle[3]);
	}

	@Test
	public void aPetItemRaisesThePetAndIsUsedUp() {
		start();
		player.petZhaohuan = true;
		// Type 7 items are pet goods, counted in nPetGoods and needing the pet summoned to be
		// used.
		player.addObj(1, 7, 2, true);
		int vit = game.pet.nShortData[9], hp = game.pet.nIntData[1];
		keys(82, 21, 21, 21, 23, 20, 20, 20, 20, 20, 23, 23);
		// One use adds 2 vitality and 10 maximum HP, matching the 5 HP per vitality point of
		// setLevel; the count falls from 2 to 1.
		assertEquals(vit + 2, game.pet.nShortData[9]);
		assertEquals(hp + 10, game.pet.nIntData[1]);
		assertEquals(1, player.nPetGoods[1][2]);
	}

	@Test
	public void aTaskShowsItsProgress() {
		start();
		// Marks tasks 1 to 3 as taken; task 3 needs 3 iron ore and the bag holds 2, hence 2/3.
		game.nGameTask[1][0] = game.nGameTask[2][0] = game.nGameTask[3][0] = 1;
		player.addObj(0, 5, 2, false);
		keys(82, 22, 22, 22, 22, 23);
		UI_Task ui = (UI_Task) game.nother.lastElement();
		assertEquals("收集铁矿   2/3", ui.ItemStr[ui.ItemStr.length - 1]);
		// 选到第三个任务，返回，再进列表：从第一行看起
		keys(20, 20);
		// Moving down to the third task scrolls the list one row.
		assertEquals(1, ui.nOffset);
		Launcher.tap(activity, 503 - 15, 316 - 15);
		keys(23);
		// Going back and reopening the list starts again from the first row.
		assertEquals(0, ui.nOffset);
	}

	@Test
	public void anAchievementIsReachedAndAddsItsPoints() {
		start();
		// 9999 money is not enough for achievement 0; the one more that follows reaches it.
		player.addObj(9999, 4, 0, true);
		assertEquals(0, game.nTitle[0]);
		player.addObj(1, 4, 0, true);
		assertEquals(1, game.nTitle[0]);
		assertEquals(10, game.TitlePoint);
		// Gain words sit at even indices: the two money gains take 0 and 2, and the achievement
		// takes 4.
		assertEquals("达成成就 小有积蓄", player.nGoodsWord.elementAt(4));
		player.addObj(1, 4, 0, true);
		// An achievement already reached adds no points when the condition is met again.
		assertEquals(10, game.TitlePoint);
	}

	@Test
	public void gainsAndLossesShowOnTheHudAndAFullBagRefuses() {
		start();
		player.nGoodsWord.removeAllElements();
		assertTrue(player.addObj(0, 5, 3, true));
		assertTrue(player.addObj(4, 6, 2, true));
		assertTrue(player.addObj(1, 7, 2, true));
		assertTrue(player.addObj(40, 0, 1, true));
		// A negative amount is a loss and is shown as such.
		assertTrue(player.addObj(-20, 4, 0, true));
		assertEquals(3, game.ItemAmount(player.nGoodsOffset, false, false));
		// Item 4 already counts 10, so adding 2 makes 12.
		assertEquals(12, game.ItemAmount(4, false, false));
		assertEquals(2, player.nPetGoods[1][2]);
		assertEquals(1, game.ItemAmount(40, true, true));
		assertEquals(1, game.nTitle[2]);
		String[] words = { "获得 铁矿 X3", "获得 小蓝药 X2", "获得 体质碎片 X2", "获得 勇者之戒 X1", "达成成就 勇者", "失去 金钱20" };
		for (int i = 0; i < words.length; i++) {
			assertEquals(words[i], player.nGoodsWord.elementAt(2 * i));
		}
		// A count of -1 removes the one item 40 again.
		assertTrue(player.addObj(40, 0, -1, true));
		assertEquals(0, game.ItemAmount(40, true, true));
		// 背包只有4格，红药、蓝药、铁矿、勇者之戒占满：只收已有的堆和宠物碎片
		player.addObj(40, 0, 1, false);
		player.nGoodsTotal = 4;
		// With all four slots taken, a new material and a new item are refused, with StrWords[39]
		// as the message.
		assertFalse(player.addObj(2, 5, 1, true));
		assertFalse(player.addObj(41, 0, 1, true));
		assertEquals(game.StrWords[39], player.nGoodsWord.elementAt(player.nGoodsWord.size() - 2));
		assertTrue(player.addObj(0, 5, 1, true));
		assertTrue(player.addObj(0, 7, 1, false));
		// An existing ore stack still grows, from 3 to 4, and pet goods need no bag slot.
		assertEquals(4, game.ItemAmount(player.nGoodsOffset, false, false));
		assertEquals(0, game.ItemAmount(41, true, true));
	}

	@Test
	public void theRedPotionButtonHealsAndIsRefusedAtFullHp() {
		start();
		// np is the canvas point of frame 9 of uiSTRole, laid out at the right edge of decWidth.
		short[] np = game.disp.Fin_getFrame(null, game.disp.uiSTRole, MainDisp.decWidth, 0, 0, 9);
		player.nIntData[0] = player.nIntData[1] - 80;
		Launcher.tap(activity, np[0], np[1]);
		// The red potion heals 50 here, from 80 below the maximum to 30 below it, and the stock
		// drops from 10 to 9.
		assertEquals(player.nIntData[1] - 30, player.nIntData[0]);
		assertEquals(9, player.nArrayGoods[0][2]);
		assertEquals(1, game.useRedItemTime);
		player.nIntData[0] = player.nIntData[1];
		Launcher.tap(activity, np[0], np[1]);
		// At full HP the tap is refused: HP, the stock and useRedItemTime all stay put.
		assertEquals(player.nIntData[1], player.nIntData[0]);
		assertEquals(9, player.nArrayGoods[0][2]);
		assertEquals(1, game.useRedItemTime);
		// nArrayGoods[4] also stays at 10, so the refused tap takes nothing from it either.
		assertEquals(10, player.nArrayGoods[4][2]);
	}
}
