/*
 * Connects an Android SurfaceHolder to a game built on MainMIDlet and MainDisp, drawing it at a
 * fixed design size and scaling it up to the device. doStart creates the game objects.
 * setSurfaceSize picks a design resolution, allocates a device-sized offscreen bitmap and builds a
 * scale matrix. run starts mc on its own thread and paints one frame. Each repaint lets mc paint
 * into the offscreen Graphics, stretches that bitmap onto the locked surface canvas, then draws
 * the queued My items on top at device scale. Touch coordinates are divided by MainDisp.px/py so
 * the game receives design-space positions.
 */
package com.obvator.thor2;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.PaintFlagsDrawFilter;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.MotionEvent;
import android.view.SurfaceHolder;

import com.yc.MainDisp;
import com.yc.MainMIDlet;

import java.util.Vector;

import sevn.android.api.lcdui.Graphics;
import sevn.android.api.lcdui.My;

public class GameThread extends Thread {
    /** Handle to the surface manager object we interact with */
    private SurfaceHolder surfaceHolder;
    /**
     * Set by the constructor, so getInstance returns the most recently constructed thread.
     */
    public static GameThread instance = null;
	static final int DELAY_TIME = 50;
	public static final int GS_READY = 0;

    /**
     * Holds items that are drawn over the scaled frame at device resolution; drawStringAll empties
     * it after every frame.
     */
    public static Vector<My> vector = new Vector<My>();
    private Context context;
    public static int fps;

	private Handler handler;

	private boolean running = false;

	private int gameState;

	private int mCanvasHeight = 1;
	private int mCanvasWidth = 1;

	private boolean isPaused = false;

	// 原游戏的主界面.
	public MainDisp mc = null;

	public MainMIDlet mm = null;
	/**
	 * Device-to-design scale factors, written together with MainDisp.px/py by setMatrix; they stay
	 * 1 until the first setSurfaceSize.
	 */
	public static float x =  1; 
	public static float y =  1;

	/**
	 * Offscreen canvas wrapping bitmap; the game paints into it in design coordinates before
	 * matrix scales it onto the surface.
	 */
	private Canvas canvas;

	private Canvas c = null;
	private Matrix matrix = new Matrix();

	Graphics g;
	Thread thread = null;

	public GameThread(SurfaceHolder surfaceHolder, Context context,
			Handler handler) {
		this.surfaceHolder = surfaceHolder;
		this.context = context;
		this.handler = handler;
		instance = this;
	}
	public Context getThreadContext() {
		return context;
		
	}

	public static GameThread getInstance() {
		return instance;
		
	}

	public void setState(int mode) {
		synchronized (surfaceHolder) {
			setState(mode, null);
		}
	}

	public void setState(int mode, CharSequence message) {
		synchronized (surfaceHolder) {
		}
	}

	/**
	 * Runs under the surfaceHolder lock, the same lock doDraw runs under, so the game is not
	 * notified in the middle of a paint; mc must already exist.
	 */
	public void pause() {
		synchronized (surfaceHolder) {
			isPaused = true;
			mc.hideNotify();

		}
	}

	/**
	 * Resumes from a pause.
	 */
	public void unpause() {
		synchronized (surfaceHolder) {
			isPaused = false;
			mc.showNotify();
		}
	}

	public void restoreState(Bundle savedState) {
	}

	public void saveState(Bundle outState) {
	}

	public void setRunning(boolean b) {
		running = b;
	}

