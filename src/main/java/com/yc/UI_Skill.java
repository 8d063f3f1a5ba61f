/*
 * Draws a skill-tree screen and turns key and touch input into changes to the player's skills and
 * shortcuts. drawUI lays everything out from frame positions returned by disp.Fin_getFrame: the
 * tree panel, 19 skill nodes with their links and levels, an auto-scrolling description of the
 * selected skill, and one overlay chosen by nSelDetailed (1 shortcut picker, 2 full description, 3
 * action menu). doKey first maps a touch to a key code through pointer rectangles, then switches
 * on that code to move between nUILayer 0 (outside the tree) and 1 (inside it) and between
 * overlays. checkButtonType builds the action menu from the ButtonType flags, and doSelect carries
 * out the chosen entry. Selection (nGoodsSel, nGoodsType, nGoodsSelY) and the scroll counters are
 * shared by drawing and input, so input resets the counters whenever the selection changes.
 */
package com.yc;

import static com.yc.MainDisp.decHeight;
import static com.yc.MainDisp.decWidth;

import sevn.android.api.lcdui.Graphics;

public class UI_Skill extends GameUI
{
	/**
	 * Index of the first line shown in the full-description box (nSelDetailed 2); doKey scrolls it
	 * and doSelect resets it to 0 when the box opens.
	 */
	int nOffset;
	// 移动的量
	short MoveStr = 0;
	/**
	 * Frame counter that paces MoveStr, so the text pauses and then moves a full line at a time.
	 */
	short MoveTime = 0;
	//记录每个技能的说明
	String[] SkillInfo = { "", };
	
	/**
	 * Caches the display from the game and starts with skill 0 selected.
	 */
	public UI_Skill(Games g)
	{	
		super(g);
		disp = g.disp;
		nGoodsSel = 0;
	}

