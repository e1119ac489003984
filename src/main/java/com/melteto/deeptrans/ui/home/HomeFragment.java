/*
 * The translate screen. It binds fragment_home, observes the TranslateViewModel's ui, mode,
 * direction and toast values through HomeStateObserver, and sets the given click handlers on its
 * buttons. translate first asks the questions the engine needs (the one-time conversion tip for
 * the local engine, the login and points dialogs for the cloud engine) and then hands the text to
 * the view model. Typing re-checks whether Translate may be tapped, and an engine chosen in
 * Settings is taken on when the screen comes back.
 */
package com.melteto.deeptrans.ui.home;

import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.Fragment;
import androidx.lifecycle.ViewModelProvider;

import app.translate.EngineType;
import app.translate.TranslationDirection;
import app.tts.TtsManager;

import com.melteto.deeptrans.R;
import com.melteto.deeptrans.data.local.SettingsStore;
import com.melteto.deeptrans.ui.widget.ClassicalDirectionView;
import com.melteto.deeptrans.ui.widget.ClickableTermsView;
import com.melteto.deeptrans.ui.widget.GlassSegmentedControl;
import com.melteto.deeptrans.util.StringUtils;

import translate.TranslateViewModel;

import ui.home.callbacks.ConversionTipDialogListener;
import ui.home.callbacks.HomeClickListener;
import ui.home.callbacks.HomeDialogClickListener;
import ui.home.callbacks.HomeStateObserver;
import ui.home.callbacks.TtsSettingsLongClickListener;

/**
 * Every listener it creates gets this fragment plus an int that selects its role, so the numbers
 * passed below decide behaviour.
 */
public class HomeFragment extends Fragment {

    /** Views of fragment_home that the handlers read. */
    public static final class Binding {
        public final View rootView;
        public final Button btnExplain, btnRetry, btnTranslate, btnProfile, btnQuota, btnPaste, btnClear, btnCopy, btnSpeak;
        public final ClassicalDirectionView directionSwitch;
        public final View emptyView, errorContainer, explainContainer, loadingView, resultContainer;
        public final EditText etInput;
        public final TextView glossaryHint, tvAmbiguity, tvAmbiguityLabel, tvEngine, tvError, tvInputLabel, tvKeywordsLabel,
                tvNote, tvPhonetics, tvSource, tvSyntaxLabel, tvSyntaxNote;
        public final LinearLayout keywordsContainer;
        public final GlassSegmentedControl modeSelector;
        public final ClickableTermsView resultText;

        /**
         * Each view is looked up once by id and not null-checked, so an id missing from
         * fragment_home leaves its field null.
         */
        Binding(View v) {
            rootView = v;
            btnExplain = v.findViewById(R.id.btnExplain);
            btnRetry = v.findViewById(R.id.btnRetry);
            btnTranslate = v.findViewById(R.id.btnTranslate);
            btnProfile = v.findViewById(R.id.btnProfile);
            btnQuota = v.findViewById(R.id.btnQuota);
            btnPaste = v.findViewById(R.id.btnPaste);
            btnClear = v.findViewById(R.id.btnClear);
            btnCopy = v.findViewById(R.id.btnCopy);
            btnSpeak = v.findViewById(R.id.btnSpeak);
            directionSwitch = v.findViewById(R.id.directionSwitch);
            emptyView = v.findViewById(R.id.emptyView);
            errorContainer = v.findViewById(R.id.errorContainer);
            explainContainer = v.findViewById(R.id.explainContainer);
            loadingView = v.findViewById(R.id.loadingView);
            resultContainer = v.findViewById(R.id.resultContainer);
            etInput = v.findViewById(R.id.etInput);
            glossaryHint = v.findViewById(R.id.glossaryHint);
            tvAmbiguity = v.findViewById(R.id.tvAmbiguity);
            tvAmbiguityLabel = v.findViewById(R.id.tvAmbiguityLabel);
            tvEngine = v.findViewById(R.id.tvEngine);
            tvError = v.findViewById(R.id.tvError);
            tvInputLabel = v.findViewById(R.id.tvInputLabel);
            tvKeywordsLabel = v.findViewById(R.id.tvKeywordsLabel);
            tvNote = v.findViewById(R.id.tvNote);
            tvPhonetics = v.findViewById(R.id.tvPhonetics);
            tvSource = v.findViewById(R.id.tvSource);
            tvSyntaxLabel = v.findViewById(R.id.tvSyntaxLabel);
            tvSyntaxNote = v.findViewById(R.id.tvSyntaxNote);
            keywordsContainer = v.findViewById(R.id.keywordsContainer);
            modeSelector = v.findViewById(R.id.modeSelector);
            resultText = v.findViewById(R.id.resultText);
        }
    }

