/*
 * Settings: appearance (ThemeMode), glass level (ElevationLevel) and the translate engine. The
 * choices come from SettingsViewModel and are written back to SettingsStore; the appearance is
 * applied at once through AppCompatDelegate.
 */
package com.melteto.deeptrans.ui.settings;

import android.os.Bundle;
import android.widget.RadioGroup;

import androidx.appcompat.app.AppCompatDelegate;
import androidx.lifecycle.ViewModelProvider;

import app.base.BaseActivity;
import app.translate.ElevationLevel;
import app.translate.EngineType;
import app.translate.ThemeMode;

import com.melteto.deeptrans.R;
import com.melteto.deeptrans.data.local.SettingsStore;

import translate.SettingsViewModel;

public class SettingsActivity extends BaseActivity {
    /**
     * A button's position in each array is the shared index. check() turns the current value or
     * level into a position, and the listeners turn a checked id back into an enum through
     * values() or fromLevel. So each array must follow its enum's order.
     */
    private static final int[] APPEARANCE_IDS = {R.id.appearanceSystem, R.id.appearanceLight, R.id.appearanceDark};
    private static final int[] GLASS_IDS = {R.id.glassOff, R.id.glassLow, R.id.glassMedium, R.id.glassHigh};
    private static final int[] ENGINE_IDS = {R.id.engineLocal, R.id.engineLlm};

    public SettingsViewModel viewModel;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_settings);
        viewModel = new ViewModelProvider(this, new ViewModelProvider.AndroidViewModelFactory(getApplication()))
                .get(SettingsViewModel.class);
        // The store is taken from the view model once, and the appearance and engine listeners
        // write to it directly.
        SettingsStore store = (SettingsStore) viewModel.settingsStore.value;
        RadioGroup appearance = findViewById(R.id.appearanceGroup);
        RadioGroup glass = findViewById(R.id.glassGroup);
        RadioGroup engine = findViewById(R.id.engineGroup);
        // These checks run before any listener is attached. Restoring the current choices
        // therefore writes nothing back and does not reapply the night mode.
        appearance.check(APPEARANCE_IDS[viewModel.appearanceMode.getValue().value]);
        glass.check(GLASS_IDS[viewModel.glassLevel.getValue().level]);
        engine.check(ENGINE_IDS[viewModel.engine.getValue().value]);
        appearance.setOnCheckedChangeListener((group, id) -> {
            // An unknown id gives position 0 through indexOf, which means ThemeMode.values()[0].
            ThemeMode mode = ThemeMode.values()[indexOf(APPEARANCE_IDS, id)];
            store.setAppearanceIndex(mode.value);
            viewModel.appearanceMode.setValue(mode);
            AppCompatDelegate.setDefaultNightMode(mode.nightModeFlag);
        });
        // Unlike the other two groups, glass goes only through viewModel.setGlassLevel; there is
        // no store call here.
        glass.setOnCheckedChangeListener((group, id) -> viewModel.setGlassLevel(ElevationLevel.fromLevel(indexOf(GLASS_IDS, id))));
        engine.setOnCheckedChangeListener((group, id) -> {
            EngineType type = EngineType.values()[indexOf(ENGINE_IDS, id)];
            store.setEngineIndex(type.value);
            viewModel.engine.setValue(type);
        });
        findViewById(R.id.backButton).setOnClickListener(v -> finish());
    }

    /**
     * A linear search for the id. For example, engineLlm gives 1. An id that is not in the array
     * gives 0, the first choice, rather than throwing.
     */
    private static int indexOf(int[] ids, int id) {
        for (int i = 0; i < ids.length; i++) {
            if (ids[i] == id) return i;
        }
        return 0;
    }
}
