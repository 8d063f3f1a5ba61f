/*
 * Checks that the game paints and that Graphics keeps MIDP rules. startPaintsAFrame sizes the
 * surface three times: the start, the same size again as after the home screen, and then 1280x720.
 * After each it runs three ticks and samples every eighth pixel of the decWidth by decHeight area
 * for any non-transparent pixel. graphicsKeepsMidpRules draws onto a plain 100x100 bitmap and
 * checks clip replacement, outline extent, arc direction and text anchoring by reading pixels
 * back.
 */
package com.obvator.thor2;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.graphics.Bitmap;
import android.graphics.Canvas;

import com.yc.MainDisp;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import sevn.android.api.lcdui.Font;
import sevn.android.api.lcdui.Graphics;

@RunWith(RobolectricTestRunner.class)
public class StartTest {
	@Test
	public void startPaintsAFrame() {
		GameActivity activity = Launcher.start(800, 480);
		GameSurfaceView view = (GameSurfaceView) activity.findViewById(R.id.gameview);
		assertSame(view, activity.gameSurfaceView);
		// mc must exist once the activity is set up, before any tick.
		assertNotNull(view.getThread().mc);
		// the start, a return from the home screen (the surface comes back), then a new size
		int[][] sizes = { { 800, 480 }, { 800, 480 }, { 1280, 720 } };
		for (int i = 0; i < sizes.length; i++) {
			Launcher.size(activity, sizes[i][0], sizes[i][1]);
			Launcher.tick(activity, 3);
			Bitmap frame = view.getThread().bitmap;
			int painted = 0;
			for (int y = 0; y < MainDisp.decHeight; y += 8) {
				for (int x = 0; x < MainDisp.decWidth; x += 8) {
					// The top byte is alpha; a transparent pixel means nothing was painted there.
					if (frame.getPixel(x, y) >>> 24 != 0) {
						painted++;
					}
				}
			}
			assertTrue(sizes[i][0] + "x" + sizes[i][1] + " painted samples: " + painted, painted > 0);
		}
	}

	/** MIDP rules: a clip replaces the last one, outlines cover w+1 x h+1, arcs turn counter-clockwise, anchors. */
	@Test
	public void graphicsKeepsMidpRules() {
		Bitmap b = Bitmap.createBitmap(100, 100, Bitmap.Config.ARGB_8888);
		Graphics g = new Graphics(new Canvas(b));
		g.setColor(0xFF0000);
		g.setClip(0, 0, 10, 10);
		// The second clip replaces the first: (5, 5) inside the first stays empty, (55, 55) is
		// red, and (60, 60) lies just past the clip's exclusive right and bottom edge.
		g.setClip(50, 50, 10, 10);
		g.fillRect(0, 0, 100, 100);
		assertEquals(0, b.getPixel(5, 5));
		assertEquals(0xFFFF0000, b.getPixel(55, 55));
		assertEquals(0, b.getPixel(60, 60));

		g.setClip(0, 0, 100, 100);
		b.eraseColor(0);
		// The outline covers pixels 10 to 15, so (15, 15) is lit, (16, 15) is not, and the inside
		// point (12, 12) stays empty.
		g.drawRect(10, 10, 5, 5);
		assertEquals(0xFFFF0000, b.getPixel(15, 15));
		assertEquals(0, b.getPixel(16, 15));
		assertEquals(0, b.getPixel(12, 12));

		b.eraseColor(0);
		// The arc is a quarter of the circle centred at (20, 20): (30, 10) is in the upper-right
		// quarter it fills, while (30, 30) in the lower right stays empty.
		g.fillArc(0, 0, 40, 40, 0, 90);
		assertEquals(0xFFFF0000, b.getPixel(30, 10));
		assertEquals(0, b.getPixel(30, 30));

		b.eraseColor(0);
		Font font = new Font();
		g.setFont(font);
		// RIGHT alone puts the text's right edge at x 80 and, with no vertical bit, its top at y
		// 20.
		g.drawString("WW", 80, 20, Graphics.RIGHT);
		int left = 100, right = 0, top = 100, bottom = 0;
		for (int y = 0; y < 100; y++) {
			for (int x = 0; x < 100; x++) {
				if (b.getPixel(x, y) != 0) {
					left = Math.min(left, x);
					right = Math.max(right, x);
					top = Math.min(top, y);
					bottom = Math.max(bottom, y);
				}
			}
		}
		// right > 70 checks the text really ends near the anchor rather than far to its left.
		assertTrue("text x " + left + ".." + right, right < 80 && left >= 80 - font.stringWidth("WW") && right > 70);
		assertTrue("text y " + top + ".." + bottom, top >= 20 && bottom < 20 + font.getHeight());
	}
}
