/*
 * Shows a world map panel where a cursor steps between locations, draws the player's own location
 * and markers for active tasks, and turns key or touch input into cursor moves, tab switches or
 * exits. Each location has a screen offset in nMapAddress and a row in nMapMoveID naming the
 * location reached in each of four directions. moveMap walks that graph and updates nMapID, dx and
 * dy, which drawPlayer reads to place the cursor and the map name. nUILayer 0 is the plain panel
 * with tab switching, and nUILayer 1 is cursor browsing with bobbing arrows. doKey sets bit 0x01
 * of game.bUpdate after a handled key, and drawUI clears it once drawn.
 */
package com.yc;

import sevn.android.api.lcdui.Graphics;

public class UI_Map extends GameUI {
	/**
	 * Indexed by location, then by direction: 0 down, 1 right, 2 up, 3 left, as the touch arrows
	 * and the coordinates show. An entry equal to its own row means no move that way; for example
	 * row 4 {4, 4, 3, 4} can only go up to location 3.
	 */
	protected byte[][] nMapMoveID;
	/**
	 * x, y of each location relative to nMapOffsetX/nMapOffsetY. The -1 rows are not reached by
	 * any nMapMoveID entry.
	 */
	protected short[][] nMapAddress;
	/**
	 * Indexed by the task's position in game.nGameTask. Several tasks may share a spot; tasks 3
	 * and 5 both point at location 11.
	 */
	protected short[] nMapTaskGuide2 = { //任务对应的地图位置索引
			4, 5, 9, 11, 13, 11,
			17, 15, 11, 17, 11,
			0, 16, 27, 28, 27, 33, 35, 35, 40, 35,
			47, 44, 48, 51, 19, 24, 35, 35,
			24,
			20, 11, 35, 12, 11,
			12, 26, 31, 28, 28,
			30, 31, 32, 39, 54, 41,
			38, 45, 54, 28, 11,
			26, 35, 35, 42, 28,
			28, 35, 11, 35};
	/**
	 * Location under the cursor; it starts at game.TollGate and only moveMap changes it.
	 */
	protected byte nMapID;
	/**
	 * Screen origin of location coordinates: the 480x320 map is centred through px/py, then
	 * shifted 162 right and 74 down.
	 */
	private int nMapOffsetX;
	private int nMapOffsetY;
	private int px;
	private int py;
	/**
	 * 地图 宽480 高320
	 * @param g
	 */
	public UI_Map(Games g){
		super(g);
		// Centring margins; on an 800x480 screen px = 160 and py = 80, giving nMapOffsetX = 322
		// and nMapOffsetY = 154. A screen smaller than 480x320 makes them negative.
		px = (MainDisp.decWidth - 480)/2;
		py = (MainDisp.decHeight - 320)/2;
		nMapOffsetX = px + 162;
		nMapOffsetY = py + 74;
		
		//每个位置在四个方向上移动到的目标位置
		nMapMoveID = new byte[][]{
				{0, 1, 34, 0},
				{1, 2, 26, 0},
				{2, 3, 15, 1},
				{4, 3, 25, 2},
				{4, 4, 3, 4},
				{11, 7, 6, 18},
				{5, 6, 6, 19},
				{8, 7, 7, 5},
				{9, 8, 7, 17},
				{10, 9, 8, 16},
				{21, 24, 9, 11},
				{12, 10, 5, 13},
				{20, 23, 11, 14},
				{14, 11, 16, 29},
				{25, 12, 13, 28},
				{2, 25, 50, 26},
				{13, 9, 17, 30},
				{16, 8, 18, 32},
				{17, 5, 19, 33},
				{18, 6, 19, 45},
				{20, 21, 12, 25},
				{21, 22, 10, 20},
				{22, 22, 23, 21},
				{22, 23, 24, 12},
				{23, 24, 55, 10},
				{3, 20, 14, 15},
				{1, 15, 27, 26},
				{26, 28, 29, 27},
				{28, 14, 32, 27},
				{27, 13, 30, 29},
				{29, 16, 31, 52},
				{30, 32, 33, 31},
				{28, 17, 47, 31},
				{31, 18, 45, 34},
				{0, 33, 41, 35},
				{52, 34, 39, 35},
				{54, 37, 36, 36},
				{53, 39, 38, 36},
				{37, 42, 40, 38},
				{35, 41, 39, 37},
				{38, 43, 40, 40},
				{34, 45, 42, 39},
				{41, 46, 43, 38},
				{42, 48, 44, 40},
				{43, 49, 44, 44},
				{33, 19, 46, 41},
				{45, 47, 46, 42},
				{32, 47, 48, 46},
				{47, 48, 49, 43},
				{48, 50, 49, 44},
				{15, 55, 51, 49},
				{50, 58, 51, 51},
				{52, 30, 35, 53},
				{53, 52, 37, 54},
				{54, 53, 36, 54},
				{24, 56, 58, 50},
				{56, 57, 59, 55},
				{57, 57, 57, 56},
				{55, 59, 58, 51},
				{56, 59, 59, 58},
				{-1,-1,-1,-1},
				{-1,-1,-1,-1},
				{-1,-1,-1,-1},
				{-1,-1,-1,-1},
		};
		/**drawMisson drawPlayer  init**/
		nMapAddress = new short[][]{
				{42, 138},
				{54, 138},
				{78, 138},
				{90, 138},
				{90, 150},
				{102, 66},
				{102, 54},
				{114, 66},
				{114, 78},
				{114, 90},
				{114, 102},
				{102, 102},
				{102, 114},
				{90, 102},
				{90, 114},
				{78, 126},
				{90, 90},
				{90, 78},
				{90, 66},
				{90, 54},
				{102, 126},
				{114, 126},
				{126, 126},
				{126, 114},
				{126, 102},
				{90, 126},
				{54, 126},
				{54, 114},
				{66, 114},
				{54, 102},
				{54, 90},
				{54, 78},
				{66, 78},
				{54, 66},
				{42, 66},
				{31, 66},
				{7, 54},
				{19, 54},
				{19, 42},
				{31, 54},
				{19, 30},
				{42, 54},
				{43, 42},
				{43, 30},
				{43, 18},
				{54, 54},
				{54, 42},
				{66, 42},
				{66, 30},
				{66, 18},
				{78, 18},
				{78, 6},
				{31, 90},
				{19, 90},
				{7, 90},
				{126, 18},
				{138, 18},
				{150, 18},
				{126, 6},
				{138, 6},
				{-1, -1},
				{-1, -1},				
				{-1, -1},
				{-1, -1},
		};
		disp = g.disp;
		// The cursor starts on the player's own location, so the first frame shows it over the
		// player icon.
		dx = nMapAddress[game.TollGate][0];
		dy = nMapAddress[game.TollGate][1];
		nMapID = game.TollGate;
		// Task mode when game.nTaskMap is not -1: back does nothing there, and confirm in layer 1
		// closes the map and resets game.nTaskMap to -1.
		nUIStatus = game.nTaskMap;
	}

