/*
 * Runs on the main thread after a cloud translation was cancelled (kind 5): a result still shown
 * as loading goes back to the empty state, so a new request can start.
 */
package deferred;

import app.translate.TranslationResult;
import translate.TranslateJob;

public final class DeferredTask implements Runnable {
    public final int kind;
    public final Object target;

    public DeferredTask(int kind, Object target) {
        this.kind = kind;
        this.target = target;
    }

    @Override
    public void run() {
        TranslateJob job = (TranslateJob) target;
        TranslationResult current = job.owner.uiState.getValue();
        if (current != null && current.id == 2) {
            job.owner.uiState.setValue(TranslationResult.empty());
        }
    }
}
