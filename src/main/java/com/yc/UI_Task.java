/*
 * Shows the task journal in one of two modes: a list of every task whose state (nGameTask[a][0])
 * is 1 or 2 with the selected task's description, or, when game.nTaskType names a task, that one
 * task's description alone. init picks the mode from game.nTaskType. It fills HadTask and
 * HadTaskId and loads ItemStr through getTasks. drawUI paints from those fields plus nOffset,
 * nGoodsType, nGoodsSel and nUILayer, which the doKey overloads change. Layer 0 is the panel
 * itself and layer 1 is inside the list; each doKey pass that doesn't return sets bUpdate bit 1,
 * which drawUI resets to 0.
 */
package com.yc;

import java.util.Vector;

import sevn.android.api.lcdui.Graphics;

public class UI_Task extends GameUI {

	/**
	 * nRollTotal is the value getHeightOrWidth gives for frame points 4 and 5, less 8, divided by
	 * the line height; for example (128 - 8) / 20 = 6 visible lines. nRollSel is the wrap width:
	 * the screen width minus twice the x of frame point 2, minus 10.
	 */
	public UI_Task(Games g) {
		super(g);

		disp = g.disp;
		nRollTotal = (short) ((getHeightOrWidth(nDrawClass, 4, nDrawClass,
				5, true) - 8) / disp.nLineH);

		short[] np = disp.Fin_getFrame(null, disp.uiSTStatus,
				MainDisp.decWidth / 2, MainDisp.decHeight / 2, nDrawClass, 2);

		nRollSel = (short) (MainDisp.decWidth - np[0] * 2 - 10);
		// nRoll counts the listed tasks and is the bound for stepping the list selection in doKey;
		// it matches the length HadTask gets in init.
		for (int i = 0; i < game.nGameTask.length; i++) {
			if (game.nGameTask[i][0] == 1 || game.nGameTask[i][0] == 2) {
				nRoll++;
			}
		}

		init();
	}

	void init() {
		nUIStatus = game.nTaskType;
		int a, tasknum;
		if (nUIStatus == -1) {
			tasknum = 0;
			for (a = 0; a < game.nGameTask.length; a++) {
				if (game.nGameTask[a][0] == 1 || game.nGameTask[a][0] == 2) {
					// nGoodsTotal ends as the index of the last matching task, not their count,
					// which tasknum holds.
					nGoodsTotal = a;
					tasknum++;
				}
			}
			if (tasknum != 0) {
				HadTask = new String[tasknum];
				HadTaskId = new byte[tasknum];
				int num = 0;
				for (a = 0; a < game.nGameTask.length; a++) {
					if (game.nGameTask[a][0] == 1 || game.nGameTask[a][0] == 2) {
						// A list row shows only the first line of the task text, the line that
						// getTasks leaves out of the description.
						HadTask[num] = MainDisp.splitString(
								disp.strGameData[a + 18],
								'\n')[0];
						HadTaskId[num] = (byte) a;
						num++;
					}
				}
				// Loads the selected entry's description so the list opens with text already
				// shown.
				getTasks(HadTaskId[nGoodsType], nRollSel);
			} else {
				HadTask = null;
				HadTaskId = null;
			}
		} else {
			// Single-task mode recomputes the constructor's line count and wrap width before
			// loading that task's lines.
			nRollTotal = (short) ((getHeightOrWidth(nDrawClass, 4, nDrawClass,
					5, true) - 8) / disp.nLineH);

			short[] np = disp.Fin_getFrame(null, disp.uiSTStatus,
					MainDisp.decWidth / 2, MainDisp.decHeight / 2, nDrawClass,
					2);

			nRollSel = (short) (MainDisp.decWidth - np[0] * 2 - 10);
			getTasks(nUIStatus, nRollSel);
		}
	}