	/**
	 * Every pointer in a down event is reported as pressed, while an up event releases only the
	 * position of pointer index 0. For example, with px = 1.5 a touch at x = 300 reaches the game
	 * as 200. The method returns true in every case, so each event is consumed.
	 */
	public boolean onTouchEvent(MotionEvent event) {
		int pointerNumber = event.getPointerCount();
		int[] pointerId = new int[pointerNumber];
		float[] pointerX = new float[pointerNumber];
		float[] pointerY = new float[pointerNumber];
		for (int i = 0; i < pointerNumber; i++) {
			pointerId[i] = event.getPointerId(i);
			pointerX[i] = event.getX(i);
			pointerY[i] = event.getY(i);
		}
		switch (event.getActionMasked()) {
		case MotionEvent.ACTION_DOWN:
		case MotionEvent.ACTION_POINTER_DOWN:
			for (int i = 0; i < pointerNumber; i++)
				mc.pointerPressed(event.getX(i) / MainDisp.px, event.getY(i) / MainDisp.py);
			break;
		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_POINTER_UP:
			mc.pointerReleased(event.getX()/ MainDisp.px, event.getY() / MainDisp.py);
			break;
		case MotionEvent.ACTION_MOVE:
			int n = 0;
			for (int i = 0; i < pointerNumber; i++) {
				if(MainDisp.nStatus==101){  //外部界面情况
				int cls =mc.game.getSetStatus(0, 0, false);
				// On the outer screen with game status 4, a pointer for which the player's isInUI
				// returns 0 is counted instead of dragged.
				if(cls==4&&mc.game.player.isInUI((int)(event.getX(i)/ MainDisp.px), (int)(event.getY(i) / MainDisp.py))==0){  //角色对话
				n++;	
				}else mc.pointerDragged(event.getX(i) / MainDisp.px, event.getY(i) / MainDisp.py);
				}else mc.pointerDragged(event.getX(i) / MainDisp.px, event.getY(i) / MainDisp.py);
			}
			// If every pointer was counted, the move becomes a release at pointer 0.
			if(n==pointerNumber)
				mc.pointerReleased(event.getX()/ MainDisp.px, event.getY() / MainDisp.py);
			break;
		}
		return true;
	}
	/**
	 * The order matters: autoSizeCanvas must set decWidth and decHeight before setMatrix divides
	 * by them. For example, 1280x720 gives 640x360 and a scale of 2.0 on both axes, and 800x480
	 * gives 533x320 and a scale of about 1.501 by 1.5.
	 */
	public void setSurfaceSize(int width, int height) {
		synchronized (surfaceHolder) {
			mCanvasWidth = width;
			mCanvasHeight = height;
			MainDisp.screenWidth = width;
			MainDisp.screenHeight = height;
			Log.i("GameThread screenWidth", "" + MainDisp.screenWidth);
			Log.i("GameThread screenHeight", "" + MainDisp.screenHeight);
			Log.i("GameThread screenWidth", "" + MainDisp.screenWidth);
			Log.i("GameThread screenHeight", "" + MainDisp.screenHeight);
			calculateDeviceAspectRatio(width, height);
			autoSizeCanvas(width, height);
			setMatrix((float) width / MainDisp.decWidth, (float) height
					/ MainDisp.decHeight);
		}
	}
Bitmap bitmap;

	Bundle b;

	/**
	 * Starts the game loop on a separate thread and then draws a single frame; run itself does not
	 * loop.
	 */
	public void run() {
		logic();
		repaint();

	}

	int i;
	Message msg;

	/**
	 * lockCanvas can return null, so the canvas is posted only when it is non-null; any exception
	 * while drawing is printed and the canvas is still posted.
	 */
	public void repaint() {
		try {
			c = surfaceHolder.lockCanvas();
			synchronized (surfaceHolder) {
				doDraw(c);
			}
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if (c != null) {
				surfaceHolder.unlockCanvasAndPost(c);
			}
		}
	}

	public void logic() {
		// Wraps mc as a Runnable, and each call starts a new thread.
		thread = new Thread(mc);
		thread.start();
	}

	public void doStart() {
		mm = new MainMIDlet();
		mc = new MainDisp();
		MainMIDlet.disp = mc;
	}

	public  void drawStringAll(Graphics g) {
		for (int i = 0; i < vector.size(); i++) {
			vector.elementAt(i).draw(g);
		}
		vector.removeAllElements();
	}

