/*
 * Runs AppInitializer when the app process starts: the components are the meta-data entries of
 * this provider in the manifest whose value is the androidx_startup string.
 */
package startup;

import android.content.ComponentName;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.net.Uri;

public final class StartupProvider extends ContentProvider {
    @Override
    public boolean onCreate() {
        try {
            ComponentName self = new ComponentName(getContext(), StartupProvider.class);
            AppInitializer.getInstance(getContext()).discoverComponents(
                    getContext().getPackageManager().getProviderInfo(self, PackageManager.GET_META_DATA).metaData);
        } catch (PackageManager.NameNotFoundException e) {
            throw new errors.InitializationException(e);
        }
        return true;
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
        throw new IllegalStateException("Not allowed.");
    }

    @Override
    public String getType(Uri uri) {
        throw new IllegalStateException("Not allowed.");
    }

    @Override
    public Uri insert(Uri uri, ContentValues values) {
        throw new IllegalStateException("Not allowed.");
    }

    @Override
    public int delete(Uri uri, String selection, String[] selectionArgs) {
        throw new IllegalStateException("Not allowed.");
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
        throw new IllegalStateException("Not allowed.");
    }
}