	/**
	 * Frame points 2 to 5 anchor the list rows, the list arrows, the description box (also the
	 * menu button's y) and the scroll arrows, in that order.
	 */
	@Override
	void drawUI(Graphics g, int ns) {
		drawRole(g, nDrawClass, 0);
		int Select_x = -1, Select_y = -1;
		int dh, nLine, tpx, tpx2, tpx3, tpx4, tpy, tpy2, tpy3, tpy4, by, i, id;
		short[] np = disp.Fin_getFrame(null, disp.uiSTStatus,
				MainDisp.decWidth / 2, MainDisp.decHeight / 2, nDrawClass, 2);

		tpx = np[0];
		tpy = np[1];
		np = disp.Fin_getFrame(null, disp.uiSTStatus, MainDisp.decWidth / 2,
				MainDisp.decHeight / 2, nDrawClass, 3);
		tpx2 = np[0];
		tpy2 = np[1];
		np = disp.Fin_getFrame(null, disp.uiSTStatus, MainDisp.decWidth / 2,
				MainDisp.decHeight / 2, nDrawClass, 4);
		tpx3 = np[0];
		tpy3 = np[1];
		np = disp.Fin_getFrame(null, disp.uiSTStatus, MainDisp.decWidth / 2,
				MainDisp.decHeight / 2, nDrawClass, 5);
		tpx4 = np[0];
		tpy4 = np[1];

		// 绘制“菜单按钮”
		disp.drawUI(g, disp.uiMenu, MainDisp.decWidth / 2, tpy3, 16, -1, null);
		// 绘制任务名和描述
		if (nUIStatus == -1) {
			if (HadTask != null) {
				for (i = 0; i < HadTask.length; i++) {

					// Only two rows are drawn, two line heights apart, showing HadTask[nOffset]
					// and HadTask[nOffset + 1]; the selected row's position is saved for the
					// cursor drawn at layer 1.
					if (i <= 1) {
						disp.drawUI(g, disp.uiSTStatus, tpx + 5 + 6, tpy + 4
								+ disp.nLineH * i * 2 + 9, 11, 0, null);
						MainDisp.drawDString(HadTask[nOffset + i],
								(tpx + (6 + 14)),
								tpy + 4 + disp.nLineH * i * 2, g, 0x5A362C,
								0xD09568, 20);
						if ((nOffset + i) == nGoodsType) {
							Select_x = MainDisp.decWidth / 2 - 120;
							Select_y = disp.nLineH * i * 2 + tpy + 10 + 2;
						}
					}
				}
				// The previous and next arrows appear only when a task exists in that direction.
				if (nGoodsType > 0) {
					disp.drawUI(g, disp.uiMenu, tpx2 - 30 - 8, tpy2 - 8, 4, 2,
							null);
				}
				if ((nGoodsType + 1) < HadTask.length) {
					disp.drawUI(g, disp.uiMenu, tpx2 - 2 - 8, tpy2 - 8, 4, 3,
							null);
				}
			} else {
				// With no tasks, the text is centred horizontally and placed halfway between the
				// list top and the list arrows.
				MainDisp.drawDString("无任务", MainDisp.decWidth
						/ 2
						- disp.font.stringWidth("无任务") / 2,
						tpy + 4 + (tpy2 - tpy) / 2 - disp.font.getHeight() / 2,

						g, 0x5A362C, 0xD09568, 20);
			}

			dh = disp.nLineH;
			nLine = nRollTotal;
			// 绘制任务描述
			by = tpy3 + 4;
			if (ItemStr != null) {
				// Draws at most nRollTotal lines starting at ItemStr[nGoodsSel] and stops early at
				// the end of the text.
				for (i = 0; i < nLine; i++) {
					id = i + nGoodsSel;
					if (id >= ItemStr.length) {
						break;
					}
					MainDisp.drawDString(ItemStr[id], tpx3 + 5, by, g, 0x5A362C,
							0xD09568, 20);
					by += dh;
				}
			}
			if (nUILayer == 1) {
				if (Select_x != -1 && Select_y != -1) {
					// ddx alternates between 0 and 1 every four ticks of nGameStatus[0], so the
					// cursor shifts one pixel diagonally back and forth.
					int ddx = game.nGameStatus[0] / 4 % 2;
					disp.drawUI(g, disp.uiSTRole, Select_x + ddx, Select_y
							+ ddx, 5, 2, null);
				}
				// dd cycles through 1, 2 and 3 every two ticks and moves the two scroll arrows in
				// opposite directions, making them pulse.
				int dd = (game.nGameStatus[0] / 2 % 3) + 1;
				if (nGoodsSel > 0) {
					disp.drawUI(g, disp.uiMenu, tpx4 - 24 - dd, tpy4 - 7, 4, 0,
							null);
				}
				if (ItemStr != null && (nGoodsSel + nLine) < ItemStr.length) {
					disp.drawUI(g, disp.uiMenu, tpx4 - 28 + dd, tpy4 - 7, 4, 1,
							null);
				}
			}
			np = disp.Fin_getFrame(null, disp.uiSTStatus,
					MainDisp.decWidth / 2, MainDisp.decHeight / 2, nDrawClass,
					1);
			// List mode draws button style 3, while single-task mode below draws style 1.
			drawButton(g, MainDisp.decWidth - np[0], np[1], 3);
		} else {
			MainDisp.drawDString(
					MainDisp.splitString(
							disp.strGameData[nUIStatus
									+ 18], '\n')[0], tpx + 5,
					tpy + 4, g, 0x5A362C, 0xD09568, 20);
			dh = disp.nLineH;
			nLine = nRollTotal;
			// 绘制任务描述
			by = tpy3 + 4;
			if (ItemStr != null) {
				for (i = 0; i < nLine; i++) {
					id = i + nGoodsSel;
					if (id >= ItemStr.length) {
						break;
					}
					MainDisp.drawDString(ItemStr[id], tpx3 + 5, by, g, 0x5A362C,
							0xD09568, 20);
					by += dh;
				}
			}

			int dd = (game.nGameStatus[0] / 2 % 3) + 1;
			// 绘制切换页箭头“<”“>”
			if (nGoodsSel > 0) {
				disp.drawUI(g, disp.uiMenu, tpx4 - 24 - dd, tpy4 - 7, 4, 0,
						null);
			}
			if (ItemStr != null && (nGoodsSel + nLine) < ItemStr.length) {
				disp.drawUI(g, disp.uiMenu, tpx4 - 28 + dd, tpy4 - 7, 4, 1,
						null);
			}
			// 绘制操作按钮
			np = disp.Fin_getFrame(null, disp.uiSTStatus,
					MainDisp.decWidth / 2, MainDisp.decHeight / 2, nDrawClass,
					1);
			drawButton(g, MainDisp.decWidth - np[0], np[1], 1);
		}
		// Drawing clears the redraw flag; doKey sets bit 1 again after handling input.
		game.bUpdate = 0;
	}

