/*
 * Holds the Translate page state and runs a translation request end to end. translate normalizes
 * and checks input, applies the login and points gates, then either queues a LocalTranslateTask on
 * the shared executor or sends a cloud request whose retrofit Call is kept in repository.pending and run
 * by a TaskRunnable with a TranslateJob. A TranslationResult with id 2 marks a request in flight
 * and blocks new ones until it is replaced. setMode keeps direction and engine consistent with the
 * mode, switching to LLM for English and using lastEngine to switch back.
 */
package translate;

import android.app.Application;
import android.content.Context;

import androidx.lifecycle.AndroidViewModel;
import androidx.lifecycle.ObjectHolder;
import androidx.lifecycle.MutableLiveData;

import com.melteto.deeptrans.R;
import com.melteto.deeptrans.data.local.AccountStore;
import com.melteto.deeptrans.data.local.AppDatabase;
import com.melteto.deeptrans.data.local.HistoryDao;
import com.melteto.deeptrans.data.local.SettingsStore;
import com.melteto.deeptrans.data.local.UsageStore;
import com.melteto.deeptrans.data.remote.ApiClient;
import com.melteto.deeptrans.data.remote.TranslateApi;
import com.melteto.deeptrans.model.dto.Explanation;
import com.melteto.deeptrans.model.dto.TranslateRequest;
import com.melteto.deeptrans.model.dto.TranslateResponse;

import com.google.gson.Gson;
import com.google.gson.JsonIOException;
import net.NetworkUtil;
import retrofit2.Call;
import app.tts.TranslationRepository;
import app.task.TaskRunnable;
import app.translate.EngineType;
import app.translate.ErrorType;
import app.translate.TranslationDirection;
import app.translate.TranslationMode;
import app.translate.TranslationResult;
import util.StringUtils;

import java.io.IOException;
import java.io.StringWriter;
import java.util.UUID;
import java.util.concurrent.ExecutorService;

/**
 * Translation state for the Translate page; views observe it.
 */
public class TranslateViewModel extends AndroidViewModel {

    // State
    public final MutableLiveData<TranslationMode> modeState = new MutableLiveData<>(TranslationMode.CANTONESE);
    public final MutableLiveData<TranslationDirection> directionState = new MutableLiveData<>(TranslationDirection.MANDARIN_TO_CANTONESE);
    public final MutableLiveData<EngineType> engineState = new MutableLiveData<>(EngineType.LOCAL);
    public final MutableLiveData<TranslationResult> uiState = new MutableLiveData<>(TranslationResult.empty());
    public final MutableLiveData<String> toastMessage = new MutableLiveData<>();

    // Engine in use before the automatic switch for English, restored when leaving English.
    public EngineType lastEngine;

    // Dependencies
    public final TranslationRepository repository;
    /**
     * Wraps the SettingsStore created in the constructor; code here reaches the store by casting
     * settingsStore.value.
     */
    public final ObjectHolder settingsStore;
    public final HistoryDao historyDao;
    public final UsageStore usageStore;
    public final AccountStore accountStore;
    // JSON encoder for explanation serialization.
    public final Gson gson = new Gson();

    public TranslateViewModel(Application application) {
        super(application);
        repository = new TranslationRepository(ApiClient.api());
        SettingsStore store = new SettingsStore(application);
        settingsStore = new ObjectHolder(7, store);
        historyDao = AppDatabase.get(application).historyDao();
        usageStore = new UsageStore(application);
        accountStore = new AccountStore(application);
        // Restore the persisted engine choice.
        engineState.setValue(store.getEngineIndex() == EngineType.LLM.value ? EngineType.LLM : EngineType.LOCAL);
        // Restore the persisted mode and a matching translation direction.
        TranslationMode m = TranslationMode.fromCode(store.getLastMode());
        modeState.setValue(m);
        // The stored direction code from settingsStore.storedDirection() is looked up together with
        // the restored mode, so direction and mode are chosen as a pair.
        directionState.setValue(TranslationDirection.find(settingsStore.storedDirection().code, m));
    }

    @Override public final void onCleared() {
        // getAndSet(null) takes the pending call and clears the slot in one atomic step, then the
        // call is cancelled unless it already is; with nothing pending, nothing happens.
        Call call = (Call) repository.pending.getAndSet(null);
        if (call != null && !call.isCanceled()) call.cancel();
    }

    // ============ Gating predicates ============

    /** Returns the first unmet gate message; null means all gates pass. */
    public final String getGateError() {
        // Login is checked first, so a logged-out user sees the login message even when points are
        // also exhausted; the points check applies only while engineState.getValue() is LLM.
        if (!accountStore.isLoggedIn()) return getApplication().getString(R.string.gate_login_required);
        if (engineState.getValue() == EngineType.LLM && !usageStore.snapshot().canUseLlm())
            return getApplication().getString(R.string.gate_points_empty);
        return null;
    }

    // ============ History persistence ============

    /** Serializes the explanation and stores one history record on the shared executor. */
    public final void submitHistory(TranslationMode mode, TranslationDirection direction, String inputText, String resultText, Explanation explanation) {
        String explanationJson;
        // A null explanation skips encoding and yields null JSON.
        if (explanation == null) {
            explanationJson = null;
        } else {
            Class type = explanation.getClass();
            StringWriter writer = new StringWriter();
            try {
                gson.toJson(explanation, type, gson.newJsonWriter(writer));
            } catch (IOException e) {
                // The encoder's checked IOException is rethrown as gson's unchecked JsonIOException.
                throw new JsonIOException(e);
            }
            explanationJson = writer.toString();
        }
        ((ExecutorService) TranslationRepository.instance().service).execute(
                new TranslationRecordTask(this, mode, direction, inputText, resultText, explanationJson));
    }

