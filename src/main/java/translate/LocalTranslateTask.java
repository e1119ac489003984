/*
 * Runs the local translator for one request, picks a notice, and posts a TranslationRecordTask
 * carrying the result and notice through TranslationRepository's post.
 */
package translate;

import com.melteto.deeptrans.R;
import com.melteto.deeptrans.data.local.LocalTranslator;

import app.tts.TranslationRepository;
import app.translate.TranslationDirection;
import app.translate.TranslationMode;

public final class LocalTranslateTask implements Runnable {
    public final TranslateViewModel owner;
    public final TranslationMode sourceMode;
    public final TranslationDirection direction;
    public final String text;

    public LocalTranslateTask(TranslationDirection direction, TranslationMode sourceMode, String text, TranslateViewModel owner) {
        this.owner = owner;
        this.sourceMode = sourceMode;
        this.direction = direction;
        this.text = text;
    }

    @Override public final void run() {
        LocalTranslator.Result r = LocalTranslator.translate(sourceMode, direction, text);
        // The notice starts as the too-long message for 500; a miss replaces it and a hit of at
        // most 500 characters clears it, so a 600-character hit keeps the too-long notice.
        String notice = owner.getApplication().getString(R.string.engine_local_too_long, Integer.valueOf(500));
        if (!r.isHit()) {
            notice = owner.getApplication().getString(R.string.engine_local_miss);
        } else if (text.length() <= 500) {
            notice = "";
        }
        TranslationRepository.instance().post(new TranslationRecordTask(owner, r, text, notice, sourceMode, direction));
    }
}
