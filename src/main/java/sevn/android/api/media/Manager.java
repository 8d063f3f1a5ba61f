/*
 * Wraps Android MediaPlayer objects in Player, loading a sound resource by id through either a
 * caller-supplied Context or the game activity's shared instance.
 */
package sevn.android.api.media;

import android.content.Context;
import android.media.AudioManager;
import android.media.MediaPlayer;

import com.obvator.thor2.GameActivity;

public class Manager {
	
	public static Player createPlayer(Context context, int resid){
		
		return new Player(MediaPlayer.create(context, resid));
		
	}
	public static Player createPlayer(int id){
		MediaPlayer mp = null;
		
		try {
			mp=MediaPlayer.create(GameActivity.getInstance(), id);
			if (mp != null)
				mp.setAudioStreamType(AudioManager.STREAM_MUSIC);
		} catch (IllegalArgumentException e) {
			e.printStackTrace();
		} catch (IllegalStateException e) {
			e.printStackTrace();
		}
		
		// If create throws or returns null, mp stays null and the returned Player wraps null.
		return new Player(mp);
		
	}

}
