/*
 * Runs a crafting screen: a row of nine equipment categories, a paged 8-by-2 grid of craftable
 * results for the chosen category, the player's stat panel and the material list for the selected
 * result. doKey turns touches into key codes through pointer rectangles, then handles touches and
 * keys in one switch. That switch moves through state kept in inherited fields: nUILayer (0 outer,
 * 1 browsing), nUIStatus (0 category row focused, 1 grid focused) and nSelDetailed (0 none, 1
 * action menu, 2 detail text). drawUI reads that state each frame, redraws everything and clears
 * game.bUpdate, while doKey sets its low bit after each handled event. Crafting goes from combine,
 * which checks up to three material rows from NeedItemAmount, into MadeArming, which removes the
 * materials, places or equips the result and may roll an excellent bonus.
 */
package com.yc;

import sevn.android.api.lcdui.Graphics;

public class UI_Combining extends GameUI
{
	/**
	 * Vertical shift subtracted from every line of the material list; every navigation path resets
	 * it, together with MoveTime, to zero.
	 */
	short				MoveStr				= 0;
	short				MoveTime			= 0;
	/**
	 * Index of the first wrapped line shown in the detail panel; doSelect resets it to 0 when the
	 * panel opens, and the scroll keys move it.
	 */
	int					nOffset;
	/**
	 * Wrapped lines of the detail panel text, rebuilt by drawUI on every frame while nSelDetailed
	 * is 2 and read by doKey to bound scrolling.
	 */
	String[]			itemInfo			= { "" };
	/**
	 * Static flag that combine sets to true each time the material check passes, just before
	 * MadeArming runs.
	 */
	public static boolean	isSend	= true;

	/**
	 * Sets up an 8-column, 2-row grid with 40-pixel cells, so one page holds 16 cells; nGoodsTotal
	 * starts at that page capacity until a category is loaded.
	 */
	public UI_Combining(Games game_)
	{
		super(game_);
		disp = game_.disp;// 界面显示用的MainDisp
		nByteDataWH[2] = 40;// 一个格子的大小
		nByteDataWH[1] = 2;// 行
		nByteDataWH[0] = 8;// 列
		nGoodsTotal = nByteDataWH[0] * nByteDataWH[1];
	}

	/**
	 * Extra horizontal offset added to textX for every stat value, so values start 45 pixels right
	 * of their row frame.
	 */
	int	xFix	= 20;

