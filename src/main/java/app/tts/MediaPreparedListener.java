/*
 * Starts a prepared MediaPlayer only while its TtsManager is unreleased and its request id still
 * equals generation; a superseded or late player is released instead of played.
 */
package app.tts;

import android.media.MediaPlayer;

public final class MediaPreparedListener implements MediaPlayer.OnPreparedListener {

    public final TtsManager owner;
    public final int requestId;

    public MediaPreparedListener(TtsManager owner, int requestId) {
        this.owner = owner;
        this.requestId = requestId;
    }

    @Override
    public void onPrepared(MediaPlayer mp) {
        int requestId = this.requestId;
        // 僅在未釋放且仍為最新播放請求時開始播放，否則直接釋放
        if (!owner.released && requestId == owner.generation) {
            mp.start();
            return;
        }
        mp.release();
    }
}
