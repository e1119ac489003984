/*
 * Holds one object g for its owner: the SettingsStore of a view model (y reads the stored
 * direction), a FeedbackApi or FeedbackActivity for a feedback submission, a shape cache for a
 * path provider. The static z and A post an error to the main thread for the feedback screen and
 * for a TaskCallback.
 */
package androidx.lifecycle;

import app.task.TaskCallback;
import app.task.TaskRunnable;
import app.translate.ErrorType;
import app.translate.TranslationDirection;
import app.tts.TranslationRepository;
import com.melteto.deeptrans.data.local.SettingsStore;

public final class e0_2 {
    public final int kind;
    public final Object g;

    public e0_2(int kind, Object g) {
        this.kind = kind;
        this.g = g;
    }

    /** The direction stored in the held SettingsStore; an unknown code gives the first one. */
    public TranslationDirection y() {
        String code = ((SettingsStore) g).getLastDirection();
        for (TranslationDirection direction : TranslationDirection.values()) {
            if (direction.code.equalsIgnoreCase(code)) {
                return direction;
            }
        }
        return TranslationDirection.MANDARIN_TO_CANTONESE;
    }

    /** Shows a feedback error on the activity that holder.g holds. */
    public static void z(e0_2 holder, ErrorType error, String message) {
        TranslationRepository.mainExecutor().execute(new TaskRunnable(holder, error, message, 2));
    }

    /** Hands an error to the callback on the main thread. */
    public static void A(TaskCallback callback, ErrorType error, String message) {
        TranslationRepository.mainExecutor().execute(new TaskRunnable(callback, error, message, 0));
    }
}
