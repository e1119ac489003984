/*
 * Relays system-engine utterance events to TtsManager: every callback sets utteranceFinished and
 * removes the speakTimeout that speakWithSystemTts posts after queuing, so that timeout only runs
 * if the engine never reports progress. Both error callbacks also log the utterance id and show
 * the speak-failed message.
 */
package app.tts;

import android.speech.tts.UtteranceProgressListener;

import com.melteto.deeptrans.R;

public final class TtsProgressListener extends UtteranceProgressListener {

    public final TtsManager owner;

    public TtsProgressListener(TtsManager owner) {
        this.owner = owner;
    }

    @Override
    public void onStart(String utteranceId) {
        // The flag is set on start, not only on completion, because any engine response proves the
        // utterance was not silently dropped.
        owner.utteranceFinished = true;
        owner.handler.removeCallbacks(owner.speakTimeout);
    }

    @Override
    public void onDone(String utteranceId) {
        owner.utteranceFinished = true;
        owner.handler.removeCallbacks(owner.speakTimeout);
    }

    @Override
    public void onError(String utteranceId) {
        owner.utteranceFinished = true;
        owner.handler.removeCallbacks(owner.speakTimeout);
        android.util.Log.w("DeepTransTts", "utterance error " + utteranceId);
        owner.showMessage(R.string.tts_speak_failed);
    }

    @Override
    public void onError(String utteranceId, int errorCode) {
        owner.utteranceFinished = true;
        owner.handler.removeCallbacks(owner.speakTimeout);
        android.util.Log.w("DeepTransTts", "utterance error " + utteranceId + " code=" + errorCode);
        owner.showMessage(R.string.tts_speak_failed);
    }
}
