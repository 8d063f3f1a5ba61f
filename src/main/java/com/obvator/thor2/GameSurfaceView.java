package com.obvator.thor2;

import android.content.Context;
import android.os.Handler;
import android.util.AttributeSet;
import android.view.SurfaceView;

/**
 * The game's view: owns the GameThread.
 */
public class GameSurfaceView extends SurfaceView {
	GameThread gameThread;

	public GameSurfaceView(Context context, AttributeSet attrs) {
		super(context, attrs);
		gameThread = new GameThread(getHolder(), context, new Handler());
	}

	public GameThread getThread() {
		return gameThread;
	}
}