	/**
	 * Redraws the whole screen from the state fields; every position comes from Fin_getFrame with
	 * nDrawClass and a frame index, so the layout lives in the frame data.
	 */
	void drawUI(Graphics g, int nuidraw)
	{
		drawRole(g, nDrawClass, 0);

		short[] np;
		int px = -1, py = -1;
		// Top padding for the popup menu rows and the detail text.
		byte px1 = 5;
		np = disp.Fin_getFrame(null, disp.uiSTStatus, MainDisp.decWidth / 2, MainDisp.decHeight / 2, nDrawClass, 2);
		short tpx = np[0], tpy = np[1];

		// Frames 3 and 5 are fetched and their results dropped; only the y of frame 4 is used, as
		// the vertical anchor of the header drawn next.
		np = disp.Fin_getFrame(null, disp.uiSTStatus, MainDisp.decWidth / 2, MainDisp.decHeight / 2, nDrawClass, 3);
		np = disp.Fin_getFrame(null, disp.uiSTStatus, MainDisp.decWidth / 2, MainDisp.decHeight / 2, nDrawClass, 4);
		short tpy4 = np[1];
		disp.Fin_getFrame(null, disp.uiSTStatus, MainDisp.decWidth / 2, MainDisp.decHeight / 2, nDrawClass, 5);

		disp.drawUI(g, disp.uiMenu, MainDisp.decWidth / 2, tpy4, 16, -1, null);

		// compareItem runs before any stat row is drawn, so whatever it leaves in the Add fields
		// shows in this frame; only equipment results (type below 9) are compared.
		if (nUIStatus == 1 && nTempGoods != null && nGoodsSel < nTempGoods.length)
		{
			if (nTempGoods[nGoodsSel][3] < 9) compareItem(nTempGoods[nGoodsSel]);
		}

		np = disp.Fin_getFrame(null, disp.uiSTStatus, MainDisp.decWidth / 2, MainDisp.decHeight / 2, nDrawClass, 22);
		disp.drawUI(g, disp.uiSTRole, np[0], np[1], 16, 2, null);
		int textX = 25;
		// Current HP is clamped to max HP here, so drawing writes player state; the row itself
		// shows the max value.
		if (game.player.nIntData[0] > game.player.nIntData[1]) game.player.nIntData[0] = game.player.nIntData[1];
		// Each stat row has three branches: a positive Add value draws the changed value plus "@"
		// in style 0x11, a negative one in style 0x12, and zero draws the plain value in style
		// 0xE. For example, max HP 500 with AddHp 40 shows "540@".
		if (AddHp > 0)
		{
			disp.drawString(g, np[0] + textX + xFix, np[1] + 2, game.player.nIntData[1] + AddHp + "@", false, null, 0x11, 5);
		}
		else if (AddHp < 0)
		{
			disp.drawString(g, np[0] + textX + xFix, np[1] + 2, game.player.nIntData[1] + AddHp + "@", false, null, 0x12, 5);
		}
		else
		{
			disp.drawString(g, np[0] + textX + xFix, np[1] + 2, game.player.nIntData[1] + "", false, null, 0xE, 5);
		}

		np = disp.Fin_getFrame(null, disp.uiSTStatus, MainDisp.decWidth / 2, MainDisp.decHeight / 2, nDrawClass, 23);
		disp.drawUI(g, disp.uiSTRole, np[0], np[1], 16, 3, null);
		if (game.player.nShortData[4] > game.player.nShortData[6]) game.player.nShortData[4] = game.player.nShortData[6];
		if (AddMp > 0)
		{
			disp.drawString(g, np[0] + textX + xFix, np[1] + 2, game.player.nShortData[6] + AddMp + "@", false, null, 0x11, 5);
		}
		else if (AddMp < 0)
		{
			disp.drawString(g, np[0] + textX + xFix, np[1] + 2, game.player.nShortData[6] + AddMp + "@", false, null, 0x12, 5);
		}
		else
		{
			disp.drawString(g, np[0] + textX + xFix, np[1] + 2, game.player.nShortData[6] + "", false, null, 0xE, 5);
		}

		np = disp.Fin_getFrame(null, disp.uiSTStatus, MainDisp.decWidth / 2, MainDisp.decHeight / 2, nDrawClass, 20);
		disp.drawUI(g, disp.uiSTRole, np[0], np[1], 16, 8, null);
		// Attack is base nShortData[23] plus twice nShortData[7]. When heti is set, the pet's
		// share is (pet [10] + 2 × pet [7]) × nSkill[18][1] / 10 in integer math: pet values 50
		// and 10 with skill level 3 give 70 × 3 / 10 = 21.
		int atk = game.player.nShortData[23] + game.player.nShortData[7] * 2;
		// 合体时计入宠物加成
		int PetAtk = game.player.heti ? (game.pet.nShortData[10] + game.pet.nShortData[7] * 2) * game.player.nSkill[18][1] / 10 : 0;
		if (AddAtk > 0)
		{
			disp.drawString(g, np[0] + textX + xFix, np[1] + 2, (PetAtk + atk + AddAtk) + "@", false, null, 0x11, 5);
		}
		else if (AddAtk < 0)
		{
			disp.drawString(g, np[0] + textX + xFix, np[1] + 2, (PetAtk + atk + AddAtk) + "@", false, null, 0x12, 5);
		}
		else
		{
			disp.drawString(g, np[0] + textX + xFix, np[1] + 2, (PetAtk + atk) + "", false, null, 0xE, 5);
		}

		np = disp.Fin_getFrame(null, disp.uiSTStatus, MainDisp.decWidth / 2, MainDisp.decHeight / 2, nDrawClass, 21);
		disp.drawUI(g, disp.uiSTRole, np[0], np[1], 16, 9, null);
		// Defence sums three player fields, and the ice bonus then multiplies by 115/100 when
		// iceAera is set, so 200 becomes 230. The Add value goes in before that multiplication,
		// while the pet share, scaled like the attack share, is added after it.
		int def = game.player.nShortData[12] + game.player.nShortData[8] + game.player.nShortData[9];
		int iceRate = 100 + (game.player.iceAera ? 15 : 0);
		// 合体时计入宠物加成
		int PetDef = game.player.heti ? (game.pet.nShortData[12] + game.pet.nShortData[8] + game.pet.nShortData[9]) * game.player.nSkill[18][1] / 10 : 0;
		if (AddDef > 0)
		{
			disp.drawString(g, np[0] + textX + xFix, np[1] + 2, (PetDef + iceRate * (def + AddDef) / 100) + "@", false, null, 0x11, 5);
		}
		else if (AddDef < 0)
		{
			disp.drawString(g, np[0] + textX + xFix, np[1] + 2, (PetDef + iceRate * (def + AddDef) / 100) + "@", false, null, 0x12, 5);
		}
		else
		{
			disp.drawString(g, np[0] + textX + xFix, np[1] + 2, (PetDef + iceRate * def / 100) + "", false, null, 0xE, 5);
		}

		np = disp.Fin_getFrame(null, disp.uiSTStatus, MainDisp.decWidth / 2, MainDisp.decHeight / 2, nDrawClass, 26);
		disp.drawUI(g, disp.uiSTRole, np[0], np[1], 16, 11, null);
		// Potion bonuses use the enchantment level in weapon slot field [4]: level L reads potion
		// row L + nFMOffset - 1, and level 0 is skipped. Column 9 feeds the miss row; columns 6,
		// 7, 5 and 8 feed later rows.
		int PotMiss = 0;
		if (game.player.nFurnishment[0][4] > 0 && game.disp.vecGetSetData(game.disp.nPotionsData, game.player.nFurnishment[0][4] + game.player.nFMOffset - 1, 9, 0, null, false) > 0)
		{
			PotMiss = (game.disp.vecGetSetData(game.disp.nPotionsData, game.player.nFurnishment[0][4] + game.player.nFMOffset - 1, 9, 0, null, false));
		}
		if (AddMiss > 0)
		{
			// The sum is cast to short before display. The leading string has one '$' per digit of
			// the value (three for 100 and up, two for 10 to 99, one below) before '%', and is
			// drawn at the same origin as the value string that follows.
			short miss = (short) (game.player.nEspecial[1] + game.player.nShortData[8] / 28 + AddMiss + PotMiss);
			if (miss / 100 > 0) disp.drawString(g, np[0] + textX + xFix, np[1] + 2, "$$$%", false, null, 0xE, 5);
			else if (miss / 10 > 0) disp.drawString(g, np[0] + textX + xFix, np[1] + 2, "$$%", false, null, 0xE, 5);
			else disp.drawString(g, np[0] + textX + xFix, np[1] + 2, "$%", false, null, 0xE, 5);

			disp.drawString(g, np[0] + textX + xFix, np[1] + 2, miss + "$@", false, null, 0x11, 5);
		}
		else if (AddMiss < 0)
		{
			short miss = (short) (game.player.nEspecial[1] + game.player.nShortData[8] / 28 + AddMiss + PotMiss);
			if (miss / 100 > 0) disp.drawString(g, np[0] + textX + xFix, np[1] + 2, "$$$%", false, null, 0xE, 5);
			else if (miss / 10 > 0) disp.drawString(g, np[0] + textX + xFix, np[1] + 2, "$$%", false, null, 0xE, 5);
			else disp.drawString(g, np[0] + textX + xFix, np[1] + 2, "$%", false, null, 0xE, 5);

			disp.drawString(g, np[0] + textX + xFix, np[1] + 2, miss + "$@", false, null, 0x12, 5);
		}
		else
		{
			// The unchanged branch adds the same terms in a different order and appends "%"
			// directly.
			disp.drawString(g, np[0] + textX + xFix, np[1] + 2, (game.player.nEspecial[1] + PotMiss + game.player.nShortData[8] / 28) + "%", false, null, 0xE, 5);
		}

		np = disp.Fin_getFrame(null, disp.uiSTStatus, MainDisp.decWidth / 2, MainDisp.decHeight / 2, nDrawClass, 25);
		disp.drawUI(g, disp.uiSTRole, np[0], np[1], 16, 16, null);
		// This row has no Add comparison: 85, plus 15 with iceAera, plus twice nSkill[14][1];
		// level 4 without ice shows 93%.
		disp.drawString(g, np[0] + textX + xFix, np[1] + 2, (85 + (game.player.iceAera ? 15 : 0) + game.player.nSkill[14][1] * 2) + "%", false, null, 0xE, 5);

		np = disp.Fin_getFrame(null, disp.uiSTStatus, MainDisp.decWidth / 2, MainDisp.decHeight / 2, nDrawClass, 24);
		disp.drawUI(g, disp.uiSTRole, np[0], np[1], 16, 10, null);
		// The crit potion bonus reads column 6. With heti, the pet's crit terms are summed and
		// scaled by nSkill[18][1] / 10, like the pet attack share.
		int PotCri = 0;
		if (game.player.nFurnishment[0][4] > 0 && game.disp.vecGetSetData(game.disp.nPotionsData, game.player.nFurnishment[0][4] + game.player.nFMOffset - 1, 6, 0, null, false) > 0)
		{
			PotCri = game.disp.vecGetSetData(game.disp.nPotionsData, game.player.nFurnishment[0][4] + game.player.nFMOffset - 1, 6, 0, null, false);
		}
		// 合体时计入宠物加成
		int PetCri = game.player.heti ? (game.pet.Critical + game.pet.nShortData[8] / 28 + game.pet.nShortData[24] / 14 + game.pet.nEspecial[0]) * game.player.nSkill[18][1] / 10 : 0;
		if (AddCri > 0)
		{
			// Crit adds the player's Critical, nShortData[8] / 28, nShortData[24] / 14,
			// nEspecial[0] and nSkill[12][1]; with [8] = 56 and [24] = 28 those two divided terms
			// give 2 each.
			short CRI = (short) ((PetCri + PotCri + game.player.Critical + game.player.nShortData[8] / 28 + game.player.nShortData[24] / 14 + game.player.nEspecial[0] + AddCri + game.player.nSkill[12][1]));
			if (CRI / 100 > 0) disp.drawString(g, np[0] + textX + xFix, np[1] + 2, "$$$%", false, null, 0xE, 5);
			else if (CRI / 10 > 0) disp.drawString(g, np[0] + textX + xFix, np[1] + 2, "$$%", false, null, 0xE, 5);
			else disp.drawString(g, np[0] + textX + xFix, np[1] + 2, "$%", false, null, 0xE, 5);

			disp.drawString(g, np[0] + textX + xFix, np[1] + 2, CRI + "$@", false, null, 0x11, 5);
		}
		else if (AddCri < 0)
		{
			short CRI = (short) ((PetCri + PotCri + game.player.Critical + game.player.nShortData[8] / 28 + game.player.nShortData[24] / 14 + game.player.nEspecial[0] + AddCri + game.player.nSkill[12][1]));
			if (CRI / 100 > 0) disp.drawString(g, np[0] + textX + xFix, np[1] + 2, "$$$%", false, null, 0xE, 5);
			else if (CRI / 10 > 0) disp.drawString(g, np[0] + textX + xFix, np[1] + 2, "$$%", false, null, 0xE, 5);
			else disp.drawString(g, np[0] + textX + xFix, np[1] + 2, "$%", false, null, 0xE, 5);

			disp.drawString(g, np[0] + textX + xFix, np[1] + 2, CRI + "$@", false, null, 0x12, 5);
		}
		else
		{
			disp.drawString(g, np[0] + textX + xFix, np[1] + 2, (PetCri + PotCri + game.player.Critical + game.player.nShortData[8] / 28 + game.player.nShortData[24] / 14 + game.player.nEspecial[0] + game.player.nSkill[12][1]) + "%", false, null, 0xE, 5);
		}

		np = disp.Fin_getFrame(null, disp.uiSTStatus, MainDisp.decWidth / 2, MainDisp.decHeight / 2, nDrawClass, 28);
		disp.drawUI(g, disp.uiSTRole, np[0], np[1], 16, 15, null);
		// This row uses nEspecial[4] plus potion column 7, with no skill term.
		int PotPOJIA = 0;
		if (game.player.nFurnishment[0][4] > 0 && game.disp.vecGetSetData(game.disp.nPotionsData, game.player.nFurnishment[0][4] + game.player.nFMOffset - 1, 7, 0, null, false) > 0)
		{
			PotPOJIA = game.disp.vecGetSetData(game.disp.nPotionsData, game.player.nFurnishment[0][4] + game.player.nFMOffset - 1, 7, 0, null, false);
		}
		if (AddPojia > 0)
		{
			short POJIA = (short) (game.player.nEspecial[4] + AddPojia + PotPOJIA);
			if (POJIA / 100 > 0) disp.drawString(g, np[0] + textX + xFix, np[1] + 2, "$$$%", false, null, 0xE, 5);
			else if (POJIA / 10 > 0) disp.drawString(g, np[0] + textX + xFix, np[1] + 2, "$$%", false, null, 0xE, 5);
			else disp.drawString(g, np[0] + textX + xFix, np[1] + 2, "$%", false, null, 0xE, 5);

			disp.drawString(g, np[0] + textX + xFix, np[1] + 2, POJIA + "$@", false, null, 0x11, 5);
		}
		else if (AddPojia < 0)
		{
			short POJIA = (short) (game.player.nEspecial[4] + AddPojia + PotPOJIA);
			if (POJIA / 100 > 0) disp.drawString(g, np[0] + textX + xFix, np[1] + 2, "$$$%", false, null, 0xE, 5);
			else if (POJIA / 10 > 0) disp.drawString(g, np[0] + textX + xFix, np[1] + 2, "$$%", false, null, 0xE, 5);
			else disp.drawString(g, np[0] + textX + xFix, np[1] + 2, "$%", false, null, 0xE, 5);

			disp.drawString(g, np[0] + textX + xFix, np[1] + 2, POJIA + "$@", false, null, 0x12, 5);
		}
		else
		{
			disp.drawString(g, np[0] + textX + xFix, np[1] + 2, (game.player.nEspecial[4] + PotPOJIA) + "%", false, null, 0xE, 5);
		}

		np = disp.Fin_getFrame(null, disp.uiSTStatus, MainDisp.decWidth / 2, MainDisp.decHeight / 2, nDrawClass, 29);
		disp.drawUI(g, disp.uiSTRole, np[0], np[1], 16, 17, null);
		// This row adds nSkill[13][1] to nEspecial[2] and has no potion term.
		if (AddStun > 0)
		{
			short STUN = (short) (game.player.nEspecial[2] + game.player.nSkill[13][1] + AddStun);
			if (STUN / 100 > 0) disp.drawString(g, np[0] + textX + xFix, np[1] + 2, "$$$%", false, null, 0xE, 5);
			else if (STUN / 10 > 0) disp.drawString(g, np[0] + textX + xFix, np[1] + 2, "$$%", false, null, 0xE, 5);
			else disp.drawString(g, np[0] + textX + xFix, np[1] + 2, "$%", false, null, 0xE, 5);

			disp.drawString(g, np[0] + textX + xFix, np[1] + 2, STUN + "$@", false, null, 0x11, 5);
		}
		else if (AddStun < 0)
		{
			short STUN = (short) (game.player.nEspecial[2] + game.player.nSkill[13][1] + AddStun);
			if (STUN / 100 > 0) disp.drawString(g, np[0] + textX + xFix, np[1] + 2, "$$$%", false, null, 0xE, 5);
			else if (STUN / 10 > 0) disp.drawString(g, np[0] + textX + xFix, np[1] + 2, "$$%", false, null, 0xE, 5);
			else disp.drawString(g, np[0] + textX + xFix, np[1] + 2, "$%", false, null, 0xE, 5);

			disp.drawString(g, np[0] + textX + xFix, np[1] + 2, STUN + "$@", false, null, 0x12, 5);
		}
		else
		{
			disp.drawString(g, np[0] + textX + xFix, np[1] + 2, (game.player.nEspecial[2] + game.player.nSkill[13][1]) + "%", false, null, 0xE, 5);
		}

		np = disp.Fin_getFrame(null, disp.uiSTStatus, MainDisp.decWidth / 2, MainDisp.decHeight / 2, nDrawClass, 30);
		disp.drawUI(g, disp.uiSTRole, np[0], np[1], 16, 18, null);
		// Freeze combines nEspecial[3], nSkill[15][1] and potion column 5.
		int PotFreeze = 0;
		if (game.player.nFurnishment[0][4] > 0 && game.disp.vecGetSetData(game.disp.nPotionsData, game.player.nFurnishment[0][4] + game.player.nFMOffset - 1, 5, 0, null, false) > 0)
		{
			PotFreeze = game.disp.vecGetSetData(game.disp.nPotionsData, game.player.nFurnishment[0][4] + game.player.nFMOffset - 1, 5, 0, null, false);
		}
		if (AddFreeze > 0)
		{
			short FreezeC = (short) (game.player.nEspecial[3] + game.player.nSkill[15][1] + AddFreeze + PotFreeze);
			if (FreezeC / 100 > 0) disp.drawString(g, np[0] + textX + xFix, np[1] + 2, "$$$%", false, null, 0xE, 5);
			else if (FreezeC / 10 > 0) disp.drawString(g, np[0] + textX + xFix, np[1] + 2, "$$%", false, null, 0xE, 5);
			else disp.drawString(g, np[0] + textX + xFix, np[1] + 2, "$%", false, null, 0xE, 5);

			disp.drawString(g, np[0] + textX + xFix, np[1] + 2, FreezeC + "$@", false, null, 0x11, 5);
		}
		else if (AddFreeze < 0)
		{
			short FreezeC = (short) (game.player.nEspecial[3] + game.player.nSkill[15][1] + AddFreeze + PotFreeze);
			if (FreezeC / 100 > 0) disp.drawString(g, np[0] + textX + xFix, np[1] + 2, "$$$%", false, null, 0xE, 5);
			else if (FreezeC / 10 > 0) disp.drawString(g, np[0] + textX + xFix, np[1] + 2, "$$%", false, null, 0xE, 5);
			else disp.drawString(g, np[0] + textX + xFix, np[1] + 2, "$%", false, null, 0xE, 5);

			disp.drawString(g, np[0] + textX + xFix, np[1] + 2, FreezeC + "$@", false, null, 0x12, 5);
		}
		else
		{
			disp.drawString(g, np[0] + textX + xFix, np[1] + 2, (game.player.nEspecial[3] + game.player.nSkill[15][1] + PotFreeze) + "%", false, null, 0xE, 5);
		}

		np = disp.Fin_getFrame(null, disp.uiSTStatus, MainDisp.decWidth / 2, MainDisp.decHeight / 2, nDrawClass, 27);
		disp.drawUI(g, disp.uiSTRole, np[0], np[1], 16, 24, null);
		// This row uses nEspecial[5] plus potion column 8.
		int PotDot = 0;
		if (game.player.nFurnishment[0][4] > 0 && game.disp.vecGetSetData(game.disp.nPotionsData, game.player.nFurnishment[0][4] + game.player.nFMOffset - 1, 8, 0, null, false) > 0)
		{
			PotDot = game.disp.vecGetSetData(game.disp.nPotionsData, game.player.nFurnishment[0][4] + game.player.nFMOffset - 1, 8, 0, null, false);
		}
		if (AddDot > 0)
		{
			short DOT = (short) (game.player.nEspecial[5] + AddDot + PotDot);
			if (DOT / 100 > 0) disp.drawString(g, np[0] + textX + xFix, np[1] + 2, "$$$%", false, null, 0xE, 5);
			else if (DOT / 10 > 0) disp.drawString(g, np[0] + textX + xFix, np[1] + 2, "$$%", false, null, 0xE, 5);
			else disp.drawString(g, np[0] + textX + xFix, np[1] + 2, "$%", false, null, 0xE, 5);

			disp.drawString(g, np[0] + textX + xFix, np[1] + 2, DOT + "$@", false, null, 0x11, 5);
		}
		else if (AddDot < 0)
		{
			short DOT = (short) (game.player.nEspecial[5] + AddDot + PotDot);
			if (DOT / 100 > 0) disp.drawString(g, np[0] + textX + xFix, np[1] + 2, "$$$%", false, null, 0xE, 5);
			else if (DOT / 10 > 0) disp.drawString(g, np[0] + textX + xFix, np[1] + 2, "$$%", false, null, 0xE, 5);
			else disp.drawString(g, np[0] + textX + xFix, np[1] + 2, "$%", false, null, 0xE, 5);

			disp.drawString(g, np[0] + textX + xFix, np[1] + 2, DOT + "$@", false, null, 0x12, 5);
		}
		else
		{
			disp.drawString(g, np[0] + textX + xFix, np[1] + 2, (game.player.nEspecial[5] + PotDot) + "%", false, null, 0xE, 5);
		}

		// The nine category slots use frames 6 to 14; the position of the slot equal to nGoodsType
		// is kept for the cursor.
		for (int i = 0; i < 9; i++)
		{
			np = disp.Fin_getFrame(null, disp.uiSTStatus, MainDisp.decWidth / 2, MainDisp.decHeight / 2, nDrawClass, i + 6);
			disp.drawUI(g, disp.uiMenu, np[0], np[1], 4, 4, null);
			if (i == nGoodsType)
			{
				px = np[0];
				py = np[1];
			}
			disp.drawUI(g, disp.uiSTRole, np[0] - 7, np[1] - 7, 9, i, null);
		}
		if (px != -1 && py != -1)
		{
			if (nUIStatus == 0 && nUILayer == 1)
			{
				// The cursor alternates between frames 11 and 12 every four ticks of
				// nGameStatus[0], and appears only when the category row has focus inside layer 1.
				int dd1 = (game.nGameStatus[0] / 4) % 2;
				disp.drawUI(g, disp.uiMenu, px, py, dd1 + 11, -1, null);
			}
		}

		np = disp.Fin_getFrame(null, disp.uiSTStatus, MainDisp.decWidth / 2, MainDisp.decHeight / 2, nDrawClass, 18);
		// 背包描述
		short tpx2 = np[0];
		short tpy2 = np[1];

		np = disp.Fin_getFrame(null, disp.uiSTStatus, MainDisp.decWidth / 2, MainDisp.decHeight / 2, nDrawClass, 19);
		// 背包框

		int dh = nByteDataWH[2];
		int iCol = nByteDataWH[0];
		// Centres the grid between frame 18 (top-left) and frame 19 (bottom-right): half of what
		// remains after the (columns - 1) × cell span and 16 more pixels becomes the margin, minus
		// 2 horizontally.
		int offx = ((np[0] - tpx2 - ((iCol - 1) * dh) - 16) / 2) - 2;
		int offy = (np[1] - tpy2 - ((nByteDataWH[1] - 1) * dh) - 16) / 2;
		// The row count is a ceiling division: 17 items over 8 columns give 2 + (1 + 7) / 8 = 3
		// rows, while 16 items give 2 + 7 / 8 = 2.
		int total = nGoodsTotal / iCol + (nGoodsTotal % iCol + (iCol - 1)) / iCol;
		int nLine = total;
		if (nLine > nByteDataWH[1]) nLine = nByteDataWH[1];
		// First index of the page holding the selection: with 16 cells per page, nGoodsSel 21
		// gives 21 / 16 × 16 = 16, so cells 16 to 31 are drawn.
		int iBase = nGoodsSel / (nLine * iCol) * (nLine * iCol);
		int by = tpy2 + offy;
		int id = 0;
		for (int i = 0; i < nLine; i++)
		{
			for (int j = 0; j < iCol; j++)
			{
				id = i * iCol + j + iBase;
				int pex = tpx2 + j * dh + offx;

				// Cells past nGoodsTotal are not drawn, and the matching check after the inner
				// loop stops the row loop too.
				if (id >= nGoodsTotal) break;
				disp.drawUI(g, disp.uiMenu, pex + 8, by + 8, 4, 4, null);

				if (nTempGoods != null && id < nTempGoods.length)
				{
					// Field [10] of a result row is its icon frame.
					disp.drawUI(g, disp.uiSTRole, pex + 1, by + 1, 9, nTempGoods[id][10], null);
				}
				if (id == nGoodsSel)
				{
					px = pex + 8;
					py = by + 8;
				}
			}
			if (id >= nGoodsTotal) break;
			by += dh;
		}
		if (px != -1 && py != -1)
		{
			if (nUIStatus == 1 && nUILayer == 1)
			{
				int dd1 = (game.nGameStatus[0] / 4) % 2;
				disp.drawUI(g, disp.uiMenu, px, py, dd1 + 11, -1, null);
			}
		}
		// The up arrow appears once the selection is past the first page; the down arrow shows
		// while it is before the start of the last page, which for 20 items is (20 - 1) / 16 × 16
		// = 16.
		if (nGoodsSel >= nLine * iCol)
		{
			disp.drawUI(g, disp.uiMenu, np[0] - 6, np[1] - 58, 4, 2, null);
		}
		if (nGoodsSel < (nGoodsTotal - 1) / (nLine * iCol) * (nLine * iCol))
		{
			disp.drawUI(g, disp.uiMenu, np[0] - 6, np[1] - 14, 4, 3, null);
		}

		np = disp.Fin_getFrame(null, disp.uiSTStatus, MainDisp.decWidth / 2, MainDisp.decHeight / 2, nDrawClass, 16);
		tpx = np[0];
		tpy = np[1];

		np = disp.Fin_getFrame(null, disp.uiSTStatus, MainDisp.decWidth / 2, MainDisp.decHeight / 2, nDrawClass, 17);
		disp.drawUI(g, disp.uiMenu, MainDisp.decWidth / 2, tpy, 16, -1, null);

		// In category focus the title is the category name; in grid focus it is the selected
		// result's name.
		String itemName = getItemName(((nUIStatus == 1) ? nGoodsSel : nGoodsType), false);
		int color = 0;
		if (nUIStatus == 0) color = 0;
		else if (nUIStatus == 1 && nTempGoods != null && nGoodsSel < nTempGoods.length)
		{
			// Quality comes from column 13 of the equipment table for types below 9, or of the
			// potion table for 9 to 14; other types keep quality 0. Quality picks the title
			// colour: 0 and 1 black, 2 green, 3 blue, 4 purple, 5 orange, 6 red, and any other
			// value leaves the current colour.
			if (nTempGoods[nGoodsSel][3] < 15)
			{
				color = disp.vecGetSetData(nTempGoods[nGoodsSel][3] < 9 ? disp.nFurnishmentData : disp.nPotionsData, nTempGoods[nGoodsSel][0], 13, 0, null, false);
			}
		}

		switch (color)
		{
		case 0:
		case 1:
			g.setColor(0x000000);
			break;
		case 2:
			g.setColor(0x06C919);
			break;
		case 3:
			g.setColor(0x56AAFF);
			break;
		case 4:
			g.setColor(0xC100D8);
			break;
		case 5:
			g.setColor(0xF95217);
			break;
		case 6:
			g.setColor(0xFF0000);
			break;

		}
		if (nUILayer == 1)
		{
			if (nUIStatus == 0) g.drawString(itemName, MainDisp.decWidth / 2, tpy + 0X01, 0X11);
			if (nUIStatus == 1 && nTempGoods != null && nGoodsSel < nTempGoods.length)
			{
				// Each requirement row holds its kind in [0] (0 means empty), item id in [1],
				// needed count in [2], item type in [3] and icon frame in [4].
				short[][] needItem = NeedItemAmount(nTempCombineGoodsID[nGoodsSel]);

				int Xoffset2 = 0;
				int Yoffset = tpy + 0X01;

				// clipp holds left, top, right and bottom values 5 pixels inside the name-bar
				// width, for the clipped icon and text calls; the Graphics clip set next covers
				// the bar.
				short[] clipp = { (short) (MainDisp.decWidth / 2 - (np[0] - tpx) / 2 + 5), tpy, (short) (MainDisp.decWidth / 2 + (np[0] - tpx) / 2 - 5), np[1] };

				g.setClip(MainDisp.decWidth / 2 - (np[0] - tpx) / 2 + Xoffset2, tpy, np[0] - tpx + Xoffset2, np[1] - tpy);

				g.drawString(itemName, MainDisp.decWidth / 2, Yoffset - MoveStr, 0X11);

				// Rows are spaced by one text line plus 5 pixels, and every row is shifted up by
				// MoveStr.
				Yoffset += (disp.nLineH + 5);

				int icon = needItem[0][4];
				disp.drawUI(g, disp.uiSTRole, 3 + tpx + 8, Yoffset + 1 - MoveStr, 9, icon, clipp);
				byte num = 0;
				// The owned count uses the same lookups as combine, chosen here by type rather
				// than kind: equipment (type below 9) is counted with both flags true, types 9 to
				// 15 use the id as is, and 16 and up add nGoodsOffset.
				if (needItem[0][3] < 9) num = (game.ItemAmount(needItem[0][1], true, true));
				else num = (needItem[0][3] < 16) ? game.ItemAmount(needItem[0][1], false, false) : game.ItemAmount(needItem[0][1] + game.player.nGoodsOffset, false, false);

				// Shown as owned over needed, e.g. 3 owned of 5 needed gives "3/ 5".
				String sbc = String.valueOf(num) + "/" + " " + String.valueOf(needItem[0][2]);
				game.disp.drawString(g, 3 + tpx + 8 + 15 + 4, Yoffset + 4 - MoveStr, sbc, false, clipp, 0xE, 5);
				String itemName1 = getNeedItemName(needItem[0][3], needItem[0][1]);
				MainDisp.drawDString(itemName1, 3 + tpx + 8 + 40 + 5, Yoffset - 2 - MoveStr, g, 5912108, 13669736, 0x14);

				if (needItem[1][0] != 0)
				{
					Yoffset += (disp.nLineH + 5);
					icon = needItem[1][4];
					disp.drawUI(g, disp.uiSTRole, 3 + tpx + 8, Yoffset + 1 - MoveStr, 9, icon, clipp);

					if (needItem[1][3] < 9) num = game.ItemAmount(needItem[1][1], true, true);
					else num = (needItem[1][3] < 16) ? game.ItemAmount(needItem[1][1], false, false) : game.ItemAmount(needItem[1][1] + game.player.nGoodsOffset, false, false);

					sbc = String.valueOf(num) + "/" + " " + String.valueOf(needItem[1][2]);
					game.disp.drawString(g, 3 + tpx + 8 + 15 + 4, Yoffset + 4 - MoveStr, sbc, false, clipp, 0xE, 5);
					itemName1 = getNeedItemName(needItem[1][3], needItem[1][1]);
					MainDisp.drawDString(itemName1, 3 + tpx + 8 + 40 + 5, Yoffset - 2 - MoveStr, g, 5912108, 13669736, 0x14);
				}

				if (needItem[2][0] != 0)
				{
					// When the second requirement has already moved Yoffset down, moving back up a
					// line puts the third requirement beside the first, 200 pixels to the right.
					Yoffset -= (disp.nLineH + 5);
					icon = needItem[2][4];
					disp.drawUI(g, disp.uiSTRole, 3 + tpx + 200 + 8, Yoffset + 1 - MoveStr, 9, icon, clipp);

					if (needItem[2][3] < 9) num = game.ItemAmount(needItem[2][1], true, true);
					else num = (needItem[2][3] < 16) ? game.ItemAmount(needItem[2][1], false, false) : game.ItemAmount(needItem[2][1] + game.player.nGoodsOffset, false, false);

					sbc = String.valueOf(num) + "/" + " " + String.valueOf(needItem[2][2]);
					game.disp.drawString(g, 3 + tpx + 200 + 8 + 15 + 4, Yoffset + 4 - MoveStr, sbc, false, clipp, 0xE, 5);

					itemName1 = getNeedItemName(needItem[2][3], needItem[2][1]);
					MainDisp.drawDString(itemName1, 3 + tpx + 200 + 8 + 40 + 5, Yoffset - 2 - MoveStr, g, 5912108, 13669736, 0x14);
				}
			}
		}

		// Restores the full-screen clip before the popups are drawn.
		g.setClip(0, 0, MainDisp.decWidth, MainDisp.decHeight);
		if (nSelDetailed == 1)
		{
			// Menu height is one 30-pixel row per button plus one more; two buttons give 90
			// pixels, centred on screen.
			short wy = (short) ((Button.length + 1) * 30);
			short nWidth = 120;
			disp.drawFrame(g, MainDisp.decWidth / 2 - nWidth / 2 - 5, MainDisp.decHeight / 2 - wy / 2, nWidth + 10, wy, 0xE7DFB5, 0x10, 0x10, 1, 5, 3);
			drawButton(g, MainDisp.decWidth / 2 - nWidth / 2, MainDisp.decHeight / 2 + wy / 2, 3);

			// The Rect fields describe the first menu row, 120 by 20 pixels.
			disp.RectX = MainDisp.decWidth / 2 - nWidth / 2;
			disp.RectY = MainDisp.decHeight / 2 - wy / 2 + px1;
			disp.RectW = nWidth;
			disp.RectH = 20;
			for (int i = 0; i < Button.length; i++)
			{
				disp.drawUI(g, disp.uiSTRole, MainDisp.decWidth / 2, MainDisp.decHeight / 2 - wy / 2 + px1 + 3 + i * 30, 22, Button[i], null);
				if (i == nGoodsSelY)
				{
					// The pointer bobs by 1 to 3 pixels, changing every two ticks.
					int dd1 = game.nGameStatus[0] / 2 % 3 + 1;
					disp.drawUI(g, disp.uiSTRole, MainDisp.decWidth / 2 + 6 + dd1, MainDisp.decHeight / 2 - wy / 2 + px1 + i * 30 + dd1 + 10, 5, 2, null);
				}
			}
		}
		if (nSelDetailed == 2)
		{
			short wy = 250;
			short nWidth = 240;
			disp.drawFrame(g, MainDisp.decWidth / 2 - nWidth / 2 - 5, MainDisp.decHeight / 2 - 125, nWidth + 10, wy, 0xE7DFB5, 0x10, 0x10, 1, 5, 3);

			String temp = "";
			
			// An enchantment line is added for the weapon category in category focus, or for
			// results of type 1 in grid focus. Level 0 prints the word for none; otherwise it uses
			// the text after '/' in potion row level + nFMOffset - 1.
			if (nUIStatus == 0 && nGoodsType == 0 || nUIStatus == 1 && nTempGoods[nGoodsSel][3] == 1)
			{
				String[] temp1 = { "" };
				short FMLevel = (nUIStatus == 0) ? game.player.nFurnishment[0][4] : nTempGoods[nGoodsSel][4];
				if (FMLevel > 0)
				{
					disp.vecGetSetData(disp.nPotionsData, FMLevel + game.player.nFMOffset - 1, 0, 0, temp1, false);
					temp1[0] = MainDisp.splitString(temp1[0], '/')[1];
				}
				else temp1[0] = "无";

				temp += "\n附魔：" + temp1[0];
			}

			// Equipped ids are stored plus one in nShortData[15 + category], so subtracting one
			// gives the table id passed to checkHole; in grid focus the result's own id is used.
			byte HoleNum = checkHole((nUIStatus == 1) ? nTempGoods[nGoodsSel][0] : game.player.nShortData[nGoodsType + 15] -1);
			// Each hole i lists the gem in field [5 + i], read from potion row gem + nBaoshiOffset
			// - 1, or the word for none when the field is 0; grid results qualify only when they
			// are equipment.
			if (HoleNum > 0 && nUIStatus == 0 || HoleNum > 0 && nUIStatus == 1 && nTempGoods[nGoodsSel][3] < 9)
			{
				for (int i = 0; i < HoleNum; i++)
				{
					String[] temp1 = { "" };
					short temp2 = (nUIStatus == 0) ? game.player.nFurnishment[nGoodsType][i + 5] : nTempGoods[nGoodsSel][i + 5];
					if (temp2 > 0)
					{
						disp.vecGetSetData(disp.nPotionsData, temp2 + game.player.nBaoshiOffset - 1, 0, 0, temp1, false);
						temp1[0] = MainDisp.splitString(temp1[0], '/')[1];
					}
					else temp1[0] = "无";

					temp += "\n孔" + (i + 1) + "：" + temp1[0];
				}
			}
			// Joins the name, description and extra lines and wraps them to 230 pixels.
			itemInfo = disp.splitString(getItemName(((nUIStatus == 1) ? nGoodsSel : nGoodsType), false) + "：\n" + getItemInfo(((nUIStatus == 1) ? nGoodsSel : nGoodsType)) + temp, nWidth - 10, false, 0, true);
			Dialog.getInstance(game).drawMessage(g, MainDisp.decWidth / 2 - nWidth / 2 + 5, MainDisp.decHeight / 2 - 125 + px1, nWidth + 10, 245, itemInfo, nOffset, null, 5912108, 13669736, false);
			// The visible line count is 240 / nLineH; the arrows show when there are lines above
			// nOffset or below the visible window.
			int Line = 240 / disp.nLineH;
			if (nOffset > 0) disp.drawUI(g, disp.uiMenu, (MainDisp.decWidth / 2) - 20, MainDisp.decHeight / 2 + 125 - 10, 4, 2, null);
			if (nOffset + Line < itemInfo.length) disp.drawUI(g, disp.uiMenu, (MainDisp.decWidth / 2) + 12, MainDisp.decHeight / 2 + 125 - 10, 4, 3, null);
			drawButton(g, MainDisp.decWidth / 2 - nWidth / 2, MainDisp.decHeight / 2 + 125, 2);
		}

		// The x of the bottom buttons' frame is mirrored from the right edge.
		np = disp.Fin_getFrame(null, disp.uiSTStatus, MainDisp.decWidth / 2, MainDisp.decHeight / 2, nDrawClass, 1);
		drawButton(g, MainDisp.decWidth - np[0], np[1], 3);

		// Clears the redraw flag; doKey sets bit 1 again after each handled event.
		game.bUpdate = 0;
	}