	/**
	 * Called on every size change, so the bitmap is reallocated each time. The game draws within
	 * the top-left decWidth x decHeight of the bitmap, and setScale stretches that region to fill
	 * the surface.
	 */
	private void setMatrix(float x, float y) {
		bitmap = Bitmap.createBitmap(mCanvasWidth, mCanvasHeight,
				Bitmap.Config.ARGB_8888);
		canvas = new Canvas(bitmap);
		g = new Graphics(canvas);
		GameThread.x = MainDisp.px = x;
		GameThread.y = MainDisp.py = y;
		matrix.setScale(x, y);
	}

	private void doDraw(Canvas canvas) {
		// setMatrix binds g to each new canvas.
		if (g == null)
			g = new Graphics(this.canvas);

		mc.paint(g);
		
		// Adds anti-aliasing and bitmap filtering to every draw on the surface canvas, so the
		// upscaled frame is smoothed rather than blocky.
		canvas.setDrawFilter(new PaintFlagsDrawFilter(0,
				Paint.ANTI_ALIAS_FLAG | Paint.FILTER_BITMAP_FLAG));
		canvas.drawBitmap(bitmap, matrix, null);
		// Drawn after the bitmap with an unscaled Graphics, so queued items appear on top at
		// device pixels.
		drawStringAll(new Graphics(canvas));
	}

	/**
	 * Returns the aspect ratio (width / height) of the device.
	 * 
	 * @param deviceWidth
	 *            - the width of the device
	 * @param deviceHeight
	 *            - the height of the device
	 * 
	 * @return the aspect ratio of the device
	 */
	private float calculateDeviceAspectRatio(float deviceWidth, float deviceHeight) {
		return deviceWidth / deviceHeight;
	}

	/**
	 * Automatically sets the canvas size based on the aspect ratio of the device. 
	 * 
	 * Canvas sizes are set by using one of the global 
	 * MainDisp.decWidth or MainDisp.decHeight variables.
	 */
	private void autoSizeCanvas(float deviceWidth, float deviceHeight) {
		// The tolerance of 0.00001 means only these exact ratios match. For example, 1024x600
		// gives 1.7067 and maps to 546x320, and 1920x1080 equals 1280/720 and maps to 640x360.
		if(Math.abs(calculateDeviceAspectRatio(deviceWidth, deviceHeight) - 854/480.0) < 0.00001) {
			Log.i("Thor2", "get 854/480. set canvas to 533/320");
			MainDisp.decWidth = 533;
			MainDisp.decHeight = 320;
		} else if(Math.abs(calculateDeviceAspectRatio(deviceWidth, deviceHeight) - 800/480.0) < 0.00001) {
			Log.i("Thor2", "get 800/480. set canvas to 533/320");
			MainDisp.decWidth = 533;
			MainDisp.decHeight = 320;
		} else if(Math.abs(calculateDeviceAspectRatio(deviceWidth, deviceHeight) - 1280/800.0) < 0.00001) {
			Log.i("Thor2", "get 1280/800. set canvas to 533/320");
			MainDisp.decWidth = 533;
			MainDisp.decHeight = 320;
		} else if(Math.abs(calculateDeviceAspectRatio(deviceWidth, deviceHeight) - 1280/720.0) < 0.00001) {
			Log.i("Thor2", "get 1280/720. set canvas to 640/360");
			MainDisp.decWidth = 640;
			MainDisp.decHeight = 360;
		} else if(Math.abs(calculateDeviceAspectRatio(deviceWidth, deviceHeight) - 480/320.0) < 0.00001) {
			Log.i("Thor2", "get 480/320. set canvas to 480/320");
			MainDisp.decWidth = 480;
			MainDisp.decHeight = 320;
		} else if(Math.abs(calculateDeviceAspectRatio(deviceWidth, deviceHeight) - 1024/600.0) < 0.00001) {
			Log.i("Thor2", "get 1024/600. set canvas to 546/320");
			MainDisp.decWidth = 546;
			MainDisp.decHeight = 320;
		} else {
			Log.i("Thor2", "unknown ratio , set canvas to 533/320");
			MainDisp.decWidth = 533;
			MainDisp.decHeight = 320;
		}
	}
	
	
	
}
