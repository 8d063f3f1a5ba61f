/*
 * Draws and drives an achievements screen that shows names, achieved or not-achieved status, a
 * point total and a description of the selected entry. drawUI lays out its parts from frame
 * positions that Fin_getFrame returns for nDrawClass. doKey turns touches into key codes through
 * pointer rectangles and then updates nUILayer and nGoodsSel. Layer 0 is the outer state and layer
 * 1 is browsing. drawUI clears game.bUpdate, and doKey sets bit 0 of it to request a redraw.
 */
package com.yc;

import sevn.android.api.lcdui.Graphics;

public class UI_Title extends GameUI {

	/**
	 * Both are reset to 0 on every layer change in doKey.
	 */
	short MoveStr = 0;
	short MoveTime = 0; 

	public UI_Title(Games g) {
		super(g);
		this.disp = g.disp;
		
	}

	@Override
	void drawUI(Graphics g, int ns) {
		drawRole(g, nDrawClass, 0);
		// Frame part 2 gives the top-left of the list (tpx, tpy); part 3 gives the right column x
		// and the arrow y.
		short[] np = disp.Fin_getFrame(null, disp.uiSTStatus, MainDisp.decWidth / 2, MainDisp.decHeight / 2, nDrawClass, 2);
		short tpx = np[0];
		short tpy = np[1];

		int i;
		np = disp.Fin_getFrame(null, disp.uiSTStatus, MainDisp.decWidth / 2, MainDisp.decHeight / 2,
				nDrawClass, 3);
		
		byte showLine=3;
		int nLine=0;
		// The three-row window scrolls only once the selection passes row 2. For example,
		// nGoodsSel = 5 gives nLine = 3, so entries 3 to 5 are shown. Rows up to nLine+2 are read,
		// so at least three entries are needed.
		if(nGoodsSel>=showLine) 
			 nLine=nGoodsSel-showLine+1;
		
		for (i = 0; i < showLine; i++) {
			MainDisp.drawDString(game.nTitleName[i+nLine], tpx + 5,
					tpy + 10 + i * 22, g, 0x5a362c, 0xd09568, 20);
			MainDisp.drawDString(game.nTitle[i+nLine]==1?"已达成":"未达成", np[0] - 5,
					tpy + 10 + i * 22, g, 0x5a362c, 0xd09568, 24);
		}
		
		int pointerX;
		int pointerY;
		pointerX = tpx + 25;
		// The cursor follows the selection down to row 2 and then stays on the bottom row while
		// the list scrolls.
		pointerY = tpy + 15 + (nGoodsSel >= showLine?2:nGoodsSel) * 22;
		if (pointerX != -1 && pointerY != -1 && nUILayer == 1) {
			int ddx = 1;
			if (nSelDetailed == 0)
				ddx = (game.nGameStatus[0] / 2) % 3 + 1;
			disp.drawUI(g, disp.uiSTRole, pointerX + ddx, pointerY
					+ ddx, 5,
					2, null);
		}
		// The left arrow is hidden on the first entry and the right arrow on the last.
		if (nGoodsSel>=1)
			disp.drawUI(g, disp.uiMenu, (MainDisp.decWidth>>1) - 20, np[1] - 10, 4, 2, null); // 左
		if (nGoodsSel != game.nTitleName.length - 1)
			disp.drawUI(g, disp.uiMenu, (MainDisp.decWidth>>1) + 12, np[1] - 10, 4, 3, null); // 右
		
		np = disp.Fin_getFrame(null, disp.uiSTStatus, MainDisp.decWidth / 2, MainDisp.decHeight / 2,
				nDrawClass, 4);
		tpx = np[0];
		tpy = np[1];
		np = disp.Fin_getFrame(null, disp.uiSTStatus, MainDisp.decWidth / 2, MainDisp.decHeight / 2,
				nDrawClass, 5);
		MainDisp.drawDString("成就点数："+game.TitlePoint,tpx+5, np[1] - disp.nLineH + 3, g, 0, 0xd09568, 20);
		disp.drawUI(g, disp.uiMenu, MainDisp.decWidth / 2, tpy, 16, -1, null);

		if (nUILayer == 1) {
		// For example, tpy = 100, a points line at 200 and nLineH = 20 give (200-100-20)/18 = 4
		// lines.
		int	nLines = (np[1] - tpy - disp.nLineH) / (disp.nLineH - 2); // lines above the points
			int lineY = tpy+5 ;
			String s = game.nTitleInfo[nGoodsSel];
			String[] string = disp.splitString(s, MainDisp.decWidth - (tpx + 5) * 2, false, 0, true);
			
			for (i = 0; (i < nLines) && (i < string.length); i++) {
				MainDisp.drawDString(string[i],(MainDisp.decWidth / 2 -(np[0] - tpx)/2)+(5 + 1), lineY, g, 0x5a362c, 0xd09568, 20);
				lineY += disp.nLineH-2;
			}
		}

		np = disp.Fin_getFrame(null, disp.uiSTStatus, MainDisp.decWidth / 2, MainDisp.decHeight / 2,
				nDrawClass, 1);
		drawButton(g, MainDisp.decWidth - np[0], np[1], 2);
		// Cleared after drawing; doKey sets bit 0 again after handling input.
		game.bUpdate = 0;
	}