	/**
	 * Redraws the whole screen on every call and clears game.bUpdate at the end; doKey sets it
	 * again after handling input.
	 */
	void drawUI(Graphics g, int ns) 
	{
		drawRole(g, nDrawClass, 0);
		byte offY=2,offY2=0,offY3=58;
		// 绘制技能界面
		short[] np; 
		// Frames 2 and 3 give the top-left and bottom-right corners of the tree panel, which bound
		// the clip here and the per-icon clip below.
		np = disp.Fin_getFrame(null, disp.uiSTStatus, decWidth/2, decHeight/2, nDrawClass, 2);
		
		short tpx1 = np[0], tpx = tpx1;
		short tpy1 = np[1], tpy = tpy1;
		
		np  = disp.Fin_getFrame(null, disp.uiSTStatus, decWidth/2, decHeight/2, nDrawClass, 3);
		short tpx2 = np[0];
		short tpy2 = np[1];
		
		disp.drawUI(g, disp.uiSTRole, tpx + 142+16, tpy + 3, 22, 15, null);
		disp.drawUI(g, disp.uiSTRole, tpx + 208+45, tpy + 3, 22, 16, null);
		disp.drawUI(g, disp.uiSTRole, tpx + 208+45, tpy + 3, 22, 17, null);
		g.setClip(tpx + 4, tpy+4+offY2, np[0] - tpx - 7, np[1] - tpy - 8-offY2);
		
		String[] strTxtZ = { "", };
		// 当前选中技能的指针位置
		np  = disp.Fin_getFrame(null, disp.uiSTStatus, decWidth/2, decHeight/2, nDrawClass, nGoodsSel+4);
		int pointerX = np[0]-58-32;
		int pointerY = np[1]-offY3-28;
		// 技能树的绘制偏移
		np  = disp.Fin_getFrame(null, disp.uiSTStatus, decWidth/2, decHeight/2, nDrawClass, 4);
		// Every node is drawn at its frame position minus (dx, dy), which puts frame 4 at
		// (decWidth/2-90, decHeight/2-86); for example, a node 30 px right of frame 4 lands at
		// decWidth/2-60.
		short dx = (short) (np[0]-decWidth/2+58+32);
		short dy = (short) (np[1]-decHeight/2+offY3+28);
		short y1;
		// 先绘连线
		for (int i = 0; i < 19; i++) 
		{
			np  = disp.Fin_getFrame(null, disp.uiSTStatus, decWidth/2, decHeight/2, nDrawClass, i+4);
			tpx = np[0];
			y1 = np[1];
			// Field 5 holds "/"-separated node indices; the first is always linked, and later ones
			// only when nonzero, so "3/0/5" draws lines to nodes 3 and 5. strTxtZ is replaced by
			// the split array, and the next call writes into its slot 0.
			game.disp.vecGetSetData(disp.nSkillData, i, 5, 0, strTxtZ, false);
			if(!strTxtZ[0].equals("")){
				g.setColor(0x000000);
				strTxtZ = game.disp.splitString(strTxtZ[0], '/');
				np  = disp.Fin_getFrame(null, disp.uiSTStatus, decWidth/2, decHeight/2, nDrawClass, Integer.parseInt(strTxtZ[0])+4);
				g.drawLine(tpx-dx, y1-dy, np[0]-dx, np[1]-dy);
				for (int j = 1; j < strTxtZ.length; j++)
				{
					if(Integer.parseInt(strTxtZ[j])!=0){
						np  = disp.Fin_getFrame(null, disp.uiSTStatus, decWidth/2, decHeight/2, nDrawClass, Integer.parseInt(strTxtZ[j])+4);
						g.drawLine(tpx-dx, y1-dy, np[0]-dx, np[1]-dy);
					}
				}
			}
		}
		// 再绘技能图标与等级
		for (int i = 0; i < 19; i++) 
		{
			np  = disp.Fin_getFrame(null, disp.uiSTStatus, decWidth/2, decHeight/2, nDrawClass, i+4);
			tpx = np[0];
			y1 = np[1];
			// Icons and level labels are clipped to the inside of the tree panel, so nodes
			// scrolled past its edge are cut off.
			short clip[] = {(short) (tpx1+4), (short) (tpy1+4+offY2), (short) (tpx2-3), (short) (tpy2-4),};
			disp.drawUI(g, disp.uiSTRole, tpx-dx, y1-dy, 8, 29, clip);
			disp.drawUI(g, disp.uiSTRole, tpx-dx, y1-dy, 8, i, clip);
			// Label reads current level over maximum: nSkill[i][1] and skill-data field 9, e.g.
			// "2/5".
			drawAttribute(g, tpx-dx-8, y1-dy-14, game.player.nSkill[i][1]+"/"+disp.vecGetSetData(game.disp.nSkillData, i, 9, 0, null, false), clip);
		}
		// 绘剩余天赋点
		disp.drawUI(g, disp.uiSTRole, decWidth/2+145, tpy2-disp.font.getHeight()-offY, 16, 21, null);
		game.disp.drawString(g, decWidth/2+145+disp.font.stringWidth("天赋:")+10, tpy2-disp.font.getHeight()-offY+1+3, game.player.nSkillValue+"",false, null, 14, 0x000005);
		// 绘快捷键
		disp.drawUI(g, disp.uiSTRole, tpx1+15, tpy2-disp.font.getHeight()-offY, 16, 22, null);
		disp.drawUI(g, disp.uiSTRole, tpx1+15, tpy2-disp.font.getHeight()-offY, 16, 23, null);
		// 绘面板
		np = disp.Fin_getFrame(null, disp.uiSTStatus, decWidth/2, decHeight/2, nDrawClass, 23);
		tpx = np[0]; 
		short y = np[1]; 
		np = disp.Fin_getFrame(null, disp.uiSTStatus, decWidth/2, decHeight/2, nDrawClass, 24);
	
		// 绘制技能信息
		disp.drawUI(g, disp.uiMenu, decWidth/2, y, 16, -1, null);
		g.setClip(tpx + 2, y+2 , np[0]-tpx-4, np[1]-y-8);
		// Text is the skill name, a full-width colon, then the description from field 7.
		String s="";
		s+=getSkillName(nGoodsSel)+"：";
		game.disp.vecGetSetData(disp.nSkillData, nGoodsSel, 7, 0, strTxtZ, false);
		s+=strTxtZ[0];
		int i;
		if (nUILayer == 1) 
		{//显示信息

			// Wrapped to the panel width minus 10 px.
			SkillInfo = disp.splitString(s, np[0]-tpx-10, false, 0, true);
			// Bounded by the panel height in pixels, but the loop actually ends at
			// SkillInfo.length.
			int nLines = np[1] - y;
			int by2 = (np[1] - y - disp.nLineH * 2) / 2 + 2;
			for (i = 0; i < nLines; i++) {
				if (i >= SkillInfo.length) {
					break;
				}
				MainDisp.drawDString(SkillInfo[i], decWidth/2
						- (np[0] - tpx) / 2 + 5+1, y + by2 - MoveStr-15,
						g, 0x5A362C, 0xD09568,20);
				by2 += disp.nLineH;
			}
			// Auto-scrolls only when the text has more than three lines and no overlay is open.
			// With nLineH 20: frames 1 to 20 idle, frames 21 to 40 move one pixel each (one line),
			// and frame 41 resets the counter.
			if(SkillInfo.length > 3&&nSelDetailed==0) {
				MoveTime++;
				if(MoveTime > disp.nLineH){

					if(MoveTime <= disp.nLineH * 2) {
						MoveStr++;

					}else{
						MoveTime = 0;
					}
				}
				// Wraps back to the top after (length-3) lines; with 5 lines and nLineH 20, the
				// reset comes when MoveStr reaches 41.
				if(MoveStr > (SkillInfo.length-3) * disp.nLineH) {
					MoveTime =0;
					MoveStr = 0;
				}
			}
		}
		// 绘制指针
		if(pointerX!=-1&&pointerY!=-1&&nUILayer==1){
			int ddx=1;  
			if(nSelDetailed==0) {
				ddx = game.nGameStatus[0] / 2 % 3 + 1;
			}
	    	disp.drawUI(g, disp.uiSTRole, pointerX + ddx, pointerY + ddx, 5, 2, null);
		}
		// Full-screen clip is restored so overlays are not cut by the panel clips above.
		g.setClip(0, 0, decWidth, decHeight);
		
		// Shortcut picker: five slots 40 px apart; a slot holding -1 shows only the empty frame,
		// labels come from StrWords[55..59], and the pointer marks nGoodsType.
		if(nSelDetailed==1) {
			short wx, wy;
			wx = 40;
			wy = 90;

			short nWidth = 240;

			disp.drawFrame(g, decWidth / 2 - nWidth / 2 - 5, decHeight / 2 - 45,
					nWidth + 10, wy, 0xE7DFB5, 16, 16, 1, 5, 3);
			for(i=0; i<5; i++) {
				short px = (short) (decWidth / 2 - nWidth / 2 + 40 + i * wx);
				short py = (short) (decHeight / 2 - 45 + 25);
				disp.drawUI(g, disp.uiSTRole, px, py, 8, 29, null);
				if(game.player.nShortcut[i]!=-1){ 
					game.disp.drawUI(g, game.disp.uiSTRole, px, py, 8,
							game.player.nShortcut[i], null);
				}
				MainDisp.drawDString(game.StrWords[55 + i], px-disp.font.stringWidth(game.StrWords[55 + i])/2, py+15,
						g, 0x5A362C, 0xD09568,20);
				if(i==nGoodsType) {
					int ddx = game.nGameStatus[0] / 2 % 3 + 1; 
	            	disp.drawUI(g, disp.uiSTRole, px + ddx, py + ddx, 5, 2, null);
				}
		    }
			drawButton(g, decWidth / 2 - nWidth / 2, decHeight / 2 + 45, 3);
		}
		
		// Full description box; 240/nLineH lines fit, and the up or down arrow appears only when
		// there is text above or below.
		if(nSelDetailed == 2)					// 技能说明框
		{ 
			short wy;
			
			wy = 250;
			y=5;
			
			short nWidth = 240;
			disp.drawFrame(g, decWidth/2 -nWidth/2-5, decHeight/2 - 125, nWidth+10, wy, 0xE7DFB5, 16, 16, 1, 5, 3);
			
			game.disp.vecGetSetData(disp.nSkillData, nGoodsSel, 7, 0, strTxtZ, false);
			
			String[] str = disp.splitString(getSkillName(nGoodsSel)+"："+"\n"+strTxtZ[0] ,
					nWidth-10, false, 0, true);
			Dialog.getInstance(game).drawMessage(g, decWidth/2 - nWidth/2+5, decHeight/2 - 125+ y, nWidth+10, 245, str, nOffset, null, 0x5A362C, 0xD09568,false); 
			int nLine = 240/disp.nLineH;
		    if(nOffset>0){ 
		    	disp.drawUI(g, disp.uiMenu, decWidth/2-20, decHeight/2 + 125-10, 4, 2, null);
		    }
		    if(nOffset+nLine<str.length){
		    	disp.drawUI(g, disp.uiMenu, decWidth/2+12, decHeight/2 + 125-10, 4, 3, null);
		    } 
			drawButton(g, decWidth / 2 - nWidth / 2, decHeight / 2 + 125, 2); 
		}

		// Action menu, (Button.length+1)*30 px tall; each row draws image Button[i], and the first
		// row's rectangle is stored in disp.RectX..RectH.
		if(nSelDetailed==3){
			byte lineH=30;
			y=5;

			short wy = (short) ((Button.length + 1) * lineH);
			short nWidth = 160;
			disp.drawFrame(g, decWidth / 2 - nWidth / 2 - 5, decHeight / 2 - wy/2,
					nWidth + 10, wy, 0xE7DFB5, 16, 16, 1, 5, 3);

			drawButton(g, decWidth / 2 - nWidth / 2, decHeight / 2 + wy/2, 3); 
			disp.RectX = decWidth / 2 - nWidth / 2;
			disp.RectY = decHeight / 2 - wy/2+lineH+y;
			disp.RectW = nWidth;
			disp.RectH = 20;
			
			for (i = 0; i < Button.length; i++)
			{
				disp.drawUI(g, disp.uiSTRole, decWidth / 2, decHeight / 2 - wy/2+y+3+i*lineH, 22, Button[i], null);
				if(i == nGoodsSelY)
				{ 
					int ddx = game.nGameStatus[0] / 2 % 3 + 1;  
					disp.drawUI(g, disp.uiSTRole, decWidth / 2 + 6 + ddx,
							decHeight / 2 - wy/2+y + i * lineH + ddx + 10, 5, 2, null);
				}
			}
		}
		
		// Frame 1 is mirrored horizontally (decWidth - x) to place the bottom button.
		np  = disp.Fin_getFrame(null, disp.uiSTStatus, decWidth/2, decHeight/2, nDrawClass, 1);
		drawButton(g, decWidth-np[0], np[1], 3);
		
		game.bUpdate = 0;
	}
	