	void doKey(int nKey, int nEventType, int nPoint)
	{
		// While CombineGuide or PetGuide is set, touch handling is skipped entirely and only the
		// nKey passed in is handled.
		if (!game.player.CombineGuide && !game.player.PetGuide)
		{
			disp.ClearPointerRect();
			if (nPoint != 0)
			{
				// x is packed in the high 16 bits and y in the low 16; a touch at (100, 200)
				// arrives as (100 << 16) | 200.
				int px = nPoint >> 16, py = nPoint & 0x0000FFFF;

				disp.clearPointer();
				short[] np = disp.Fin_getFrame(null, disp.uiSTStatus, MainDisp.decWidth / 2, MainDisp.decHeight / 2, nDrawClass, 0);
				short tpx = np[0], tpy = np[1];

				np = disp.Fin_getFrame(null, disp.uiSTStatus, MainDisp.decWidth / 2, MainDisp.decHeight / 2, nDrawClass, 1);
				// The bottom-left 30-pixel corner maps to -6 (confirm) and the bottom-right corner
				// to 4 (back); PointerArea returns the code of the rectangle hit.
				disp.setPointerRect(0, tpx, np[1] - 30, 30, 30, -6);
				disp.setPointerRect(1, np[0] - 30, np[1] - 30, 30, 30, 4);

				nKey = disp.PointerArea(px, py);

				PointBar(px, py);
				if (nUILayer == 0)
				{
					// In layer 0 a tap anywhere between the top and bottom 30-pixel bands
					// confirms, which enters layer 1.
					disp.setPointerRect(2, 0, 30, MainDisp.decWidth, MainDisp.decHeight - 60, -6);
					nKey = disp.PointerArea(px, py);
				}
				else
				{
					if (nSelDetailed == 0)
					{
						// Any tap in browse state clears the comparison deltas and the scroll
						// before deciding what was hit.
						AddDot = 0;
						AddFreeze = 0;
						AddStun = 0;
						AddPojia = 0;
						AddMiss = 0;
						AddCri = 0;
						AddDef = 0;
						AddAtk = 0;
						AddMp = 0;
						AddHp = 0;
						MoveStr = 0;
						MoveTime = 0;
						boolean hKey = false;
						// A zero result means neither corner button was hit, so the tap is tested
						// against the category slots and then against the grid.
						if (nKey == 0)
						{
							short[] np1;
							int[] pt = new int[4];
							for (int i = 0; i < 9; i++)
							{
								np1 = disp.Fin_getFrame(null, disp.uiSTStatus, MainDisp.decWidth / 2, MainDisp.decHeight / 2, nDrawClass, i + 6);
								// Each category slot accepts taps within 15 pixels of its frame
								// centre, selecting that category and moving focus to the category
								// row.
								pt[0] = np1[0] - 15;
								pt[1] = np1[1] - 15;
								pt[2] = np1[0] + 15;
								pt[3] = np1[1] + 15;
								if (MainDisp.isInRect(pt, px, py))
								{
									nUIStatus = 0;
									nGoodsType = (short) i;
									nGoodsSel = 0;
									getSetTempGoods(3, nGoodsType);
									nGoodsTotal = getTotalGoods(0);
									hKey = true;
								}
							}
							if (!hKey)
							{
								np1 = disp.Fin_getFrame(null, disp.uiSTStatus, MainDisp.decWidth / 2, MainDisp.decHeight / 2, nDrawClass, 19);
								// The grid's page arrows map to codes 9 and 15, which move the
								// selection in the switch below.
								disp.setPointerRect(2, np1[0] - 10, np1[1] - 68, 21, 21, 9);
								disp.setPointerRect(3, np1[0] - 10, np1[1] - 24, 21, 21, 15);

								np1 = disp.Fin_getFrame(null, disp.uiSTStatus, MainDisp.decWidth / 2, MainDisp.decHeight / 2, nDrawClass, 18);
								nKey = disp.PointerArea(px, py);

								int select = -1;
								if (nKey == 0)
								{
									int iCol = nByteDataWH[0];
									int total = nGoodsTotal / iCol + (nGoodsTotal % iCol + (iCol - 1)) / iCol;
									int nLine = total;
									if (nLine > nByteDataWH[1]) nLine = nByteDataWH[1];
									int iBase = nGoodsSel / (nLine * iCol) * (nLine * iCol);
									// getPointerNum returns the cell index on the current page, or
									// -1; adding iBase turns it into an absolute index.
									select = disp.getPointerNum(px, py, nLine, iCol, np1[0] + 30, np1[1] - 10, nByteDataWH[2], nByteDataWH[2], 0, 0);
									if (select != -1 && select + iBase < nGoodsTotal) // 计算选中
									{
										// 再次点中已选物品时按确认处理
										if (select + iBase == nGoodsSel && nUIStatus == 1)
										{
											nKey = 12;
										}
										// The selection is stored only after the comparison, so
										// the grid must already have focus for a repeat tap to
										// count.
										nGoodsSel = (short) (select + iBase);
										nUIStatus = 1;
									}
								}
							}
						}
					}
					else if (nSelDetailed == 1)
					{
						disp.clearPointer();

						short wy = (short) ((Button.length + 1) * 30);
						short nWidth = 120;
						// Confirm and back rectangles sit at the bottom corners of the popup menu.
						disp.setPointerRect(0, MainDisp.decWidth / 2 - nWidth / 2, MainDisp.decHeight / 2 + wy / 2 - 25, 25, 25, -6);
						disp.setPointerRect(1, MainDisp.decWidth / 2 + nWidth / 2 - 25, MainDisp.decHeight / 2 + wy / 2 - 25, 25, 25, 4);

						nKey = disp.PointerArea(px, py);
						// Menu rows are 30 pixels tall; tapping the highlighted row again confirms
						// it.
						int select = disp.getPointerNum(px, py, Button.length, 1, (MainDisp.decWidth / 2 - nWidth / 2 - 5), (MainDisp.decHeight / 2 - wy / 2), nWidth, 30, 0, 0);

						if (select != -1)
						{
							if (select == nGoodsSelY)
							{
								nKey = 12;
							}
							nGoodsSelY = (short) select;
						}
					}
					else if (nSelDetailed == 2)
					{
						disp.clearPointer();
						short nWidth = 240;
						// In the detail panel the two scroll arrows map to 9 and 15, and the
						// bottom-right corner maps to back (4).
						disp.setPointerRect(0, (MainDisp.decWidth >> 1) - 25, MainDisp.decHeight / 2 + 125 - 20, 21, 21, 9);
						disp.setPointerRect(1, (MainDisp.decWidth >> 1) + 6, MainDisp.decHeight / 2 + 125 - 20, 21, 21, 15);

						disp.setPointerRect(2, MainDisp.decWidth / 2 + nWidth / 2 - 30, MainDisp.decHeight / 2 + 125 - 30, 30, 30, 4);
						nKey = disp.PointerArea(px, py);
					}
				}
			}
		}

		switch (nKey)
		{
		// Confirm: from layer 0 it opens layer 1 with the current category loaded; in layer 1 it
		// moves focus from the category row to the grid, then from a valid result to the action
		// menu, and then runs the highlighted action.
		case 12:
		case 23:
		case -6:
			AddDot = 0;
			AddFreeze = 0;
			AddStun = 0;
			AddPojia = 0;
			AddMiss = 0;
			AddCri = 0;
			AddDef = 0;
			AddAtk = 0;
			AddMp = 0;
			AddHp = 0;
			if (nUILayer == 0)
			{
				MoveStr = 0;
				MoveTime = 0;
				nUILayer = 1;
				getSetTempGoods(3, nGoodsType);
				nGoodsTotal = getTotalGoods(0);
			}
			else if (nSelDetailed == 0)
			{
				if (nUIStatus == 0)
				{
					nUIStatus = 1;
					nGoodsSel = 0;
					disp.clearKey();
					disp.clearPointer();
					// This break leaves the switch after the same key and pointer clearing the
					// shared path does.
					break;
				}
				else if (nUIStatus == 1 && nTempGoods != null && nGoodsSel < nTempGoods.length)
				{
					// The button list is rebuilt before the menu opens, so nGoodsSelY indexes the
					// right entries.
					checkButtonType(nGoodsSel);
					nSelDetailed = 1;
				}
			}
			else if (nSelDetailed == 1)
			{
				doSelect(nGoodsSelY);
				AddDot = 0;
				AddFreeze = 0;
				AddStun = 0;
				AddPojia = 0;
				AddMiss = 0;
				AddCri = 0;
				AddDef = 0;
				AddAtk = 0;
				AddMp = 0;
				AddHp = 0;
			}
			disp.clearKey();
			disp.clearPointer();// 点过就清理,值只保存一次
			break;
		// Back: from browsing it returns to layer 0 and restores the grid total to one full page;
		// otherwise it closes the open popup, or leaves the screen when nothing is open.
		case 4:
			AddDot = 0;
			AddFreeze = 0;
			AddStun = 0;
			AddPojia = 0;
			AddMiss = 0;
			AddCri = 0;
			AddDef = 0;
			AddAtk = 0;
			AddMp = 0;
			AddHp = 0;
			if (nUILayer == 1 && nSelDetailed == 0)// 主界面
			{
				MoveStr = 0;
				MoveTime = 0;
				nUILayer = 0;
				nGoodsSelX = nGoodsSelY = 0;
				nGoodsSel = 0;
				nGoodsType = 0;
				nUIStatus = 0;
				nTempGoods = null;
				nGoodsTotal = nByteDataWH[0] * nByteDataWH[1];
			}
			else
			{
				switch (nSelDetailed)
				{
				case 0:
					game.inUI = false;
					nGoodsSel = 0;
					nGoodsType =0;
					ExitGameUI();
					// Returning here skips the nDrawClass update and the redraw request at the
					// end.
					return;
				case 1:
					nGoodsSelY = 0;
					resetButton();
					nSelDetailed = 0;
					break;
				case 2:
					nSelDetailed = 0;
					break;
				}
			}
			disp.clearKey();
			disp.clearPointer();// 点过就清理,值只保存一次
			break;
		// Direction codes. In layer 0, codes 22, 21, 11 and 13 go to InterfaceSwitch, while 20 and
		// 15 enter layer 1 as confirm does.
		case 9:
		case 11:
		case 13:
		case 15:
		case 19:
		case 20:
		case 21:
		case 22:
			AddDot = 0;
			AddFreeze = 0;
			AddStun = 0;
			AddPojia = 0;
			AddMiss = 0;
			AddCri = 0;
			AddDef = 0;
			AddAtk = 0;
			AddMp = 0;
			AddHp = 0;
			if (nUILayer == 0)
			{
				if (nKey == 22 || nKey == 21 || nKey == 11 || nKey == 13)
				{
					InterfaceSwitch(nKey, nDrawClass);
				}
				if (nKey == 20 || nKey == 15)
				{
 
					MoveStr = 0;
					MoveTime = 0;
					nUILayer = 1;
					getSetTempGoods(3, nGoodsType);
					nGoodsTotal = getTotalGoods(0);
				}
			}
			else
			{
				if (nSelDetailed == 0)
				{
					MoveStr = 0;
					MoveTime = 0;
					switch (nUIStatus)
					{
					case 0:
						if (nKey == 20 || nKey == 15)
						{
							nUIStatus = 1;
							nGoodsSel = 0;
						}
						else
						{
							// In the category row the direction moves over nine categories, and
							// the grid contents and total are reloaded for the new category.
							nGoodsType = (short) MainDisp.runLRUD(nGoodsType, 9, nKey, 5);
							getSetTempGoods(3, nGoodsType);
							nGoodsTotal = getTotalGoods(0);
						}
						break;
					case 1:
						// In the grid, 19 or 9 from the top row returns focus to the category row;
						// any other direction goes to NextSel with the ceiling row count, the
						// column count and the last valid index.
						int total = nGoodsTotal / nByteDataWH[0] + (nGoodsTotal % nByteDataWH[0] + (nByteDataWH[0] - 1)) / nByteDataWH[0];
						if (nGoodsSel < nByteDataWH[0] && (nKey == 19 || nKey == 9))
						{
							nUIStatus = 0;
							nGoodsSel = 0;
							getSetTempGoods(3, nGoodsType);
							nGoodsTotal = getTotalGoods(0);
						}
						else nGoodsSel = (short) NextSel(nGoodsSel, total, nByteDataWH[0], nGoodsTotal - 1, nKey);
						break;
					}
				}
				else if (nSelDetailed == 1)
				{
					nGoodsSelY = (byte) MainDisp.runLRUD(nGoodsSelY, Button.length, nKey, 2);
				}
				else if (nSelDetailed == 2)
				{
					int Line = 240 / disp.nLineH;
					// Scrolling is allowed only when there are more lines than fit; the offset
					// ranges over itemInfo.length - Line + 1 values, so 12 lines with 10 visible
					// allow offsets 0 to 2.
					if (itemInfo.length > Line) nOffset = MainDisp.runLRUD(nOffset, itemInfo.length - Line + 1, nKey, 2);
				}
			}
			disp.clearKey();
			disp.clearPointer();// 点过就清理,值只保存一次
			break;
		// Key 7 crafts straight from the grid without opening the menu.
		case 7:
			if (nUILayer == 1 && nUIStatus == 1 && nSelDetailed == 0 && nTempGoods != null && nGoodsSel < nTempGoods.length)
			{
				combine();
			}
			break;
		// Keys 8 and 10 step the category back and forward, wrapping between 0 and 8, and restart
		// at the first result.
		case 8:
			if (nUILayer == 1 && nSelDetailed == 0)
			{
				MoveStr = 0;
				MoveTime = 0;
				if (nGoodsType == 0) nGoodsType = 8;
				else nGoodsType--;
				getSetTempGoods(3, nGoodsType);
				nGoodsTotal = getTotalGoods(0);
				nGoodsSel = 0;
				disp.clearKey();
				disp.clearPointer();
			}
			break;
		case 10:
			if (nUILayer == 1 && nSelDetailed == 0)
			{
				MoveStr = 0;
				MoveTime = 0;
				if (nGoodsType == 8) nGoodsType = 0;
				else nGoodsType++;
				getSetTempGoods(3, nGoodsType);
				nGoodsTotal = getTotalGoods(0);
				nGoodsSel = 0;
				disp.clearKey();
				disp.clearPointer();
			}
			break;
		}
		// Every path that does not return resets nDrawClass and marks the screen for redraw.
		nDrawClass = 3;
		game.bUpdate |= 1;
	}

