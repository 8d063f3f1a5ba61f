/*
 * Hosts the game's surface view and thread, and runs its in-app purchases, each picked by an index
 * into message, messageID and the isPayFor flags. A purchase is paid one of three ways: with 30000
 * in-game gold (single-argument MessageDialog), through GameInterface.doBilling, or by two SMS
 * sends. In the SMS path, sendMessage records the index in indexx, and the sendMessage receiver
 * sets bSecondSMS[indexx] on the first success and grants the item on the second. Purchase flags
 * and each index's SMS phase live in the private "data" SharedPreferences, reached through the
 * static instance, so onCreate must run before any save or load. Every way a purchase ends clears
 * the same seven static send flags on XPlayer, UI_Combining, GameShare and UI_SMS.
 */
package com.obvator.thor2;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.KeyguardManager;
import android.app.PendingIntent;
import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Bundle;
import android.telephony.SmsManager;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuItem;
import android.widget.Toast;

import cn.cmgame.billing.api.GameInterface;

import com.yc.GameShare;
import com.yc.Games;
import com.yc.MainMIDlet;
import com.yc.UI_Combining;
import com.yc.UI_SMS;
import com.yc.XPlayer;

/**
 * The static helpers and listeners act on whichever activity onCreate stored last in instance,
 * together with static state such as indexx and bSecondSMS.
 */
public class GameActivity extends Activity {
    public static final String TAG = "Thor2"; 

    public static final boolean yidongVersion = false;
       
    /**
     * Per-purchase SMS phase, indexed like message. False means the next send is the first SMS;
     * true means the first went through and the second is due. saveSms persists it under one key
     * per index.
     */
    public static boolean bSecondSMS[] = new boolean[11]; 
    
    /**
     * Managed-dialog ids for onCreateDialog. The receiver passes them to removeDialog to take down
     * the waiting spinner once the sent broadcast arrives.
     */
    private static final int DIALOG_WAITING_FOR_FIRST_SMS = 0;
    private static final int DIALOG_WAITING_FOR_SECOND_SMS = 1;

    private static GameActivity instance = null;
    
    // 计费代码
    public static String GAME_ACTIVATION = "000";
    /**
     * Billing codes handed to GameInterface.doBilling through messageID.
     */
    public static String FLIGHT = "002";
    public static String LEVELUP = "001";
    public static String BUYGOLD = "003";
    /**
     * Billing code per purchase index. For example, index 2 (flight) maps to FLIGHT and index 7 to
     * GAME_ACTIVATION.
     */
    public static String[] messageID = {LEVELUP, BUYGOLD,
        FLIGHT, LEVELUP, LEVELUP,
        LEVELUP, LEVELUP, GAME_ACTIVATION,
        BUYGOLD};
    /**
     * Repeat argument passed to doBilling for each index; every entry is true.
     */
    public static boolean[] messageRepeat = {true, true, true, true, true, true,
        true, true, true};
    
    /**
     * Copied from GameInterface.isMusicEnabled in onCreate.
     */
    public static boolean openSound = false;
    /**
     * One flag per purchase index, true at indices 3, 4, 5, 6 and 8.
     */
    public static boolean[] isChargeTypeGold ={false, false,
        false, true, true, true,
        true, false, true};    
    /**
     * Static and volatile so one keyguard lock survives activity recreation. onCreate creates it
     * only while it is still null.
     */
    public static volatile KeyguardManager.KeyguardLock keyGuard;
    
    /**
     * Screen density read in onCreate; 0 until then.
     */
    public int densityDpi = 0;
    
    /**
     * Read by onPause to choose between re-enabling and disabling the keyguard.
     */
    public boolean isFinishing = false;
    
    /**
     * Index of the purchase in progress. The receiver, billingCallback and payGoldProcess read it
     * to decide what to grant. It is -1 before any purchase and after a failed send.
     */
    private static int indexx = -1;
    
    public GameSurfaceView gameSurfaceView;
    
    private GameThread gameThread;
    
    protected Games game;
        
    public static boolean isPlayMusic = false;//音乐播放
    
