/*
 * Handles the buttons of the home screen's engine dialogs; the option fixed at construction picks
 * the action, and the pressed button index is ignored.
 */
package ui.home.callbacks;

import android.content.DialogInterface;
import android.content.Intent;

import com.melteto.deeptrans.R;
import app.translate.EngineType;
import com.melteto.deeptrans.data.local.SettingsStore;
import translate.TranslateViewModel;
import com.melteto.deeptrans.ui.auth.LoginActivity;
import com.melteto.deeptrans.ui.home.HomeFragment;
import com.melteto.deeptrans.ui.profile.QuotaGuideActivity;

/**
 * Handles dialog button clicks in HomeFragment.
 */
public final class HomeDialogClickListener implements DialogInterface.OnClickListener {

    private final int option; // 0: Local, 1: Quota guide, otherwise: Login
    private final HomeFragment fragment;

    public HomeDialogClickListener(HomeFragment fragment, int option) {
        this.option = option;
        this.fragment = fragment;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        switch (option) {
            case 0: // Switch to Local
                // Engine index 0 is saved in the settings store before LOCAL is published on
                // engineState, so the stored choice and the live state agree; a toast then
                // confirms the switch.
                TranslateViewModel viewModel = fragment.viewModel;
                ((SettingsStore) viewModel.settingsStore.value).setEngineIndex(EngineType.LOCAL.value);
                viewModel.engineState.setValue(EngineType.LOCAL);
                fragment.showToast(fragment.getString(R.string.gate_switched_local));
                break;
            case 1: // Quota guide
                fragment.startActivity(new Intent(fragment.requireContext(), QuotaGuideActivity.class));
                break;
            // Any option other than 0 or 1 takes the login branch.
            default: // Login
                fragment.startActivity(new Intent(fragment.requireContext(), LoginActivity.class));
                break;
        }
    }
}
