/*
 * The user's preferences in the app's private "settings" file: engine index (0 local, 1 cloud),
 * last mode and direction codes, appearance and glass level indexes, and whether the conversion
 * tip was shown once.
 */
package com.melteto.deeptrans.data.local;

import android.content.Context;
import android.content.SharedPreferences;

public final class SettingsStore {
    private final SharedPreferences prefs;

    public SettingsStore(Context context) {
        // Every key lives in the one private "settings" file, and each getter below supplies its
        // own default when its key has never been written.
        prefs = context.getSharedPreferences("settings", Context.MODE_PRIVATE);
    }

    public int getEngineIndex() {
        return prefs.getInt("engine_index", 0);
    }

    public void setEngineIndex(int index) {
        // apply updates the in-memory value at once and writes to disk in the background, so a
        // read right after sees the new index, but a process kill before the write can lose it.
        prefs.edit().putInt("engine_index", index).apply();
    }

    public String getLastMode() {
        // Returns null until a mode has been saved, so callers must handle a first launch.
        return prefs.getString("last_mode", null);
    }

    public void setLastMode(String code) {
        prefs.edit().putString("last_mode", code).apply();
    }

    public String getLastDirection() {
        return prefs.getString("last_direction", null);
    }

    public void setLastDirection(String code) {
        prefs.edit().putString("last_direction", code).apply();
    }

    public int getAppearanceIndex() {
        return prefs.getInt("appearance_index", 0);
    }

    public void setAppearanceIndex(int index) {
        prefs.edit().putInt("appearance_index", index).apply();
    }

    public int getGlassLevelIndex() {
        // The default is 1, not 0, so a fresh install starts at the second glass level.
        return prefs.getInt("glass_level_index", 1);
    }

    public void setGlassLevelIndex(int index) {
        prefs.edit().putInt("glass_level_index", index).apply();
    }

    public boolean isFirstConversionTipShown() {
        return prefs.getBoolean("conversion_tip_shown", false);
    }

    public void markFirstConversionTipShown() {
        // This class has no way to clear the flag, so once set the tip counts as shown for good.
        prefs.edit().putBoolean("conversion_tip_shown", true).apply();
    }
}