	/**
	 * Runs the menu entry at id: Button holds ButtonType indices, where 7 crafts and 8 opens the
	 * detail panel at its first line; both close the menu and reset the button list.
	 */
	void doSelect(int id)
	{
		switch (Button[id])
		{
		case 7:
			combine();
			nSelDetailed = 0;
			nGoodsSelY = 0;
			resetButton();
			break;
		case 8:
			nOffset = 0;
			nSelDetailed = 2;
			nGoodsSelY = 0;
			resetButton();
			break;
		}
	}
	/**
	 * Looks up a requirement's name by type: 16 and up in the item table, 9 to 15 in the potion
	 * table, otherwise the equipment table, keeping the text before '/'. The id is used as is,
	 * while getItemName subtracts nGoodsOffset from stored ids of type 16 and up.
	 */
	String getNeedItemName(int type,int id)
	{
		String[] name =
			{ "" };

		if (type >= 16)
		{
			disp.vecGetSetData(disp.nItemData, id, 0, 0, name, false);
			name[0] = MainDisp.splitString(name[0], '/')[0];
		}
		else if (type >= 9)
		{
			disp.vecGetSetData(disp.nPotionsData, id, 0, 0, name, false);
			name[0] = MainDisp.splitString(name[0], '/')[0];
		}
		else
		{
			disp.vecGetSetData(disp.nFurnishmentData, id, 0, 0, name, false);
			name[0] = MainDisp.splitString(name[0], '/')[0];
		}

		return name[0];

	}
	/**
	 * In category focus, returns the label for nGoodsType (weapon, helmet, chest armour, boots,
	 * shield, ring, necklace, wings, items) whatever id is. In grid focus it reads the result's
	 * table entry as getNeedItemName does, and adds the excellent prefix only to equipment names.
	 * Returns an empty string when no case applies.
	 */
	String getItemName(int id, boolean zhuoyue)
	{
		String[] name =
			{ "" };

		if (nUIStatus == 0)
		{
			switch (nGoodsType)
			{
			case 0:
				name[0] = "武器";
				break;
			case 1:
				name[0] = "头盔";
				break;
			case 2:
				name[0] = "胸甲";
				break;
			case 3:
				name[0] = "靴子";
				break;
			case 4:
				name[0] = "盾牌";
				break;
			case 5:
				name[0] = "戒指";
				break;
			case 6:
				name[0] = "项链";
				break;
			case 7:
				name[0] = "翅膀";
				break;
			case 8:
				name[0] = "道具";
				break;
			default:
				break;
			}
		}
		else if (nUIStatus == 1 && nTempGoods != null && id < nTempGoods.length)
		{
			if (nTempGoods[id][3] >= 16)
			{
				disp.vecGetSetData(disp.nItemData, nTempGoods[id][0] - game.player.nGoodsOffset, 0, 0, name, false);
				name[0] = MainDisp.splitString(name[0], '/')[0];
			}
			else if (nTempGoods[id][3] >= 9)
			{
				disp.vecGetSetData(disp.nPotionsData, nTempGoods[id][0], 0, 0, name, false);
				name[0] = MainDisp.splitString(name[0], '/')[0];
			}
			else
			{
				disp.vecGetSetData(disp.nFurnishmentData, nTempGoods[id][0], 0, 0, name, false);
				name[0] = MainDisp.splitString(name[0], '/')[0];
				if (zhuoyue) name[0] = "卓越的" + name[0];
			}
		}

		return name[0];
	}

