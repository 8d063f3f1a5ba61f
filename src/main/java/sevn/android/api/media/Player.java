package sevn.android.api.media;

import android.media.MediaPlayer;

/**
 * A sound player over an Android MediaPlayer, which may be null.
 */
public class Player {
	MediaPlayer mp;

	Player(MediaPlayer mp) {
		this.mp = mp;
	}

	/** -1 plays for ever. */
	public void setLoopCount(int count) {
	}

	public void start() {
	}

	public void stop() {
	}

	public void close() {
	}
}
