/*
 * Adapts MIDP Graphics calls to an Android Canvas. A fill Paint and a one-pixel stroke Paint
 * always share the colour. Strokes are shifted half a pixel so they fall on pixel centres. Clips
 * are stacked on the save taken at construction, and text is placed by turning MIDP anchors into
 * Canvas baseline positions using the current font's metrics.
 */
package sevn.android.api.lcdui;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;

/**
 * MIDP-style drawing calls over an android.graphics.Canvas.
 */
public class Graphics {
	/**
	 * No horizontal bit means left and no vertical bit means top, as in MIDP.
	 */
	public static final int HCENTER = 1, VCENTER = 2, RIGHT = 8, BOTTOM = 32, BASELINE = 64;

	Canvas canvas;
	/** Save count of the canvas before any clip: setClip goes back to it, so a clip replaces the last one. */
	private int nBase;
	private Paint paint = new Paint();
	private Paint line = new Paint();
	private Font font;

	public Graphics(Canvas canvas) {
		this.canvas = canvas;
		nBase = canvas.save();
		line.setStyle(Paint.Style.STROKE);
		line.setStrokeWidth(1);
		line.setStrokeCap(Paint.Cap.SQUARE);
		setColor(0);
		setFont(new Font());
	}

	public void setColor(int rgb) {
		// MIDP colours carry no alpha, so it is forced opaque: 0xFF0000 becomes 0xFFFF0000.
		paint.setColor(0xFF000000 | rgb);
		line.setColor(0xFF000000 | rgb);
	}

	public void setFont(Font font) {
		this.font = font;
		paint.setTypeface(font.paint.getTypeface());
		paint.setTextSize(font.paint.getTextSize());
	}

	public void setClip(int x, int y, int w, int h) {
		canvas.restoreToCount(nBase);
		canvas.save();
		canvas.clipRect(x, y, x + w, y + h);
	}

	public void fillRect(int x, int y, int w, int h) {
		canvas.drawRect(x, y, x + w, y + h, paint);
	}

	/** MIDP outlines cover w + 1 by h + 1 pixels. */
	public void drawRect(int x, int y, int w, int h) {
		// drawRect(10, 10, 5, 5) strokes from 10.5 to 15.5, lighting columns and rows 10 to 15 and
		// leaving the inside empty.
		canvas.drawRect(x + 0.5f, y + 0.5f, x + w + 0.5f, y + h + 0.5f, line);
	}

	public void drawLine(int x1, int y1, int x2, int y2) {
		canvas.drawLine(x1 + 0.5f, y1 + 0.5f, x2 + 0.5f, y2 + 0.5f, line);
	}

	/** MIDP angles turn counter-clockwise from 3 o'clock, Android's clockwise. */
	public void fillArc(int x, int y, int w, int h, int startAngle, int arcAngle) {
		// Negating both angles turns the sweep: start 0 with arc 90 fills the upper-right quarter.
		canvas.drawArc(new RectF(x, y, x + w, y + h), -startAngle, -arcAngle, true, paint);
	}

	public void drawString(String s, int x, int y, int anchor) {
		Paint.FontMetricsInt fm = paint.getFontMetricsInt();
		// Widths come from font and metrics from paint; setFont gives both the same size, so they
		// agree.
		if ((anchor & HCENTER) != 0) {
			x -= font.stringWidth(s) / 2;
		} else if ((anchor & RIGHT) != 0) {
			x -= font.stringWidth(s);
		}
		// Canvas draws at the baseline: BOTTOM raises it by the descent, VCENTER places it at the
		// middle of ascent and descent, and top (no bit) lowers it by the negative ascent.
		if ((anchor & BOTTOM) != 0) {
			y -= fm.descent;
		} else if ((anchor & VCENTER) != 0) {
			y -= (fm.ascent + fm.descent) / 2;
		} else if ((anchor & BASELINE) == 0) {
			y -= fm.ascent;
		}
		canvas.drawText(s, x, y, paint);
	}
}
