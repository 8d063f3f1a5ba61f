package sevn.android.api.lcdui;

/**
 * An item that GameThread draws once at device resolution on top of a frame.
 */
public class My {
	public void draw(Graphics g) {
	}
}