	/**
	 * Works like the three-argument overload, except that PointBar sees the touch only at layer 0.
	 */
	void doKey(int nKey, int ns, int nPoint, int i) {
		if (!game.player.PetGuide) {
			disp.ClearPointerRect();
			if (nPoint != 0) {

				// 触点坐标：高16位为x，低16位为y
				int px = nPoint >> 16, py = nPoint & 0xffff;
				disp.clearPointer();
				short[] np = disp.Fin_getFrame(null, disp.uiSTStatus,
						MainDisp.decWidth / 2, MainDisp.decHeight / 2,
						nDrawClass, 0);
				short tpx = np[0], tpy = np[1];
				np = disp.Fin_getFrame(null, disp.uiSTStatus,
						MainDisp.decWidth / 2, MainDisp.decHeight / 2,
						nDrawClass, 1);
				// The bottom-left 30x30 corner maps to confirm (-6) and the bottom-right one to
				// back (4).
				disp.setPointerRect(0, tpx, (np[1] - 30), 30, 30, -6);
				disp.setPointerRect(1, (np[0] - 30), (np[1] - 30), 30, 30, 4);
				disp.PointerArea(px, py);
				if (nUILayer == 0) {
					// At layer 0, a tap anywhere except the top and bottom 30-pixel strips also
					// counts as confirm, which enters the list.
					disp.setPointerRect(2, 0, 30, MainDisp.decWidth,
							MainDisp.decHeight - 60, -6);
					PointBar(px, py);
					nKey = disp.PointerArea(px, py);
				} else {
					short[] np1 = disp.Fin_getFrame(null, disp.uiSTStatus,
							MainDisp.decWidth / 2, MainDisp.decHeight / 2,
							nDrawClass, 3);

					// At layer 1, the two 21x21 arrows beside frame point 3 map to keys 9 and 15,
					// which step the task selection.
					disp.setPointerRect(3, (np1[0] - 43),
							(np1[1] - 21 + 3), 21, 21, 9);// 箭头
					disp.setPointerRect(4, (np1[0] - 21 + 5), (np1[1] - 21 + 3),
							21, 21, 15);// 箭头
					nKey = disp.PointerArea(px, py);
				}
			}
		}
		switch (nKey) {
		case -6:
		case 12:
		case 23:
			// Entering layer 1 always selects the first task and reloads its description.
			if (nUILayer == 0) {
				nGoodsType = 0;
				if (HadTask != null) {
					getTasks(HadTaskId[nGoodsType], nRollSel);
				}
				nUILayer = 1;
			} else {

				// Confirming a single task sets its state to 1 and clears nTaskType so the next
				// opening shows the list. It then stores the task in nTaskMap and pushes a UI_Map;
				// the early return skips the key clearing and the redraw flag below.
				if (nUIStatus != -1) {
					// 改变场景
					game.nGameTask[nUIStatus][0] = 1;
					game.nTaskType = -1;
					ExitGameUI();
					game.nTaskMap = nUIStatus;
					game.nother.addElement(new UI_Map(game));

					return;

				}

				// In list mode, confirm sets game status 10 and empties the nother stack.
				game.getSetStatus(0, 10, true);

				game.nother.removeAllElements();
				game.nother.trimToSize();
				game.inUI = true;
			}
			disp.clearKey();
			disp.clearPointer();
			break;
		// Back leaves layer 1 and resets the list position. At layer 0 it closes the journal. In
		// single-task mode it only clears the keys.
		case 4:
			if (nUILayer == 1) {
				if (nUIStatus == -1) {
					nUILayer = 0;
					nGoodsSel = 0;
					nGoodsSelY = 0;
					nGoodsType = 0;
					nOffset = 0;
				}
			} else {
				if (nUIStatus == -1) {
					game.inUI = false;
					nGoodsSel = 0;
					game.nTaskType = -1;
					ExitGameUI();
					return;
				}
			}
			disp.clearKey();
			disp.clearPointer();

			break;
		case 9:
		case 15:
		case 19:
		case 20:
			if (nUILayer == 0) {
				// At layer 0, only keys 20 and 15 enter the list; 9 and 19 do nothing there.
				if (nKey == 20 || nKey == 15) {
					nGoodsType = 0;
					if (HadTask != null) {
						getTasks(HadTaskId[nGoodsType], nRollSel);
					}
					nUILayer = 1;
				}
			} else {
				if (nUIStatus == -1) {
					// Changing the task restarts its description at the top.
					nGoodsSel = 0;
					if (HadTask != null) {
						nGoodsType = (byte) MainDisp.runLRUD(nGoodsType, nRoll,
								nKey, 2);
						if (nGoodsType > 0) {
							// Keeps the selected task on the second visible row: selecting task 3
							// sets nOffset to 2, so rows show tasks 2 and 3 with the cursor on the
							// second. Task 0 leaves nOffset unchanged.
							nOffset = (short) (nGoodsType - 1);
						}
						getTasks(HadTaskId[nGoodsType], nRollSel);
					}
				}
			}
			disp.clearKey();
			disp.clearPointer();
			break;
		case 11:
		case 13:
		case 21:
		case 22:
			if (nUILayer == 0) {
				if (nKey == 22 || nKey == 21 || nKey == 11 || nKey == 13) {
					InterfaceSwitch(nKey, nDrawClass);
				}
			} else {
				if (ItemStr != null) {
					nGoodsSel = (byte) MainDisp.runLRUD(nGoodsSel,
							ItemStr.length - nRollTotal + 1, nKey, 1,
							nRollTotal);
				}
			}
			disp.clearKey();
			disp.clearPointer();
			break;
		default:
			break;
		}
		// Every handled pass forces draw class 5 and requests a redraw.
		nDrawClass = 5;
		game.bUpdate |= 1;
	}

