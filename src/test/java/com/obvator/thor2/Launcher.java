/*
 * Drives GameActivity under Robolectric for the tests and for scripted runs. start builds the
 * activity and calls size, which hands a width and height to every callback on the fake surface
 * holder, as a device would. tick then calls GameThread.run on the test thread, waits at most 200
 * ms for the worker thread it starts, and drains the main looper so posted UI work such as dialogs
 * happens. key and tap wrap one input each with a tick after press and release. The run test
 * chains these from system properties and saves the frame.
 */
package com.obvator.thor2;

import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.graphics.Bitmap;
import android.os.Looper;
import android.os.SystemClock;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.SurfaceHolder;

import com.yc.MainDisp;

import java.io.File;
import java.io.FileOutputStream;
import java.io.PrintStream;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowSurfaceView;

/**
 * The host's part of a start under Robolectric: builds GameActivity, sizes its surface, runs
 * ticks while it feeds keys and taps, and writes the game's frame to target/screen.png.
 * Run it with: mvn test -Dtest=Launcher -Dscript="..." (see README.md).
 */
@RunWith(RobolectricTestRunner.class)
public class Launcher {
	/** Builds the activity and gives its surface a size, as a device would. */
	public static GameActivity start(int width, int height) {
		// setup() takes the activity through create, start and resume before the surface gets a
		// size.
		GameActivity activity = Robolectric.buildActivity(GameActivity.class).setup().get();
		size(activity, width, height);
		return activity;
	}

	/** The surface (again) with a size, as after a start, a return from the home screen or a turn. */
	public static void size(GameActivity activity, int width, int height) {
		// The fake holder creates no real surface; calling surfaceChanged on each callback is what
		// makes the game size its canvas.
		ShadowSurfaceView.FakeSurfaceHolder holder = ((ShadowSurfaceView) Shadow.extract(activity.gameSurfaceView))
				.getFakeSurfaceHolder();
		for (SurfaceHolder.Callback callback : holder.getCallbacks()) {
			callback.surfaceChanged(holder, 0, width, height);
		}
	}

	/** Runs n ticks: each starts MainDisp.run() on its thread and paints one frame. */
	public static void tick(GameActivity activity, int n) {
		// The thread only exists once the surface has been sized, so start must come before any
		// tick.
		GameThread thread = activity.gameSurfaceView.getThread();
		for (int i = 0; i < n; i++) {
			thread.run();
			try {
				// A tick may wait for an answer; later ticks go on without it.
				thread.thread.join(200);
			} catch (InterruptedException e) {
			}
			// Without draining the main looper, dialogs and other posted work would not appear
			// between ticks.
			shadowOf(Looper.getMainLooper()).idle();
		}
	}

	/** Presses and releases an Android key code, a tick after each. */
	public static void key(GameActivity activity, int keyCode) {
		// The key handlers are called directly, bypassing view focus and dispatch.
		activity.onKeyDown(keyCode, new KeyEvent(KeyEvent.ACTION_DOWN, keyCode));
		tick(activity, 1);
		activity.onKeyUp(keyCode, new KeyEvent(KeyEvent.ACTION_UP, keyCode));
		tick(activity, 1);
	}

	/** Taps the point (x, y) of the game's canvas, a tick after the press and the release. */
	public static void tap(GameActivity activity, int x, int y) {
		touch(activity, MotionEvent.ACTION_DOWN, x, y);
		tick(activity, 1);
		touch(activity, MotionEvent.ACTION_UP, x, y);
		tick(activity, 1);
	}

	private static void touch(GameActivity activity, int action, int x, int y) {
		long now = SystemClock.uptimeMillis();
		// The canvas point is multiplied by GameThread.x and GameThread.y to view pixels, so
		// scripts and tests give canvas coordinates whatever the surface size.
		MotionEvent event = MotionEvent.obtain(now, now, action, x * GameThread.x, y * GameThread.y, 0);
		activity.gameSurfaceView.dispatchTouchEvent(event);
		// The event comes from MotionEvent's pool, so it is given back once dispatched.
		event.recycle();
	}

	/** The message of the Android dialog that is showing, or null. */
	public static String dialogText() {
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		// The latest dialog may already be dismissed, so a dialog that is not showing counts as
		// none.
		if (dialog == null || !dialog.isShowing()) {
			return null;
		}
		CharSequence message = shadowOf(dialog).getMessage();
		// A showing dialog without a message gives "" so it is told apart from no dialog.
		return message == null ? "" : message.toString();
	}

	/**
	 * The start. -Dsize=800x480 sizes the surface; -Dscript is a list of steps split by spaces:
	 * a number runs that many ticks, kN presses Android key code N, tX,Y taps the canvas at (X, Y).
	 */
	@Test
	public void run() throws Exception {
		// Quiet filters only System.err; the frame and dialog reports go to System.out.
		System.setErr(new Quiet(System.err));
		// "800x480" splits into 800 and 480; a malformed size throws at parseInt and fails the
		// run.
		String[] size = System.getProperty("size", "800x480").split("x");
		GameActivity activity = start(Integer.parseInt(size[0]), Integer.parseInt(size[1]));
		// One tick before the script lets the first frame run.
		tick(activity, 1);
		// Without -Dscript the run is 20 ticks. A script such as "k82 5 t100,200" presses key 82,
		// runs 5 ticks, then taps (100, 200).
		for (String step : System.getProperty("script", "20").trim().split("\\s+")) {
			if (step.startsWith("k")) {
				key(activity, Integer.parseInt(step.substring(1)));
			} else if (step.startsWith("t")) {
				String[] xy = step.substring(1).split(",");
				tap(activity, Integer.parseInt(xy[0]), Integer.parseInt(xy[1]));
			} else if (step.length() > 0) {
				tick(activity, Integer.parseInt(step));
			}
		}
		File file = new File("target/screen.png");
		try (FileOutputStream out = new FileOutputStream(file)) {
			// The game paints the top-left decWidth x decHeight of its bitmap: that part, in canvas pixels.
			Bitmap.createBitmap(activity.gameSurfaceView.getThread().bitmap, 0, 0, MainDisp.decWidth, MainDisp.decHeight)
					.compress(Bitmap.CompressFormat.PNG, 100, out);
		}
		System.out.println("Frame written to " + file.getAbsolutePath());
		String text = dialogText();
		System.out.println(text == null ? "No dialog open" : "Dialog: " + text);
	}

	/** System.err less the trace GameThread prints each frame for the fake surface's null canvas. */
	static class Quiet extends PrintStream {
		private boolean skip;

		Quiet(PrintStream err) {
			super(err, true);
		}

		@Override
		public void println(Object o) {
			// Throwable.printStackTrace prints the exception through println(Object) and its
			// frames as tab-led strings, so routing here lets both be filtered.
			println(String.valueOf(o));
		}

		@Override
		public void println(String s) {
			// A line containing the null-canvas message starts skipping, tab-led stack lines after
			// it stay skipped, and any other line prints again.
			skip = s.contains("\"canvas\" is null") || skip && s.startsWith("\t");
			if (!skip) {
				super.println(s);
			}
		}
	}
}
