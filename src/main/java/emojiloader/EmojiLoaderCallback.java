/* Passes a loader's outcome to the font callback and stops the loader's executor afterwards. */
package emojiloader;

import emoji.EmojiFontCallback;

import java.util.concurrent.ThreadPoolExecutor;

public final class EmojiLoaderCallback {
    public final EmojiFontCallback callback;
    public final ThreadPoolExecutor executor;

    public EmojiLoaderCallback(EmojiFontCallback callback, ThreadPoolExecutor executor) {
        this.callback = callback;
        this.executor = executor;
    }

    /**
     * The finally block shuts the executor down even if the callback throws, so one outcome ends
     * the loader's executor.
     */
    public void onLoaded() {
        try {
            callback.onLoaded();
        } finally {
            executor.shutdown();
        }
    }

    /**
     * Like onLoaded, the failure is passed on first and the executor is shut down afterwards.
     * Tasks already queued may still finish.
     */
    public void onFailed(Throwable throwable) {
        try {
            callback.onFailed(throwable);
        } finally {
            executor.shutdown();
        }
    }
}
