/*
 * Base of the shape corner treatments and the activity result contract, and home of the helpers
 * that the DAO implementations and the avatar task use; the text helpers come from
 * com.melteto.deeptrans.util.StringUtils.
 */
package util;

import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;

import androidx.room.RoomDatabase;
import androidx.room.util.DBUtil;
import androidx.sqlite.db.SupportSQLiteQuery;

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

    public static Cursor query(RoomDatabase db, SupportSQLiteQuery query) {
        return DBUtil.query(db, query, false, null);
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
