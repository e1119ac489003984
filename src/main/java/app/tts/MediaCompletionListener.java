/*
 * Releases a finished player, and clears the manager's mediaPlayer field only if it still points
 * at this player, so a newer player is left alone.
 */
package app.tts;

import android.media.MediaPlayer;

public final class MediaCompletionListener implements MediaPlayer.OnCompletionListener {

    public final TtsManager owner;

    public MediaCompletionListener(TtsManager owner) {
        this.owner = owner;
    }

    @Override
    public void onCompletion(MediaPlayer mp) {
        mp.release();
        if (owner.mediaPlayer == mp) {
            owner.mediaPlayer = null;
        }
    }
}
