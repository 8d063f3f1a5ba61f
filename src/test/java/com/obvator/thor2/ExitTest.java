/*
 * Checks two ways the game leaves the app. The back key asks before quitting, and confirming
 * finishes the activity and kills the process. platformRequest opens web links with ACTION_VIEW
 * and phone numbers with ACTION_DIAL, but refuses sms links without starting anything.
 */
package com.obvator.thor2;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.os.Looper;
import android.view.KeyEvent;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowProcess;

@RunWith(RobolectricTestRunner.class)
public class ExitTest {
	@Test
	public void backKeyConfirmEndsTheGame() {
		GameActivity a = Launcher.start(800, 480);
		// A few ticks let the game reach a running frame before the key is handled.
		Launcher.tick(a, 3);
		Launcher.key(a, KeyEvent.KEYCODE_BACK);
		// The dialog asks whether the player really wants to quit the game.
		assertEquals("您确定要退出游戏吗？", Launcher.dialogText());
		ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		// The click's work is posted to the main looper; idling runs it before the checks.
		shadowOf(Looper.getMainLooper()).idle();
		assertTrue(a.isFinishing());
		assertTrue(ShadowProcess.wasKilled(android.os.Process.myPid()));
	}

	@Test
	public void platformRequestAnswers() {
		GameActivity a = Launcher.start(800, 480);
		assertTrue(a.platformRequest("http://example.com/"));
		Intent it = shadowOf(a).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, it.getAction());
		assertEquals("http://example.com/", it.getDataString());
		// A tel link only opens the dialer with the number; it never places the call.
		assertTrue(a.platformRequest("tel:10086"));
		it = shadowOf(a).getNextStartedActivity();
		assertEquals(Intent.ACTION_DIAL, it.getAction());
		assertEquals("tel:10086", it.getDataString());
		// An sms link returns false and leaves no started activity.
		assertFalse(a.platformRequest("sms:10086"));
		assertNull(shadowOf(a).getNextStartedActivity());
	}
}
