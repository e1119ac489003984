package app.task;

import app.translate.ErrorType;

/**
 * Receives a translation outcome: either an error type with a message, or the translated text.
 */
public interface TaskCallback {
	void onError(ErrorType errorType, String errorMessage);

	void onSuccess(String translatedText);
}
