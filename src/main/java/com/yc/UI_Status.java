/*
 * Draws a character status screen and handles its input. drawUI places every stat icon and value
 * at coordinates that disp.Fin_getFrame returns for the current nDrawClass. doKey turns key codes
 * or packed pointer coordinates into layer changes, stat-point spending or a paid reset. Both
 * methods share the inherited nUILayer (layer 1 enables row selection and allotting), nGoodsSelY
 * (the selected row, 0–3) and the MoveStr/MoveTime scroll counters. Every point spent is recorded
 * in player.nAddStatusPoint so that the reset can undo exactly those points.
 */
package com.yc;

import com.obvator.thor2.GameActivity;

import sevn.android.api.lcdui.Graphics;

public class UI_Status extends GameUI {

	public UI_Status(Games g) {
		super(g);
		disp = g.disp;
		// Holds one description line per allottable row, split on newlines. drawUI indexes it by
		// nGoodsSelY, so it needs at least four entries for rows 0–3.
		PointInfo = MainDisp.splitString(disp.strGameData[17], '\n');
	}

	void drawUI(Graphics g, int ns) {
		// The role is drawn first so that all stat icons and numbers paint over it.
		drawRole(g, nDrawClass, 0);
		int offy = 2;
		final int szF = 14;
		short[] np;
		int offy2 = 0;

		np = disp.Fin_getFrame(null, disp.uiSTStatus, MainDisp.decWidth / 2, MainDisp.decHeight  / 2, nDrawClass, 2);
		// Every stat icon comes from this one image. The sixth argument of each drawUI call below
		// picks which frame of the image is shown.
		final short uiImgID = disp.uiSTRole;

		np = disp.Fin_getFrame(null, disp.uiSTStatus, MainDisp.decWidth / 2, MainDisp.decHeight / 2, nDrawClass, 3);

		// 菜单
		np = disp.Fin_getFrame(null, disp.uiSTStatus, MainDisp.decWidth / 2, MainDisp.decHeight / 2, nDrawClass, 4);

		// The y of frame 4 anchors the menu background, which is centred horizontally on the
		// screen.
		final int menutpy = np[1];
		disp.Fin_getFrame(null, disp.uiSTStatus, MainDisp.decWidth / 2, MainDisp.decHeight / 2, nDrawClass, 5);
		disp.drawUI(g, disp.uiMenu, MainDisp.decWidth / 2, menutpy, 16, -1, null);
		// 等级
		np = disp.Fin_getFrame(null, disp.uiSTStatus, MainDisp.decWidth / 2, MainDisp.decHeight / 2, nDrawClass, 6);
		// The x of the level row is kept so the icons in the points row can be aligned with it.
		short tpx2 = np[0];
		disp.drawUI(g, uiImgID, np[0] + 5, np[1] + offy2, 16, 0, null);
		drawAttribute(g, np[0] + 37 + xFix, np[1] + offy + 3, game.player.nShortData[25] + "", 14);

		np = disp.Fin_getFrame(null, disp.uiSTStatus, MainDisp.decWidth / 2, MainDisp.decHeight / 2, nDrawClass, 9);
		disp.drawUI(g, uiImgID, np[0] + 5, np[1] + offy2, 16, 1, null);
		// Experience percent uses integer division: 45 of 120 gives 4500/120 = 37%. A zero
		// nLevelExp[1] would throw ArithmeticException.
		drawAttribute(g, np[0] + 37 + xFix, np[1] + offy + 3, (game.player.nLevelExp[0] * 100) / game.player.nLevelExp[1]
				+ "%", szF);

		np = disp.Fin_getFrame(null, disp.uiSTStatus, MainDisp.decWidth / 2, MainDisp.decHeight / 2, nDrawClass, 7);

		disp.drawUI(g, uiImgID, np[0] + 5, np[1] + offy2, 16, 2, null);
		// HP
		int wxy = (game.player.nIntData[0] * 35) / game.player.nIntData[1];

		// The HP bar fill is current*35/max plus 10, so full HP fills 45 pixels inside the 46-wide
		// outline. For example, 60/120 gives 17 + 10 = 27 pixels, and zero HP still shows 10
		// pixels.
		g.setColor(0x000000);
		g.drawRect(np[0] + 17 + 3, np[1] + 2, 46, 4);
		g.setColor(0xff0000);
		g.fillRect(np[0] + 18 + 3, np[1] + 3, wxy + 10, 3);

		// Caps stored HP at max before the text is printed. This writes to the player's data from
		// inside the draw routine.
		if (game.player.nIntData[0] > game.player.nIntData[1])
			game.player.nIntData[0] = game.player.nIntData[1];
		// HP/MAXHP

		drawAttribute(g, np[0] + 55 + xFix, np[1] + offy,  game.player.nIntData[0] + "/ " + game.player.nIntData[1], szF);
		// MP
		np = disp.Fin_getFrame(null, disp.uiSTStatus, MainDisp.decWidth / 2, MainDisp.decHeight / 2, nDrawClass, 8);
		disp.drawUI(g, uiImgID, np[0] + 5, np[1] + offy2, 16, 3, null);

		// Same bar formula for MP, using nShortData[4] over nShortData[6], drawn in blue.
		wxy = (game.player.nShortData[4] * 35) / game.player.nShortData[6];

		g.setColor(0x000000);
		g.drawRect(np[0] + 17 + 3, np[1] + 2, 46, 4);
		g.setColor(0x0000ff);
		g.fillRect(np[0] + 18 + 3, np[1] + 3, wxy + 10, 3);

		if (game.player.nShortData[4] > game.player.nShortData[6])
			game.player.nShortData[4] = game.player.nShortData[6];
		// MP/MAXMP
		drawAttribute(g, np[0] + 55 + xFix, np[1] + offy, game.player.nShortData[4] + "/ "
				+ game.player.nShortData[6], szF);

		// X属性

		np = disp.Fin_getFrame(null, disp.uiSTStatus, MainDisp.decWidth / 2, MainDisp.decHeight / 2, nDrawClass, 10);
		// Frames 10–13 show nShortData[7], [8], [9] and [24], the same four fields that doKey
		// raises for rows 0–3.
		disp.drawUI(g, uiImgID, np[0], np[1], 16, 4, null);

		drawAttribute(g, np[0] + 25 + xFix, np[1] + offy + 3, game.player.nShortData[7] + "", szF);

		np = disp.Fin_getFrame(null, disp.uiSTStatus, MainDisp.decWidth / 2, MainDisp.decHeight / 2, nDrawClass, 11);
		disp.drawUI(g, uiImgID, np[0], np[1], 16, 5, null);

		drawAttribute(g, np[0] + 25 + xFix, np[1] + offy + 3, game.player.nShortData[8] + "", szF);

		np = disp.Fin_getFrame(null, disp.uiSTStatus, MainDisp.decWidth / 2, MainDisp.decHeight / 2, nDrawClass, 12);
		disp.drawUI(g, uiImgID, np[0], np[1], 16, 6, null);

		drawAttribute(g, np[0] + 25 + xFix, np[1] + offy + 3, game.player.nShortData[9] + "", szF);

		np = disp.Fin_getFrame(null, disp.uiSTStatus, MainDisp.decWidth / 2, MainDisp.decHeight / 2, nDrawClass, 13);
		disp.drawUI(g, uiImgID, np[0], np[1], 16, 7, null);

		drawAttribute(g, np[0] + 25 + xFix, np[1] + offy + 3, game.player.nShortData[24] + "", szF);

		np = disp.Fin_getFrame(null, disp.uiSTStatus, MainDisp.decWidth / 2, MainDisp.decHeight / 2, nDrawClass, 19);
		disp.drawUI(g, uiImgID, np[0], np[1], 16, 8, null);
		// Shows nShortData[23] + 2*nShortData[7]. With heti set it adds the pet's (nShortData[10]
		// + 2*nShortData[7]) * nSkill[18][1] / 10. For example, 50 + 40 = 90, and a pet value of
		// 50 at skill 4 adds 20, giving 110.
		drawAttribute(g, np[0] + 25 + xFix, np[1] + offy, "" + (game.player.nShortData[23] + game.player.nShortData[7] * 2
				+ ((game.player.heti) ? ((game.pet.nShortData[10] + game.pet.nShortData[7] * 2) * game.player.nSkill[18][1]) / 10 : 0)),
				szF);

		//// 被击 dodgeing
		np = disp.Fin_getFrame(null, disp.uiSTStatus, MainDisp.decWidth / 2, MainDisp.decHeight / 2, nDrawClass, 20);
		disp.drawUI(g, uiImgID, np[0], np[1], 16, 9, null);

		// The sum of nShortData[12], [8] and [9] is raised by 15% when iceAera is set, so 40
		// becomes 46 after integer division. The pet share with heti uses the same skill scaling
		// as above.
		drawAttribute(
				g,
				np[0] + 25 + xFix,
				np[1] + offy,
				""
						+ ((game.player.nShortData[12] + game.player.nShortData[8] + game.player.nShortData[9])
								* (game.player.iceAera ? 115 : 100) / 100

						+ ((game.player.heti) ? ((game.pet.nShortData[12] + game.pet.nShortData[8] + game.pet.nShortData[9]) * game.player.nSkill[18][1]) / 10
								: 0)), szF);

		np = disp.Fin_getFrame(null, disp.uiSTStatus, MainDisp.decWidth / 2, MainDisp.decHeight / 2, nDrawClass, 21);
		disp.drawUI(g, uiImgID, np[0], np[1], 16, 2, null);

		// Frames 21 and 22 repeat max HP and max MP, using the same icon frames 2 and 3 as the
		// bars.
		drawAttribute(g, np[0] + 25 + xFix, np[1] + offy, game.player.nIntData[1] + "", szF);

		np = disp.Fin_getFrame(null, disp.uiSTStatus, MainDisp.decWidth / 2, MainDisp.decHeight / 2, nDrawClass, 22);
		disp.drawUI(g, uiImgID, np[0], np[1], 16, 3, null);

		drawAttribute(g, np[0] + 25 + xFix, np[1] + offy, game.player.nShortData[6] + "", szF);
		// 暴击

		np = disp.Fin_getFrame(null, disp.uiSTStatus, MainDisp.decWidth / 2, MainDisp.decHeight / 2, nDrawClass, 23);
		disp.drawUI(g, uiImgID, np[0], np[1], 16, 10, null);
		// Adds a bonus only when furnishment slot [0][4] is non-zero. It reads column 6 of
		// nPotionsData at row slot + nFMOffset - 1 and keeps only positive results. The same
		// pattern appears below for columns 9, 8, 7 and 5.
		int potion_buff = 0;
		if (game.player.nFurnishment[0][4] > 0
				&& game.disp.vecGetSetData(game.disp.nPotionsData, (game.player.nFurnishment[0][4] + game.player.nFMOffset - 1), 6, 0, null, false) > 0) {
			potion_buff = game.disp.vecGetSetData(game.disp.nPotionsData, (game.player.nFurnishment[0][4] + game.player.nFMOffset - 1), 6, 0, null, false);
		}

		// Computed as Critical + nShortData[8]/28 + nShortData[24]/14 + nEspecial[0] + potion
		// bonus + pet share + nSkill[12][1]. For example, 5 + 2 + 2 + 0 + 3 + 0 + 1 = 13%.
		drawAttribute(
				g,
				np[0] + 25 + xFix,
				np[1] + offy,
				(game.player.Critical + game.player.nShortData[8] / 28 + game.player.nShortData[24] / 14+ game.player.nEspecial[0] + potion_buff
				// 镜像
						+ ((game.player.heti) ? ((game.pet.Critical + game.pet.nShortData[8] / 28 + game.pet.nShortData[24] / 14 + game.pet.nEspecial[0]) * game.player.nSkill[18][1]) / 10
								: 0)) + game.player.nSkill[12][1] + "%", szF);

		np = disp.Fin_getFrame(null, disp.uiSTStatus, MainDisp.decWidth / 2, MainDisp.decHeight / 2, nDrawClass, 24);
		disp.drawUI(g, uiImgID, np[0], np[1], 16, 16, null);

		// Shows 85 plus twice nSkill[14][1], with 15 more under iceAera. At skill 3 this gives
		// 91%, or 106% under iceAera.
		drawAttribute(g, np[0] + 25 + xFix, np[1] + offy, (game.player.iceAera ? (85 + game.player.nSkill[14][1] * 2 + 15) : (85 + game.player.nSkill[14][1] * 2))
				+ "%", szF);

		int buff = 0;
		if (game.player.nFurnishment[0][4] > 0
				&& game.disp.vecGetSetData(game.disp.nPotionsData, game.player.nFurnishment[0][4] + game.player.nFMOffset - 1, 9, 0, null, false) > 0) {
			buff = game.disp.vecGetSetData(game.disp.nPotionsData, game.player.nFurnishment[0][4] + game.player.nFMOffset - 1, 9, 0, null, false);
		}

		//// 爆伤
		np = disp.Fin_getFrame(null, disp.uiSTStatus, MainDisp.decWidth / 2, MainDisp.decHeight / 2, nDrawClass, 25);
		disp.drawUI(g, uiImgID, np[0], np[1], 16, 11, null);

		// Sums the column-9 potion bonus, nEspecial[1] and nShortData[8]/28.
		drawAttribute(g, np[0] + 25 + xFix, np[1] + offy, (buff + game.player.nEspecial[1] + game.player.nShortData[8] / 28
				+ "%"), szF);

		//// 破击

		np = disp.Fin_getFrame(null, disp.uiSTStatus, MainDisp.decWidth / 2, MainDisp.decHeight / 2, nDrawClass, 26);
		disp.drawUI(g, uiImgID, np[0], np[1], 16, 24, null);
		buff = 0;
		if (game.player.nFurnishment[0][4] > 0
				&& game.disp.vecGetSetData(game.disp.nPotionsData, game.player.nFurnishment[0][4] + game.player.nFMOffset - 1, 8, 0, null, false) > 0) {
			buff = game.disp.vecGetSetData(game.disp.nPotionsData, game.player.nFurnishment[0][4] + game.player.nFMOffset - 1, 8, 0, null, false);
		}

		// Sums the column-8 potion bonus and nEspecial[5].
		drawAttribute(g, np[0] + 25 + xFix, np[1] + offy, (buff + game.player.nEspecial[5]
				+ "%"), szF);

		np = disp.Fin_getFrame(null, disp.uiSTStatus, MainDisp.decWidth / 2, MainDisp.decHeight / 2, nDrawClass, 27);
		buff = 0;
		// Sums nEspecial[4] and the column-7 potion bonus. The order of the read and the lookup
		// has no effect on the result.
		int fatalBase = game.player.nEspecial[4];
		if (game.player.nFurnishment[0][4] > 0
				&& game.disp.vecGetSetData(game.disp.nPotionsData, game.player.nFurnishment[0][4] + game.player.nFMOffset - 1, 7, 0, null, false) > 0) {
			buff = game.disp.vecGetSetData(game.disp.nPotionsData, game.player.nFurnishment[0][4] + game.player.nFMOffset - 1, 7, 0, null, false);
		}
		// 致命一击
		disp.drawUI(g, uiImgID, np[0], np[1], 16, 15, null);

		drawAttribute(g, np[0] + 25 + xFix, np[1] + offy, (fatalBase + buff + "%"), szF);
		// 弓击
		np = disp.Fin_getFrame(null, disp.uiSTStatus, MainDisp.decWidth / 2, MainDisp.decHeight / 2, nDrawClass, 28);
		disp.drawUI(g, uiImgID, np[0], np[1], 16, 17, null);

		// Sums nEspecial[2] and nSkill[13][1]. No potion bonus applies here.
		drawAttribute(g, np[0] + 25 + xFix, np[1] + offy, (game.player.nEspecial[2] + game.player.nSkill[13][1]
				+ "%"), szF);

		//// 魔击dmage
		np = disp.Fin_getFrame(null, disp.uiSTStatus, MainDisp.decWidth / 2, MainDisp.decHeight / 2, nDrawClass, 29);
		disp.drawUI(g, uiImgID, np[0], np[1], 16, 18, null);
		buff = 0;
		if (game.player.nFurnishment[0][4] > 0
				&& game.disp.vecGetSetData(game.disp.nPotionsData, game.player.nFurnishment[0][4] + game.player.nFMOffset - 1, 5, 0, null, false) > 0) {
			buff = game.disp.vecGetSetData(game.disp.nPotionsData, game.player.nFurnishment[0][4] + game.player.nFMOffset - 1, 5, 0, null, false);
		}

		// Sums nEspecial[3], nSkill[15][1] and the column-5 potion bonus.
		drawAttribute(
				g,
				np[0] + 25 + xFix,
				np[1] + offy,
				(game.player.nEspecial[3]
						+ game.player.nSkill[15][1]

						+ buff
				) + "%", szF);
		// 未分额属性

		np = disp.Fin_getFrame(null, disp.uiSTStatus, MainDisp.decWidth / 2, MainDisp.decHeight / 2, nDrawClass, 14);
		// Frames 19 and 20 are drawn at the same spot, so 20 layers over 19.
		disp.drawUI(g, uiImgID, np[0], np[1], 16, 19, null);
		disp.drawUI(g, uiImgID, np[0], np[1], 16, 20, null);

		drawAttribute(g, np[0] + 25 + xFix, np[1] + offy + 3, "" + game.player.nStatusPoint, szF);

		disp.drawUI(g, uiImgID, tpx2 + 5, np[1], 16, 22, null);
		disp.drawUI(g, uiImgID, tpx2 + 5, np[1], 16, 23, null);

		// Frames 15–18 are the buttons for the four allottable rows. Icon 13 shows while unspent
		// points remain, otherwise icon 14.
		for (int i = 0; i < 4; i++) {
			np = disp.Fin_getFrame(null, disp.uiSTStatus, MainDisp.decWidth / 2, MainDisp.decHeight / 2, nDrawClass, i + 15);
			if (game.player.nStatusPoint > 0)
				disp.drawUI(g, uiImgID, np[0], np[1], 16, 13, null);
			else
				disp.drawUI(g, uiImgID, np[0], np[1], 16, 14, null);

		}
		// The highlight uses the same frame index, nGoodsSelY + 15, as the buttons. It is skipped
		// outside layer 1 or when either coordinate is -1.
		np = disp.Fin_getFrame(null, disp.uiSTStatus, MainDisp.decWidth / 2, MainDisp.decHeight / 2, nDrawClass, (nGoodsSelY + 15));
		final int select_x = np[0], select_y = np[1];

		if (select_x != -1 && select_y != -1 && nUILayer == 1) {

			// The offset cycles 1, 2, 3 as nGameStatus[0] rises, changing every two counts, so the
			// highlight bobs.
			int ddx = (game.nGameStatus[0] / 2 % 3) + 1;
			disp.drawUI(g, uiImgID, select_x + ddx, select_y + ddx, 5, 2, null);

		}

		np = disp.Fin_getFrame(null, disp.uiSTStatus, MainDisp.decWidth / 2, MainDisp.decHeight / 2, nDrawClass, 31);
		final int PointInfo_X = np[0], PointInfo_Y = np[1];

		// 注释框
		np = disp.Fin_getFrame(null, disp.uiSTStatus, MainDisp.decWidth / 2, MainDisp.decHeight / 2, nDrawClass, 32);

		disp.drawUI(g, disp.uiMenu, MainDisp.decWidth / 2, PointInfo_Y, 16, -1, null);
		// Clips drawing to the box between the corners of frame 31 and frame 32, inset by 2
		// pixels.
		g.setClip(PointInfo_X + 2, PointInfo_Y + 2, np[0] - PointInfo_X - 4, np[1] - PointInfo_Y - 2);
		if (nUILayer == 1) {
			// Re-wraps the selected row's description every frame, to the box width minus 10.
			StatusInfo = disp.splitString(PointInfo[nGoodsSelY], np[0] - PointInfo_X - 10, false, 0, true);

			int sh = np[1] - PointInfo_Y;
			int by = 10;
			// The box height in pixels is only a loose bound. The loop actually stops at the last
			// wrapped line.
			for (int i = 0; i < sh; i++) {
				if (i >= StatusInfo.length)
					break;
				// Each line is raised by MoveStr pixels, which scrolls the whole text up.
				MainDisp.drawDString(StatusInfo[i], MainDisp.decWidth / 2 - (np[0] - PointInfo_X) / 2 + 5 + 1, PointInfo_Y + by - MoveStr, g, 0x5A362C, 0xD09568, 20);
				by += disp.nLineH;
			}
			// Auto-scroll runs only for text longer than two lines while nSelDetailed is 0.
			// MoveTime waits nLineH frames, then moves MoveStr one pixel per frame for nLineH
			// frames (one line), then restarts the wait.
			if (StatusInfo.length > 2 && nSelDetailed == 0) {
				MoveTime++;
				if (MoveTime > disp.nLineH) {
					if (MoveTime <= disp.nLineH * 2) {
						MoveStr++;
					} else {
						MoveTime = 0;
					}

				}
				// Scrolling wraps to the top once it passes length-2 lines. With 4 lines and
				// nLineH 16, it resets when MoveStr exceeds 32.
				if (MoveStr > (StatusInfo.length - 2) * disp.nLineH) {
					MoveTime = 0;
					MoveStr = 0;
				}
			}

		}

		np = disp.Fin_getFrame(null, disp.uiSTStatus, MainDisp.decWidth / 2, MainDisp.decHeight / 2, nDrawClass, 1);
		// The button x is measured from the right edge using frame 1's x.
		drawButton(g, MainDisp.decWidth - np[0], np[1], 3);
		// Clears the redraw request that doKey raises.
		game.bUpdate = 0;

	}

