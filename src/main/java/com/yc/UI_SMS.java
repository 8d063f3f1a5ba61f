/*
 * Runs a shop screen that lists five paid items as bars with icons and handles key and touch input
 * to select and buy one. The constructor sizes the rows, drawUI shows a scrolling window of them
 * with a pointer at nGoodsSelY, and doKey maps touches onto the same rows. On confirm, doKey posts
 * a payment dialog to the Android UI thread and spins until isSend or flySend reads false. It then
 * reads the GameActivity payment flags, grants the item, saves through RMSMg where an nSMSEver
 * slot changes, and shows an alert.
 */
package com.yc;

import com.obvator.thor2.GameActivity;

import sevn.android.api.lcdui.Graphics;

public class UI_SMS extends GameUI{
	protected RMSMg Rms;
	int [] ItemIcon={26,21,7,11,2};
	/**
	 * Only its length is read here: it sets nGoodsTotal to 5, which is the row count and matches
	 * cases 0 to 4 of the purchase switch in doKey.
	 */
	String[] ItemName={"升级礼包","购买金钱","购买飞行","打折卡","雷神套装"};
	String [] ItemInfo={"这里是升级礼包介绍","这里是购买金钱介绍","这里是购买飞行介绍","这里是购买打折卡介绍","这里是购买雷神套装介绍"};
	String [] itemInfo={""};
	public  static int returnStatus=0;
	
	/**
	 * Set to true just before a payment dialog opens, and to false where none opens. doKey polls
	 * these every 20 ms and continues only once they read false. Flying uses flySend; the other
	 * items use isSend.
	 */
	public static volatile boolean isSend=true;
	public static volatile boolean flySend=true;
	
	/**
	 * Each row is 46 pixels tall, and the visible row count is nh/46 capped at the item count;
	 * e.g. nh of 200 gives 4 rows, so one item scrolls off, while nh of 300 gives 6, capped to 5.
	 */
	public UI_SMS(Games games) {
		super(games);
		disp=games.disp;
		int nh = getHeightOrWidth(nDrawClass,2,nDrawClass,3,true)-8;
		nGoodsTotal=ItemName.length;
		nByteDataWH[2] = 46;
		nByteDataWH[1] = (byte) (nh / nByteDataWH[2]);
		if (nByteDataWH[1] > nGoodsTotal)
			nByteDataWH[1] = (byte) nGoodsTotal;
	}
	short MoveStr=0;
	public static UI_SMS ui_sms;
	short MoveTime=0;
	/**
	 * Depends only on nCurrentStatus: status 0 gives 2, status 3 gives 8.
	 */
	public static int NCiFang(int n, int nCurrentStatus) {
		return (nCurrentStatus+1)*2;
	}
	
	
	int showLine=0;
	