    public static boolean isPayForGame = false;//游戏激活
    public static boolean isPayForFly = false;//飞行道具
    public static boolean isPayForWeapon = false;//地图武器
    public static boolean isPayForBox = false;//雷神之触，解除所有宝箱封印
    public static boolean isPayForHalfPrice = false;
	public static boolean isPayForAlive = false;//原地复活
	public static boolean isPayForCombine = false;
    /**
     * Transient grant flag. Indices 0, 1 and 4 set it instead of a persisted flag, and a failed
     * send clears it.
     */
    public static boolean hasPay = false;//当前计费
    /**
     * Set after any successful first SMS; nothing here clears it.
     */
    protected static boolean bFirstSMSSent = false;
    
    
    /**
     * One row per purchase index: [0] item name, [1] SMS body, [2] number for the first SMS, [3]
     * price in yuan shown in the confirmation text, [4] description. Row 7 (activating all levels)
     * costs 4; the others cost 2.
     */
    public static String message[][] = {
    	                                {"升级礼包", "020#APP_ID_PLACEHOLDER", "10650000000001", "2"
    	                                	,"使玩家连升5级，获得的经验提高为双倍，购买后只永久开启双倍经验，再次购买只升5级。"},
    	                                {"金钱礼包", "020#APP_ID_PLACEHOLDER", "10650000000001", "2"
    	                                	,"获得游戏3万金币，提高为双倍金钱， 再次购买只获得3万金钱。"},
    	                                {"飞行", "020#APP_ID_PLACEHOLDER", "10650000000001", "2"
    	                                	,"角色学会飞行技能，穿越地图，不受怪物攻击。"},
    	                                {"惊喜打折", "020#APP_ID_PLACEHOLDER", "10650000000001", "2"
    	                                	,"游戏商店中半价购买装备，附魔，药水，精炼石。"},
    	                                {"限量雷神套装", "020#APP_ID_PLACEHOLDER", "10650000000001", "2"
    	                                	,"超值大甩卖，立即获得限量版真雷神套装。"},
    	                                {"雷神之触", "020#APP_ID_PLACEHOLDER", "10650000000001", "2"
    	                                	,"解除所有高级宝箱的封印，各种高级宝物随你拿。"},
    	                                {"誓约之诺", "020#APP_ID_PLACEHOLDER", "10650000000001", "2"
    	                                	,"立即与契约武器定下誓言，解除所有契约武器的封印，各种地图武器等你来拿。"},
    	                                {"购买剧情", "040#APP_ID_PLACEHOLDER", "10650000000001", "4"
    	                                	,"激活游戏所有关卡。"},
    	                                {"原地复活", "020#APP_ID_PLACEHOLDER", "10650000000001", "2"
    	                                	,"角色死亡后原地复活。"},
    	                                {"终极武器", "020#APP_ID_PLACEHOLDER", "10650000000001", "2"
    	                                	,"获得终极武器卓越之剑。"}
    };
    
    public static boolean isSend = false;
    
