/*
 * Kind 0 counts a local use, passes a finished TranslationResult built from the local result to
 * the owner's uiState.setValue, and then calls submitHistory, which queues a kind 1 task on the
 * shared executor. Kind 1 builds a HistoryEntity and inserts it through the owner's DAO.
 */
package translate;

import com.melteto.deeptrans.R;
import com.melteto.deeptrans.data.local.LocalTranslator;
import com.melteto.deeptrans.model.dto.TermNote;
import com.melteto.deeptrans.model.entity.HistoryEntity;

import app.translate.EngineType;
import app.translate.TranslationDirection;
import app.translate.TranslationMode;
import app.translate.TranslationResult;

import java.util.List;

/**
 * Two jobs in one runnable: kind 0 publishes a local translation result,
 * kind 1 writes a history row.
 */
public final class TranslationRecordTask implements Runnable {
    /**
     * Set only by the constructors, to 0 or 1; run sends any value other than 0 to the history
     * branch.
     */
    public final int taskKind;
    public final TranslateViewModel owner;
    public final Object payload;
    public final String inputText;
    public final String resultText;
    public final TranslationMode mode;
    public final TranslationDirection direction;

    // taskKind 0: local-translation record (payload = LocalTranslator.Result)
    public TranslationRecordTask(TranslateViewModel owner, LocalTranslator.Result result, String inputText, String resultText,
            TranslationMode mode, TranslationDirection direction) {
        this.taskKind = 0;
        this.owner = owner; this.payload = result; this.inputText = inputText;
        // When built by LocalTranslateTask, resultText holds the notice string rather than
        // translated text.
        this.resultText = resultText; this.mode = mode; this.direction = direction;
    }

    // taskKind 1: history record (payload = explanation JSON)
    public TranslationRecordTask(TranslateViewModel owner, TranslationMode mode,
            TranslationDirection direction, String inputText, String resultText, String explanationJson) {
        this.taskKind = 1;
        this.owner = owner; this.mode = mode; this.direction = direction;
        this.inputText = inputText; this.resultText = resultText; this.payload = explanationJson;
    }

    @Override public final void run() {
        switch (taskKind) {
            case 0: {
                LocalTranslator.Result r = (LocalTranslator.Result) payload;
                // Count it.
                owner.usageStore.recordLocalUse();
                List<TermNote> termList = r.getTerms();
                String notice = owner.getApplication().getString(R.string.usage_local);
                // The translated text comes from the result while resultText travels as a separate
                // field; no explanation is attached, so submitHistory stores null JSON.
                owner.uiState.setValue(new TranslationResult(3, inputText, r.getText(), null, termList, EngineType.LOCAL, "", resultText, false, notice));
                owner.submitHistory(mode, direction, inputText, r.getText(), null);
                break;
            }
            default: {
                String explanationJson = (String) payload;
                HistoryEntity e = new HistoryEntity();
                // Request id and creation time come from two separate clock reads, so they can
                // differ by a millisecond, and two rows written in the same millisecond share a
                // request id.
                e.setRequestId(String.valueOf(System.currentTimeMillis()));
                e.setMode(mode.code);
                // A null direction is stored as null, while a null mode throws at mode.code.
                e.setDirection(direction == null ? null : direction.code);
                e.setInputText(inputText);
                e.setResultText(resultText);
                e.setExplanationJson(explanationJson);
                e.setCreatedAt(System.currentTimeMillis());
                try { owner.historyDao.insert(e); } catch (RuntimeException ex) {
                    // Ignored: a failed write only drops this history row.
                }
                break;
            }
        }
    }
}
