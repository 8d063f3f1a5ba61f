/*
 * Connects the Android surface lifecycle to the game. The constructor makes this view its own
 * holder callback and builds the GameThread, and touches go straight to that thread. Ticks need
 * both surfaceCreated and a first surfaceChanged, which may come in either order, so both call
 * drive(). drive() starts at most one driver thread, which calls run() every DELAY_TIME
 * milliseconds. surfaceDestroyed clears created, so the loop ends after its current tick.
 */
package com.obvator.thor2;

import android.content.Context;
import android.os.Handler;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.SurfaceHolder;
import android.view.SurfaceView;

/**
 * The game's view. It owns the GameThread, hands it touches and the surface's size, and once
 * the surface exists and has its first size it calls GameThread.run() once a tick.
 */
public class GameSurfaceView extends SurfaceView implements SurfaceHolder.Callback {
	GameThread gameThread;
	private Thread driver;
	/**
	 * Volatile because the driver thread reads it in its loop condition while the UI thread clears
	 * it.
	 */
	private volatile boolean created;
	private boolean sized;

	public GameSurfaceView(Context context, AttributeSet attrs) {
		super(context, attrs);
		getHolder().addCallback(this);
		gameThread = new GameThread(getHolder(), context, new Handler());
		setFocusable(true);
	}

	public GameThread getThread() {
		return gameThread;
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		return gameThread.onTouchEvent(event);
	}

	public void surfaceCreated(SurfaceHolder holder) {
		created = true;
		drive();
	}

	public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
		gameThread.setSurfaceSize(width, height);
		sized = true;
		drive();
	}

	public void surfaceDestroyed(SurfaceHolder holder) {
		created = false;
		gameThread.setRunning(false);
		if (driver != null) {
			try {
				// Waits for the tick in progress to finish; resetting driver to null lets the next
				// surface start a new driver.
				driver.join();
			} catch (InterruptedException e) {
			}
			driver = null;
		}
	}

	/** Starts the ticks once the surface exists and has its size. */
	private void drive() {
		// Either callback alone is not enough, and a running driver must not be doubled.
		if (!created || !sized || driver != null) {
			return;
		}
		gameThread.setRunning(true);
		driver = new Thread() {
			public void run() {
				while (created) {
					gameThread.run();
					try {
						Thread.sleep(GameThread.DELAY_TIME);
					} catch (InterruptedException e) {
					}
				}
			}
		};
		driver.start();
	}
}