	@Override
	void doKey(int nKey, int ns, int nPoint) {
		if (!game.player.PetGuide) {
			disp.ClearPointerRect();
			if (nPoint != 0) {

				// 触点坐标：高16位为x，低16位为y
				int px = nPoint >> 16, py = nPoint & 0xffff;
				disp.clearPointer();
				short[] np = disp.Fin_getFrame(null, disp.uiSTStatus,
						MainDisp.decWidth / 2, MainDisp.decHeight / 2,
						nDrawClass, 0);
				short tpx = np[0], tpy = np[1];
				np = disp.Fin_getFrame(null, disp.uiSTStatus,
						MainDisp.decWidth / 2, MainDisp.decHeight / 2,
						nDrawClass, 1);
				disp.setPointerRect(0, tpx, (np[1] - 30), 30, 30, -6);
				disp.setPointerRect(1, (np[0] - 30), (np[1] - 30), 30, 30, 4);
				disp.PointerArea(px, py);
				// Here PointBar sees the touch at both layers, not only layer 0.
				PointBar(px, py);
				if (nUILayer == 0) {
					disp.setPointerRect(2, 0, 30, MainDisp.decWidth,
							MainDisp.decHeight - 60, -6);
					nKey = disp.PointerArea(px, py);
				} else {
					short[] np1 = disp.Fin_getFrame(null, disp.uiSTStatus,
							MainDisp.decWidth / 2, MainDisp.decHeight / 2,
							nDrawClass, 3);

					disp.setPointerRect(3, (np1[0] - 43),
							(np1[1] - 21 + 3), 21, 21, 9);// 箭头
					disp.setPointerRect(4, (np1[0] - 21 + 5), (np1[1] - 21 + 3),
							21, 21, 15);// 箭头
					nKey = disp.PointerArea(px, py);
				}
			}
		}
		switch (nKey) {
		case -6:
		case 12:
		case 23:
			if (nUILayer == 0) {
				nGoodsType = 0;
				if (HadTask != null) {
					getTasks(HadTaskId[nGoodsType], nRollSel);
				}
				nUILayer = 1;
			} else {

				if (nUIStatus != -1) {
					// 改变场景
					game.nGameTask[nUIStatus][0] = 1;
					game.nTaskType = -1;
					ExitGameUI();
					game.nTaskMap = nUIStatus;
					game.nother.addElement(new UI_Map(game));

					return;

				}

				game.getSetStatus(0, 10, true);

				game.nother.removeAllElements();
				game.nother.trimToSize();
				game.inUI = true;
			}
			disp.clearKey();
			disp.clearPointer();
			break;
		case 4:
			if (nUILayer == 1) {
				if (nUIStatus == -1) {
					nUILayer = 0;
					nGoodsSel = 0;
					nGoodsSelY = 0;
					nGoodsType = 0;
					nOffset = 0;
				}
			} else {
				if (nUIStatus == -1) {
					game.inUI = false;
					nGoodsSel = 0;
					game.nTaskType = -1;
					ExitGameUI();
					return;
				}
			}
			disp.clearKey();
			disp.clearPointer();

			break;
		case 9:
		case 15:
		case 19:
		case 20:
			if (nUILayer == 0) {
				if (nKey == 20 || nKey == 15) {
					nGoodsType = 0;
					if (HadTask != null) {
						getTasks(HadTaskId[nGoodsType], nRollSel);
					}
					nUILayer = 1;
				}
			} else {
				if (nUIStatus == -1) {
					nGoodsSel = 0;
					if (HadTask != null) {
						nGoodsType = (byte) MainDisp.runLRUD(nGoodsType, nRoll,
								nKey, 2);
						if (nGoodsType > 0) {
							nOffset = (short) (nGoodsType - 1);
						}
						getTasks(HadTaskId[nGoodsType], nRollSel);
					}
				}
			}
			disp.clearKey();
			disp.clearPointer();
			break;
		case 11:
		case 13:
		case 21:
		case 22:
			if (nUILayer == 0) {
				if (nKey == 22 || nKey == 21 || nKey == 11 || nKey == 13) {
					InterfaceSwitch(nKey, nDrawClass);
				}
			} else {
				if (ItemStr != null) {
					nGoodsSel = (byte) MainDisp.runLRUD(nGoodsSel,
							ItemStr.length - nRollTotal + 1, nKey, 1,
							nRollTotal);
				}
			}
			disp.clearKey();
			disp.clearPointer();
			break;
		default:
			break;
		}
		nDrawClass = 5;
		game.bUpdate |= 1;
	}

