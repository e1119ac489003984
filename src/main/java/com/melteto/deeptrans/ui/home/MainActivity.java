/*
 * The launcher. It hosts HomeFragment, starts the silent device sign-in whose result
 * MainAuthCallback reports, and fills the input with a text that the history screen sends back
 * (extra_refill_text, with its mode and direction codes).
 */
package com.melteto.deeptrans.ui.home;

import android.content.Intent;
import android.os.Bundle;

import app.base.BaseActivity;
import app.translate.TranslationDirection;
import app.translate.TranslationMode;

import com.melteto.deeptrans.R;
import com.melteto.deeptrans.auth.AuthManager;

import ui.home.callbacks.MainAuthCallback;

public class MainActivity extends BaseActivity {
    public HomeFragment homeFragment;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        homeFragment = (HomeFragment) getSupportFragmentManager().findFragmentById(R.id.homeContainer);
        if (homeFragment == null) {
            homeFragment = new HomeFragment();
            getSupportFragmentManager().beginTransaction().replace(R.id.homeContainer, homeFragment).commitNow();
        }
        AuthManager.get().ensureAuthenticatedAsync(new MainAuthCallback(this));
    }

    /** The fragment's views exist from onStart on, so a refill sent at launch is applied here. */
    @Override
    protected void onPostCreate(Bundle savedInstanceState) {
        super.onPostCreate(savedInstanceState);
        refill(getIntent());
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        refill(intent);
    }

    private void refill(Intent intent) {
        String text = intent.getStringExtra("extra_refill_text");
        if (text == null || homeFragment.viewModel == null) return;
        TranslationMode mode = TranslationMode.fromCode(intent.getStringExtra("extra_refill_mode"));
        homeFragment.viewModel.setMode(mode);
        homeFragment.viewModel.directionState.setValue(TranslationDirection.find(intent.getStringExtra("extra_refill_direction"), mode));
        homeFragment.binding.etInput.setText(text);
    }
}
