package sevn.android.api.lcdui;

/**
 * The game's text font.
 */
public class Font {
	public int getHeight() {
		return 16;
	}

	public int stringWidth(String s) {
		return s.length() * 8;
	}
}