	/**
	 * Touch input is handled only when neither player guide flag is set. nPoint packs x in its
	 * high 16 bits and y in its low 16, and each PointerArea call overwrites nKey, so the last
	 * matching rectangle set decides the key code.
	 */
	void doKey(int nKey, int ns, int nPoint)
	{ 
		if(!game.player.SkillGuide && !game.player.PetGuide){
			disp.ClearPointerRect();
			if(nPoint!=0){
				int px=nPoint>>16;
				int py=nPoint&0xffff;
				disp.clearPointer();
				short[] np ; 
				np  = disp.Fin_getFrame(null, disp.uiSTStatus, decWidth/2, decHeight/2, nDrawClass, 0);
				short tpx = np[0], y = np[1];
				np  = disp.Fin_getFrame(null, disp.uiSTStatus, decWidth/2, decHeight/2, nDrawClass, 1);
				// Bottom-left and bottom-right 30x30 areas map to -6 (confirm) and 4 (back).
				disp.setPointerRect(0, tpx, np[1]-30, 30, 30, -6);
				disp.setPointerRect(1, np[0]-30, np[1]-30, 30, 30, 4);
				nKey=disp.PointerArea(px,py);
				PointBar(px,py);
				if(nUILayer == 0) // 未进入技能树时
				{ 
					// Outside the tree, a tap anywhere in the body gives -6, which enters the
					// tree.
					disp.setPointerRect(2, 0, 30, decWidth, decHeight-60, -6);
					nKey=disp.PointerArea(px,py);
				}
				else
				{ 	
					if(nSelDetailed == 0) {
						MoveStr = 0;
						MoveTime = 0;
						
						//记录每个技能是否已通过鼠标点击
						boolean hKey = false;
						// Hit test uses a 30x30 box around each node, with the same offsets as
						// drawUI. Tapping the selected node becomes key 12 (confirm), while
						// tapping another node selects it.
						if(nKey==0){
							int[] pt=new int[4];
							for (int i = 0; i < 19; i++) {  
								np = disp.Fin_getFrame(null, disp.uiSTStatus, decWidth/2, decHeight/2, nDrawClass, 4);
								short dx = (short) (np[0]-decWidth/2+58+32);
								short dy = (short) (np[1]-decHeight/2+58+28);
								np  = disp.Fin_getFrame(null, disp.uiSTStatus, decWidth/2, decHeight/2, nDrawClass, i+4);
								pt[0]=np[0]-dx-15;
								pt[1]=np[1]-dy-15;
								pt[2]=np[0]-dx+15;
								pt[3]=np[1]-dy+15;
								if(MainDisp.isInRect(pt, px, py))
								{ 
									if(i == nGoodsSel){
										nKey=12;
									}else{
										MoveStr = 0;
									}
									nGoodsSel = (short) i;
									hKey = true;
								}
							}
						}
						
						// When no node was tapped, the fixed 67x28 area at (50,204) maps to 7, the
						// skill reset.
						if(hKey == false) {
							disp.setPointerRect(2, 50, 204, 67, 28, 7);
							nKey=disp.PointerArea(px,py);
						}
					}
					else if(nSelDetailed == 3) {
						byte lineH=30;
						short wy = (short) ((Button.length + 1) * lineH);
						short nWidth = 160;

						disp.setPointerRect(0, decWidth / 2 - nWidth / 2, decHeight / 2 + wy/2-30, 30, 30, -6);
						disp.setPointerRect(1, decWidth / 2 +nWidth / 2-30, decHeight / 2 + wy/2-30, 30, 30, 4);
						
						nKey=disp.PointerArea(px,py);
						
						// Row under the touch in the menu, or -1; tapping the highlighted row
						// confirms it.
						int nc=disp.getPointerNum(px, py, Button.length, 1, decWidth / 2 - nWidth / 2-5, decHeight / 2-wy/2, nWidth, lineH, 0, 0);
						if(nc!=-1){
							if(nc==nGoodsSelY){
								nKey=12;
							}
							nGoodsSelY=(short) nc;
						}
							
					} 
					else if(nSelDetailed == 1) {
						byte wx=40;
						short nWidth = 240;
						short px1 = (short) (decWidth / 2 - nWidth / 2+wx);
						short py1 = (short) (decHeight / 2 - 45 + 25);
						
						disp.clearPointer();
						disp.setPointerRect(0, decWidth / 2 - nWidth / 2, decHeight / 2 + 45-30, 30, 30, -6);
						disp.setPointerRect(1, decWidth / 2 +nWidth / 2-30, decHeight / 2 + 45-30, 30, 30, 4);
						nKey=disp.PointerArea(px,py);
						
						// One row of five 40x40 cells centred on the slot icons.
						int nc=disp.getPointerNum(px, py, 1, 5, px1-20, py1-20, 40, 40, 0, 0);
						if(nc!=-1){
							if(nc==nGoodsType){
								nKey=12;
							}
							nGoodsType=(short) nc;
						}
					}
					else if(nSelDetailed == 2) {
						disp.clearPointer();
						short nWidth = 240;
						// Arrow buttons map to 9 and 15, which the scroll branch below passes to
						// runLRUD.
						disp.setPointerRect(0, (decWidth>>1)-25, decHeight / 2 + 125-20, 21, 21, 9);
						disp.setPointerRect(1, (decWidth>>1)+6, decHeight / 2 + 125-20, 21, 21, 15);
						disp.setPointerRect(2, decWidth / 2 +nWidth / 2-30, decHeight / 2 + 125-30, 30, 30, 4);
						nKey=disp.PointerArea(px,py); 
					}	
				}
			}
		}
		
		// 23, 12 and -6 confirm; 4 backs out one level; 7 resets skills; the remaining codes move
		// the selection.
		switch (nKey) {
		case 23:
		case 12:
		case -6:
			
			if(nUILayer == 0) {
				MoveStr = 0;
				MoveTime = 0;
				nUILayer = 1;
			}
			else
			{
				if(nSelDetailed == 0) // 显示技能操作菜单
				{ 
					// Menu entries depend on the selected skill, so they are rebuilt before the
					// menu opens.
					checkButtonType(nGoodsSel);
					nSelDetailed = 3;
				}
				else if(nSelDetailed == 1){
					// Assigns the skill to the chosen slot, then clears it from the other slots
					// (six checked) so it appears only once.
					game.player.nShortcut[nGoodsType] = (byte) nGoodsSel;
					
					for(int i = 0; i < 6; i++) {
						if(i != nGoodsType && nGoodsSel == game.player.nShortcut[i]) {
							game.player.nShortcut[i] = -1;
						}
					}
					nGoodsType = 0;
					nSelDetailed = 0;
				}
				else if(nSelDetailed == 3) 
				{
					doSelect(nGoodsSelY);
				}
				
			}
			disp.clearKey();disp.clearPointer();
			break;
		// Back: leaves the tree, closes the open overlay, or leaves the UI when at the top level.
		case 4:
			if(nUILayer == 1 && nSelDetailed == 0) {
				nUILayer = 0;
				MoveStr = 0;
				MoveTime = 0;
				nGoodsSel = 0;
			}
			else
			{
				switch(nSelDetailed) {
					case 0:
						// Leaving the UI returns early, so the nDrawClass and bUpdate updates at
						// the end are skipped.
						game.inUI = false;
						MoveStr = 0;
						MoveTime = 0;
						nGoodsSel = 0;
						ExitGameUI();
						return;
					case 1:
						nGoodsType = 0;
						nSelDetailed = 0;
						break;
					case 2:
						nSelDetailed = 0;
						break;
					case 3:
						nGoodsSelY = 0;
						resetButton();
						nSelDetailed = 0;
						break;
				}
			}
			disp.clearKey();disp.clearPointer();
			
			break;
		// Reset is offered only inside the tree with no overlay open. For 30000 money it refunds
		// the sum of all levels (levels 3 and 2 return 5 points), zeroes the levels, empties the
		// shortcuts and clears four player flags.
		case 7:
			if(nUILayer != 0 && nSelDetailed == 0)
			{  
				if( Dialog.getInstance(game).ask("是否花费30000金重置技能点数？", 0)) {
					if(game.player.nMoney >= 30000) {
						game.player.nMoney -= 30000;
						int Val=0;
						for(int a=0;a<game.player.nSkill.length;a++){
							Val+=game.player.nSkill[a][1];
						}
						game.player.nSkillValue+=Val;
						for(int a=0;a<game.player.nSkill.length;a++) {
							game.player.nSkill[a][1] = 0;
						}
						for(int a=0;a<6;a++) {
							game.player.nShortcut[a] = -1;
						}
						game.player.iceAera = false;
						game.player.thorAera = false;
						game.player.killingAera = false;
						game.player.heti= false;
						Dialog.getInstance(game).alert(game.StrWords[90], null, 2);
					}
					else {
						Dialog.getInstance(game).alert("金钱不足", null, 2);
					}
				}
			}
			disp.clearKey();disp.clearPointer();
			break;
		case 9:
		case 11:
		case 13:
		case 15:
		case 19:
		case 20:
		case 21:
		case 22:
			// Outside the tree, 22, 21, 11 and 13 switch to another screen, while 20 and 15 enter
			// the tree.
			if(nUILayer == 0) {
				if(nKey==22||nKey==21||nKey==11||nKey==13){
					InterfaceSwitch(nKey,nDrawClass);
				}
				if(nKey==20||nKey==15){
					MoveStr = 0;
					MoveTime = 0;
					nUILayer = 1;
				}
			}
			else
			{
				if(nSelDetailed == 0) 
				{ 
					MoveStr = 0;
					MoveTime = 0;
					// 相邻技能的索引
					String[] strTxtZ1 = { "", };
					// Field 6 holds four "/"-separated neighbour indices: 20/15 take entry 0,
					// 22/13 entry 1, 19/9 entry 2, and other codes entry 3. An empty field leaves
					// the selection unchanged.
					game.disp.vecGetSetData(disp.nSkillData, nGoodsSel, 6, 0, strTxtZ1, false);
					if(!strTxtZ1[0].equals("")){
						strTxtZ1 = game.disp.splitString(strTxtZ1[0], '/');
						if(nKey==20||nKey==15){
							nGoodsSel = (short) Integer.parseInt(strTxtZ1[0]);
						}else{
							if(nKey==22||nKey==13){
								nGoodsSel = (short) Integer.parseInt(strTxtZ1[1]);
							}else{
								if(nKey==19||nKey==9){
									nGoodsSel = (short) Integer.parseInt(strTxtZ1[2]);
								}else{
									nGoodsSel = (short) Integer.parseInt(strTxtZ1[3]);
								}
							}
						}
					}
				}
				else if(nSelDetailed == 1) {
					nGoodsType = (byte) MainDisp.runLRUD(nGoodsType, 5, nKey, 1);
				}
				else if (nSelDetailed == 2) {
					String[] strTxtZ = { "", };
					game.disp.vecGetSetData(disp.nSkillData, nGoodsSel, 7, 0, strTxtZ, false); 
					// Wrapped exactly as in drawUI (240-10 = 230) so the line counts agree.
					String[] str = disp.splitString(getSkillName(nGoodsSel)+"："+"\n"+strTxtZ[0] , 230, false, 
							0, true);
					int nLine = 240/disp.nLineH;
				      if(str.length>nLine) {
				    	  // Offset stays in 0..str.length-nLine, so the last page is full.
				    	  nOffset = MainDisp.runLRUD(nOffset, str.length-nLine+1, nKey, 2);
				      } 
				}
				else if(nSelDetailed == 3) {
					nGoodsSelY = (byte) MainDisp.runLRUD(nGoodsSelY, Button.length, nKey, 2);
				}
			}
			disp.clearKey();disp.clearPointer();
			break;
		}
		
		// Every handled or unhandled key except the exit path ends on the status screen with a
		// redraw requested.
		nDrawClass = 2; // 状态画面
		game.bUpdate |= 1;
	}
	
