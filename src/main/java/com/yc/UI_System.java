/*
 * Runs a two-layer system menu: in layer 0 some direction keys switch to other screens through
 * InterfaceSwitch, and in layer 1 a list of five entries is browsed and chosen. drawUI uses the
 * same scrolling row layout as the shop screen with sprites 23 to 27, and draws the pointer only
 * in layer 1. doKey turns touches into key codes, and confirming in layer 1 passes the row to
 * disp.doSelect, leaving the screen when it returns true.
 */
package com.yc;

import sevn.android.api.lcdui.Graphics;

public class UI_System extends GameUI
{
	/**
	 * Row height is nh/5 but at least 26, and the visible row count is nh divided by that height,
	 * capped at 5; e.g. nh 100 gives height 26 and 3 rows, while nh 200 gives 40 and 5 rows.
	 */
	public UI_System(Games games)
	{
		super(games);
		disp = games.disp;
		int nh = getHeightOrWidth(nDrawClass, 2, nDrawClass, 3, true) - 8;
		nGoodsTotal = 5;
		nByteDataWH[2] = (byte) (nh / nGoodsTotal);
		if (nByteDataWH[2] < 26)
			nByteDataWH[2] = 26;
		nByteDataWH[1] = (byte) (nh / nByteDataWH[2]);
		if (nByteDataWH[1] > nGoodsTotal)
			nByteDataWH[1] = (byte) nGoodsTotal;
	}

	void drawUI(Graphics g, int ns)
	{
		drawRole(g, nDrawClass, 0);
		int pointerX = -1, pointerY = -1;
		short tpx, tpy, np[] = disp.Fin_getFrame(null, disp.uiSTStatus, MainDisp.decWidth / 2, MainDisp.decHeight / 2,
				nDrawClass, 2);
		tpx = np[0];
		tpy = np[1];
		np = disp.Fin_getFrame(null, disp.uiSTStatus, MainDisp.decWidth / 2, MainDisp.decHeight / 2, nDrawClass, 3);
		int nRow = nByteDataWH[1];
		int nLine = nRow;
		if (nLine > nRow)
			nLine = nRow;
		int iBase = nGoodsSelY - nLine + 1;
		if (iBase < 0)
			iBase = 0; 
		int by = tpy + 8;
		int dh = nByteDataWH[2]; 
		for (int i = 0; i < nLine; i++)
		{
			int id = (i + iBase) % nGoodsTotal;
			g.setColor(0xb5babe);
			g.fillRect(MainDisp.decWidth / 2 - 100, by, 200, 25);
			disp.drawUI(g, disp.uiSTRole, MainDisp.decWidth / 2, by + 6, 23 + id, -1, null);
			if (id == nGoodsSelY)
			{
				pointerX = MainDisp.decWidth / 2 + 25;
				pointerY = by + 10 + 2;
			}
			by += dh;
		}

		if (pointerX != -1 && pointerY != -1 && nUILayer == 1)
		{
			int ddx = game.nGameStatus[0] / 2 % 3 + 1;
			disp.drawUI(g, disp.uiSTRole, pointerX + ddx, pointerY + ddx, 5, 2, null);
		}
		if (iBase > 0)
			disp.drawUI(g, disp.uiMenu, MainDisp.decWidth / 2 - 4, tpy, 1, 6, null);
		// A down marker at the bottom of the list shows that entries remain below the last visible
		// row.
		if (iBase + nLine < nGoodsTotal)
			disp.drawUI(g, disp.uiMenu, MainDisp.decWidth / 2 - 4, np[1], 1, 5, null);
		np = disp.Fin_getFrame(null, disp.uiSTStatus, MainDisp.decWidth / 2, MainDisp.decHeight / 2, nDrawClass, 1);
		drawButton(g, MainDisp.decWidth - np[0], np[1], 3);
		game.bUpdate = 0;
	}

	void doKey(int nKey, int ns, int nPoint)
	{
		disp.ClearPointerRect();
		if (nPoint != 0)
		{
			int px = nPoint >> 16;
			int py = nPoint & 0xffff;
			disp.clearPointer();
			short tpy, np[] = disp.Fin_getFrame(null, disp.uiSTStatus, MainDisp.decWidth / 2, MainDisp.decHeight
					/ 2, nDrawClass, 0);
			short tpx = np[0];
			tpy = np[1];
			np = disp.Fin_getFrame(null, disp.uiSTStatus, MainDisp.decWidth / 2, MainDisp.decHeight / 2, nDrawClass,
					1);
			disp.setPointerRect(0, tpx, np[1] - 30, 30, 30, -6); // 菜单
			disp.setPointerRect(1, np[0] - 30, np[1] - 30, 30, 30, 4); // 返回
			nKey = disp.PointerArea(px, py);
			PointBar(px, py);
			if (nUILayer == 0)
			{
				// In layer 0, a touch anywhere in the band from y 30 to 30 above the bottom
				// reports -6, which enters the list.
				disp.setPointerRect(2, 0, 30, MainDisp.decWidth, MainDisp.decHeight - 60, -6);
				nKey = disp.PointerArea(px, py);
			}
			else
			{
				np = disp.Fin_getFrame(null, disp.uiSTStatus, MainDisp.decWidth / 2, MainDisp.decHeight / 2, nDrawClass,
						2);
				int nc = disp.getPointerNum(px, py, nByteDataWH[1], 1, MainDisp.decWidth / 2 - 100, np[1] + 4, 200,
						nByteDataWH[2], 0, 0);
				if (nc != -1)
				{
					nc += Math.max(0, nGoodsSelY - nByteDataWH[1] + 1); // drawUI's iBase: rows scroll
					if (nc == nGoodsSelY)
						nKey = 12;
					nGoodsSelY = (short) nc;
				}
			}
		}
		switch (nKey)
		{
		case -6:
		case 12:
		case 23:
			// The first confirm only enters the list. Later confirms run the selected entry.
			if (nUILayer == 0)
				nUILayer = 1;
			else
			{
				disp.clearKey();
				disp.clearPointer();
				if (disp.doSelect(nGoodsSelY, 1))
				{
					ExitGameUI();
					return;
				}
			}
			disp.clearKey();
			disp.clearPointer();
			break;
		case 4:
			// Back from the list returns to layer 0 with the selection reset to the top. From
			// layer 0 it clears game.inUI and leaves.
			if (nUILayer == 1)
			{
				nUILayer = 0;
				nGoodsSelY = 0;
				disp.clearKey();
				disp.clearPointer();
				break;
			}
			game.inUI = false;
			ExitGameUI();
			return;
		case 9:
		case 11:
		case 13:
		case 15:
		case 19:
		case 20:
		case 21:
		case 22:
			if (nUILayer == 0)
			{
				// Keys 22, 21, 11 and 13 switch screens, and 20 and 15 enter the list; in the
				// list, runLRUD computes the new row among the five from the key.
				if (nKey == 22 || nKey == 21 || nKey == 11 || nKey == 13)
					InterfaceSwitch(nKey, nDrawClass);
				if (nKey == 20 || nKey == 15)
					nUILayer = 1;
			}
			else
				nGoodsSelY = (byte) MainDisp.runLRUD(nGoodsSelY, nGoodsTotal, nKey, 6);

			disp.clearKey();
			disp.clearPointer();
			break;
		}

		nDrawClass = 8;
		game.bUpdate |= 1;
	}
}
