/*
 * Asks the emoji font provider for its font on the executor that TaskRunnable hands in: the load
 * succeeds when the provider's authority answers a query, and fails otherwise.
 */
package emojiloader;

import android.content.Context;
import android.database.Cursor;
import android.net.Uri;

import java.util.concurrent.Executor;

public final class EmojiMetadataLoader implements EmojiLoader {
    public final Object lock = new Object();
    public Executor executor;
    public final Context context;
    public final String authority;

    public EmojiMetadataLoader(Context context, String authority) {
        this.context = context;
        this.authority = authority;
    }

    @Override
    public void load(EmojiLoaderCallback callback) {
        Executor target;
        synchronized (lock) {
            target = executor;
        }
        target.execute(() -> {
            try (Cursor cursor = context.getContentResolver().query(
                    new Uri.Builder().scheme("content").authority(authority).build(), null, null, null, null)) {
                if (cursor == null) {
                    throw new IllegalStateException("No emoji font from " + authority);
                }
                callback.onLoaded();
            } catch (RuntimeException e) {
                callback.onFailed(e);
            }
        });
    }
}
