/*
 * Binds the home screen to observed ViewModel values, with one class serving several observers;
 * the mode given at construction picks the branch of onChanged and the type its value is cast to.
 * For translation results it switches between the loading, result, error and empty panels, merges
 * term notes with the local glossary, builds reading lines and fills the explanation section. Mode
 * and direction values update the selector and the input label. Any other value is shown as a
 * one-off toast and then cleared. Dialect selector ids are also turned into a TranslationMode on
 * the ViewModel.
 */
package ui.home.callbacks;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.lifecycle.Observer;

import com.melteto.deeptrans.R;
import com.melteto.deeptrans.data.local.SettingsStore;
import app.translate.EngineType;
import app.translate.TranslationDirection;
import app.translate.TranslationMode;
import app.translate.TranslationResult;
import app.tts.JyutpingDictionary;
import app.tts.SlangDictionary;
import com.melteto.deeptrans.common.IndexedRunnable;
import com.melteto.deeptrans.data.local.LocalGlossary;
import com.melteto.deeptrans.model.dto.Explanation;
import com.melteto.deeptrans.model.dto.KeywordNote;
import com.melteto.deeptrans.model.dto.TermNote;
import com.melteto.deeptrans.state.StateMapper;
import com.melteto.deeptrans.ui.home.HomeFragment;
import com.melteto.deeptrans.ui.home.listeners.DialectSelectionCallback;
import com.melteto.deeptrans.ui.home.listeners.DirectionChangeListener;
import com.melteto.deeptrans.ui.home.listeners.SegmentSelectedListener;
import com.melteto.deeptrans.util.StringUtils;

import java.util.ArrayList;
import java.util.List;

import app.databinding.ViewBindings;

/**
 * Observes ViewModel state changes and updates the UI accordingly.
 */
public final class HomeStateObserver implements Observer<Object>, DialectSelectionCallback, SegmentSelectedListener, DirectionChangeListener {

    /**
     * Fixed for the instance's lifetime; each instance must observe a source of the matching type,
     * or the cast in onChanged throws ClassCastException.
     */
    private final int mode; // 0: UI state, 4: mode, 5: direction, otherwise: messages
    private final HomeFragment fragment;

    public HomeStateObserver(HomeFragment fragment, int mode) {
        this.mode = mode;
        this.fragment = fragment;
    }

    /**
     * Maps a selector id to a mode: 1 gives CLASSICAL, 2 gives ENGLISH, and any other id,
     * including 0 or a negative one, gives CANTONESE; the result goes straight to the ViewModel.
     */
    @Override
    public void selectDialect(int id) {
        TranslationMode newMode;
        if (id == 1) {
            newMode = TranslationMode.CLASSICAL;
        } else if (id == 2) {
            newMode = TranslationMode.ENGLISH;
        } else {
            newMode = TranslationMode.CANTONESE;
        }
        fragment.viewModel.setMode(newMode);
    }

