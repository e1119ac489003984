/*
 * Holds one object, value, for its owner: the SettingsStore of a view model (storedDirection reads
 * the stored direction), a FeedbackApi or FeedbackActivity for a feedback submission, a shape
 * cache for a path provider. The static postFeedbackError and postError post an error to the main
 * thread for the feedback screen and for a TaskCallback.
 */
package androidx.lifecycle;

import app.task.TaskCallback;
import app.task.TaskRunnable;
import app.translate.ErrorType;
import app.translate.TranslationDirection;
import app.tts.TranslationRepository;
import com.melteto.deeptrans.data.local.SettingsStore;

public final class ObjectHolder {
    public final int kind;
    public final Object value;

    public ObjectHolder(int kind, Object value) {
        this.kind = kind;
        this.value = value;
    }

    /** The direction stored in the held SettingsStore; an unknown code gives the first one. */
    public TranslationDirection storedDirection() {
        String code = ((SettingsStore) value).getLastDirection();
        for (TranslationDirection direction : TranslationDirection.values()) {
            if (direction.code.equalsIgnoreCase(code)) {
                return direction;
            }
        }
        return TranslationDirection.MANDARIN_TO_CANTONESE;
    }

    /** Shows a feedback error on the activity that holder.value holds. */
    public static void postFeedbackError(ObjectHolder holder, ErrorType error, String message) {
        TranslationRepository.mainExecutor().execute(new TaskRunnable(holder, error, message, 2));
    }

    /** Hands an error to the callback on the main thread. */
    public static void postError(TaskCallback callback, ErrorType error, String message) {
        TranslationRepository.mainExecutor().execute(new TaskRunnable(callback, error, message, 0));
    }
}
