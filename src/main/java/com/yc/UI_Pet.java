/*
 * Shows the pet status screen: pet stats, four attribute rows where the player spends or refunds
 * pet status points, and a one-row grid of pet items that can be used or inspected. drawUI paints
 * everything from frame positions that disp returns for the current nDrawClass, and doKey turns
 * taps and keys into state changes. They share the fields nUILayer, nUIStatus, nGoodsSelY,
 * nGoodsSel and nSelDetailed. nUILayer 0 is the idle view and 1 is the interactive view. nUIStatus
 * picks the focus: 0 for the attribute rows, 1 for the item grid. nSelDetailed 0, 1 and 2 mean no
 * popup, the item action list, and the full description popup.
 */
package com.yc;

import com.obvator.thor2.GameActivity;

import sevn.android.api.lcdui.Graphics;

public class UI_Pet extends GameUI{

	/**
	 * Sets up a grid of 8 columns by 1 row with 40-pixel cells, so nGoodsTotal starts at 8 and an
	 * empty inventory still draws one full page of empty cells.
	 */
	public UI_Pet(Games game){
		super(game);
		disp = game.disp;
		nByteDataWH[2] = 40;
		nByteDataWH[1] = 1;
		nByteDataWH[0] = 8; 
		nGoodsTotal = nByteDataWH[0]*nByteDataWH[1];
	}