	@Override
	void doKey(int nKey, int ns, int nPoint) {
		// The rectangles are rebuilt on every call because layer 0 and layer 1 use different sets.
		disp.ClearPointerRect();
		if (nPoint != 0) {
			// x is packed in the high 16 bits and y in the low 16; for example, (120<<16)|80 gives
			// 120 and 80.
			int px = nPoint >> 16;
			int py = nPoint & 0x0000FFFF;
			disp.clearPointer();
			short[] np = disp.Fin_getFrame(null, disp.uiSTStatus, MainDisp.decWidth / 2, MainDisp.decHeight / 2, nDrawClass, 0);
			short tpx = np[0];
			short tpy = np[1];
			// Part 1 supplies the bottom-right corner; rect 0 in the bottom-left maps to -6
			// (enter) and rect 1 in the bottom-right maps to 4 (back).
			np = disp.Fin_getFrame(null, disp.uiSTStatus, MainDisp.decWidth / 2, MainDisp.decHeight / 2,
					nDrawClass, 1);
			// 设置菜单按钮区域
			disp.setPointerRect(0, tpx, np[1] - 30, 30, 30,
					-6);
			disp.setPointerRect(1, np[0] - 30, np[1] - 30, 30, 30,
					4);

			disp.PointerArea(px, py);
			PointBar(px, py);
			// In layer 0, a rectangle over everything except 30 px at the top and bottom turns any
			// tap into -6; layer 1 uses small arrow rectangles that give 9 and 15.
			if (nUILayer == 0) {
				disp.setPointerRect(2, 0, 30, MainDisp.decWidth,
						MainDisp.decHeight - 60, -6); // 全屏
				nKey = disp.PointerArea(px, py);
			} else {
				np = disp.Fin_getFrame(null, disp.uiSTStatus, MainDisp.decWidth / 2, MainDisp.decHeight / 2,
						nDrawClass, 3);
				disp.setPointerRect(3, (MainDisp.decWidth>>1) - 25,
						np[1] - 20, 21, 21, 9); // 左
				disp.setPointerRect(4, (MainDisp.decWidth>>1) + 6,
						np[1] - 20, 21, 21, 15); // 右
				nKey = disp.PointerArea(px, py);
			}
		}

		// -6, 12 and 23 enter layer 1; 4 backs out one layer or leaves the UI. In layer 0,
		// direction codes either switch interface or enter layer 1; in layer 1, runLRUD moves the
		// selection within the title count.
		switch (nKey) {
		case -6:
		case 12:
		case 23:
			if (nUILayer == 0) { // 最外层界面
				MoveStr = 0; MoveTime = 0; 
				nUILayer = 1;
				nGoodsSel=0;
			}
			disp.clearKey();
			disp.clearPointer();
			break;
		case 4:
			if (nUILayer == 1) { // 第二层界面
				MoveStr = 0; MoveTime = 0; 
				nUILayer = 0;
				disp.clearKey();
				disp.clearPointer();
			} else {
				game.inUI = false;
				MoveStr = 0; MoveTime = 0; 
				nGoodsSel=0;
				ExitGameUI();
				// Returning here skips resetting nDrawClass and the update flag once the UI has
				// been left.
				return;
			}
			break;
		case 9:
		case 11:
		case 13:
		case 15:
		case 19:
		case 20:
		case 21:
		case 22:
			if (nUILayer == 0) { // 最外层界面
				if (nKey == 22 || nKey == 21
						|| nKey == 11 || nKey == 13)
					InterfaceSwitch(nKey, nDrawClass);
				if (nKey == 20 || nKey == 15) {
					MoveStr = 0; MoveTime = 0; 
					nUILayer = 1;
					nGoodsSel=0;
				}
			} else {
				nGoodsSel = (byte) MainDisp.runLRUD(nGoodsSel, game.nTitleName.length, nKey,2);
			}
			disp.clearKey();
			disp.clearPointer();
			break;
		}
		
	nDrawClass = 7;
	game.bUpdate |= 0x01;
}

}
