/*
 * Holds the text, direction, mode and owner of one cloud request, built in
 * TranslateViewModel.translate and handed to TaskRunnable with its call.
 */
package translate;

import app.translate.TranslationDirection;
import app.translate.TranslationMode;

/** Closure for the async translate call. */
public final class TranslateJob {
    public final String text;
    public final TranslationDirection direction;
    public final TranslationMode mode;
    public final TranslateViewModel owner;
    public TranslateJob(TranslationDirection direction, TranslationMode mode, String text, TranslateViewModel o) {
        this.text = text; this.direction = direction; this.mode = mode; this.owner = o;
    }
}