	/**
	 * Repaints the whole screen once per frame from the current selection state, and only reads
	 * input state. Most positions come from Fin_getFrame indices of disp.uiSTStatus, so the frame
	 * order in that layout must match the indices used here and in doKey.
	 */
	void drawUI(Graphics g,int ns){
		drawRole(g,nDrawClass,0);
		int nWidth = 0;
		int tpx,tpy,by;
		short []np;
		byte offY = 5;
		byte offy2 = 2;
		np = disp.Fin_getFrame(null, disp.uiSTStatus, MainDisp.decWidth/2, MainDisp.decHeight/2,nDrawClass,2);
		np = disp.Fin_getFrame(null,disp.uiSTStatus,MainDisp.decWidth/2,MainDisp.decHeight/2,nDrawClass,3);
		np = disp.Fin_getFrame(null,disp.uiSTStatus,MainDisp.decWidth/2,MainDisp.decHeight/2,nDrawClass,4);
		int x =np[0];
		int y = np[1];
		np = disp.Fin_getFrame(null,disp.uiSTStatus,MainDisp.decWidth/2,MainDisp.decHeight/2,nDrawClass,5);
		disp.drawUI(g, disp.uiMenu, MainDisp.decWidth/2, y, 16, -1, null);

		np = disp.Fin_getFrame(null, disp.uiSTStatus, MainDisp.decWidth/2, MainDisp.decHeight/2,nDrawClass,10);
		tpx = np[0];
		tpy = np[1];
		np = disp.Fin_getFrame(null, disp.uiSTStatus, MainDisp.decWidth/2, MainDisp.decHeight/2,nDrawClass,11);
		// Centres the pet sprite between frames 10 and 11, and advances its animation once every
		// two ticks of nGameStatus[0].
		disp.drawFrame(g, game.pet.nDrawPos[0], np[0]-(np[0]-tpx)/2+4, np[1]+10, game.nGameStatus[0]/2, -1, game.nUiWorkClip);
		np = disp.Fin_getFrame(null, disp.uiSTStatus, MainDisp.decWidth/2, MainDisp.decHeight/2,nDrawClass,12);
		disp.drawUI(g, disp.uiSTRole, np[0], np[1],16, 0, null);
		drawAttribute(g, np[0]+37+xFix,np[1]+offy2, "" + game.player.nShortData[25], 14);
		np = disp.Fin_getFrame(null, disp.uiSTStatus, MainDisp.decWidth/2, MainDisp.decHeight/2,nDrawClass,13);
		disp.drawUI(g, disp.uiSTRole, np[0], np[1],16, 8, null);
		// Shown value is nShortData[10] plus twice nShortData[7], so base 20 with 5 points gives
		// 30; spending a point on row 1 raises it by 2.
		drawAttribute(g, np[0]+30+xFix,np[1]+offy2, "" + (game.pet.nShortData[10]+2*game.pet.nShortData[7]), 14);
		
		np = disp.Fin_getFrame(null, disp.uiSTStatus, MainDisp.decWidth/2, MainDisp.decHeight/2,nDrawClass,14);
		disp.drawUI(g, disp.uiSTRole, np[0], np[1],16, 9, null);
		drawAttribute(g, np[0]+30+xFix,np[1]+offy2, "" + (game.pet.nShortData[12]+game.pet.nShortData[8]+game.pet.nShortData[9]), 14);
		
		np = disp.Fin_getFrame(null, disp.uiSTStatus, MainDisp.decWidth/2, MainDisp.decHeight/2,nDrawClass,15);
		disp.drawUI(g, disp.uiSTRole, np[0], np[1],16, 10, null);
		// Integer division drops remainders: with Critical 3, nShortData[8] 56, nShortData[24] 28
		// and nEspecial[0] 0, this shows 3+2+2+0 = "7%".
		drawAttribute(g, np[0]+30+xFix,np[1]+offy2, "" + (game.pet.Critical+game.pet.nShortData[8]/28+game.pet.nShortData[24]/14+game.pet.nEspecial[0])+"%", 14);
		
		np = disp.Fin_getFrame(null, disp.uiSTStatus, MainDisp.decWidth/2, MainDisp.decHeight/2,nDrawClass,16);
		disp.drawUI(g, disp.uiSTRole, np[0], np[1], 16, 11, null);
		drawAttribute(g, np[0]+30+xFix,np[1]+offy2, "" + (game.pet.nEspecial[1]+game.pet.nShortData[8]/28)+"%", 14);

		np = disp.Fin_getFrame(null, disp.uiSTStatus, MainDisp.decWidth/2, MainDisp.decHeight/2,nDrawClass,17);
		disp.drawUI(g, disp.uiSTRole, np[0], np[1], 16, 2, null);
		drawAttribute(g, np[0]+20+xFix,np[1]+offy2, "" + game.pet.nIntData[1], 14);
		
		np = disp.Fin_getFrame(null, disp.uiSTStatus, MainDisp.decWidth/2, MainDisp.decHeight/2,nDrawClass,18);
		disp.drawUI(g, disp.uiSTRole, np[0], np[1], 16, 4, null);
		drawAttribute(g, np[0]+35+xFix,np[1]+offy2, "" + game.pet.nShortData[7], 14);
		
		np = disp.Fin_getFrame(null, disp.uiSTStatus, MainDisp.decWidth/2, MainDisp.decHeight/2,nDrawClass,19);
		disp.drawUI(g, disp.uiSTRole, np[0], np[1], 16, 5, null);
		drawAttribute(g, np[0]+35+xFix,np[1]+offy2, "" + game.pet.nShortData[8], 14);
		
		np = disp.Fin_getFrame(null, disp.uiSTStatus, MainDisp.decWidth/2, MainDisp.decHeight/2,nDrawClass,20);
		disp.drawUI(g, disp.uiSTRole, np[0], np[1], 16, 6, null);
		drawAttribute(g, np[0]+35+xFix,np[1]+offy2, "" + game.pet.nShortData[9], 14);
		
		np = disp.Fin_getFrame(null, disp.uiSTStatus, MainDisp.decWidth/2, MainDisp.decHeight/2,nDrawClass,21);
		disp.drawUI(g, disp.uiSTRole, np[0], np[1], 16, 7, null);
		drawAttribute(g, np[0]+35+xFix,np[1]+offy2, "" + game.pet.nShortData[24], 14);
		
		np = disp.Fin_getFrame(null, disp.uiSTStatus, MainDisp.decWidth/2, MainDisp.decHeight/2,nDrawClass,22);
		g.setColor(0);
		if(!game.player.petDraw){
			disp.drawUI(g, disp.uiSTRole, np[0]-15, np[1],  16, 27,null);
		}else{
			disp.drawUI(g, disp.uiSTRole, np[0]-15, np[1],  16, 28, null);
		}
		// Draws the four plus buttons at frames 23 to 26, with icon 13 while unspent points remain
		// and icon 14 otherwise.
		for(int i=0;i<4;i++){
			np = disp.Fin_getFrame(null, disp.uiSTStatus, MainDisp.decWidth/2, MainDisp.decHeight/2,nDrawClass,i+23);
			if(game.player.nPetStatusPoint>0){
				disp.drawUI(g, disp.uiSTRole, np[0], np[1], 16, 13, null);
			}else{
				disp.drawUI(g, disp.uiSTRole, np[0], np[1], 16, 14, null);
			} 
		}
		np = disp.Fin_getFrame(null, disp.uiSTStatus, MainDisp.decWidth/2, MainDisp.decHeight/2,nDrawClass,27);
        disp.drawUI(g, disp.uiSTRole, np[0], np[1],  16, 22,null);
		disp.drawUI(g, disp.uiSTRole, np[0], np[1],  16, 23,null);
		np = disp.Fin_getFrame(null, disp.uiSTStatus, MainDisp.decWidth/2, MainDisp.decHeight/2,nDrawClass,28);//属性点
		disp.drawUI(g, disp.uiSTRole, np[0], np[1],  16, 19,null);
		disp.drawUI(g, disp.uiSTRole, np[0], np[1],  16, 20,null);
		drawAttribute(g, np[0]+25+xFix, np[1]+offy2, "" + game.player.nPetStatusPoint,14);
		
		// Attribute rows sit at frames 22 to 26, so nGoodsSelY 0..4 picks one; row 0 is the
		// show/hide pet toggle drawn above.
		np = disp.Fin_getFrame(null, disp.uiSTStatus, MainDisp.decWidth/2, MainDisp.decHeight/2,nDrawClass,22+nGoodsSelY);
		int pointerX = np[0];
		int pointerY = np[1];
		if(pointerX!=-1&&pointerY!=-1&&nUILayer==1&&nUIStatus==0)
		{
			// Cycles ddx through 1, 2, 3, changing every two ticks, which makes the row pointer
			// bob.
			int ddx = game.nGameStatus[0]/2%3+1;
			disp.drawUI(g, disp.uiSTRole,pointerX+ddx, pointerY+ddx,  5, 2, null);
		}
		np = disp.Fin_getFrame(null, disp.uiSTStatus, MainDisp.decWidth/2, MainDisp.decHeight/2,nDrawClass,6);
		tpx = np[0];
		tpy = np[1];
		np = disp.Fin_getFrame(null, disp.uiSTStatus,  MainDisp.decWidth/2, MainDisp.decHeight/2,nDrawClass,7);
		nWidth = nByteDataWH[2];
		int iCol = nByteDataWH[0];
		// Centres the 8 cells inside the box from frame 6 to frame 7: the free width left after 7
		// cell gaps and one 16-pixel cell is halved, then nudged 2 pixels left.
		int offx = (np[0] - tpx - (iCol-1)*nWidth - 16)/2-2;
		int offy = (np[1] - tpy - (nByteDataWH[1]-1)*nWidth - 16)/2;
		// Rounds up nGoodsTotal / iCol, so 20 items in 8 columns give 2 + (4+7)/8 = 3 rows; nLine
		// is then clamped to the single visible row.
		int total = nGoodsTotal / iCol+ (( nGoodsTotal % iCol)+
				(iCol-1)) /iCol;
		int nLine = (total);
		if(nLine>nByteDataWH[1]){
			nLine = nByteDataWH[1];
		}
		// Start of the page that holds nGoodsSel; with one row of 8, nGoodsSel 13 gives iBase 8,
		// so cells 8..15 are drawn.
		int iBase = ((nGoodsSel/(nLine*iCol)))*(nLine*iCol);
		by = tpy + offy;
		int id = 0;
		for(int i=0;i<nLine;i++){
			for(int j=0;j<iCol;j++){
				id = (iCol*i+j)+iBase;
				int pex = (j*nWidth) + tpx + offx ;
				// Stops at the last real slot, so the final page may show fewer than 8 cells.
				if(id >= nGoodsTotal){
					break;
				}
				disp.drawUI(g, disp.uiMenu, pex+8, by+8, 4, 4, null);
				// Item rows use index 10 as the icon and index 2 as the number printed on the
				// cell; two-digit numbers start 5 pixels further left so they stay inside it.
				if(nTempGoods!=null&&id<nTempGoods.length){
					disp.drawUI(g, disp.uiSTRole, pex+1, by+1, 9, nTempGoods[id][10], null);
					if(nTempGoods[id][2]>9){
						game.disp.drawString(g, pex + 6, by + 7, ""+nTempGoods[id][2], false, null, 0x06, 5);
					}else{
						game.disp.drawString(g, pex + 11, by + 7, ""+nTempGoods[id][2], false, null, 0x06, 5);
					}
				}
				
				if(id == nGoodsSel){
					pointerX = pex + 8;
					pointerY = by + 8;
				}
			}
			if(id >= nGoodsTotal){
				break;
			}
			by += nWidth;
		}
		if(pointerX!=-1&&pointerY!=-1&&nUILayer==1&&nUIStatus==1){
			int ddx = game.nGameStatus[0]/4%2;
			disp.drawUI(g, disp.uiMenu,pointerX, pointerY, ddx+11, -1, null);
		}
		// A scroll bar appears only when there is more than one page. Thumb offset dbt is 0 on the
		// first page and 11 on the last. Between them it is 11/(pages-1) times the page, in
		// integer steps: 40 items make 5 pages, so page 2 gets 11/4*2 = 4.
		if(nGoodsTotal>nByteDataWH[0]*nByteDataWH[1])			
		{				
			int drawLayer =nGoodsTotal/(nByteDataWH[0]*nByteDataWH[1]);				
			int dbt;				
			if((iBase/(nLine*iCol))==0){					
				dbt=0;				
			}else if((iBase/(nLine*iCol))==drawLayer-1){					
				dbt=11;				
			}else{					
				dbt=11/(drawLayer-1)*(iBase/(nLine*iCol));				
			}				
			disp.drawUI(g, disp.uiMenu, np[0]-6, np[1]-33, 4,2 ,null);				
			disp.drawUI(g, disp.uiMenu, np[0]-6, np[1]-4, 4,3 , null);				
			disp.drawUI(g, disp.uiSTStatus, np[0]-5, np[1]-28, 11,0 , null);				
			disp.drawUI(g, disp.uiSTStatus, np[0]-4, np[1]-28+dbt, 11,1 , null);			
		}
			
		np = disp.Fin_getFrame(null, disp.uiSTStatus, MainDisp.decWidth/2, MainDisp.decHeight/2,nDrawClass,8);
		tpx = np[0];
		tpy = np[1];
		np = disp.Fin_getFrame(null, disp.uiSTStatus,  MainDisp.decWidth/2, MainDisp.decHeight/2,nDrawClass,9);
		int color = 0;
		// Item quality comes from field 4 of the item's nPetData record; 0 and 1 draw black, 2 to
		// 6 pick the colors below, and any other value leaves the current color unchanged.
		if(nTempGoods!=null&&nGoodsSel<nTempGoods.length){
			color = disp.vecGetSetData(disp.nPetData,nTempGoods[nGoodsSel][0], 4, 0, null, false);			
		
		}
		switch(color){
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
					g.setColor(0xff0000);
				break;
		}
		
		// Name and scrolling description appear only while the grid has focus.
		if((nUILayer==1&&nUIStatus==1)){
			g.drawString(getItemName(nGoodsSel), MainDisp.decWidth/2, tpy+2, 17);
			itemInfo = disp.splitString(getItemInfo(nGoodsSel), np[0]-tpx,false, 0,true);
			
			// Clips to the area under the name line, so description lines scrolled up by MoveStr
			// are cut off instead of overlapping the title.
			g.setClip(MainDisp.decWidth/2-(np[0]-tpx)/2, disp.nLineH+tpy+4, np[0]-tpx, np[1]-tpy-disp.nLineH-4);
			int nLines = np[1]-tpy;
			int by2 = 0;
			for(int i=0;i<nLines;i++){

				if(i>=itemInfo.length){
					break;
				}
				MainDisp.drawDString(itemInfo[i], MainDisp.decWidth/2-(np[0]-tpx)/2+1, disp.nLineH+tpy+4+by2-MoveStr, g, 0x5A362C, 0xD09568, 20);
				by2+=disp.nLineH;
			}
			// Auto-scrolls multi-line descriptions when no popup is open. With nLineH 20, ticks 1
			// to 20 pause, ticks 21 to 40 raise MoveStr by 1 each (one full line), and tick 41
			// restarts the pause. After the last line has scrolled past, MoveStr returns to 0.
			if(itemInfo.length>1&&nSelDetailed==0){
				MoveTime++;
				if(MoveTime>disp.nLineH){
					if(MoveTime<=disp.nLineH*2){						
						MoveStr++;
					}else{
						MoveTime = 0;
					}
				}
				if(MoveStr>(itemInfo.length-1)*disp.nLineH){
					MoveTime = 0;
					MoveStr = 0;
				}
			}
			
		
		}
		// Restores the full-screen clip before the popups, which draw outside the description box.
		g.setClip(0,0,MainDisp.decWidth,MainDisp.decHeight);
		//详细框
		if(nSelDetailed==1){
			byte lineH = 30;
			// Popup height leaves one extra 30-pixel line for the bottom buttons, so two actions
			// give a height of 90.
			short wy = (short)((Button.length+1)*lineH);
			short nWidth2 = 160;
		
			disp.drawFrame(g, MainDisp.decWidth/2-nWidth2/2-5, MainDisp.decHeight/2-wy/2, nWidth2+10, wy, 0xE7DFB5, 16, 16, 1, 5, 3);
			drawButton(g, MainDisp.decWidth/2-nWidth2/2, MainDisp.decHeight/2+wy/2, 3);
		
			for(int i=0;i<Button.length;i++){
				disp.drawUI(g, disp.uiSTRole, MainDisp.decWidth/2, MainDisp.decHeight/2-wy/2+offY+3+i*lineH, 22, Button[i], null);
				if(i==nGoodsSelY){
					int ddx = game.nGameStatus[0]/2%3+1;
					disp.drawUI(g, disp.uiSTRole, MainDisp.decWidth/2+6+ddx, MainDisp.decHeight/2-wy/2+offY+i*lineH+ddx+10, 5	, 2, null);
				}
			}
		}
		
		if(nSelDetailed==2){

			short wy = 250;
			short nWidth2 = 240;
			
			disp.drawFrame(g, MainDisp.decWidth/2-nWidth2/2-5, MainDisp.decHeight/2-125, nWidth2+10, wy, 0xE7DFB5, 16, 16, 1, 5, 3);
			
			// Full description popup: the name and description are joined and wrapped to 230
			// pixels. It shows about 240/nLineH lines from nOffset, with arrows only when there is
			// more text above or below.
			itemInfo = disp.splitString(getItemName(nGoodsSel)+"：\n"+getItemInfo(nGoodsSel) , nWidth2-10,false, 0,true);
			Dialog.getInstance(game).drawMessage(g, MainDisp.decWidth/2-nWidth2/2+5, MainDisp.decHeight/2-125+offY, nWidth2+10, 245, 
					itemInfo, nOffset, null, 0x5A362C, 0xD09568, false);
			int Line = 240/disp.nLineH;
			if(nOffset>0){
				disp.drawUI(g, disp.uiMenu, MainDisp.decWidth/2-20, MainDisp.decHeight/2+125-10, 0x04, 0x02, null);
			}
			
			if((nOffset + Line)<itemInfo.length){
				disp.drawUI(g, disp.uiMenu, MainDisp.decWidth/2+12, MainDisp.decHeight/2+125-10, 0x04, 0x03, null);
			}
			
			
			drawButton(g, MainDisp.decWidth/2-nWidth2/2, MainDisp.decHeight/2+125, 2);
		}
		np = disp.Fin_getFrame(null, disp.uiSTStatus, MainDisp.decWidth/2, MainDisp.decHeight/2,nDrawClass,1);
		drawButton(g, MainDisp.decWidth-np[0], np[1], 3);

		// Clears the redraw request; doKey sets bit 1 of bUpdate again after each input.
		game.bUpdate = 0;
	}

	
		/**
		 * Maps a touch into a key code first, then handles that key. nPoint packs x in the high 16
		 * bits and y in the low 16; 0 means no touch. While PetGuide is set, the touch part is
		 * skipped, but a key passed in is still handled.
		 */
		void doKey(int nKey,int ns,int nPoint){
			if(!game.player.PetGuide){
			disp.ClearPointerRect();
			if(nPoint!=0){
				int px =nPoint>>16;
				int py = nPoint&0xffff;
				disp.clearPointer();
				int nc = -1;
				boolean hKey = false;
				short []np;
				np = disp.Fin_getFrame(null, disp.uiSTStatus,  MainDisp.decWidth/2, MainDisp.decHeight/2,nDrawClass,0);
				int tpx = np[0];
				np = disp.Fin_getFrame(null, disp.uiSTStatus,  MainDisp.decWidth/2, MainDisp.decHeight/2,nDrawClass,1);
				// The bottom-left and bottom-right 30x30 corners act as keys -6 (confirm) and 4
				// (back).
				disp.setPointerRect(0, tpx, np[1]-30, 30, 30, -6);
				disp.setPointerRect(1, np[0]-30, np[1]-30, 30, 30, 4);
	
				nKey = disp.PointerArea(px, py);
				PointBar(px, py);
				if(nUILayer==0){

					// In the idle view almost the whole screen maps to -6, so any tap there enters
					// the interactive view.
					disp.setPointerRect(2,0,30,MainDisp.decWidth,MainDisp.decHeight-60,-6);
					nKey = disp.PointerArea(px, py);
				
				}
				else if(nSelDetailed==0){
					if(nKey==0){
						short []np1;
						// At density 240 the attribute rows are hit-tested as a 5x1 grid of 20x24
						// cells from frame 22. Otherwise each of frames 22 to 26 is tested as a
						// 22x22 box.
						if(GameActivity.getInstance().densityDpi!=240){
							for(int i=0;i<5;i++){
								np1 = disp.Fin_getFrame(null, disp.uiSTStatus,  MainDisp.decWidth/2, MainDisp.decHeight/2,nDrawClass,22+i);
								if(px<=np1[0]+22&&px>=np1[0]&&py<=np1[1]+22&&py>=np1[1]){
									nc = i;
								}
							}
						}else{
							np1 = disp.Fin_getFrame(null, disp.uiSTStatus,  MainDisp.decWidth/2, MainDisp.decHeight/2,nDrawClass,22);
							nc = disp.getPointerNum(px, py, 5, 1, np1[0], np1[1]-5, 20, 24, 0, 0);
						}
						if(nc!=-1){
							// A second tap on the row that already has focus becomes key 12, which
							// spends a point or toggles the pet below.
							if(nc==nGoodsSelY&&nUIStatus==0){
								nKey = 12;
							}
							nGoodsSelY = (short)nc;
							nUIStatus=0;
							nGoodsSel = 0;
							hKey = true;
						}
						
						// If no row was hit, a 74x27 button mapped to key 7 (reset points) is
						// tried; its position depends on screen density.
						if(!hKey){
							if(GameActivity.getInstance().densityDpi==240){
								disp.setPointerRect(2,140,170,74,27,7);
							}else{
								disp.setPointerRect(2,120,140,74,27,7);
							}
							np1 = disp.Fin_getFrame(null, disp.uiSTStatus,  MainDisp.decWidth/2, MainDisp.decHeight/2,nDrawClass,6);
						
							nKey = disp.PointerArea(px, py);
							if(nKey==0){
							
								// Repeats drawUI's paging maths, so a tapped cell index nc plus
								// iBase is the same slot that was drawn there.
								int iCol = nByteDataWH[0];
								int total = nGoodsTotal / iCol+
										((nGoodsTotal % iCol)+
										(iCol-1)) /iCol;
								int nLine = (total);
								if(nLine>nByteDataWH[1]){
									nLine = nByteDataWH[1];
								}
								int iBase = ((nGoodsSel/(nLine*iCol)))*(nLine*iCol);
								nc = disp.getPointerNum(px, py, nLine, iCol, np1[0]+30, np1[1]-10,
										nByteDataWH[2], nByteDataWH[2], 0, 0);
								if(nc!=-1){
									// Ignores taps on empty cells past the last item on a partial
									// page; tapping the already focused cell turns into confirm.
									if(nc + iBase<nGoodsTotal){
										if(nc+iBase==nGoodsSel&&nUIStatus==1){
											nKey = 12;
										}
										nGoodsSel = (short)(nc+iBase);
										nGoodsSelY = 0;
										nUIStatus = 1;
									}
								}
							}
						}
					}
				}
				else if(nSelDetailed==1){
					disp.clearPointer();
					byte lineH = 30;
					// Rebuilds the same popup geometry as drawUI so that taps line up with the
					// drawn action rows.
					short wy = (short)((Button.length+1)*lineH);
					short nWidth2 = 160;
					disp.setPointerRect(0,MainDisp.decWidth/2-nWidth2/2, MainDisp.decHeight/2+wy/2-30, 30, 30,-6);
					disp.setPointerRect(1,MainDisp.decWidth/2+nWidth2/2-30,MainDisp.decHeight/2+wy/2-30,30,30,4);
					nKey = disp.PointerArea(px, py);
					
					nc = disp.getPointerNum(px, py, Button.length, 1, MainDisp.decWidth/2-nWidth2/2-5
							, MainDisp.decHeight/2-wy/2, nWidth2, lineH, 0, 0);
					if(nc!=-1){
						if(nc==nGoodsSelY){
							nKey = 12;
						}
						nGoodsSelY = (short)nc;
					}
				}else if(nSelDetailed==2){
					disp.clearPointer();
					short nWidth2 = 240;
					
					// In the description popup, two small arrows map to keys 9 and 15 (scroll) and
					// the bottom-right corner maps to back.
					disp.setPointerRect(0, (MainDisp.decWidth>>1) - 25, MainDisp.decHeight/2+125-20, 21, 21,9);
					disp.setPointerRect(1, (MainDisp.decWidth>>1) + 6, MainDisp.decHeight/2+125-20, 21, 21,15);
					disp.setPointerRect(2,MainDisp.decWidth/2+nWidth2/2-30,MainDisp.decHeight/2+125-30,30,30,4);
					nKey = disp.PointerArea(px, py);
					
				}
			}
		}
			switch(nKey){
			case -6:			
			case 12:
			case 23:
				// Everything behind confirm is blocked with a "feature not yet open" alert until
				// petZhaohuan is set.
				if(!game.player.petZhaohuan){
					Dialog.getInstance(game).alert("该功能尚未开启", null, 2);
				}else{
				if(nUILayer==0){
					MoveStr = 0;//只要有了改变就就把移动距离清空
					MoveTime = 0;//清空移动滞后时间
					nUILayer=1;
					nGoodsSel = 0;
					// Entering the interactive view loads the pet items into nTempGoods and sizes
					// the grid to the real total.
					getSetTempGoods(4,nGoodsType);
					nGoodsTotal = getTotalGoods(0);
				}
				else if(nSelDetailed==0){					
					if(nUIStatus==0)
					{
						if(nGoodsSelY == 0){
							// Turning the pet on copies the player's grid cell to the pet and
							// converts it to a pixel position in nShortData.
							game.player.petDraw = !game.player.petDraw;
							if(game.player.petDraw){
								game.pet.nByteData[0] = game.player.nByteData[0];
								game.pet.nByteData[1] = game.player.nByteData[1];
								game.gridToPos(game.pet.nByteData[0],game.pet.nByteData[1], game.pet.nShortData);
							}
						}
						else{
							// Every spent point is also counted in nAddPetStatusPoint[row-1]; the
							// reset under key 7 uses those counts to undo it. Row 3 also adds 5 to
							// nIntData[1].
							if(game.player.nPetStatusPoint>0){
								switch (nGoodsSelY) {
								case 1:
									game.pet.nShortData[7]++;
									game.player.nAddPetStatusPoint[0]++;
									game.player.nPetStatusPoint--;
									break;
								case 2:
									game.pet.nShortData[8]++;
									game.player.nAddPetStatusPoint[1]++;
									game.player.nPetStatusPoint--;
									break;
								case 3:
									game.pet.nShortData[9]++;
									game.player.nAddPetStatusPoint[2]++;
									game.player.nPetStatusPoint--;
									game.pet.nIntData[1] += 5;
									break;
								case 4:
									game.pet.nShortData[24]++;
									game.player.nAddPetStatusPoint[3]++;
									game.player.nPetStatusPoint--;
									break;
								default:
									break;
								}
							}
						}
					}
				
					// Confirm on an item builds the action list for it and opens the action popup.
					if(nUIStatus==1&&nTempGoods!=null&&nGoodsSel<nTempGoods.length){
						checkButtonType(nGoodsSel); 
						nSelDetailed=1;	
					}
				}
				else if(nSelDetailed==1){
					doSelect(nGoodsSelY);
				}
				}
				disp.clearKey();
				disp.clearPointer();
				break;
			case 4:
				// Back from the interactive view clears the selection and item list, and restores
				// the 8-slot total so the idle view draws one empty page.
				if(nUILayer==1&&nSelDetailed==0){
					MoveStr = 0;//只要有了改变就就把移动距离清空
					MoveTime = 0;//清空移动滞后时间
					nUILayer=0;
					nGoodsSelX = 0;
					nGoodsSelY = 0;
					nGoodsSel = 0;
					nUIStatus = 0;
					nTempGoods = null;
					nGoodsTotal = nByteDataWH[0]*nByteDataWH[1];	//重新还原数单件
				}
				else{
				switch(nSelDetailed){
				case 0:
					game.inUI=false;
					nGoodsSel=0;
					ExitGameUI();
					// Returns before the code after the switch, so nDrawClass and bUpdate stay as
					// they are once the UI is closed.
					return;
				case 1:
					nGoodsSelY=0;
					resetButton();
					nSelDetailed=0;
					break;
				case 2:
					nSelDetailed=0;
					break;
				}
				}
				disp.clearKey();
				disp.clearPointer();
			break;
			case 7: //重置属性点
					// After the prompt, reset costs 30000 money and only undoes points counted in
					// nAddPetStatusPoint. Gains from usePetItem are never counted there, so they
					// stay.
					if(nUILayer!=0&&nSelDetailed==0&&Dialog.getInstance(game).ask("是否花费30000金重置宠物属性点数？", 0)){
						if(game.player.nMoney>=30000){
							game.player.nMoney -=30000;
						int Val = 0;
						// Each counter is subtracted from its stat and returned to the pool; 3
						// points on row 3 remove 3 from nShortData[9] and 15 from nIntData[1] and
						// give back 3 points.
						for(int a=0;a<game.player.nAddPetStatusPoint.length;a++){
							switch (a) {
							case 0:
								game.pet.nShortData[7] -= game.player.nAddPetStatusPoint[a];
								break;
							case 1:
								game.pet.nShortData[8] -= game.player.nAddPetStatusPoint[a];
								break;
							case 2:
								game.pet.nShortData[9] -= game.player.nAddPetStatusPoint[a];
								game.pet.nIntData[1] -= game.player.nAddPetStatusPoint[a]*5;
								break;
							case 3:
								game.pet.nShortData[24] -= game.player.nAddPetStatusPoint[a];
								break;
							default:
								break;
							}
							Val += game.player.nAddPetStatusPoint[a];
						}
						game.player.nPetStatusPoint += Val;
						for(int a=0;a<game.player.nAddPetStatusPoint.length;a++){
							game.player.nAddPetStatusPoint[a]=0;
						}
						
						Dialog.getInstance(game).alert("属性点已全部归还，请重新分配属性", null, 2);
					
						}else{
							Dialog.getInstance(game).alert("金钱不足", null, 2);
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
				// In the idle view, keys 22, 21, 11 and 13 switch to another screen, and keys 20
				// and 15 enter this screen's interactive view.
				if(nUILayer==0){
					if(nKey==22||nKey==21||nKey==11||nKey==13){
						InterfaceSwitch(nKey,nDrawClass);
					}
					if(nKey==20||nKey==15){
						if(!game.player.petZhaohuan){
							Dialog.getInstance(game).alert("该功能尚未开启", null, 2);
						}else{
						MoveStr = 0;//只要有了改变就就把移动距离清空
						MoveTime = 0;//清空移动滞后时间
						nUILayer=1;
						nGoodsSel=0;
						getSetTempGoods(4, nGoodsType);
						nGoodsTotal = getTotalGoods(0); //得到总格数
						}
					}
				}
				else if(nSelDetailed==0){
					MoveStr = 0;//只要有了改变就就把移动距离清空
					MoveTime = 0;//清空移动滞后时间
					switch(nUIStatus){
					case 0:
							// From the last attribute row, keys 20 and 15 move focus into the grid
							// instead of wrapping through the five rows.
							if(nGoodsSelY== 4&&(nKey==20||nKey==15)){
								nUIStatus = 1;
								nGoodsSelY=0;
							}else{
							 nGoodsSelY = (short) MainDisp.runLRUD(nGoodsSelY, 5, nKey, 2);
							}
						break;
					case 1: //列表格子
						// Keys 19 or 9 on the first grid row send focus back to attribute row 4.
						if(nGoodsSel<nByteDataWH[0]&&(nKey==19 || nKey==9)){
							nUIStatus = 0;
							nGoodsSel=0;
							nGoodsSelY=4;
							break;
						}
						// Row count rounded up as in drawUI, so NextSel can move across pages up
						// to the last slot nGoodsTotal-1.
						int ta = nGoodsTotal/nByteDataWH[0]+(nGoodsTotal%nByteDataWH[0]+(nByteDataWH[0]-1))/nByteDataWH[0];		
						nGoodsSel = (short)NextSel(nGoodsSel, ta,nByteDataWH[0], nGoodsTotal-1, nKey);	
					break;
					}
				} else if(nSelDetailed==1){
					nGoodsSelY = (byte) MainDisp.runLRUD(nGoodsSelY, Button.length, nKey, 2);
				}else if(nSelDetailed==2){
					int Line = 240/disp.nLineH;
					// Scrolls only when the text is longer than the visible lines; 15 lines with
					// 12 visible give runLRUD a range of 4.
					if(itemInfo.length>Line){
					nOffset = MainDisp.runLRUD(nOffset, itemInfo.length-Line+1, nKey, 2);}
				}
					
				disp.clearKey();
				disp.clearPointer();
				break;
			}
			// Every handled input that does not close the UI sets layout class 6 and asks for a
			// redraw.
			nDrawClass = 6;
			game.bUpdate |= 1;
		}
		
		/**
		 * First visible line in the full description popup.
		 */
		int nOffset;
		/**
		 * Pixel scroll and tick counter for the auto-scrolling description; both are reset
		 * whenever the selection changes.
		 */
		short MoveStr = 0;
		short MoveTime = 0;
		int xFix = 20;
		/**
		 * Wrapped description lines, rebuilt on every draw and read by doKey to limit scrolling.
		 */
		String []itemInfo = {""};//物品描述
		
		/**
		 * Field 0 of the item's nPetData record holds the name and description separated by '/';
		 * this returns the first piece, or "" when no item sits at id.
		 */
		String getItemName(int id){
			String []name = {""};
			if(nTempGoods!=null&&id<nTempGoods.length){
				this.disp.vecGetSetData(this.disp.nPetData, nTempGoods[id][0], 0, 0, name, false);		
					name[0] = MainDisp.splitString(name[0], '/')[0];
			}
			return name[0];
		}
		
		/**
		 * Returns the piece after the '/' in the same field 0 that getItemName reads, or "" when
		 * no item sits at id.
		 */
		String getItemInfo(int id){
			String []Info = {""};
			if(nTempGoods!=null&&id<nTempGoods.length){
				this.disp.vecGetSetData(this.disp.nPetData, nTempGoods[id][0], 0, 0, Info, false);		//物品描述
					Info[0] = 	MainDisp.splitString(Info[0], '/')[1];
				}
			return Info[0];
		}
		
		/**
		 * Runs the action shown at popup row id: action 2 uses and removes one item, then reloads
		 * the list and closes the popup, and action 8 opens the full description at its top.
		 */
		void doSelect(int id){ 
			switch(Button[id]){
			case 2:
				usePetItem(nTempGoods[nGoodsSel][0]);
				deleteItem(nTempGoods[nGoodsSel][0],nTempGoods[nGoodsSel][3], -1, nTempGoods[nGoodsSel][1],0,0,0,0,0,0);
				getSetTempGoods(4,nGoodsType);
				nSelDetailed=0;
				nGoodsSelY=0;
				resetButton();
				break;
			case 8:
				nOffset = 0;
				nSelDetailed=2;
				nGoodsSelY=0;
				resetButton();
				break;
			}		
		}
		
		/**
		 * Adds the bonus fields of the selected item's nPetData record to the pet. Fields 6 to 9
		 * go to the same four stats as the attribute rows, field 8 also adds 5 times its value to
		 * nIntData[1], and field 5 is read but not applied.
		 */
		void usePetItem(int id){
			for(int i=0;i<5;i++){
				int nValue =disp.vecGetSetData(game.disp.nPetData,nTempGoods[nGoodsSel][0], i+5, 0, null, false);
				if(nValue>0){
					switch (i) {
					case 1:
						game.pet.nShortData[7]+=nValue;
						break;
					case 2:
						game.pet.nShortData[8]+=nValue;
						break;
					case 3:
						game.pet.nShortData[9]+=nValue;
						game.pet.nIntData[1] += nValue*5;
						break;
					case 4:
						game.pet.nShortData[24]+=nValue;
						break;
					default:
						break;
					}
				}
			}
		}
		
		/**
		 * Turns the flags in ButtonType into Button, a list of action codes in ascending order;
		 * with an item focused, flags 2 and 8 are set, so Button holds at least 2 and 8.
		 */
		void checkButtonType(int id){
			byte buttonNum = 0;
			if(nUIStatus==1&&nTempGoods!=null&&id<nTempGoods.length){		
				ButtonType[2]=1;				
				ButtonType[8]=1;			
			}
			for(int i=0;i<ButtonType.length;i++){
				if(ButtonType[i]==1)
					buttonNum++;
			}
			// Sized by the count of set flags, so an item with only flags 2 and 8 set gets a
			// two-entry list, {2, 8}.
			Button = new byte[buttonNum];
			byte j=0;
			for(int i=0;i<ButtonType.length;i++){
				if(ButtonType[i]==1){
					Button[j]=(byte)i;
					j++;
				}
			}
		}
}
