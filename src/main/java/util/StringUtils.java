/*
 * Base of the shape corner treatments and the activity result contract, and home of the helper
 * that the avatar task uses; the text helpers come from com.melteto.deeptrans.util.StringUtils.
 */
package util;

import android.content.Intent;
import android.graphics.Bitmap;

import result.PendingResult;
import shape.ShapePath;

public class StringUtils extends com.melteto.deeptrans.util.StringUtils {
    public StringUtils() {
    }

    public StringUtils(int ignored) {
    }

    /** A contract's reading of an activity result; by default the raw code and data. */
    public Object parseResult(int resultCode, Intent intent) {
        return new PendingResult(resultCode, intent);
    }

    /** A corner's outline of the given size; by default a sharp corner. */
    public void getCornerPath(ShapePath shapePath, float angle, float size) {
        shapePath.reset(size, 180f, 90f);
        shapePath.lineTo(0f, 0f);
        shapePath.lineTo(size, 0f);
    }

    /** The bitmap in ARGB_8888, so that JPEG compression and rotation see one format. */
    public static Bitmap normalizeBitmap(Bitmap bitmap) {
        if (bitmap.getConfig() == Bitmap.Config.ARGB_8888) {
            return bitmap;
        }
        Bitmap copy = bitmap.copy(Bitmap.Config.ARGB_8888, false);
        if (copy == null) {
            return bitmap;
        }
        bitmap.recycle();
        return copy;
    }
}
