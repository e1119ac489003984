/* Posted after an utterance is queued: if the engine never reported it started, speaking failed. */
package common;

import app.tts.TtsManager;
import com.melteto.deeptrans.R;

public final class SpeakTimeout implements Runnable {
    public final int kind;
    public final TtsManager owner;

    public SpeakTimeout(int kind, TtsManager owner) {
        this.kind = kind;
        this.owner = owner;
    }

    @Override
    public void run() {
        if (!owner.released && !owner.utteranceFinished) {
            owner.showMessage(R.string.tts_speak_failed);
        }
    }
}
