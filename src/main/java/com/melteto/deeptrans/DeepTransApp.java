/*
 * The Application: before any screen opens it sets up the device session (AuthManager.init) and
 * the shared TranslationRepository.
 */
package com.melteto.deeptrans;

import android.app.Application;

import androidx.appcompat.app.AppCompatDelegate;

import app.translate.ThemeMode;
import app.tts.TranslationRepository;

import com.melteto.deeptrans.auth.AuthManager;
import com.melteto.deeptrans.data.local.SettingsStore;

public class DeepTransApp extends Application {
    @Override
    public void onCreate() {
        super.onCreate();
        AuthManager.init(this);
        TranslationRepository.instance();
        int appearance = new SettingsStore(this).getAppearanceIndex();
        for (ThemeMode mode : ThemeMode.values()) {
            if (mode.value == appearance) AppCompatDelegate.setDefaultNightMode(mode.nightModeFlag);
        }
    }
}