    /**
     * Builds the view and thread. A cold start runs doStart and GameInterface.initializeApp, so
     * the SDK is set up only then; a recreated activity instead restores the thread from the saved
     * bundle.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
       
        openSound = GameInterface.isMusicEnabled();
        gameSurfaceView = new GameSurfaceView(this, null);
        instance = this;
        
        DisplayMetrics metric = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(metric);
        densityDpi = metric.densityDpi;
        Log.i("densityDpi", "" + densityDpi);
        
        setContentView(R.layout.main);
        // The thread must come from the inflated view, because onPause, onResume and the key
        // handlers all work with this view's thread.
        gameSurfaceView = findViewById(R.id.gameview);
        gameThread = gameSurfaceView.getThread();
        
        if (savedInstanceState == null) {
            gameThread.doStart();
            GameInterface.initializeApp(this);
            Log.w(this.getClass().getName(), "SIS is null");
        } else {
            gameThread.restoreState(savedInstanceState);
            Log.w(this.getClass().getName(), "SIS is nonnull");
        }
        
        // Only the first activity creates the lock; later recreations reuse it.
        if (keyGuard == null) {
            keyGuard = ((KeyguardManager) getSystemService(Context.KEYGUARD_SERVICE)).newKeyguardLock("com.gtw.sevn.game");
        }
        
        // Receives the broadcast that sendMessage's PendingIntent fires once each purchase SMS has
        // been sent or has failed.
        super.registerReceiver(sendMessage, new IntentFilter("SENT_SMS_ACTION"));
        // Restores persisted purchase flags; this relies on instance having been set above.
        loadPay();
    }

    public static GameActivity getInstance() {
        return instance;
    }
    
    /**
     * The game thread writes its state into the bundle that onCreate later passes to restoreState.
     */
    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        gameThread.saveState(outState);
        Log.w(this.getClass().getName(), "SIS called");
    }

    @Override
    protected void onPause() {
        super.onPause();
        
        // On an ordinary pause the keyguard is re-enabled; when isFinishing is set it stays
        // disabled.
        if (keyGuard != null) {
	        if (!isFinishing) {
	            keyGuard.reenableKeyguard();	            
	        } else {
	        	keyGuard.disableKeyguard();
	        }
        }
                 
        // 通知播放线程停止
        MainMIDlet.disp.playSound(-1, -1);
        gameSurfaceView.getThread().pause();
     
    }

    @Override
    protected void onResume() {
        super.onResume();
        
        // Keeps the keyguard disabled while the game is in front.
        if (keyGuard != null) {
	        keyGuard.disableKeyguard();
        }

        gameSurfaceView.getThread().unpause();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        return super.onOptionsItemSelected(item);
    }

    
    /**
     * BACK calls hideNotify and opens the exit confirmation; every other key goes to
     * mc.keyPressed. Returns false for every key.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            gameThread.mc.hideNotify();
            exit();
        } else {
            gameThread.mc.keyPressed(keyCode);
        }

        return false;
    }

    @Override
    public boolean onKeyUp(int keyCode, KeyEvent event) {
        // Every release goes to mc.keyReleased, BACK included, before the default handling.
        gameThread.mc.keyReleased(keyCode);
        
        return super.onKeyUp(keyCode, event);
    }

    
    /**
     * Exit confirmation. The positive button calls onDestroy directly and then finish. The
     * negative button and BACK call showNotify to undo the hideNotify from onKeyDown.
     */
    public void exit() {
        AlertDialog.Builder ab = new AlertDialog.Builder(GameActivity.getInstance());
        ab.setTitle("确认退出");
        ab.setMessage("您确定要退出游戏吗？");
        ab.setPositiveButton("确定", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        GameActivity.this.onDestroy();
                        GameActivity.this.finish();
                    }
                });
        ab.setNegativeButton("取消", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        gameThread.mc.showNotify();
                    }
                });
        ab.setOnCancelListener(new DialogInterface.OnCancelListener() {
                    @Override
                    public void onCancel(DialogInterface dialog) {
                        gameThread.mc.showNotify();
                    }
                });
        ab.show();
    }

    /** 
     * 始终返回true
     */
    private boolean notSupportKeyCodeBack() {
        return true;
    }



    /**
     * Builds the managed waiting spinners. The first-SMS spinner has a dismiss listener, so when
     * the receiver removes it after a successful first send, the second-step prompt
     * MessageDialog(indexx, false) opens. The second spinner has no follow-up.
     */
    @Override
    protected Dialog onCreateDialog(int id) {
        Dialog dialog = new Dialog(this);
        switch (id) {
        case DIALOG_WAITING_FOR_FIRST_SMS: {
            dialog = ProgressDialog.show(this, "请稍后", "正在发送短信(这是第一条)，您将会收到外部短信，请不要切出游戏手动回复短信，请直接点击确认即可，稍后将发送第二条短信");
            dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                    @Override
                    public void onDismiss(DialogInterface dialog) {
                        Log.d("onDismiss", "onDismiss: DIALOG_WAITING_FOR_FIRST_SMS");
                        MessageDialog(indexx, false);
                    }
                });
        }
        break;
        case DIALOG_WAITING_FOR_SECOND_SMS: {
            dialog = ProgressDialog.show(this, "请稍后", "正在发送短信(这是第二条)，您将会收到外部短信，请不要切出游戏手动回复短信，请直接点击确认即可完成付费。");
        }
        break;
        // Unknown ids return null, so showDialog shows nothing for them.
        default:
            dialog = null;
            break;
        }

        return dialog;
    }
    
    /**
     * Runs both from the system and directly from exit. setRunning(false) tells the game loop to
     * stop, and killProcess ends the app's process.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        Log.v(this.getClass().getName(), "onDestroy");        

        gameThread.setRunning(false);
        
        android.os.Process.killProcess(android.os.Process.myPid());
        Log.i("exit", "ok");
        
        // 退出线程同步工具，用以接受gameThread结束信息
        boolean retry = true;
        // InterruptedException is swallowed and join is retried, so the loop ends only once
        // gameThread has terminated.
        while (retry) {
            try {
                gameThread.join();
                retry = false;
            } catch (InterruptedException e) {
            }
        }
        gameThread = null;
        
    }

    // 和MIDP兼容的平台请求接口
    public boolean platformRequest(String URL) {
        boolean result = true;
        if (URL.startsWith("http://")) {
            Uri uri = Uri.parse(URL);
            Intent it = new Intent(Intent.ACTION_VIEW, uri);
            startActivity(it);
        } else if (URL.startsWith("tel:")) {
            Uri uri = Uri.parse(URL);
            // ACTION_DIAL opens the dialer with the number filled in; it does not place the call.
            Intent it = new Intent(Intent.ACTION_DIAL, uri);
            startActivity(it);
        }
        else {
            Log.w("", "Not supported " + URL);
            result = false;   //不支持的类型
        }
        return result;
    }

    /**
     * Handles the SENT_SMS_ACTION result for the purchase in indexx. On RESULT_OK, the first
     * success sets and persists bSecondSMS[indexx] and removes the first spinner, which brings up
     * the second-step prompt. The second success removes the second spinner, grants the item, then
     * clears and persists the flag. Any other result code counts as a failure.
     */
    private BroadcastReceiver sendMessage = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                switch (getResultCode()) {
                case Activity.RESULT_OK: 

                        // Example for index 5: the first success leaves bSecondSMS[5] true and the
                        // prompt for the second SMS open. The second success sets isPayForBox,
                        // saves it, and resets bSecondSMS[5] to false, so a later purchase starts
                        // again at the first SMS.
                        switch(indexx){
                        case 0:{
                                if (!bSecondSMS[indexx]) {
                                    bSecondSMS[indexx] = true;
                                    Log.d("bSecondSMS", "bSecondSMS[" + indexx + "] = " + bSecondSMS[indexx]);
                                    saveSms(indexx);
                                    GameActivity.this.removeDialog(DIALOG_WAITING_FOR_FIRST_SMS);
                                    bFirstSMSSent = true;
                                } else if (bSecondSMS[indexx]) {
                                    GameActivity.this.removeDialog(DIALOG_WAITING_FOR_SECOND_SMS);
                                    // Indices 0, 1 and 4 only set the transient hasPay flag;
                                    // nothing persistent records the purchase.
                                    hasPay = true;
                                    bSecondSMS[indexx] = false;
                                    Log.d("bSecondSMS", "bSecondSMS[" + indexx + "] = " + bSecondSMS[indexx]);
                                    saveSms(indexx);
                                }    
                        }
                        break;
                        case 1:{
                            if (!bSecondSMS[indexx]) {
                                bSecondSMS[indexx] = true;
                                Log.d("bSecondSMS", "bSecondSMS[" + indexx + "] = " + bSecondSMS[indexx]);
                                saveSms(indexx);
                                GameActivity.this.removeDialog(DIALOG_WAITING_FOR_FIRST_SMS);
                                bFirstSMSSent = true;
                            } else if (bSecondSMS[indexx]) {
                                GameActivity.this.removeDialog(DIALOG_WAITING_FOR_SECOND_SMS);
                                hasPay = true;
                                bSecondSMS[indexx] = false;
                                Log.d("bSecondSMS", "bSecondSMS[" + indexx + "] = " + bSecondSMS[indexx]);
                                saveSms(indexx);
                            }    
                            }								
						break;
                        case 2:
                                if (!bSecondSMS[indexx]) {
                                    bSecondSMS[indexx] = true;
                                    saveSms(indexx);
                                    GameActivity.this.removeDialog(DIALOG_WAITING_FOR_FIRST_SMS);
                                    bFirstSMSSent = true;
                                } else if (bSecondSMS[indexx]) {
                                    GameActivity.this.removeDialog(DIALOG_WAITING_FOR_SECOND_SMS);
                                    isPayForFly = true;
                                    // savePay writes the new flag, then loadPay rereads the
                                    // persisted flags so memory matches the stored file.
                                    savePay();
                                    loadPay();
                                    bSecondSMS[indexx] = false;
                                    saveSms(indexx);
                                } 
                                break;
                        case 3:
                                if (!bSecondSMS[indexx]) {
                                    bSecondSMS[indexx] = true;
                                    saveSms(indexx);
                                    GameActivity.this.removeDialog(DIALOG_WAITING_FOR_FIRST_SMS);
                                    bFirstSMSSent = true;
                                } else if (bSecondSMS[indexx]) {
                                    GameActivity.this.removeDialog(DIALOG_WAITING_FOR_SECOND_SMS);
                                    isPayForHalfPrice= true;
                                    savePay();
                                    loadPay();
                                    bSecondSMS[indexx] = false;
                                    saveSms(indexx);
                                }
                                break;
                        case 4:
                            if (!bSecondSMS[indexx]) {
                                bSecondSMS[indexx] = true;
                                saveSms(indexx);
                                GameActivity.this.removeDialog(DIALOG_WAITING_FOR_FIRST_SMS);
                                bFirstSMSSent = true;
                            } else if (bSecondSMS[indexx]) {
                                GameActivity.this.removeDialog(DIALOG_WAITING_FOR_SECOND_SMS);
                                hasPay = true;
                                bSecondSMS[indexx] = false;
                                saveSms(indexx);
                            }
                            break;
                        case 5:
                            if (!bSecondSMS[indexx]) {
                                bSecondSMS[indexx] = true;
                                saveSms(indexx);
                                GameActivity.this.removeDialog(DIALOG_WAITING_FOR_FIRST_SMS);
                                bFirstSMSSent = true;
                            } else if (bSecondSMS[indexx]) {
                                GameActivity.this.removeDialog(DIALOG_WAITING_FOR_SECOND_SMS);
                                isPayForBox = true;
                                savePay();
                                loadPay();
                                bSecondSMS[indexx] = false;
                                saveSms(indexx);
                            }
                            break;
                        case 6:
                            if (!bSecondSMS[indexx]) {
                                bSecondSMS[indexx] = true;
                                saveSms(indexx);
                                GameActivity.this.removeDialog(DIALOG_WAITING_FOR_FIRST_SMS);
                                bFirstSMSSent = true;
                            } else if (bSecondSMS[indexx]) {
                                GameActivity.this.removeDialog(DIALOG_WAITING_FOR_SECOND_SMS);
                                isPayForWeapon = true;
                                savePay();
                                loadPay();
                                bSecondSMS[indexx] = false;
                                saveSms(indexx);
                            }
                            break;
                        case 7:
                            if (!bSecondSMS[indexx]) {
                                bSecondSMS[indexx] = true;
                                saveSms(indexx);
                                GameActivity.this.removeDialog(DIALOG_WAITING_FOR_FIRST_SMS);
                                bFirstSMSSent = true;
                            } else if (bSecondSMS[indexx]) {
                                GameActivity.this.removeDialog(DIALOG_WAITING_FOR_SECOND_SMS);
                                isPayForGame = true;
                                savePay();
                                loadPay();
                                bSecondSMS[indexx] = false;
                                saveSms(indexx);
                            }
                            break;
                        case 8:
                            if (!bSecondSMS[indexx]) {
                            	Log.d("bSecondSMS","" + bSecondSMS[indexx]);
                                bSecondSMS[indexx] = true;
                                saveSms(indexx);
                                GameActivity.this.removeDialog(DIALOG_WAITING_FOR_FIRST_SMS);
                                bFirstSMSSent = true;
                            } else if (bSecondSMS[indexx]) {
                            	Log.d("bSecondSMS","" + bSecondSMS[indexx]);
                                GameActivity.this.removeDialog(DIALOG_WAITING_FOR_SECOND_SMS);
                                isPayForAlive = true;
                                savePay();
                                loadPay();
                                bSecondSMS[indexx] = false;
                                saveSms(indexx);
                            }
                            break;    
                        case 9:
                            if (!bSecondSMS[indexx]) {
                                bSecondSMS[indexx] = true;
                                saveSms(indexx);
                                GameActivity.this.removeDialog(DIALOG_WAITING_FOR_FIRST_SMS);
                                bFirstSMSSent = true;
                            } else if (bSecondSMS[indexx]) {
                                GameActivity.this.removeDialog(DIALOG_WAITING_FOR_SECOND_SMS);
                                isPayForCombine = true;
                                savePay();
                                loadPay();
                                bSecondSMS[indexx] = false;
                                saveSms(indexx);
                            }
                            break;
                        // Any other indexx only rewrites and rereads the persisted flags.
                        default:
                        {
                        	  savePay();
                              loadPay();
	                        }
                        	break;
                        }                      
                        break;

                // Failure: hasPay is cleared, the spinner for the current phase is removed, and
                // indexx becomes -1 so the check below resets the send flags. The phase flag is
                // left as it was, so a failed second SMS is retried from the second step.
                default:
                        hasPay = false;
                        Toast.makeText(GameActivity.getInstance(), "计费短信发送失败", Toast.LENGTH_SHORT).show();
                            if (bSecondSMS[indexx]){
                                    GameActivity.this.removeDialog(DIALOG_WAITING_FOR_SECOND_SMS);
                            }else {
                                    GameActivity.this.removeDialog(DIALOG_WAITING_FOR_FIRST_SMS);
                            }
                       
                       indexx = -1;
                        break;
            }

                Log.d("onReceive", "经过一次onReceive");
                
                // 发送失败后indexx为-1，同样要复位发送状态
                if (indexx < 0 || bSecondSMS[indexx] == false)  {
        	              XPlayer.isSmsend = false;    
        				  UI_Combining.isSend = false;
        				  GameShare.isSend = false;
        				  GameShare.wpSend = false;
        				  GameShare.boxSend = false;
        				  UI_SMS.isSend = false;
        				  UI_SMS.flySend = false;
        			}            
            }
    };

    /**
     * Persists bSecondSMS[index] under "bSecondSMS" plus the index; for example, index 3 is stored
     * as "bSecondSMS3". commit writes synchronously before returning.
     */
    public static void saveSms(int index) {
        SharedPreferences sp = instance.getSharedPreferences("data", MODE_PRIVATE);
        SharedPreferences.Editor editor = sp.edit();
        editor.putBoolean("bSecondSMS" + index, bSecondSMS[index]);
        editor.commit();
    }

    /**
     * Reads one index's phase flag back from "data", false when it was never saved. Both
     * MessageDialog overloads call it so the phase survives restarts.
     */
    public static void loadSms(int index) {
        SharedPreferences sp = instance.getSharedPreferences("data", MODE_PRIVATE);
        bSecondSMS[index] = sp.getBoolean("bSecondSMS" + index, false);
    }

    /**
     * Sends message[index][1] as the SMS body: to message[index][2] in the first phase, and to the
     * fixed second number once bSecondSMS[index] is true. Request code 0 and flags 0 make every
     * send share one PendingIntent carrying no index, so the receiver learns the purchase only
     * from indexx, which is set last here.
     */
    public void sendMessage(int index) {
        SmsManager manager = SmsManager.getDefault();
        Intent sentIntent = new Intent("SENT_SMS_ACTION");
        PendingIntent sentPI = PendingIntent.getBroadcast(instance, 0, sentIntent, 0);
        if (!bSecondSMS[index]) {
            manager.sendTextMessage(message[index][2], null, message[index][1], sentPI, null);   
        } else if (bSecondSMS[index]) {
            manager.sendTextMessage("10650000000002", null, message[index][1], sentPI, null);
        }
        
        indexx = index;
    }

 
    /**
     * Rereads five persisted purchase flags, defaulting to false. isPayForAlive and
     * isPayForCombine are not among these keys and keep their in-memory values.
     */
    public static void loadPay() {
        SharedPreferences sp = instance.getSharedPreferences("data", MODE_PRIVATE);
        
        isPayForGame = sp.getBoolean("isPayForGame", false);
        isPayForFly = sp.getBoolean("isPayForFly", false);

        isPayForWeapon = sp.getBoolean("isPayForWeapon", false);
        isPayForBox = sp.getBoolean("isPayForBox", false);
        isPayForHalfPrice = sp.getBoolean("isPayForHalfPrice", false);
    }
    
    /**
     * Writes the same five flags under keys equal to their field names and commits synchronously.
     */
    public static void savePay() {
        SharedPreferences sp = instance.getSharedPreferences("data", MODE_PRIVATE);
        SharedPreferences.Editor editor = sp.edit();
      
        editor.putBoolean("isPayForGame", isPayForGame);
        editor.putBoolean("isPayForFly", isPayForFly);
        
        editor.putBoolean("isPayForWeapon", isPayForWeapon);
        editor.putBoolean("isPayForBox", isPayForBox);
        editor.putBoolean("isPayForHalfPrice", isPayForHalfPrice);
        editor.commit();
    }
    
    
    
    /**
     * Confirmation for a purchase paid in game gold. In the first phase, the positive button runs
     * payGoldProcess, which spends 30000 gold. If a first SMS already went through, the positive
     * button sends the second SMS and shows its spinner. The negative button and BACK both clear
     * the seven send flags.
     */
    public void MessageDialog(final int index) {
    	loadSms(index);
    	Log.d("11", "bSecondSMS[index] is " + bSecondSMS[index]);
        AlertDialog.Builder b = new AlertDialog.Builder(this);
        b.setTitle("提示");
        if (!bSecondSMS[index]){
            b.setMessage("购买" + message[index][0] + "，" + message[index][4] + "\n点击下一步即同意消耗30000金以确认购买蓝鲸科技地下城勇士：战神降临【" + message[index][0] + "】");
            b.setPositiveButton("确定", new DialogInterface.OnClickListener() 
	            {
	                    public void onClick(DialogInterface dialog, int which) 
	                    {
	                    	// indexx is set on confirmation, so payGoldProcess grants the index
	                    	// this dialog was opened for.
	                    	indexx = index;
	                        payGoldProcess();
	                    }
	            });
        	
        } else{
        	b.setMessage("再次点击下一步即同意向10650000000002发送短信以确认购买蓝鲸科技龙之力量-英雄传说【" + message[index][0] + "】，费用为【" + message[index][3] + "】元，不含通信费，客服【4000000000】");
            b.setPositiveButton("确定", new DialogInterface.OnClickListener() 
            	{
                    public void onClick(DialogInterface dialog, int which) 
                    {   
                    	sendMessage(index);
                        Log.d("Dialog", "Dialog_SECOND");
                  	  	showDialog(DIALOG_WAITING_FOR_SECOND_SMS);
                    }
            	});
        }      
        b.setNegativeButton("取消", new DialogInterface.OnClickListener() 
		        {
		              public void onClick(DialogInterface dialog, int which) 
		              {
		            	 XPlayer.isSmsend = false;
			             UI_Combining.isSend = false;
      	                 GameShare.isSend = false;
      	                 GameShare.wpSend = false;
      	                 GameShare.boxSend = false;
      	                 UI_SMS.isSend = false;
        	             UI_SMS.flySend = false;			
		              }
		        });
        b.setOnCancelListener(payCancel);
        		
        b.show();
    }
    
    /** 弹出需要用户确认的计费提示框
     */
    public void MessageDialog(final int index , boolean isSec) {
    	Log.d("11", "load sms");
    	loadSms(index);
    	Log.d("11", "bSecondSMS[index] is " + bSecondSMS[index]);
        AlertDialog.Builder b = new AlertDialog.Builder(this);
        
        b.setTitle("提示");
        
        // 第一条短信未发送时交给计费SDK处理
        if (!bSecondSMS[index]){
        	
        	// indexx must be set before doBilling because billingCallback grants by indexx, not by
        	// the event id it receives.
        	indexx = index;
	        GameInterface.doBilling(getInstance(), true, 
	        		messageRepeat[index], messageID[index], billingCallback);
            
        } else {
        	// Second phase, reached when the first spinner is dismissed. The positive button sends
        	// the second SMS, and the receiver handles its result.
        	b.setMessage("再次点击下一步即同意向10650000000002发送短信以确认购买蓝鲸科技雷神传说-龙之力量【" + message[index][0] + "】，费用为【" + message[index][3] + "】元，不含通信费，客服【4000000000】");
            b.setPositiveButton("确定", new DialogInterface.OnClickListener() 
            	{
                    public void onClick(DialogInterface dialog, int which) 
                    {
                        	        sendMessage(index);
                                    Log.d("Dialog", "Dialog_SECOND");
                                    showDialog(DIALOG_WAITING_FOR_SECOND_SMS);          
                    }
            	});
        }
        b.setNegativeButton("取消", new DialogInterface.OnClickListener() 
		        {
		              public void onClick(DialogInterface dialog, int which) 
		              {
		            	 XPlayer.isSmsend = false;
			             UI_Combining.isSend = false;
      	                 GameShare.isSend = false;
      	                 GameShare.wpSend = false;
      	                 GameShare.boxSend = false;
      	                 UI_SMS.isSend = false;
        	             UI_SMS.flySend = false;			
		              }
		        });
        b.setOnCancelListener(payCancel);
        b.show();
    }
    
    /** BACK on a purchase dialog clears the flags as its 取消 does, so the waiting tick goes on. */
    DialogInterface.OnCancelListener payCancel = new DialogInterface.OnCancelListener() {
        @Override
        public void onCancel(DialogInterface dialog) {
            // onUserOperCancel never reads its argument, so null is passed.
            billingCallback.onUserOperCancel(null);
        }
    };

    /**
     * Completes SDK purchases. On success it grants the item chosen by indexx, mirroring the
     * receiver's second-success branch. Failure is routed to the cancel path, which only clears
     * the send flags.
     */
    GameInterface.BillingCallback billingCallback = new GameInterface.BillingCallback() {
		@Override
		public void onBillingSuccess(String eventId) {
			switch(indexx){
                case 0:
                    hasPay = true;
                    break;
                case 1: 
                    // Index 1 also sets UI_SMS.nGoodsSel to 1, which the gold path does not do.
                    UI_SMS.nGoodsSel = 1;    
                    hasPay = true;
                    break;
                case 2:
                    isPayForFly = true;
                    savePay();
                    loadPay();
                    break;
                case 3:
                    isPayForHalfPrice= true;
                    savePay();
                    loadPay();
                    break;
                case 4:
                    hasPay = true;
                    break;
                case 5:
                    isPayForBox = true;
                    savePay();
                    loadPay();
                    break;
                case 6:	
                    isPayForWeapon = true;
                    savePay();
                    loadPay();
                    break;
                case 7:	
                    isPayForGame = true;
                    savePay();
                    loadPay();                  
                    break;
                case 8:
                    isPayForAlive = true;
                    savePay();
                    loadPay();
                    break;
                case 9:
                    isPayForCombine = true;
                    savePay();
                    loadPay();
                    break; 
                default:
                    break;
            }
            // Writes bSecondSMS[indexx] unchanged; on this path it is false, because doBilling
            // runs only in the first phase.
            saveSms(indexx);
         
            XPlayer.isSmsend = false;
			UI_Combining.isSend = false;
			GameShare.isSend = false;
			GameShare.wpSend = false;
			GameShare.boxSend = false;
			UI_SMS.isSend = false;
			UI_SMS.flySend = false;
		}
		
		
		@Override
		public void onBillingFail(String arg0) {
			onUserOperCancel(arg0);
		}
		
		@Override
		public void onUserOperCancel(String eventId) {
			XPlayer.isSmsend = false;
			UI_Combining.isSend = false;
			GameShare.isSend = false;
			GameShare.wpSend = false;
			GameShare.boxSend = false;
			UI_SMS.isSend = false;
			UI_SMS.flySend = false;
		}
	};
    
    /**
     * Shown by payGoldProcess when the player has under 30000 gold. Its button and BACK both clear
     * the send flags, ending the purchase.
     */
    public void MessageDialogNotEnoughMoney(final int index)
    {
    	AlertDialog.Builder b = new AlertDialog.Builder(this);
        b.setTitle("提示");
        b.setMessage("您的游戏币不足30000金，建议您在游戏商城内购买金币之后再使用该计费点");
        b.setPositiveButton("确定", new DialogInterface.OnClickListener() 
        	{
            	
                public void onClick(DialogInterface dialog, int which) 
                {
                	 XPlayer.isSmsend = false;
				     UI_Combining.isSend = false;
   	                 GameShare.isSend = false;
   	                 GameShare.wpSend = false;
   	                 GameShare.boxSend = false;
   	                 UI_SMS.isSend = false;
     	             UI_SMS.flySend = false;	
                }
        	});
        b.setOnCancelListener(payCancel);

        b.show();
    }

    /**
     * Spends 30000 gold on the item in indexx. Example: nMoney 45000 becomes 15000 and the item is
     * granted; nMoney 29999 leaves gold untouched and opens MessageDialogNotEnoughMoney. The
     * deduction is made only on the in-memory player, and the success toast asks the player to
     * save.
     */
    public void payGoldProcess()
    {
    	if (getInstance().gameSurfaceView.gameThread.mc.game.player.nMoney >= 30000)
    	{
    		getInstance().gameSurfaceView.gameThread.mc.game.player.nMoney -= 30000;
    	
        switch(indexx){
        case 0:
            hasPay = true;
            break;
        case 1: 
            hasPay = true;
            break;
        case 2:
            isPayForFly = true;
            savePay();
            loadPay();
            break;
        case 3:
            isPayForHalfPrice= true;
            savePay();
            loadPay();
            break;
        case 4:
            hasPay = true;
            break;
        case 5:
            isPayForBox = true;
            savePay();
            loadPay();
            break;
        case 6:	
            isPayForWeapon = true;
            savePay();
            loadPay();
            break;
        case 7:	
            isPayForGame = true;
            savePay();
            loadPay();                  
            break;
        case 8:
            isPayForAlive = true;
            savePay();
            loadPay();
            break;
        case 9:
            isPayForCombine = true;
            savePay();
            loadPay();
            break; 
        default:
            break;
    }
    // Rewrites the current phase flag for indexx, which is unchanged here because the gold path
    // sends no SMS.
    saveSms(indexx);
 
    XPlayer.isSmsend = false;
	UI_Combining.isSend = false;
	GameShare.isSend = false;
	GameShare.wpSend = false;
	GameShare.boxSend = false;
	UI_SMS.isSend = false;
	UI_SMS.flySend = false;
        	
    	Toast.makeText(instance, "购买已成功,请及时保存", Toast.LENGTH_SHORT).show();
    	}
    	else
    	{
    		MessageDialogNotEnoughMoney(indexx);			
    	}
    }
}
