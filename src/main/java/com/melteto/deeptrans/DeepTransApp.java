/*
 * The Application: before any screen opens it sets up the device session (AuthManager.init) and
 * the shared TranslationRepository.
 */
package com.melteto.deeptrans;

import android.app.Application;

import app.tts.TranslationRepository;

import com.melteto.deeptrans.auth.AuthManager;

public class DeepTransApp extends Application {
    @Override
    public void onCreate() {
        super.onCreate();
        AuthManager.init(this);
        TranslationRepository.instance();
    }
}