	/**
	 * Returns the text after '/' in the result's table entry, or an empty string in category focus
	 * or for an index past nTempGoods.
	 */
	String getItemInfo(int id)
	{
		String[] Info =
			{ "" };

		if (nUIStatus == 1 && nTempGoods != null && id < nTempGoods.length)
		{
			if (nTempGoods[id][3] >= 16)
			{
				disp.vecGetSetData(disp.nItemData, nTempGoods[id][0] - game.player.nGoodsOffset, 0, 0, Info, false);
				Info[0] = MainDisp.splitString(Info[0], '/')[1];
			}
			else if (nTempGoods[id][3] >= 9)
			{
				disp.vecGetSetData(disp.nPotionsData, nTempGoods[id][0], 0, 0, Info, false);
				Info[0] = MainDisp.splitString(Info[0], '/')[1];
			}
			else
			{
				disp.vecGetSetData(disp.nFurnishmentData, nTempGoods[id][0], 0, 0, Info, false);
				Info[0] = MainDisp.splitString(Info[0], '/')[1];
			}
		}

		return Info[0];
	}

	/**
	 * Turns on ButtonType entries 7 and 8 for a valid selection, counts the entries equal to 1 to
	 * size Button, then fills it with those indices in ascending order; if only 7 and 8 are set,
	 * Button becomes {7, 8}.
	 */
	void checkButtonType(int id)
	{
		byte buttonNum = 0;
		if (nUIStatus == 1 && nTempGoods != null && id < nTempGoods.length)
		{
			ButtonType[7] = 1;
			ButtonType[8] = 1;
		}
		for (int i = 0; i < ButtonType.length; i++)
			if (ButtonType[i] == 1) buttonNum++;
		Button = new byte[buttonNum];
		byte j = 0;
		for (int i = 0; i < ButtonType.length; i++)
		{
			if (ButtonType[i] == 1)
			{
				Button[j] = (byte) i;
				j++;
			}
		}
	}

