/*
 * A subclass supplies draw, painting through the Graphics it is given.
 */
package sevn.android.api.lcdui;

/**
 * An item that GameThread draws once at device resolution on top of a frame.
 */
public abstract class My {
	public abstract void draw(Graphics g);
}
