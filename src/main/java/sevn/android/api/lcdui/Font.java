/*
 * Wraps a Paint set to the default typeface at a pixel size. Graphics copies its typeface and
 * size, so width and height measured here match drawn text.
 */
package sevn.android.api.lcdui;

import android.graphics.Paint;
import android.graphics.Typeface;

/**
 * The game's text font: the machine's default typeface at a fixed pixel size (16 unless given).
 * Graphics draws text with the same metrics.
 */
public class Font {
	Paint paint = new Paint();

	public Font() {
		this(16);
	}

	/** The default typeface at size px. */
	public Font(int size) {
		paint.setTypeface(Typeface.DEFAULT);
		paint.setTextSize(size);
	}

	public int getHeight() {
		Paint.FontMetricsInt fm = paint.getFontMetricsInt();
		// Ascent is negative, so this is the full line height.
		return fm.descent - fm.ascent;
	}

	public int stringWidth(String s) {
		return (int) Math.ceil(paint.measureText(s));
	}
}
