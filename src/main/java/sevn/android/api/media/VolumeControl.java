/*
 * Looks up Android's AudioManager through the game activity's instance when each VolumeControl is
 * constructed.
 */
package sevn.android.api.media;

import android.content.Context;
import android.media.AudioManager;

import com.obvator.thor2.GameActivity;

public class VolumeControl {
	
    AudioManager amanager=(AudioManager)GameActivity.getInstance().getSystemService(Context.AUDIO_SERVICE);

    public void setLevel(int i) {
    }
    
}