    /**
     * binding is set in onCreateView, and viewModel and settingsStore in onViewCreated, so all
     * three are null before those run.
     */
    public Binding binding;
    public TranslateViewModel viewModel;
    public SettingsStore settingsStore;
    public boolean explanationExpanded;
    /**
     * Created lazily by getSpeaker and flagged released in onDestroy; it stays null if speech was
     * never used.
     */
    private TtsManager speaker;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // attachToRoot is false because the fragment manager adds the returned view to the
        // container itself.
        binding = new Binding(inflater.inflate(R.layout.fragment_home, container, false));
        return binding.rootView;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        settingsStore = new SettingsStore(requireContext());
        // The view model is scoped to this fragment and built with the application, so it survives
        // a configuration change while the fragment does.
        viewModel = new ViewModelProvider(this, new ViewModelProvider.AndroidViewModelFactory(requireActivity().getApplication()))
                .get(TranslateViewModel.class);
        // Segments follow this label order: Cantonese, classical, then English.
        binding.modeSelector.setLabels(getString(R.string.mode_cantonese), getString(R.string.mode_classical), getString(R.string.mode_english));
        // One role-4 observer both receives segment taps and observes modeState. Direction uses
        // two separate role-5 instances: one for the switch and one for directionState.
        HomeStateObserver modeObserver = new HomeStateObserver(this, 4);
        binding.modeSelector.setOnSegmentSelectedListener(modeObserver);
        binding.directionSwitch.setOnDirectionChangeListener(new HomeStateObserver(this, 5));
        // Roles 0, 4, 5 and 6 handle ui, mode, direction and toast values. Observing with
        // getViewLifecycleOwner stops delivery once the view is destroyed.
        viewModel.uiState.observe(getViewLifecycleOwner(), new HomeStateObserver(this, 0));
        viewModel.modeState.observe(getViewLifecycleOwner(), modeObserver);
        viewModel.directionState.observe(getViewLifecycleOwner(), new HomeStateObserver(this, 5));
        viewModel.toastMessage.observe(getViewLifecycleOwner(), new HomeStateObserver(this, 6));
        // A button's index here is its role number: retry 0, explain 1, profile 2, quota 3,
        // translate 4, paste 5, clear 6, copy 7, speak 8. Reordering this array changes what each
        // button does.
        Button[] buttons = {binding.btnRetry, binding.btnExplain, binding.btnProfile, binding.btnQuota,
                binding.btnTranslate, binding.btnPaste, binding.btnClear, binding.btnCopy, binding.btnSpeak};
        for (int i = 0; i < buttons.length; i++) {
            buttons[i].setOnClickListener(new HomeClickListener(this, i));
        }
        binding.btnSpeak.setOnLongClickListener(new TtsSettingsLongClickListener(this));
        binding.etInput.addTextChangedListener(new TextWatcher() {
            @Override public void beforeTextChanged(CharSequence s, int start, int count, int after) { }
            @Override public void onTextChanged(CharSequence s, int start, int before, int count) { }
            @Override public void afterTextChanged(Editable s) {
                // uiState must already hold a value, or getValue().id throws on the first
                // keystroke.
                updateTranslateEnabled(viewModel.uiState.getValue().id);
            }
        });
    }

    /** Translate is enabled only when resultId is not 2 (loading) and the input holds non-blank text. */
    public void updateTranslateEnabled(int resultId) {
        // Example: id 2 with text gives disabled. Id 3 with "   " gives disabled. Id 3 with "hi"
        // gives enabled.
        binding.btnTranslate.setEnabled(resultId != 2 && !StringUtils.isBlank(binding.etInput.getText().toString()));
    }

    /** An engine chosen in Settings while this screen was away is taken on when it comes back. */
    @Override
    public void onResume() {
        super.onResume();
        // Only an index equal to EngineType.LLM.value selects LLM; any other stored index,
        // including the default 0, selects LOCAL.
        EngineType stored = settingsStore.getEngineIndex() == EngineType.LLM.value ? EngineType.LLM : EngineType.LOCAL;
        // The value is set only when it differs, so observers get no redundant update on every
        // resume.
        if (stored != viewModel.engineState.getValue()) viewModel.engineState.setValue(stored);
    }

    @Override
    public void onDestroy() {
        // The speaker is only flagged released, and is skipped if getSpeaker never created it.
        if (speaker != null) speaker.released = true;
        super.onDestroy();
    }

    /** Asks what the chosen engine needs, then translates. */
    public void translate(String text) {
        // Cloud path: a non-null gate error blocks the request. A logged-in user is offered the
        // local engine (role 0) or quota (role 1); a logged-out user is offered login (role 2).
        // Either way this returns without translating, and the dialog's handler decides what
        // happens next.
        if (viewModel.engineState.getValue() == EngineType.LLM) {
            String gate = viewModel.getGateError();
            if (gate != null) {
                boolean loggedIn = viewModel.accountStore.isLoggedIn();
                AlertDialog.Builder dialog = new AlertDialog.Builder(requireContext()).setMessage(gate)
                        .setNegativeButton(R.string.action_cancel, null);
                if (loggedIn) {
                    dialog.setPositiveButton(R.string.engine_local_short, new HomeDialogClickListener(this, 0))
                            .setNeutralButton(R.string.home_quota, new HomeDialogClickListener(this, 1));
                } else {
                    dialog.setPositiveButton(R.string.login_action_login, new HomeDialogClickListener(this, 2));
                }
                dialog.show();
                return;
            }
        } else if (!settingsStore.isFirstConversionTipShown() && text != null && !text.trim().isEmpty()) {
            new AlertDialog.Builder(requireContext()).setMessage(R.string.engine_local_desc)
                    .setPositiveButton(android.R.string.ok, new ConversionTipDialogListener(this, text)).show();
            return;
        }
        // Reached when the cloud gate passes, or on the local engine when the tip was already
        // shown or the text is null or blank.
        viewModel.translate(text);
    }

    public void showToast(String text) {
        Toast.makeText(requireContext(), text, Toast.LENGTH_SHORT).show();
    }

    public TtsManager getSpeaker() {
        // Created on first use. requireContext throws if the fragment is not attached.
        if (speaker == null) speaker = new TtsManager(requireContext());
        return speaker;
    }

    /** True when the result is Cantonese, so it is read and shown with Cantonese readings. */
    public boolean isFallbackMode() {
        // Only MANDARIN_TO_CANTONESE returns true; a null or any other direction returns false.
        return viewModel.directionState.getValue() == TranslationDirection.MANDARIN_TO_CANTONESE;
    }
}