	/**
	 * Non-equipment results (type above 8) are refused with message 40 once the player holds 99 of
	 * them. Otherwise each non-empty requirement is counted by kind (1 equipment, 2 with
	 * nGoodsOffset added, 3 as is), and any shortfall shows message 87 with nothing consumed.
	 */
	void combine()
	{
		if (nTempGoods[nGoodsSel][3] > 8 && game.player.nArrayGoods[nTempGoods[nGoodsSel][0]][2] >= 99)
		{
			Dialog.getInstance(game).alert(game.StrWords[40], null, 2);
			return;
		}
		short[][] needItem = NeedItemAmount(nTempCombineGoodsID[nGoodsSel]);
		boolean combine = true;
		for (int i = 0; i < 3; i++)
		{
			if (needItem[i][0] == 1)
			{
				if (game.ItemAmount(needItem[i][1], true, true) < needItem[i][2]) combine = false;
			}
			else if (needItem[i][0] == 2)
			{
				if (game.ItemAmount(needItem[i][1] + game.player.nGoodsOffset, false, false) < needItem[i][2]) combine = false;
			}
			else if (needItem[i][0] == 3)
			{
				if (game.ItemAmount(needItem[i][1], false, false) < needItem[i][2]) combine = false;
			}
		}
		if (combine)
		{
			isSend = true;
			int nWhichOne = 0;
			// Only equipment results carry a quality from column 13, which sets the excellent
			// chance in MadeArming; other results pass 0.
			if (nTempGoods[nGoodsSel][3] < 9)
			{
				nWhichOne = disp.vecGetSetData(disp.nFurnishmentData, nTempGoods[nGoodsSel][0], 13, 0, null, false);
			}
			MadeArming(needItem, nGoodsType, nWhichOne);
		}
		else
		{
			Dialog.getInstance(game).alert(game.StrWords[87], null, 2);
		}
	}