	/**
	 * Builds ItemStr, the wrapped description lines of task id. Each text line after the title is
	 * split to fit strWidth, and the pieces are concatenated in order.
	 */
	void getTasks(int id, int strWidth) {
		Vector v = new Vector();
		String[] strInfo;

		ItemStrVaule = MainDisp.splitString(
				disp.strGameData[id + 18], '\n');

		for (int i = 1; i < ItemStrVaule.length; i++) {

			// 第二行追加任务进度
			if (i == 2 && game.nGameTask[id][1] != 0) {
				// Type 1 shows the held item count capped at the target; holding 7 of a required 5
				// shows "5/5".
				if (game.nGameTask[id][1] == 1) {
					ItemStrVaule[i] += "   "
							+ Math.min(
									game.ItemAmount(game.nGameTask[id][2]
											+ game.player.nGoodsOffset, false,
											false), game.nGameTask[id][3])
							+ "/" + game.nGameTask[id][3];
				} else if (game.nGameTask[id][1] == 3) {
					// Type 3 counts items with both ItemAmount flags set and is not capped, so it
					// can exceed the target.
					ItemStrVaule[i] += "   "
							+ (game.ItemAmount(game.nGameTask[id][2], true,
									true)) + "/" + game.nGameTask[id][3];
				} else {
					// Other types read their progress counter from nGameTask[id][4].
					ItemStrVaule[i] += "   " + (game.nGameTask[id][4]) + "/"
							+ game.nGameTask[id][3];
				}
			}

			// Wraps one text line into as many pieces as strWidth needs; those pieces scroll as
			// separate lines.
			strInfo = game.disp.splitString(ItemStrVaule[i], strWidth, false, 0,
					true);
			for (int j = 0; j < strInfo.length; j++) {
				v.addElement(strInfo[j]);

			}
		}

		ItemStr = new String[v.size()];
		for (int i = 0; i < v.size(); i++) {
			ItemStr[i] = (String) v.elementAt(i);
		}
		v.removeAllElements();

	}

	/**
	 * Titles of the listed tasks, parallel to HadTaskId, which holds each title's index into
	 * nGameTask; both are null when there are no tasks.
	 */
	protected String[] HadTask;
	protected byte[] HadTaskId;
	/**
	 * Index of the task shown in the first of the two list rows.
	 */
	int nOffset;

}
