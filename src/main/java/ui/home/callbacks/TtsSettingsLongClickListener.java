/*
 * A long press on the TTS button hands the fragment an Intent for the system text-to-speech
 * settings.
 */
package ui.home.callbacks;

import android.content.Intent;
import android.view.View;
import android.widget.Toast;

import com.melteto.deeptrans.R;
import com.melteto.deeptrans.ui.home.HomeFragment;

/**
 * Handles long press on TTS button to open system voice settings.
 */
public final class TtsSettingsLongClickListener implements View.OnLongClickListener {

    private final HomeFragment fragment;

    public TtsSettingsLongClickListener(HomeFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public final boolean onLongClick(View v) {
        // Any RuntimeException from handing over the Intent is caught and shown as a long failure
        // toast; true is returned in both cases, so the long press is consumed.
        try {
            fragment.startActivity(new Intent("com.android.settings.TTS_SETTINGS"));
        } catch (RuntimeException e) {
            Toast.makeText(fragment.requireContext(), R.string.tts_init_failed, Toast.LENGTH_LONG).show();
        }
        return true;
    }
}
