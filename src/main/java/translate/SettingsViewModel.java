/*
 * Loads the stored appearance, glass level, direction and engine values from a SettingsStore in
 * the constructor and passes each to a MutableLiveData through setValue; setGlassLevel writes the
 * store before its holder.
 */
package translate;

import android.app.Application;

import androidx.lifecycle.AndroidViewModel;
import androidx.lifecycle.ObjectHolder;
import androidx.lifecycle.MutableLiveData;

import com.melteto.deeptrans.data.local.SettingsStore;

import app.translate.ElevationLevel;
import app.translate.EngineType;
import app.translate.ThemeMode;
import app.translate.TranslationDirection;

/**
 * Settings storage wiring: holds the user's global preferences (appearance mode, glass level,
 * engine) backed by {@link SettingsStore}, exposing them as observable LiveData.
 */
public class SettingsViewModel extends AndroidViewModel {

    // Storage
    public final ObjectHolder settingsStore;

    // State
    public final MutableLiveData<ThemeMode> appearanceMode = new MutableLiveData<>(ThemeMode.FOLLOW_SYSTEM);
    public final MutableLiveData<ElevationLevel> glassLevel = new MutableLiveData<>(ElevationLevel.MEDIUM);
    public final MutableLiveData<EngineType> engine = new MutableLiveData<>(EngineType.LOCAL);

    public SettingsViewModel(Application application) {
        super(application);
        // The restored direction is not exposed.
        MutableLiveData<TranslationDirection> direction = new MutableLiveData<>(TranslationDirection.MODERN_TO_CLASSICAL);
        SettingsStore store = new SettingsStore(application);
        settingsStore = new ObjectHolder(7, store);
        // Restore persisted preferences.
        int appRaw = store.getAppearanceIndex();
        ThemeMode app = ThemeMode.FOLLOW_SYSTEM;
        // Matched by each ThemeMode's value; an unknown stored index, such as 99, leaves
        // FOLLOW_SYSTEM.
        for (ThemeMode m : ThemeMode.values()) { if (m.value == appRaw) { app = m; break; } }
        appearanceMode.setValue(app);
        glassLevel.setValue(ElevationLevel.fromLevel(store.getGlassLevelIndex()));
        direction.setValue(settingsStore.storedDirection());
        // Only engine index 1 maps to LLM; 0, 2 or any other index maps to LOCAL.
        engine.setValue(((SettingsStore) settingsStore.value).getEngineIndex() == EngineType.LLM.value ? EngineType.LLM : EngineType.LOCAL);
    }

    /**
     * Persists l.level and then passes l to glassLevel.setValue, so a null argument throws before
     * the store is written.
     */
    public final void setGlassLevel(ElevationLevel l) {
        ((SettingsStore) settingsStore.value).setGlassLevelIndex(l.level);
        glassLevel.setValue(l);
    }
}
