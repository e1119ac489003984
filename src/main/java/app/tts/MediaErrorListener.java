/*
 * On a playback error, releases the player and clears the manager's reference if it still points
 * at it. If the request is still current, it then speaks the same text through speak, using the
 * flags captured when playback began.
 */
package app.tts;

import android.media.MediaPlayer;
import android.util.Log;

public final class MediaErrorListener implements MediaPlayer.OnErrorListener {

    public final TtsManager owner;
    public final int requestId;
    public final String text;
    public final boolean preferLocal;
    public final boolean fromCache;

    public MediaErrorListener(TtsManager owner, int requestId, String text, boolean preferLocal, boolean fromCache) {
        this.owner = owner;
        this.requestId = requestId;
        this.text = text;
        this.preferLocal = preferLocal;
        this.fromCache = fromCache;
    }

    @Override
    public boolean onError(MediaPlayer mp, int what, int extra) {
        int requestId = this.requestId;
        boolean preferLocal = this.preferLocal;
        boolean fromCache = this.fromCache;
        Log.w("DeepTransTts", "mp3 playback error: what=" + what + " extra=" + extra);
        mp.release();
        if (owner.mediaPlayer == mp) {
            owner.mediaPlayer = null;
        }
        // 播放失敗時，若請求仍有效則改用語音合成重新朗讀
        if (!owner.released && requestId == owner.generation) {
            owner.speak(text, preferLocal, fromCache);
        }
        // Returning true marks the error as handled, so MediaPlayer does not also call the
        // completion listener.
        return true;
    }
}