	// 取得技能名称
	String getSkillName(int i)
	{
		// Skill name is field 0 of the skill data.
		String[] strTxtZ = { "", };
		game.disp.vecGetSetData(disp.nSkillData, i, 0, 0, strTxtZ, false);
		return strTxtZ[0];
	}
	
	// 绘制技能属性
	void drawAttribute(Graphics g, int px, int py, String nValue, short[] clip)
	{	
		game.disp.drawString(g, px, py, nValue, false, clip, 6, 5); 
	}
	/**
	 * Sets flags 1 (upgrade) and 8 (description) every time, and 3 (shortcut) unless SkillType is
	 * 1, then packs the set flag indices in ascending order into Button. With no other flags set,
	 * that gives {1,8} or {1,3,8}.
	 */
	void checkButtonType(int id)
	{
		byte buttonNum=0;
		ButtonType[1] = 1;
		byte ntype = game.gamesData.SkillType((byte)id);
		if(ntype != 1)
		{
			ButtonType[3] = 1;
		}
		ButtonType[8] = 1;
		for(int i=0;i<ButtonType.length;i++){
			if(ButtonType[i]==1){
				buttonNum++;
			}
		}
		Button = new byte[buttonNum];
		byte j=0;
		for(int i=0;i<ButtonType.length;i++){
			if(ButtonType[i]==1){
				Button[j]=(byte) i;
				j++;
			}
		}
		
	}
	/**
	 * Acts on Button[id], so checkButtonType must have built Button first; each branch closes the
	 * menu through resetButton.
	 */
	void doSelect(int id)
	{
		switch(Button[id]) 
		{
		case 1:		// 升级技能
		{
			boolean addSkill=true;
			String[] strTxtZ = { "", };
			// Field 10 lists up to three '%'-separated prerequisites, each "skill/level", with
			// skill -1 meaning none. "2/3%-1/0" requires skill 2 at level 3.
			game.disp.vecGetSetData(disp.nSkillData, nGoodsSel, 10, 0,strTxtZ, false);
			byte MaxLevel=(byte) game.disp.vecGetSetData(disp.nSkillData, nGoodsSel, 9, 0,null, false);
			strTxtZ = game.disp.splitString(strTxtZ[0], '%');
			String[] strTemp;
			strTemp = game.disp.splitString(strTxtZ[0], '/');
			if((Integer.parseInt(strTemp[0])!=-1&&(game.player.nSkill[Integer.parseInt(strTemp[0])][1]<Integer.parseInt(strTemp[1])))){
				addSkill=false;
			}
			if(strTxtZ.length>1){
				strTemp = game.disp.splitString(strTxtZ[1], '/');
				if((Integer.parseInt(strTemp[0])!=-1&&(game.player.nSkill[Integer.parseInt(strTemp[0])][1]<Integer.parseInt(strTemp[1])))){
					addSkill=false;
				}
			}
			if(strTxtZ.length>2){
				strTemp = game.disp.splitString(strTxtZ[2], '/');
				if((Integer.parseInt(strTemp[0])!=-1&&(game.player.nSkill[Integer.parseInt(strTemp[0])][1]<Integer.parseInt(strTemp[1])))){
					addSkill=false;
				}
			}
			if(addSkill) {  
				//判断当前技能最大可升到的级别
				if(game.player.nSkill[nGoodsSel][1] < MaxLevel) {
					//判断当前的技能余点是否可点出下一等级。若可以，则升级
					if(game.player.nSkillValue >= 1) {
						// Spends one point, then refreshes slots 3 and 5 from fields 1 and 8, and
						// both slots 2 and 4 from field 4.
						game.player.nSkill[nGoodsSel][1]++;
						game.player.nSkillValue-=1;
		                game.player.nSkill[nGoodsSel][3] = (byte)game.disp.vecGetSetData(disp.nSkillData, nGoodsSel, 1, 0,null, false);
		                game.player.nSkill[nGoodsSel][5] = (byte)game.disp.vecGetSetData(disp.nSkillData, nGoodsSel, 8, 0,null, false);
		                byte kec=(byte)game.disp.vecGetSetData(disp.nSkillData, nGoodsSel, 4, 0,null, false);
		                game.player.nSkill[nGoodsSel][2]= kec;
		                game.player.nSkill[nGoodsSel][4]= kec;
					}
					else {
						// 提示：技能点数不足。 
						Dialog.getInstance(game).alert(game.StrWords[93]+(1), null, 2);
					} 
				}
				else {
					Dialog.getInstance(game).alert(game.StrWords[94], null, 2);
				}
			}
			else {
				Dialog.getInstance(game).alert("需加满上一级技能", null, 2);
			}
			// Returns to the tree whether or not the upgrade succeeded.
			nSelDetailed = 0;
			resetButton();
		}
		break;
		case 3:
			// 设置快捷键
			if(game.player.nSkill[nGoodsSel][1]>0) {
				// The shortcut picker opens only for a skill already learned (level above 0).
				nGoodsSelY=0;
				nSelDetailed = 1;
			}
			else {
				Dialog.getInstance(game).alert(game.StrWords[96], null, 2);
			}
			resetButton();
			break;
		case 8:
			// The description box always opens scrolled to the top.
			nOffset = 0;
			nGoodsSelY=0;
			nSelDetailed = 2;
			resetButton();
			break;
		}
	}

	

}
