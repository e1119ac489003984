/*
 * Finds a system app that serves downloadable emoji fonts. Without one, fromContext returns null
 * and TaskRunnable reports the font as unavailable.
 */
package emoji;

import android.content.Context;
import android.content.Intent;
import android.content.pm.ResolveInfo;

import emojiloader.EmojiMetadataLoader;
import font.FontResult;

import java.util.List;

public final class EmojiFontProvider {
    public static final String ACTION = "androidx.content.action.LOAD_EMOJI_FONT";

    private EmojiFontProvider() {
    }

    public static FontResult fromContext(Context context) {
        List<ResolveInfo> providers = context.getPackageManager()
                .queryIntentContentProviders(new Intent(ACTION), 0);
        for (ResolveInfo info : providers) {
            if (info.providerInfo != null) {
                return new FontResult(new EmojiMetadataLoader(context, info.providerInfo.authority));
            }
        }
        return null;
    }
}