	/**
	 * Draws nByteDataWH[1] rows, each a 200-pixel grey bar centred on the screen with sprite 28+id
	 * from uiSTRole, spaced dh pixels apart starting 8 below frame 2's y.
	 */
	void drawUI(Graphics g, int ns) {
		drawRole(g,nDrawClass,0);
		int pointerX=-1,pointerY=-1;
		short s, np[] = disp.Fin_getFrame(null, disp.uiSTStatus, MainDisp.decWidth / 2, MainDisp.decHeight / 2, nDrawClass, 2);
		s = np[0];
		short tpy = np[1];
		
		np = disp.Fin_getFrame(null, disp.uiSTStatus, MainDisp.decWidth / 2, MainDisp.decHeight / 2, nDrawClass, 3);
		int nRow = nByteDataWH[1];
		int nLine =  (int) nRow;
		if (nLine > (int) nRow)
			nLine = (int) nRow;
		// iBase is the smallest first row that keeps the selection on the last visible line; e.g.
		// with 4 rows and selection 4, iBase is 1 and items 1 to 4 are shown.
		int iBase = nGoodsSelY - nLine + 1;
		if(iBase < 0) iBase = 0;
		
		 int by = tpy + 8;
		 int dh = nByteDataWH[2];
		 for (int i = 0; i < nLine; i++) {
			int id = (i + iBase ) % nGoodsTotal ;
			g.setColor(0xb5babe);
			g.fillRect(MainDisp.decWidth / 2 - 100, (int) by, 200, 25);
			disp.drawUI(g,disp.uiSTRole,MainDisp.decWidth / 2,by+6, 28+id, -1, null);
			if (id == nGoodsSelY) {
				pointerX = MainDisp.decWidth / 2 + 25;
				pointerY = by + 10 + 2;
			}
			by += dh;
		}

		
		
		if (pointerX != -1 && pointerY != -1) {
			// The pointer bobs diagonally by 1, 2 or 3 pixels as nGameStatus[0] grows; e.g. 4
			// gives 4/2%3+1 = 3 and 7 gives 1.
			int ddx = game.nGameStatus[0] / 2 % 3 + 1;
			disp.drawUI(g, disp.uiSTRole,  pointerX+ddx,  pointerY+ddx , 5, 2, null);
		}
		// An up marker at the top of the list shows that items are scrolled out above.
		if (iBase > 0)
			disp.drawUI(g, disp.uiMenu, MainDisp.decWidth / 2 - 4, tpy, 1, 6, null);
		if (nGoodsSelY + nLine < nGoodsTotal)
			np = disp.Fin_getFrame(null, disp.uiSTStatus, MainDisp.decWidth / 2, MainDisp.decHeight / 2, nDrawClass, 6);
		short s1 = np[0];
		tpy = np[1];
		 np = disp.Fin_getFrame(null, disp.uiSTStatus, MainDisp.decWidth / 2, MainDisp.decHeight / 2, nDrawClass, 7);
		disp.drawUI(g, disp.uiMenu, MainDisp.decWidth / 2, tpy, 16, -1, null);
		np = disp.Fin_getFrame(null, disp.uiSTStatus, MainDisp.decWidth / 2, MainDisp.decHeight / 2, nDrawClass, 1);
		drawButton(g, MainDisp.decWidth - np[0], np[1], 3);
		game.bUpdate = 0;
	}