    // ============ Setter methods ============

    public final void setMode(TranslationMode m) {
        // Choosing the current mode again returns here, leaving direction, engine and the shown
        // result as they are.
        if (m == modeState.getValue()) return;
        modeState.setValue(m);
        SettingsStore store = (SettingsStore) settingsStore.value;
        store.setLastMode(m.code);
        // Pick the default direction for this mode.
        TranslationDirection dir = TranslationDirection.defaultForMode(m);
        directionState.setValue(dir);
        // Every mode change resets the direction to the mode's default and persists its code,
        // discarding any direction chosen before.
        store.setLastDirection(dir.code);
        // For example, LOCAL then ENGLISH stores index 1, sets LLM and keeps LOCAL in lastEngine;
        // moving on to CANTONESE writes LOCAL's value back and clears lastEngine. If LLM was
        // already in use on entering English, lastEngine stays as it was.
        if (m == TranslationMode.ENGLISH) {
            if (engineState.getValue() != EngineType.LLM) {
                lastEngine = engineState.getValue();
                store.setEngineIndex(EngineType.LLM.value);
                engineState.setValue(EngineType.LLM);
                toastMessage.setValue(getApplication().getString(R.string.engine_english_auto_switched));
            }
        } else if (lastEngine != null && engineState.getValue() == EngineType.LLM) {
            // Restore the previous engine when leaving English.
            store.setEngineIndex(lastEngine.value);
            engineState.setValue(lastEngine);
            lastEngine = null;
            toastMessage.setValue(getApplication().getString(R.string.engine_restored_toast));
        }
        // Clear the previous result.
        uiState.setValue(TranslationResult.empty());
    }

    // ============ Translate main entry points ============

    public final void translate(String rawInput) {
        // Ignore new requests while a translation is loading.
        TranslationResult current = uiState.getValue();
        // id 2 is the loading result this method passes to uiState.setValue before any work starts,
        // so a second call during that time is dropped without a message.
        if (current != null && current.id == 2) return;

        // Normalize input: uniform line endings + trim.
        String text = rawInput == null ? "" : rawInput.replace("\r\n", "\n").replace('\r', '\n').trim();

        // 1. Validate inputs.
        TranslationMode mode = modeState.getValue() == null ? TranslationMode.CANTONESE : modeState.getValue();
        // Line endings are unified and the text trimmed above, so input of only spaces and line
        // breaks is empty here and gets a PARAM error.
        if (text.isEmpty()) {
            uiState.setValue(TranslationResult.forError(text, ErrorType.PARAM, getApplication().getString(R.string.input_empty_toast)));
            return;
        }

        // Ensure the direction matches the mode.
        TranslationDirection direction = directionState.getValue();
        // A missing direction, or one belonging to another mode, is replaced by that mode's
        // default, which is also passed to directionState.setValue.
        if (direction == null || direction.mode != mode) {
            direction = TranslationDirection.defaultForMode(mode);
            directionState.setValue(direction);
        }

        EngineType eng = engineState.getValue() == null ? EngineType.LOCAL : engineState.getValue();

        // 2. Gate checks.
        String gateMsg = getGateError();
        if (gateMsg != null) {
            uiState.setValue(TranslationResult.forError(text, ErrorType.PARAM, gateMsg));
            return;
        }

        // The local engine is reached only after getGateError, so it also needs a logged-in
        // account, and it skips the 2000-character and network checks that follow.
        if (eng == EngineType.LOCAL) {
            // Show the loading state; the local engine runs on the shared executor.
            uiState.setValue(new TranslationResult(2, text, "", null, null, null, "", "", false, ""));
            ((ExecutorService) TranslationRepository.instance().service).execute(new LocalTranslateTask(direction, mode, text, this));
            return;
        }

        if (!accountStore.isLoggedIn()) {
            uiState.setValue(TranslationResult.forError(text, ErrorType.PARAM, getApplication().getString(R.string.gate_login_required)));
            return;
        }
        if (engineState.getValue() == EngineType.LLM && !usageStore.snapshot().canUseLlm()) {
            uiState.setValue(TranslationResult.forError(text, ErrorType.PARAM, getApplication().getString(R.string.gate_points_empty)));
            return;
        }
        // The 2000-character limit applies only to the cloud path; 2001 characters give
        // INPUT_TOO_LONG with 2000 in the message.
        if (text.length() > 2000) {
            String tooLong = getApplication().getString(R.string.input_too_long_toast, Integer.valueOf(2000));
            uiState.setValue(TranslationResult.forError(text, ErrorType.INPUT_TOO_LONG, tooLong));
            return;
        }
        if (!NetworkUtil.isOnline(getApplication())) {
            String offline = getApplication().getString(R.string.error_network);
            uiState.setValue(TranslationResult.forError(text, ErrorType.NETWORK, offline));
            return;
        }

        // 3. Cloud path.
        uiState.setValue(new TranslationResult(2, text, "", null, null, null, "", "", false, ""));
        TranslateJob job = new TranslateJob(direction, mode, text, this);
        if (mode != null) {
            // The same random request id goes both to the API call and into the request body.
            String requestId = UUID.randomUUID().toString();
            String directionCode = direction.code;
            TranslateRequest request = new TranslateRequest(requestId, mode.code, directionCode, text, true, "1.0.8", System.currentTimeMillis());
            // The call is put into repository.pending before the task runs, replacing any earlier
            // entry, so onCleared can cancel the newest request.
            Call<TranslateResponse> call = ((TranslateApi) repository.service).translate(requestId, request);
            repository.pending.set(call);
            ((ExecutorService) TranslationRepository.instance().service).execute(new TaskRunnable(repository, call, job, 3));
        }
    }

    public final Context getAppContext() {
        return getApplication();
    }
}