	/**
	 * Adds one copy of the selected result and reloads the list. For type 1 it first sets field
	 * [9] in the nTempGoods row itself, the same flag MadeArming sets on an excellent roll.
	 */
	void getGoods()
	{
		if (nTempGoods[nGoodsSel][3] == 1) nTempGoods[nGoodsSel][9] = 1;
		addGoods(nTempGoods[nGoodsSel], 1);

		getSetTempGoods(3, nGoodsType);

		game.combinTime++;
		game.CheckTitleLevel(34, true);
	}

	/**
	 * When the first requirement is equipment found in the pack, that pack copy is deleted and the
	 * result added to the pack. When it is found only on the body, the equipped piece is replaced
	 * in its slot. Kinds 2 and 3 are removed by count.
	 */
	void MadeArming(short[][] needItem, int nValue, int GoodsLevel)
	{
		boolean nInBody = false;
		boolean nInPack = false;
		boolean zhuoyue = false;
		byte zhuoyuePro = 0;

		// Excellent chance in percent by quality: 1 to 3 give 60, 4 gives 10, 5 gives 5, 6 gives
		// 1, and any other value gives 0.
		switch (GoodsLevel)
		{
		case 0:
			break;
		case 1:
			zhuoyuePro = 60;
			break;
		case 2:
			zhuoyuePro = 60;
			break;
		case 3:
			zhuoyuePro = 60;
			break;
		case 4:
			zhuoyuePro = 10;
			break;
		case 5:
			zhuoyuePro = 5;
			break;
		case 6:
			zhuoyuePro = 1;
			break;
		}

		int i;
		// The pack is searched before the body, and the removal below prefers the pack copy when
		// both hold the material.
		for (i = 0; i < game.player.nGoods.size(); i++)
		{
			short[] C_Temp = (short[]) game.player.nGoods.elementAt(i);
			if (needItem[0][0] == 1 && needItem[0][1] == C_Temp[0])
			{
				nInPack = true;
				break;
			}
		}

		// Equipped ids are stored plus one, so slot [0] minus one is compared; only the first
		// eight slots are checked.
		for (i = 0; i < 8; i++)
		{
			if (needItem[0][0] == 1 && needItem[0][1] == game.player.nFurnishment[i][0] - 1)
			{
				nInBody = true;
				break;
			}
		}

		for (int j = 0; j < 3; j++)
		{
			if (needItem[j][0] == 1)
			{
				// In the kind-1 branch only the first requirement, and only when it is equipment,
				// is taken from the pack or the body.
				if (j == 0 && needItem[j][3] < 9)
				{
					if (nInPack)
					{
						for (i = 0; i < game.player.nGoods.size(); i++)
						{
							short[] C_Temp = (short[]) game.player.nGoods.elementAt(i);
							if (needItem[0][0] == 1 && needItem[0][1] == C_Temp[0])
							{
								// The negative count removes the item, and the other fields of the
								// matched pack entry are passed along with it.
								deleteItem(needItem[j][1], needItem[j][3], -needItem[j][2], C_Temp[1], C_Temp[5], C_Temp[6], C_Temp[7], C_Temp[4], C_Temp[8], C_Temp[9]);
								break;
							}
						}
					}
					else if (nInBody)
					{
						for (i = 0; i < 8; i++)
						{
							if (needItem[0][1] == game.player.nFurnishment[i][0] - 1)
							{
								// offloadItem is called with -1 for the old piece before the slot
								// is overwritten and with 1 for the new piece after, so the two
								// calls bracket the swap.
								offloadItem(game.player.nFurnishment[i][0] - 1, game.player.nFurnishment[i][3], -1, game.player.nFurnishment[i][1]);
								// Slot types 1, 2, 3 and 5 replace UI parts 0, 1, 3 and 2 with
								// column 15 of the result's equipment entry.
								if (game.player.nFurnishment[i][3] == 1)
								{
									disp.replaceUI(0, game.disp.vecGetSetData(game.disp.nFurnishmentData, nTempGoods[nGoodsSel][0], 15, 0, null, false));
								}
								else if (game.player.nFurnishment[i][3] == 2)
								{
									disp.replaceUI(1, game.disp.vecGetSetData(game.disp.nFurnishmentData, nTempGoods[nGoodsSel][0], 15, 0, null, false));
								}
								else if (game.player.nFurnishment[i][3] == 3)
								{
									disp.replaceUI(3, game.disp.vecGetSetData(game.disp.nFurnishmentData, nTempGoods[nGoodsSel][0], 15, 0, null, false));
								}
								else if (game.player.nFurnishment[i][3] == 5)
								{
									disp.replaceUI(2, game.disp.vecGetSetData(game.disp.nFurnishmentData, nTempGoods[nGoodsSel][0], 15, 0, null, false));
								}

								// 卸到包裹
								if (nTempGoods[nGoodsSel][3] == 1)
								{
									changeItem(game.player.nFurnishment[0], 1, 0, true);
								}
								else
								{
									changeItem(game.player.nFurnishment[nTempGoods[nGoodsSel][3] - 1], 1, nTempGoods[nGoodsSel][3] - 1, true);
								}

								// The slot takes the result: id plus one, [1] set to 0, [2] set to
								// 1, enchantment [4] and holes [5] to [8] cleared, and type and
								// icon copied; nShortData[15 + slot] mirrors the stored id.
								game.player.nFurnishment[i][0] = (short) (nTempGoods[nGoodsSel][0] + 1);
								game.player.nFurnishment[i][1] = 0;
								game.player.nFurnishment[i][2] = 1;
								game.player.nFurnishment[i][3] = nTempGoods[nGoodsSel][3];
								game.player.nFurnishment[i][4] = 0;
								game.player.nFurnishment[i][5] = 0;
								game.player.nFurnishment[i][6] = 0;
								game.player.nFurnishment[i][7] = 0;
								game.player.nFurnishment[i][8] = 0;
								game.player.nFurnishment[i][10] = nTempGoods[nGoodsSel][10];
								game.player.nShortData[i + 15] = game.player.nFurnishment[i][0];
								// Only the weapon slot can roll excellent here. With chance 60, a
								// roll below 60 succeeds, adding column 6 / 10 to nShortData[23]
								// (120 gives 12) and 5 to each nEspecial entry whose bit is set in
								// column 8.
								if (i == 0 && game.getRand(100) < zhuoyuePro)
								{
									zhuoyue = true;
									game.player.nFurnishment[i][9] = 1;
									game.player.nShortData[23] += (disp.vecGetSetData(disp.nFurnishmentData, game.player.nFurnishment[i][0] - 1, 6, 0, null, false) / 10);
									short nSave = (short) disp.vecGetSetData(disp.nFurnishmentData, game.player.nFurnishment[i][0] - 1, 8, 0, null, false);
									short nWhichOne = 0;
									// Column 8 may come back as a negative byte, so 256 is added:
									// -128 becomes 128, which is bit 7. A mask of 5 (binary 101)
									// raises nEspecial[0] and nEspecial[2].
									if (nSave < 0) nSave += 256;
									if (nSave > 0)
									{
										for (byte b = 0; b < 8; b++)
										{
											if (((nSave >> b) & 0x00000001) == 1)
											{
												game.player.nEspecial[b] += 5;
												nWhichOne++;
											}
										}
									}
								}
								else
									game.player.nFurnishment[i][9] = 0;

								offloadItem(game.player.nFurnishment[i][0] - 1, game.player.nFurnishment[i][3], 1, game.player.nFurnishment[i][1]);

								// Result id 13 also sets LeiGuang[0] and checks titles 24 and 32.
								if (nTempGoods[nGoodsSel][0] == 13)
								{
									game.LeiGuang[0] = 1;
									game.CheckTitleLevel(24, true);
									game.CheckTitleLevel(32, true);
								}
								break;
							}
						}
					}
				}
			}
			else if (needItem[j][0] == 2)
			{
				// Kind-2 ids are stored without nGoodsOffset, so the offset is added before
				// deletion.
				deleteItem(game.player.nGoodsOffset + needItem[j][1], needItem[j][3], -needItem[j][2], 0, 0, 0, 0, 0, 0, 0);
			}
			else if (needItem[j][0] == 3)
			{
				deleteItem(needItem[j][1], needItem[j][3], -needItem[j][2], 0, 0, 0, 0, 0, 0, 0);
			}

		}
		// 材料装备在身上时已原地替换,其余情况加入包裹
		if (nInPack || !nInBody)
		{
			// On the pack path only type-1 results roll excellent, and the flag is written into
			// the nTempGoods row before that row is passed to addGoods.
			if (nTempGoods[nGoodsSel][3] == 1 && game.getRand(100) < zhuoyuePro)
			{
				zhuoyue = true;
				nTempGoods[nGoodsSel][9] = 1;
			}

			addGoods(nTempGoods[nGoodsSel],1);
		}

		// Reloads the list for category nValue, updates the craft counter and title 34, then shows
		// the result's name, with the excellent prefix when it was rolled.
		getSetTempGoods(3, nValue);
		game.combinTime++;

		game.CheckTitleLevel(34, true);
		Dialog.getInstance(game).alert(game.StrWords[88] + "获得" + getItemName(nGoodsSel, zhuoyue) + "X1", null, 2);
	}
}
