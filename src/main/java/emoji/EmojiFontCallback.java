/* Told when the emoji font could not be loaded, or when it is ready. */
package emoji;

public interface EmojiFontCallback {
    void onLoaded();

    void onFailed(Throwable throwable);
}
