/*
 * Forwards MIDP Player calls to a MediaPlayer, checking for null on every call. close releases the
 * MediaPlayer and drops it, so later calls on the same Player do nothing.
 */
package sevn.android.api.media;

import android.media.MediaPlayer;

/**
 * A sound player over an Android MediaPlayer, which may be null: then every call does nothing.
 */
public class Player {
	MediaPlayer mp;

	Player(MediaPlayer mp) {
		this.mp = mp;
	}

	/** -1 plays for ever; any other count plays once. */
	public void setLoopCount(int count) {
		if (mp != null) {
			mp.setLooping(count == -1);
		}
	}

	public void start() {
		if (mp != null) {
			mp.start();
		}
	}

	/** As MIDP: pauses at the current time, start() goes on from there. */
	public void stop() {
		// Pausing only while playing keeps pause from being called in a state MediaPlayer rejects.
		if (mp != null && mp.isPlaying()) {
			mp.pause();
		}
	}

	public void close() {
		if (mp != null) {
			mp.release();
			mp = null;
		}
	}
}