	/**
	 * nPoint packs the pointer x in its high 16 bits and y in its low 16 bits. Zero means no
	 * pointer input, so only nKey is used.
	 */
	void doKey(int nKey, int ns, int nPoint) {
	
		// While StatusGuide is set, pointer input is ignored and the incoming nKey is processed
		// unchanged.
		if (game.player.StatusGuide)
			 ;
		else {
			do {
				disp.ClearPointerRect();
				if (nPoint != 0) {
					// For example, nPoint = (120<<16)|200 gives px 120 and py 200.
					final int px = nPoint >> 16;
					final int py = nPoint & 0xffff;
					disp.clearPointer();

					short[] np = disp.Fin_getFrame(null, disp.uiSTStatus, MainDisp.decWidth / 2, MainDisp.decHeight / 2, nDrawClass, 0);

					short tpx2 = np[0];
					np = disp.Fin_getFrame(null, disp.uiSTStatus, MainDisp.decWidth / 2, MainDisp.decHeight / 2, nDrawClass, 1);

					// Hit rect 0 yields key -6 and rect 1 yields key 4. PointerArea returns the
					// key of whichever rect contains the point.
					disp.setPointerRect(0, tpx2, np[1] - 30, 30, 30, -6);
					disp.setPointerRect(1, np[0] - 30, np[1] - 30, 30, 30, 4);

					nKey = disp.PointerArea(px, py);
					PointBar(px, py);
					if (nUILayer != 0) {
						// At densityDpi 240 the row hit box is 83 pixels wide instead of 22. The
						// row height stays 22.
						if (GameActivity.getInstance().densityDpi != 240) {
							boolean hKey = false;
							short[] np1;
							int nc = -1;
							for (int i = 0; i < 4; i++) {
								np1 = disp.Fin_getFrame(null, disp.uiSTStatus, MainDisp.decWidth / 2, MainDisp.decHeight / 2, nDrawClass, i + 15);

								// When boxes overlap, the last matching row wins.
								if (px <= np1[0] + 22 && px >= np1[0] && py <= np1[1] + 22 && py >= np1[1])
									nc = i;
							}
							if (nc != -1) {
								// Tapping the row that is already selected becomes key 12, which
								// allots a point. Tapping another row only selects it.
								if (nc == nGoodsSelY) {
									nKey = 12;
								}
								nGoodsSelY = (short) nc;
								hKey = true;
							}
							if (!hKey) {
								// A tap outside all rows can hit rect 2, which yields key 7 (the
								// paid reset).
								disp.setPointerRect(2, 101, 121, 80, 25, 7);
								nKey = disp.PointerArea( px, py);

							}
						} else {
							boolean hKey = false;
							short[] np1;
							int nc = -1;
							for (int i = 0; i < 4; i++) {
								np1 = disp.Fin_getFrame(null, disp.uiSTStatus, MainDisp.decWidth / 2, MainDisp.decHeight / 2, nDrawClass, i + 15);

								if (px <= np1[0] + 83 && px >= np1[0] && py <= np1[1] + 22 && py >= np1[1])
									nc = i;
							}
							if (nc != -1) {
								if (nc == nGoodsSelY) {
									nKey = 12;
								}
								nGoodsSelY = (short) nc;
								hKey = true;
							}
							if (!hKey) {
								disp.setPointerRect(2, 101, 121, 80, 45, 7);
								nKey = disp.PointerArea(px, py);

							}
						}
					} else {
						// In layer 0, a tap in the region between the top and bottom 30-pixel
						// bands yields -6, which enters layer 1.
						disp.setPointerRect(2, 0, 30, MainDisp.decWidth, MainDisp.decHeight - 60, -6);
						nKey = disp.PointerArea(px, py);
					}
				}

			} while (false);
		}

		switch (nKey) {
		case -6:
		case 12:
		case 23:
			// In layer 0 a confirm key only enters layer 1 and restarts the description scroll.
			if (nUILayer == 0) {
				MoveStr = 0;
				MoveTime = 0;
				nUILayer = 1;
			} else {
				// Each row raises one stat, records it in nAddStatusPoint and spends one point.
				// Row 2 also adds 5 max HP and row 3 adds 5 max MP, which the reset must subtract
				// again.
				if (game.player.nStatusPoint > 0) {

					switch (nGoodsSelY) {
					case 0:
						++game.player.nShortData[7];
						++game.player.nAddStatusPoint[nGoodsSelY];
						--game.player.nStatusPoint;
						break;
					case 1:
						++game.player.nShortData[8];
						++game.player.nAddStatusPoint[nGoodsSelY];
						--game.player.nStatusPoint;
						break;
					case 2:
						++game.player.nShortData[9];
						++game.player.nAddStatusPoint[nGoodsSelY];
						--game.player.nStatusPoint;
						game.player.nIntData[1] += 5;

						break;
					case 3:
						++game.player.nShortData[24];
						++game.player.nAddStatusPoint[nGoodsSelY];
						--game.player.nStatusPoint;
						game.player.nShortData[6] += 5;
						break;
					}

				}
			}
			
			disp.clearKey();
			disp.clearPointer();
			break;
		// Key 4 first drops from layer 1 to layer 0 and resets the selection. Only a second press
		// leaves the screen.
		case 4:
			if (nUILayer == 1) {
				MoveStr = 0;
				MoveTime = 0;
				nUILayer = 0;

				nGoodsSelY = 0;
		
				disp.clearKey();
				disp.clearPointer();

				break;
			}
			MoveStr = 0;
			MoveTime = 0;
			game.inUI = false;
			ExitGameUI();

			// Returning here skips the nDrawClass reset and the redraw flag at the end.
			return;
		case 9:
		case 11:
		case 13:
		case 15:
		case 19:
		case 20:
		case 21:
		case 22:

			// In layer 0, keys 11, 13, 21 and 22 go to InterfaceSwitch, and keys 15 and 20 enter
			// layer 1. In layer 1 every listed key moves the selection through runLRUD over four
			// rows.
			if (nUILayer == 0) {
				if (nKey == 22 || nKey == 21 || nKey == 11 || nKey == 13) {
					this.InterfaceSwitch(nKey, nDrawClass);
				}

				if (nKey == 20 || nKey == 15) {
					MoveStr = 0;
					MoveTime = 0;
					nUILayer = 1;
				}
			} else {
				MoveStr = 0;
				MoveTime = 0;
				nGoodsSelY = (byte) MainDisp.runLRUD(nGoodsSelY, 4, nKey, 2);
			}
			disp.clearKey();
			disp.clearPointer();
			break;
		case 7:
			if (nUILayer != 0) {
				// Needs layer 1, a confirmed dialog and at least 30000 money. Declining the dialog
				// changes nothing.
				if ( Dialog.getInstance(game).ask("\u662f\u5426\u82b1\u8d3930000\u91d1\u91cd\u7f6e\u5c5e\u6027\u70b9\u6570\uff1f",(byte)0) == true ) {

					if (game.player.nMoney >= 30000) {

						game.player.nMoney -= 30000;
						int Val = 0;
						// Undoes each recorded allotment, including 5 max HP or MP per point. For
						// example, {3,0,2,1} takes 10 max HP and 5 max MP off and returns 6
						// points.
						for (int i = 0; i < game.player.nAddStatusPoint.length; i++) {
							switch (i) {
							case 0:
								game.player.nShortData[7] -= game.player.nAddStatusPoint[i];
								break;
							case 1:
								game.player.nShortData[8] -= game.player.nAddStatusPoint[i];
								break;
							case 2:
								game.player.nShortData[9] -= game.player.nAddStatusPoint[i];
								game.player.nIntData[1] -= game.player.nAddStatusPoint[i] * 5;
								break;
							case 3:
								game.player.nShortData[24] -= game.player.nAddStatusPoint[i];
								game.player.nShortData[6] -= game.player.nAddStatusPoint[i] * 5;
								break;
							}
							Val += game.player.nAddStatusPoint[i];
						}
						game.player.nStatusPoint += Val;
						// The record is zeroed so a later reset cannot refund the same points
						// twice.
						for (int i = 0; i < game.player.nAddStatusPoint.length; i++) {
							game.player.nAddStatusPoint[i] = 0;
						}
					
							 Dialog.getInstance(game).alert("\u5c5e\u6027\u70b9\u5df2\u5168\u90e8\u5f52\u8fd8\uff0c\u8bf7\u91cd\u65b0\u5206\u914d\u5c5e\u6027", null, (byte)2);
						
					} else {
						Dialog.getInstance(game).alert("\u91d1\u94b1\u4e0d\u8db3", null, (byte)2);
						
					}

				}
			}
			disp.clearKey();
			disp.clearPointer();

			break;
		}
		// Every handled key except the exit resets nDrawClass and sets bit 0 of game.bUpdate to
		// ask for a redraw.
		nDrawClass = 0;
		game.bUpdate |= 1;
	}

	/**
	 * Starts as a single empty string and is replaced on each layer-1 frame of drawUI.
	 */
	String[] StatusInfo = { "" };

	/**
	 * Horizontal shift added to the x of every value drawn by drawAttribute.
	 */
	int xFix = 20;
	protected String[] PointInfo;

	/**
	 * MoveStr is the scroll offset in pixels and MoveTime is the frame counter that paces it.
	 * Layer changes and selection moves reset both.
	 */
	short MoveStr = 0, MoveTime = 0;

}
