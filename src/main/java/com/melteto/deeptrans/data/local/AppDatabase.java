/*
 * The app's Room database "deeptrans.db" with its three tables, t_history, t_favorite and
 * t_common_text; get opens one shared instance. AppDatabase_Impl, beside it, is its implementation.
 */
package com.melteto.deeptrans.data.local;

import android.content.Context;

import androidx.room.Room;
import androidx.room.RoomDatabase;

public abstract class AppDatabase extends RoomDatabase {
    private static volatile AppDatabase sInstance;

    public abstract HistoryDao historyDao();

    public abstract FavoriteDao favoriteDao();

    public abstract CommonTextDao commonTextDao();

    public static AppDatabase get(Context context) {
        if (sInstance == null) {
            synchronized (AppDatabase.class) {
                if (sInstance == null) {
                    sInstance = Room.databaseBuilder(context.getApplicationContext(), AppDatabase.class, "deeptrans.db").build();
                }
            }
        }
        return sInstance;
    }
}
