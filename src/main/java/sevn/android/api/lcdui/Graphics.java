package sevn.android.api.lcdui;

import android.graphics.Canvas;

/**
 * MIDP-style drawing calls over an android.graphics.Canvas.
 */
public class Graphics {
	Canvas canvas;

	public Graphics(Canvas canvas) {
		this.canvas = canvas;
	}

	public void setColor(int rgb) {
	}

	public void setFont(Font font) {
	}

	public void setClip(int x, int y, int w, int h) {
	}

	public void fillRect(int x, int y, int w, int h) {
	}

	public void drawRect(int x, int y, int w, int h) {
	}

	public void drawLine(int x1, int y1, int x2, int y2) {
	}

	public void fillArc(int x, int y, int w, int h, int startAngle, int arcAngle) {
	}

	public void drawString(String s, int x, int y, int anchor) {
	}
}