	@Override
	void drawUI(Graphics g, int ns){
		drawRole(g, nDrawClass, 0);
		short[] m = disp.Fin_getFrame(null, disp.uiSTStatus, MainDisp.decWidth/2, MainDisp.decHeight/2, nDrawClass, 2);
		short tpx = m[0];
		short tpy = m[1];
		m = disp.Fin_getFrame(null, disp.uiSTStatus, MainDisp.decWidth/2, MainDisp.decHeight/2, nDrawClass, 3);
		drawMap(g);
		
		if(nUIStatus != -1) {
			m = disp.Fin_getFrame(null, disp.uiSTStatus, MainDisp.decWidth/2, MainDisp.decHeight/2, nDrawClass, 1);
			// Button style 1 marks task mode and style 3 normal mode; x is the status frame 1 x
			// mirrored from the right edge.
			drawButton(g, (MainDisp.decWidth - m[0]), m[1], 1);
		}else {
			m = disp.Fin_getFrame(null, disp.uiSTStatus, MainDisp.decWidth/2, MainDisp.decHeight/2, nDrawClass, 1);
			drawButton(g, MainDisp.decWidth - m[0], m[1], 3);
		}
		// Clears the redraw request that doKey raises with bit 0x01.
		game.bUpdate = 0;
	}
	/**
	 * 
	 * @param g
	 */
	void drawMap(Graphics g){
		// Frames 2 and 3 of the status layout give the panel's top-left (tpx, tpy) and
		// bottom-right (m) corners.
		short[] m = disp.Fin_getFrame(null, disp.uiSTStatus, MainDisp.decWidth/2, MainDisp.decHeight/2, nDrawClass, 2);
		short tpx = m[0];
		short tpy = m[1];
		m = disp.Fin_getFrame(null, disp.uiSTStatus, MainDisp.decWidth/2, MainDisp.decHeight/2, nDrawClass, 3);
		
		// Inset 4 px at top-left, width reduced by 7 and height by 8, so map drawing stays inside
		// the frame border. The clip array instead holds corner coordinates, not width and height.
		g.setClip(tpx + 4, tpy + 4, m[0] - tpx - 7, m[1] - tpy - 8);
		short[] clip = {(short)(tpx + 3), tpy,
				(short)(m[0] - 2), (short)(m[1] - 4)};
		disp.drawUI(g, disp.uiSTRole, MainDisp.decWidth/2, MainDisp.decHeight/2, 20, 0, clip);
		drawPlayer(g, nMapOffsetX, nMapOffsetY, null);
		for(int j=0; j<game.nGameTask.length; j++){
			// Only tasks in state 1 or 2 get a marker.
			if(game.nGameTask[j][0] == 1 ||game.nGameTask[j][0] == 2){
				if(nMapTaskGuide2[j] != -1){
					drawMisson(g, nMapAddress[nMapTaskGuide2[j]][0] + nMapOffsetX, 
							nMapAddress[nMapTaskGuide2[j]][1] + nMapOffsetY,clip);
				}
			}
		}
		if(nUILayer == 1) {
			// Bobbing offset from 1 to 3; nGameStatus[0] = 10 gives 10 / 2 % 3 + 1 = 3. Each arrow
			// is pushed outward by it, and doKey uses the same formula so its touch squares follow
			// the arrows.
			final int dd = game.nGameStatus[0] / 2 % 3 + 1;
			disp.drawUI(g, disp.uiMenu, (MainDisp.decWidth/2) - 4, (m[1] - 10) + dd, 4, 3, null);
			disp.drawUI(g, disp.uiMenu, (MainDisp.decWidth/2) - 4, tpy - dd, 4, 2, null);
			disp.drawUI(g, disp.uiMenu, (m[0] - 7) + dd, (m[1] + tpy)/2, 4, 1, null);
			disp.drawUI(g, disp.uiMenu, (tpx + 7) - dd, (m[1] + tpy)/2, 4, 0, null);
		}

	}
	void drawPlayer(Graphics g, int x, int y, short[] clip){
		// The player icon stays on game.TollGate whatever the cursor does.
		disp.drawUI(g, disp.uiSTRole, nMapAddress[game.TollGate][0] + x, nMapAddress[game.TollGate][1] + y, 15, 0, clip);
		// Blinks the cursor between frames 13 and 14, switching every 4 counter ticks: values 0 to
		// 3 give 13, and 4 to 7 give 14.
		final int dd = game.nGameStatus[0] / 4 % 2;
		if(nUILayer == 1) disp.drawUI(g, disp.uiMenu, dx + x, dy + y, dd + 13, -1, clip);
		g.setColor(0);
		// Name of the cursor's location, drawn in colour 0 and centred 15 px below the panel's
		// bottom edge.
		String MapName = disp.getSubString(disp.strGameData[7], nMapID);
		short[] m = disp.Fin_getFrame(null, disp.uiSTStatus, MainDisp.decWidth/2, MainDisp.decHeight/2, nDrawClass, 3);
		g.drawString(""+MapName, MainDisp.decWidth/2 - disp.font.stringWidth(MapName)/2, m[1] + 15, 20);
	}
	void drawMisson(Graphics g, int x, int y, short[] clip){
		disp.drawUI(g, disp.uiSTRole, x, y, 15, 1, clip);
	}
	/**
	 * Cursor coordinates relative to the map origin, kept in step with nMapID.
	 */
	short dx;
	short dy;
	void moveMap(int Dir){
		// Dir must be 0 to 3, and moveXY only passes those; the new location's offsets are copied
		// straight after.
		nMapID = nMapMoveID[nMapID][Dir];
		dx = nMapAddress[nMapID][0];
		dy = nMapAddress[nMapID][1];
	}
	void moveXY(int nKey){
		// Keys 20/15 map to down, 19/9 to up, 22/13 to right and 21/11 to left. A key matching
		// none of them leaves the cursor where it is.
		if(nKey == 20 || nKey == 15){
			moveMap(0);
		}
		if(nKey == 19 || nKey == 9){
			moveMap(2);
		}
		if(nKey == 22 || nKey == 13){
			moveMap(1);
		}
		if(nKey == 21 || nKey == 11){
			moveMap(3);
		}
	}
	/**
	 * Same handling as the override below, except PointBar runs only in layer 0.
	 */
	void doKey(int nKey, int ns, int nPoint, int KL){
		if (!game.player.PetGuide) {
			this.disp.ClearPointerRect();
			if (nPoint != 0) {
				// nPoint packs x in the high 16 bits and y in the low 16; 0x00640032 gives px =
				// 100 and py = 50. These locals shadow the centring fields.
				int px = nPoint >> 16;
				int py = nPoint & 0xFFFF;
				this.disp.clearPointer();
				short[] m = disp.Fin_getFrame(null, disp.uiSTStatus, MainDisp.decWidth/2, MainDisp.decHeight/2, nDrawClass, 0);
				short tpx = m[0];
				short tpy = m[1];
				m = disp.Fin_getFrame(null, disp.uiSTStatus, MainDisp.decWidth/2, MainDisp.decHeight/2, nDrawClass, 1);
				// Bottom-left 30x30 square reports -6 (confirm) and bottom-right reports 4 (back).
				// The last argument is the value PointerArea returns for a hit, and the switch
				// below acts on it.
				this.disp.setPointerRect(0, tpx, m[1] - 30, 30, 30, -6);
				this.disp.setPointerRect(1, m[0] - 30, m[1] - 30, 30, 30, 4);

				this.disp.PointerArea(px, py);

				if (this.nUILayer == 0) {
					// In layer 0 a tap anywhere in the band between 30 px from the top and 30 px
					// from the bottom reports -6, which opens cursor mode.
					this.disp.setPointerRect(2, 0, 30, MainDisp.decWidth, MainDisp.decHeight - 60, -6);
					PointBar(px, py);
					nKey = this.disp.PointerArea(px, py);
				} else {
					m = disp.Fin_getFrame(null, disp.uiSTStatus, MainDisp.decWidth/2, MainDisp.decHeight/2, nDrawClass, 2);
					short tpx1 = m[0];
					short tpy1 = m[1];
					m = disp.Fin_getFrame(null, disp.uiSTStatus, MainDisp.decWidth/2, MainDisp.decHeight/2, nDrawClass, 3);
					int dd = game.nGameStatus[0] / 2 % 3 + 1;
					// Squares sit on the four arrows: left gives 11, right 13, top 9 and bottom
					// 15, which moveXY turns into directions 3, 1, 2 and 0.
					this.disp.setPointerRect(2, tpx1-11 - dd, (m[1] + tpy1)/2-12, 25, 25, 11);
					this.disp.setPointerRect(3, m[0]-15 + dd, (m[1] + tpy1)/2-12, 25, 25, 13);
					this.disp.setPointerRect(4, MainDisp.decWidth/2 - 12, tpy1 - 12 - dd, 25, 25, 9);
					this.disp.setPointerRect(5, MainDisp.decWidth/2 - 12, m[1] - 20 + dd, 25, 25, 15);

					nKey = this.disp.PointerArea(px, py);
				}
			}

		}
		switch (nKey) {
		case -6:
		case 12:
		case 23:
			if(nUILayer == 0) {
				nUILayer = 1;
				
			}else {
				// In task mode, confirm leaves the map and returns early, skipping the redraw
				// request below.
				if (nUIStatus != -1){
					game.nTaskMap = -1;
					nUILayer = 0;
					ExitGameUI();
					return;
				}
				// In normal mode, confirm from layer 1 calls getSetStatus, empties game.nother and
				// sets game.inUI, without leaving this screen.
				game.getSetStatus(0, 11, true);
				game.nother.removeAllElements();
				game.nother.trimToSize();
				game.inUI = true;
				
			}
			disp.clearKey();
			disp.clearPointer();
			break;
		case 4:
			// Back in layer 1 returns to layer 0 only in normal mode. In layer 0 it closes the map
			// with inUI cleared, and in task mode it is ignored.
			if (nUILayer == 1) {
				if (nUIStatus == -1) nUILayer = 0;
			} else {
				if (nUIStatus == -1){
					game.inUI = false;
					ExitGameUI();
					return;
				}
			}
			disp.clearKey();
			disp.clearPointer();
			break;
		case 9:
		case 11:
		case 13:
		case 15:
		case 19:
		case 20:
		case 21:
		case 22:
			if(nUILayer == 0) {
				// In layer 0, left/right switch tabs, down opens cursor mode and up is only
				// cleared. The break exits the switch, so the lines after it still run.
				if(nKey == 22 || nKey == 21 ||
						nKey == 11 || nKey == 13) 
						InterfaceSwitch(nKey, nDrawClass);
					if(nKey == 20 || nKey == 15) {
						nUILayer = 1;
					}
					disp.clearKey();
					disp.clearPointer();
					break;
			}else {
				moveXY(nKey);
				disp.clearKey();
				disp.clearPointer();
			}
		}
		// Runs after every key that does not return, including unmatched ones, so each call
		// requests a redraw.
		nDrawClass = 4;
		game.bUpdate |= 0x01;
	}
	@Override
	void doKey(int nKey, int ns, int nPoint){
		if (!game.player.PetGuide) {
			this.disp.ClearPointerRect();
			if (nPoint != 0) {
				int px = nPoint >> 16;
				int py = nPoint & 0xFFFF;
				this.disp.clearPointer();
				short[] m = disp.Fin_getFrame(null, disp.uiSTStatus, MainDisp.decWidth/2, MainDisp.decHeight/2, nDrawClass, 0);
				short tpx = m[0];
				short tpy = m[1];
				m = disp.Fin_getFrame(null, disp.uiSTStatus, MainDisp.decWidth/2, MainDisp.decHeight/2, nDrawClass, 1);
				this.disp.setPointerRect(0, tpx, m[1] - 30, 30, 30, -6);
				this.disp.setPointerRect(1, m[0] - 30, m[1] - 30, 30, 30, 4);

				// Only the side effect of this first hit test is used; the key comes from the
				// second call, after the layer's areas are added.
				this.disp.PointerArea(px, py);
				PointBar(px, py);

				if (this.nUILayer == 0) {
					this.disp.setPointerRect(2, 0, 30, MainDisp.decWidth, MainDisp.decHeight - 60, -6);
					nKey = this.disp.PointerArea(px, py);
				} else {
					m = disp.Fin_getFrame(null, disp.uiSTStatus, MainDisp.decWidth/2, MainDisp.decHeight/2, nDrawClass, 2);
					short tpx1 = m[0];
					short tpy1 = m[1];
					m = disp.Fin_getFrame(null, disp.uiSTStatus, MainDisp.decWidth/2, MainDisp.decHeight/2, nDrawClass, 3);
					int dd = game.nGameStatus[0] / 2 % 3 + 1;
					this.disp.setPointerRect(2, tpx1-11 - dd, (m[1] + tpy1)/2-12, 25, 25, 11);
					this.disp.setPointerRect(3, m[0]-15 + dd, (m[1] + tpy1)/2-12, 25, 25, 13);
					this.disp.setPointerRect(4, MainDisp.decWidth/2 - 12, tpy1 - 12 - dd, 25, 25, 9);
					this.disp.setPointerRect(5, MainDisp.decWidth/2 - 12, m[1] - 20 + dd, 25, 25, 15);

					nKey = this.disp.PointerArea(px, py);
				}
			}

		}
		// Same key handling as the four-argument version.
		switch (nKey) {
		case -6:
		case 12:
		case 23:
			if(nUILayer == 0) {
				nUILayer = 1;
				
			}else {
				if (nUIStatus != -1){
					game.nTaskMap = -1;
					nUILayer = 0;
					ExitGameUI();
					return;
				}
				game.getSetStatus(0, 11, true);
				game.nother.removeAllElements();
				game.nother.trimToSize();
				game.inUI = true;
				
			}
			disp.clearKey();
			disp.clearPointer();
			break;
		case 4:
			if (nUILayer == 1) {
				if (nUIStatus == -1) nUILayer = 0;
			} else {
				if (nUIStatus == -1){
					game.inUI = false;
					ExitGameUI();
					return;
				}
			}
			disp.clearKey();
			disp.clearPointer();
			break;
		case 9:
		case 11:
		case 13:
		case 15:
		case 19:
		case 20:
		case 21:
		case 22:
			if(nUILayer == 0) {
				if(nKey == 22 || nKey == 21 ||
						nKey == 11 || nKey == 13) 
						InterfaceSwitch(nKey, nDrawClass);
					if(nKey == 20 || nKey == 15) {
						nUILayer = 1;
					}
					disp.clearKey();
					disp.clearPointer();
					break;
			}else {
				moveXY(nKey);
				disp.clearKey();
				disp.clearPointer();
			}
		}
		nDrawClass = 4;
		game.bUpdate |= 0x01;
	}
}