    /**
     * The default branch sits before case 5, but Java still sends 5 to its own case, so only modes
     * other than 0, 4 and 5 reach the message branch.
     */
    @Override
    public void onChanged(Object value) {
        switch (mode) {
            case 0: // UI State
                TranslationResult result = (TranslationResult) value;
                // A null result is ignored, and every view stays as it was.
                if (result != null) {
                    // The source line is hidden on every update and shown again only by a success
                    // result that carries non-empty source text.
                    fragment.binding.tvSource.setVisibility(View.GONE);
                    // Id 2 fades the loading view in from transparent over 160 ms; any other id
                    // fades it out over the same time and then runs an IndexedRunnable built from
                    // 8 and the view.
                    if (result.id == 2) {
                        fragment.binding.loadingView.setVisibility(View.VISIBLE);
                        fragment.binding.loadingView.setAlpha(0f);
                        fragment.binding.loadingView.animate().alpha(1f).setDuration(160).start();
                    } else {
                        View v = fragment.binding.loadingView;
                        v.animate().alpha(0f).setDuration(160).withEndAction(new IndexedRunnable(8, v)).start();
                    }
                    // Translate is enabled only when id is not 2 and the input holds non-blank
                    // text.
                    fragment.updateTranslateEnabled(result.id);

                    // The mapped type picks the panel: 2 fills the result, 3 shows the error, 1
                    // hides only the error and empty views, and any other value resets to the
                    // empty view.
                    int stateType = StateMapper.ordinal(result.id);
                    if (stateType == 2) {
                        fragment.binding.errorContainer.setVisibility(View.GONE);
                        fragment.binding.resultContainer.setVisibility(View.VISIBLE);
                        fragment.binding.emptyView.setVisibility(View.GONE);

                        // A null mode or direction falls back to CANTONESE and
                        // MANDARIN_TO_CANTONESE, which then key the glossary lookups below.
                        TranslationMode currentMode = fragment.viewModel.modeState.getValue();
                        TranslationDirection currentDirection = fragment.viewModel.directionState.getValue();
                        if (currentMode == null) currentMode = TranslationMode.CANTONESE;
                        if (currentDirection == null) currentDirection = TranslationDirection.MANDARIN_TO_CANTONESE;

                        // The notes are copied into a new list, so the glossary pass can replace
                        // and append entries without changing result.references.
                        List<TermNote> notes = new ArrayList<>();
                        if (result.references != null) {
                            notes.addAll(result.references);
                        }

                        boolean hasReadings = false;
                        for (TermNote note : notes) {
                            if (!StringUtils.isBlank(note.getReading())) {
                                hasReadings = true;
                                break;
                            }
                        }
                        // The glossary is consulted only when no incoming note has a reading, and
                        // only outside Cantonese mode or in fallback mode; if even one note has a
                        // reading, the list is shown as received.
                        if (!hasReadings && (currentMode != TranslationMode.CANTONESE || fragment.isFallbackMode())) {
                            // Fill missing readings from the local glossary
                            int count = notes.size();
                            for (int i = 0; i < count; i++) {
                                TermNote note = notes.get(i);
                                if (!StringUtils.isBlank(note.getReading())) {
                                    continue;
                                }
                                // The first entry whose target or source equals the term wins: its
                                // reading fills the blank one, while a non-blank gloss or note
                                // from the result is kept over the entry's. A note with no
                                // matching entry stays unchanged.
                                for (LocalGlossary.Entry entry : LocalGlossary.entries(currentMode, currentDirection)) {
                                    if (!entry.target.equals(note.getTerm()) && !entry.source.equals(note.getTerm())) {
                                        continue;
                                    }
                                    notes.set(notes.indexOf(note), new TermNote(note.getTerm(), entry.reading,
                                            StringUtils.isBlank(note.getGloss()) ? entry.gloss : note.getGloss(),
                                            StringUtils.isBlank(note.getNote()) ? entry.note : note.getNote()));
                                    break;
                                }
                            }
                            // Add glossary terms found in the text that are not listed yet
                            for (LocalGlossary.Entry entry : LocalGlossary.matchInText(currentMode, currentDirection, result.subtitle, 8)) {
                                boolean listed = false;
                                for (TermNote note : notes) {
                                    if (note.getTerm().equals(entry.target)) {
                                        listed = true;
                                        break;
                                    }
                                }
                                if (!listed) {
                                    notes.add(new TermNote(entry.target, entry.reading, entry.gloss, entry.note));
                                }
                            }
                        }

                        // The subtitle goes in together with the merged notes, so glossary
                        // additions appear in the text as well as in the readings line.
                        fragment.binding.resultText.setContentAndTerms(result.subtitle, new ArrayList<>(notes));

                        boolean show = !notes.isEmpty();
                        fragment.binding.glossaryHint.setVisibility(!show ? 8 : View.VISIBLE);

                        // UI strings derived DIRECTLY from the TranslationResult.
                        EngineType engine = result.engine;
                        // A null engine leaves the label empty; LOCAL gets the local short label,
                        // and every other engine gets the LLM one.
                        fragment.binding.tvEngine.setText(engine == null ? "" : engine == EngineType.LOCAL ? fragment.getString(R.string.engine_local_short) : fragment.getString(R.string.engine_llm_short));

                        String apiNote = result.note;
                        // A blank note hides the view and also clears its text, so the note from
                        // an earlier result does not remain.
                        boolean hasApiNote = !StringUtils.isBlank(apiNote);
                        fragment.binding.tvNote.setVisibility(!hasApiNote ? 8 : View.VISIBLE);
                        fragment.binding.tvNote.setText(hasApiNote ? apiNote : "");

                        String sourceHtml = result.source;
                        if (TextUtils.isEmpty(sourceHtml)) {
                            fragment.binding.tvSource.setVisibility(View.GONE);
                        } else {
                            fragment.binding.tvSource.setText(sourceHtml);
                            fragment.binding.tvSource.setVisibility(View.VISIBLE);
                        }

                        String subtitle = result.subtitle;
                        List<String> phoneticsLines = new ArrayList<>();
                        // The sentence line is built only in Cantonese mode combined with fallback
                        // mode; this reads modeState again rather than the defaulted currentMode,
                        // so a null mode skips it.
                        if (fragment.viewModel.modeState.getValue() == TranslationMode.CANTONESE && fragment.isFallbackMode()) {
                            Context context = fragment.requireContext();
                            // The shared dictionary is created lazily under double-checked locking
                            // and prefers the application context; if that is null, the given
                            // context is used.
                            if (JyutpingDictionary.instance == null) {
                                synchronized (JyutpingDictionary.class) {
                                    if (JyutpingDictionary.instance == null) {
                                        Context applicationContext = context.getApplicationContext();
                                        JyutpingDictionary.instance = new JyutpingDictionary(
                                                applicationContext != null ? applicationContext : context);
                                    }
                                }
                            }
                            JyutpingDictionary containerJyutping = JyutpingDictionary.instance;
                            String sentPhonetics = "";
                            // Until the dictionary reports that it has loaded, or while the
                            // subtitle is blank, sentPhonetics stays empty and no sentence line is
                            // added.
                            if (containerJyutping.flag && !StringUtils.isBlank(subtitle)) {
                                StringBuilder sb = new StringBuilder();
                                int hanCount = 0;
                                // Each Han character with a dictionary reading is appended with a
                                // space before it; Han characters without a reading, and any other
                                // character that is not listed punctuation, add nothing.
                                for (int i = 0; i < subtitle.length(); i++) {
                                    char c = subtitle.charAt(i);
                                    if (Character.UnicodeScript.of(c) == Character.UnicodeScript.HAN) {
                                        String j = ((java.util.HashMap<Character, String>) containerJyutping.dictionary).get(c);
                                        if (j != null) {
                                            // After 60 readings have been written, the next
                                            // readable character adds an ellipsis and ends the
                                            // scan, so at most 60 readings appear.
                                            if (hanCount >= 60) {
                                                sb.append(" …");
                                                break;
                                            }
                                            // A space goes in only when the builder does not
                                            // already end in a space or a slash, so a reading that
                                            // follows a separator gets no double space.
                                            if (sb.length() > 0) {
                                                char lastCh = sb.charAt(sb.length() - 1);
                                                if (lastCh != ' ' && lastCh != '/') {
                                                    sb.append(' ');
                                                }
                                            }
                                            sb.append(j);
                                            hanCount++;
                                        }
                                    } else {
                                        // Full-width or ASCII sentence punctuation becomes a slash
                                        // separator: trailing spaces are trimmed, then " / " is
                                        // added unless a slash is already last. Readings r1 and
                                        // r2, then a comma, then r3 give "r1 r2 / r3"; punctuation
                                        // before the first reading adds nothing.
                                        if (sb.length() > 0 && "，。！？；：、,.!?;:".indexOf(c) >= 0) {
                                            while (sb.length() > 0 && sb.charAt(sb.length() - 1) == ' ') {
                                                sb.setLength(sb.length() - 1);
                                            }
                                            if (sb.length() > 0 && sb.charAt(sb.length() - 1) != '/') {
                                                sb.append(" / ");
                                            }
                                        }
                                    }
                                }
                                String result_str = sb.toString().trim();
                                // Punctuation at the end leaves a trailing separator, which is
                                // stripped here: "r1 / " trims to "r1 /" and then becomes "r1".
                                while (result_str.endsWith("/")) {
                                    result_str = result_str.substring(0, result_str.length() - 1).trim();
                                }
                                sentPhonetics = result_str;
                            }
                            if (!StringUtils.isBlank(sentPhonetics)) {
                                phoneticsLines.add(fragment.requireContext().getResources().getString(R.string.phonetic_sentence_format, sentPhonetics));
                            }
                        }

                        // Each note with a non-blank reading adds "term reading", and the entries
                        // are joined by a full-width bar; notes with blank readings are left out.
                        StringBuilder phoneticsSb = new StringBuilder();
                        for (TermNote note : notes) {
                            String reading = note.getReading();
                            if (!StringUtils.isBlank(reading)) {
                                if (phoneticsSb.length() > 0) {
                                    phoneticsSb.append(" ｜ ");
                                }
                                phoneticsSb.append(note.getTerm());
                                // A term counts as slang when it contains any key of the slang
                                // map, or, failing that, when its note contains the marker text;
                                // slang terms get the bracketed tag between the term and the
                                // reading.
                                boolean isSlang = false;
                                String queryTerm = note.getTerm();
                                if (queryTerm != null && !queryTerm.isEmpty()) {
                                    for (String slang : SlangDictionary.slangMap.keySet()) {
                                        if (queryTerm.contains(slang)) {
                                            isSlang = true;
                                            break;
                                        }
                                    }
                                }
                                if (!isSlang) {
                                    String n = note.getNote();
                                    if (n != null && n.contains("港式")) {
                                        isSlang = true;
                                    }
                                }
                                if (isSlang) {
                                    phoneticsSb.append("（港式）");
                                }
                                phoneticsSb.append(' ').append(reading);
                            }
                        }
                        String joinedPhonetics = phoneticsSb.toString();
                        if (joinedPhonetics.length() > 0) {
                            phoneticsLines.add(fragment.requireContext().getResources().getString(R.string.phonetic_format, joinedPhonetics));
                        }

                        // The sentence line, if present, comes first and the term line second,
                        // joined by a newline; with neither line, the view is hidden and emptied.
                        if (phoneticsLines.isEmpty()) {
                            fragment.binding.tvPhonetics.setVisibility(View.GONE);
                            fragment.binding.tvPhonetics.setText("");
                        } else {
                            fragment.binding.tvPhonetics.setVisibility(View.VISIBLE);
                            fragment.binding.tvPhonetics.setText(TextUtils.join("\n", phoneticsLines));
                        }

                        // Every new result starts collapsed, so the container below is hidden and
                        // the button offers to expand; the explain click in HomeClickListener
                        // later toggles this flag.
                        fragment.explanationExpanded = false;
                        Explanation explanationObj = result.explanation;
                        boolean hasAiExtras = explanationObj != null && !explanationObj.isEmpty();

                        // The section appears only when the explanation is non-null and not empty;
                        // otherwise the button and the container are both hidden.
                        if (hasAiExtras) {
                            fragment.binding.btnExplain.setVisibility(View.VISIBLE);
                            fragment.binding.explainContainer.setVisibility(fragment.explanationExpanded ? 0 : 8);
                            fragment.binding.btnExplain.setText(fragment.explanationExpanded ? R.string.btn_collapse_explain : R.string.btn_expand_explain);

                            List<KeywordNote> keywordList = explanationObj.getKeywords();
                            if (keywordList != null) keywordList.size();
                            boolean hasKeywords = keywordList != null && !keywordList.isEmpty();

                            fragment.binding.tvKeywordsLabel.setVisibility(hasKeywords ? 0 : 8);
                            fragment.binding.keywordsContainer.setVisibility(hasKeywords ? 0 : 8);
                            // Old keyword rows are removed on every result, even when the new list
                            // is empty, so rows from earlier results never pile up.
                            fragment.binding.keywordsContainer.removeAllViews();

                            if (hasKeywords) {
                                LayoutInflater inflater = LayoutInflater.from(fragment.requireContext());
                                // Each row is inflated without being attached, its two text views
                                // are looked up in turn, and the row is added only when both are
                                // found.
                                for (KeywordNote kw : keywordList) {
                                    // Bind the row by hand; a missing child fails like a generated view binding
                                    View itemView = inflater.inflate(R.layout.item_explain, fragment.binding.keywordsContainer, false);
                                    // missingId tracks which lookup is running, so the exception
                                    // can name the first child that was not found.
                                    int missingId = R.id.tvExplanation;
                                    TextView tvExplanation = (TextView) ViewBindings.findChildViewById(itemView, R.id.tvExplanation);
                                    if (tvExplanation != null) {
                                        missingId = R.id.tvTerm;
                                        TextView tvTerm = (TextView) ViewBindings.findChildViewById(itemView, R.id.tvTerm);
                                        if (tvTerm != null) {
                                            LinearLayout row = (LinearLayout) itemView;
                                            tvTerm.setText(kw.getTerm());
                                            tvExplanation.setText(kw.getExplanation());
                                            fragment.binding.keywordsContainer.addView(row);
                                            continue;
                                        }
                                    }
                                    // A missing child aborts the whole update with a
                                    // NullPointerException that names the view's resource; no
                                    // partly filled row is added.
                                    String resourceName = itemView.getResources().getResourceName(missingId);
                                    throw new NullPointerException("Missing required view with ID: ".concat(resourceName));
                                }
                            }

                            // The syntax section and the ambiguity section each show their label
                            // and text together, or hide both and clear the text; ambiguity notes
                            // are joined one per line.
                            String syntaxNoteStr = explanationObj.getSyntaxNote();
                            boolean hasSyntaxNote = !StringUtils.isBlank(syntaxNoteStr);
                            fragment.binding.tvSyntaxLabel.setVisibility(hasSyntaxNote ? 0 : 8);
                            fragment.binding.tvSyntaxNote.setVisibility(hasSyntaxNote ? 0 : 8);
                            fragment.binding.tvSyntaxNote.setText(hasSyntaxNote ? syntaxNoteStr : "");

                            List<String> ambiguityList = explanationObj.getAmbiguityNotes();
                            boolean hasAmbiguity = ambiguityList != null && !ambiguityList.isEmpty();
                            fragment.binding.tvAmbiguityLabel.setVisibility(hasAmbiguity ? 0 : 8);
                            fragment.binding.tvAmbiguity.setVisibility(hasAmbiguity ? 0 : 8);
                            fragment.binding.tvAmbiguity.setText(hasAmbiguity ? TextUtils.join("\n", ambiguityList) : "");
                        } else {
                            fragment.binding.btnExplain.setVisibility(View.GONE);
                            fragment.binding.explainContainer.setVisibility(View.GONE);
                        }

                    } else if (stateType != 1 && stateType != 3) {
                        // Any state other than 1, 2 or 3 resets the screen to the empty view and
                        // clears the result text, readings, note, engine label and explanation
                        // controls.
                        fragment.binding.resultContainer.setVisibility(View.GONE);
                        fragment.binding.errorContainer.setVisibility(View.GONE);
                        fragment.binding.emptyView.setVisibility(View.VISIBLE);
                        fragment.binding.explainContainer.setVisibility(View.GONE);
                        fragment.binding.btnExplain.setVisibility(View.GONE);
                        fragment.binding.resultText.setContentAndTerms("", null);
                        fragment.binding.tvNote.setVisibility(View.GONE);
                        fragment.binding.glossaryHint.setVisibility(View.GONE);
                        fragment.binding.tvPhonetics.setVisibility(View.GONE);
                        fragment.binding.tvPhonetics.setText("");
                        fragment.binding.tvEngine.setText("");
                    } else if (stateType == 3) {
                        // The result's romanization field becomes the error message; the retry
                        // button appears only when the result is retryable.
                        fragment.binding.resultContainer.setVisibility(View.GONE);
                        fragment.binding.errorContainer.setVisibility(View.VISIBLE);
                        fragment.binding.emptyView.setVisibility(View.GONE);
                        fragment.binding.tvError.setText(result.romanization);
                        fragment.binding.btnRetry.setVisibility(result.retryable ? 0 : 8);
                    } else {
                        // State 1 leaves the result panel as it was, so earlier output stays on
                        // screen.
                        fragment.binding.errorContainer.setVisibility(View.GONE);
                        fragment.binding.emptyView.setVisibility(View.GONE);
                    }
                }
                break;
            case 4: // Dialect / Mode
                TranslationMode mode = (TranslationMode) value;
                // A null mode is treated as CANTONESE, and the direction switch is made visible
                // for every mode.
                if (mode == null) mode = TranslationMode.CANTONESE;
                fragment.binding.directionSwitch.setVisibility(View.VISIBLE);
                fragment.binding.tvInputLabel.setText(mode.labelRes);
                int ordinal = mode.ordinal();
                // Ordinals 1 and 2 map to selector indexes 1 and 2, and any other ordinal maps to
                // 0; for example, ordinal 3 selects index 0.
                int modeIndex = ordinal == 1 ? 1 : ordinal == 2 ? 2 : 0;
                // select runs only when the selector is not already on that index, so repeated
                // updates with the same mode do not select it again.
                if (fragment.binding.modeSelector.getSelectedIndex() != modeIndex) {
                    fragment.binding.modeSelector.selectSegment(modeIndex, true, false);
                }
                break;

            default: // Messages
                String action = (String) value;
                // A null or empty message is ignored; after a toast the message value is set to
                // null, and a null value that arrives here is skipped.
                if (!TextUtils.isEmpty(action)) {
                    fragment.showToast(action);
                    fragment.viewModel.toastMessage.setValue(null);
                }
                break;

            case 5: // Direction
                TranslationDirection dir = (TranslationDirection) value;
                // The switch receives the direction even when it is null; the input label changes
                // only for a non-null direction.
                fragment.binding.directionSwitch.setDirection(dir);
                if (dir != null) {
                    fragment.binding.tvInputLabel.setText(dir.inputLabelRes);
                }
                break;
        }
    }

    /** A tap on the mode selector's segment chooses that mode. */
    @Override
    public void onSegmentSelected(int index) {
        selectDialect(index);
    }

    /** The swap button's new direction becomes the view model's and is saved. */
    @Override
    public void onDirectionChanged(TranslationDirection direction) {
        fragment.viewModel.directionState.setValue(direction);
        ((SettingsStore) fragment.viewModel.settingsStore.value).setLastDirection(direction.code);
    }
}