	/**
	 * Turns a touch into a key code first, then dispatches: -6, 12 and 23 buy the item at
	 * nGoodsSel, the direction codes move the selection, and 4 leaves the screen. A purchase
	 * blocks the calling thread in a 20 ms sleep loop until its flag reads false.
	 */
	@Override
	void doKey(int nKey,int ns, int nPoint) {
		disp.ClearPointerRect();
			if (nPoint != 0) {
				// nPoint packs x in the high 16 bits and y in the low 16; e.g. 0x00A00050 is x
				// 160, y 80.
				int px = nPoint >> 16;
				int py = nPoint & 0xffff;
				disp.clearPointer();
				short s, np[] = disp.Fin_getFrame(null, disp.uiSTStatus, MainDisp.decWidth / 2,
						MainDisp.decHeight / 2, nDrawClass, 0);
				short tpx = np[0];
				s = np[1];
				np = disp.Fin_getFrame(null, disp.uiSTStatus, MainDisp.decWidth / 2, MainDisp.decHeight / 2,
						nDrawClass, 1);
				// Two 30 by 30 hot spots above frames 0 and 1 report -6 (buy) and 4 (exit) through
				// PointerArea.
				disp.setPointerRect(0, tpx, np[1] - 30, 30, 30, -6);
				disp.setPointerRect(1, np[0] - 30, np[1] - 30, 30, 30, 4);
				np = disp.Fin_getFrame(null, disp.uiSTStatus, MainDisp.decWidth / 2, MainDisp.decHeight / 2,
						nDrawClass, 4);
				nKey = disp.PointerArea(px, py);
				np = disp.Fin_getFrame(null, disp.uiSTStatus, MainDisp.decWidth / 2, MainDisp.decHeight / 2,
						nDrawClass, 2);
				// Gives the index of the touched visible row in the one-column grid that drawUI
				// lays out from frame 2, or -1 when no row is hit.
				int nc = disp.getPointerNum(px, py, nByteDataWH[1], 1, MainDisp.decWidth / 2 - 100, np[1] + 4, 200,
						nByteDataWH[2], 0, 0);

				if (nc != -1) {
					nc += Math.max(0, nGoodsSelY - nByteDataWH[1] + 1);// drawUI's iBase: rows scroll
					// Touching the row that is already selected confirms it as key 12; e.g. with 4
					// rows and selection 4, touching visible row 3 maps to item 4 and buys it.
					if (nc == nGoodsSelY) 
						nKey = 12;
					
					nGoodsSel = (short) nc;
					nGoodsSelY = (short) nGoodsSel;

				}
			}
			switch (nKey) {
			case -6:
			case 12:
			case 23:
				MoveStr=0;
				MoveTime=0;
				switch(nGoodsSel){
				case 0:

					// The gift pack is only sold while nShortData[25] is below 255; the else
					// branch reports the maximum at 255.
					if(game.player.nShortData[25]<255)
					{
						//升级礼包购买
						disp.hideNotify();
						isSend=true;
						// MessageDialog runs on the Android UI thread. isSend is raised before
						// posting so the loop below cannot pass before the runnable has run.
						GameActivity.getInstance().runOnUiThread(new Runnable(){
							
							@Override
							public void run() {
								isSend=true;
								GameActivity.getInstance().MessageDialog(nGoodsSel,false);
								
							}
							
						});
						while(true){
							if(isSend==false)
								break;
							try {
								Thread.sleep(20);
							} catch (InterruptedException e) {
								e.printStackTrace();
							}
						}
						// hasPay is reset before the reward, so each payment grants once; savePay
						// and loadPay then store and reread the payment state.
						if(GameActivity.hasPay)
						{
							GameActivity.hasPay=false;
							GameActivity.savePay();
							GameActivity.loadPay();
							// nSMSEver[1] is set and saved only on the first purchase; later
							// purchases still grant the experience.
							if(disp.nSMSEver[1]<1){
								disp.nSMSEver[1]=1;
								Rms=new RMSMg(game);
								Rms.saveSetting();
								Rms=null;
							}
							// The gap nLevelExp[1]-nLevelExp[0] is re-read on each of the five
							// passes, so if addExp changes those values each award uses the
							// current gap.
							for(int j=0;j<5;j++)
								game.player.addExp(game.player.nLevelExp[1]-game.player.nLevelExp[0], true);
							Dialog.getInstance(game).alert("购买已成功，请及时保存",null, 2);
						}
					}
					else{
						if(game.player.nShortData[25]==255){
							Dialog.getInstance(game).alert("等级已经最高", null, 2);
						}
						else{
							if(disp.nSMSEver[1]==1)
								Dialog.getInstance(game).alert("已经购买双倍经验", null, 2);
						}
					}
					break;
				case 1:
					if(game.player.nMoney<99999999){
						//购买3W金钱
						disp.hideNotify();
						isSend=true;
						GameActivity.getInstance().runOnUiThread(new Runnable(){

							

							@Override
							public void run() {
								isSend=true;
								GameActivity.getInstance().MessageDialog(nGoodsSel,false);
								
							}
							
						});
						
					} else
						isSend=false;// no dialog to wait for
					while(true){
						if(isSend==false)
							break;
						try {
							Thread.sleep(20);
						} catch (InterruptedException e) {
							e.printStackTrace();
						}
					}
					if(GameActivity.hasPay)
					{
						GameActivity.hasPay=false;
						GameActivity.savePay();
						GameActivity.loadPay();
						// Adds 30000, then the check below clamps; e.g. 99990000 becomes 100020000
						// and is cut to 99999999.
						game.player.nMoney+=30000;
						game.CheckTitleLevel(2, true);
						game.CheckTitleLevel(3, true);
						if(disp.nSMSEver[2]<1){
							disp.nSMSEver[2]=1;
							Rms=new RMSMg(game);
							Rms.saveSetting();
							Rms=null;
						}
						if(game.player.nMoney>99999999)
							game.player.nMoney=99999999;
						Dialog.getInstance(game).alert("购买已成功，请及时保存",null, 2);
					}
					

					break;
				case 2:
					//购买飞行
					if(disp.nSMSEver[7]==1){
						Dialog.getInstance(game).alert("已经购买飞行", null, 2);
					}
					else{
						if(disp.nSMSEver[6]==0){
							Dialog.getInstance(game).alert("未开启飞行剧情", null, 2);
						}
						else{
							// If isPayForFly is already true no dialog opens, and the check after
							// the loop records the purchase directly.
							if (!GameActivity.isPayForFly) {
								disp.hideNotify();
								flySend=true;
								GameActivity.getInstance().runOnUiThread(new Runnable() {

									@Override
									public void run() {
										flySend = true;
										GameActivity.getInstance().MessageDialog(nGoodsSel, false);
									}
								});
							} else
								flySend=false;// no dialog to wait for
							while(true){
								if(flySend==false)
									break;
								try {
									Thread.sleep(20);
								} catch (InterruptedException e) {
									e.printStackTrace();
								}
							}
							if(GameActivity.isPayForFly){
								disp.nSMSEver[7]=1;
								Rms=new RMSMg(game);
								Rms.saveSetting();
								Rms=null;
								Dialog.getInstance(game).alert("购买已成功，请及时保存",null, 2);
							}
						}
					}
				
					break;
				case 3:
					if (disp.nSMSEver[0] == 1) {
						Dialog.getInstance(game).alert("已经购买打折卡", null, 2);
					} else {
						// Same shape as flight: an earlier half-price payment skips the dialog and
						// only sets and saves nSMSEver[0].
						if (!GameActivity.isPayForHalfPrice) {
							disp.hideNotify();
							isSend=true;
							GameActivity.getInstance().runOnUiThread(new Runnable() {

								@Override
								public void run() {
									isSend = true;
									GameActivity.getInstance().MessageDialog(nGoodsSel);

								}

							});
						} else
							isSend = false;// no dialog to wait for
						while (true) {
							if (isSend == false)
								break;
							try {
								Thread.sleep(20);
							} catch (InterruptedException e) {
								e.printStackTrace();
							}
						}
						if (GameActivity.isPayForHalfPrice) {
							disp.nSMSEver[0] = 1;
							Rms = new RMSMg(game);
							Rms.saveSetting();
							Rms = null;
							Dialog.getInstance(game).alert("购买已成功，请及时保存", null, 2);
						}
					}
					break;
				case 4:
					//购买雷神套装
					
					disp.hideNotify();
					isSend=true;
					GameActivity.getInstance().runOnUiThread(new Runnable(){

						

						@Override
						public void run() {
							isSend=true;
							GameActivity.getInstance().MessageDialog(nGoodsSel);
							
						}
						
					});
					while(true){
						if(isSend==false)
							break;
						try {
							Thread.sleep(20);
						} catch (InterruptedException e) {
							e.printStackTrace();
						}
					}
					// Gives one each of items 179 to 182. Any item addObj rejects is put into
					// gamesData.downGoods as {id, x, y, 0, 1}, at the player's nByteData position
					// plus an nGoodsXY offset, converted by gridToPos.
					if(GameActivity.hasPay)
					{
						GameActivity.hasPay=false;
						GameActivity.savePay();
						GameActivity.loadPay();
						for(int j=0;j<4;j++){
							if(!game.player.addObj(j+179, 0, 1, true)){
								short[] C_Goods=new short[5], C_nTempShort=new short[2];
								// total is fixed at 0, so every rejected item uses the first
								// nGoodsXY offset and lands on the same spot.
								final byte total=(byte)0;
								int px=game.player.nByteData[0]+game.gamesData.nGoodsXY[total][0];
								int py=game.player.nByteData[1]+game.gamesData.nGoodsXY[total][1];
								C_Goods[0]=(short)(j+179);
								C_Goods[3]=0;
								C_Goods[4]=1;
								game.gridToPos(px, py,C_nTempShort);
								C_Goods[1]=C_nTempShort[0];
								C_Goods[2]=C_nTempShort[1];
								game.gamesData.downGoods.addElement(C_Goods);
							}
						}
						Dialog.getInstance(game).alert("购买已成功，请及时保存",null, 2);
					}
					break;
					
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
				MoveStr=0;
				MoveTime=0;
				// ta is the row count, nGoodsTotal divided by nByteDataWH[0] rounded up; e.g. 5
				// items in 2 columns gives 2 + (1+1)/2 = 3. nByteDataWH[0] must not be 0.
				int ta = nGoodsTotal / nByteDataWH[0] + (nGoodsTotal % nByteDataWH[0] + (int) (nByteDataWH[0] - 1))
						/ nByteDataWH[0];
				nGoodsSel = (short)NextSel(nGoodsSel, ta, (int) nByteDataWH[0], (int) (nGoodsTotal - 1), nKey);
				nGoodsSelY = nGoodsSel;// 指针画在 nGoodsSelY
				disp.clearKey();
				disp.clearPointer();
				break;
			case 4:
				MoveStr=0;
				MoveTime=0;
				// Returns before the nDrawClass and bUpdate lines below, which every other path
				// reaches.
				ExitGameUI();
				return;
			}
		
			nDrawClass = 9;
			game.bUpdate |= 1;
		
	}
	
}
