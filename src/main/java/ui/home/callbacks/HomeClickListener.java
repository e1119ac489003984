/*
 * Routes clicks from the home screen's buttons to fragment and ViewModel actions, one class for
 * every button, with the code given at construction choosing the branch. Most branches read the
 * current result from uiState, and Clear also cancels any pending network call before resetting
 * the result to empty.
 */
package ui.home.callbacks;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;

import com.melteto.deeptrans.R;
import app.translate.TranslationMode;
import app.translate.TranslationResult;
import retrofit2.Call;
import translate.TranslateViewModel;
import com.melteto.deeptrans.ui.home.HomeFragment;
import com.melteto.deeptrans.ui.profile.ProfileActivity;
import com.melteto.deeptrans.ui.profile.QuotaGuideActivity;
import com.melteto.deeptrans.util.StringUtils;


/**
 * Handles click events for UI components in HomeFragment.
 */
public final class HomeClickListener implements View.OnClickListener {

    /**
     * Branch selector: 0 to 7 as labelled below, and any other value speaks the result.
     */
    private final int action;
    private final HomeFragment fragment;

    public HomeClickListener(HomeFragment fragment, int action) {
        this.action = action;
        this.fragment = fragment;
    }

    @Override
    public final void onClick(View v) {
        switch (action) {
            case 0: // Retry
                // Retry sends r.text from the current result through the fragment's translate
                // again; with no result, nothing happens.
                TranslationResult r = fragment.viewModel.uiState.getValue();
                if (r != null) {
                    fragment.translate(r.text);
                }
                break;

            case 1: // Explain
                fragment.explanationExpanded = !fragment.explanationExpanded;
                fragment.binding.explainContainer.setVisibility(fragment.explanationExpanded ? View.VISIBLE : View.GONE);
                fragment.binding.btnExplain.setText(fragment.explanationExpanded ? R.string.btn_collapse_explain : R.string.btn_expand_explain);
                break;

            case 2: // Profile
                fragment.startActivity(new Intent(fragment.requireContext(), ProfileActivity.class));
                break;

            case 3: // Quota guide
                fragment.startActivity(new Intent(fragment.requireContext(), QuotaGuideActivity.class));
                break;

            case 4: // Translate (Send)
                // Dismiss soft keyboard
                InputMethodManager imm = (InputMethodManager) fragment.requireContext()
                        .getSystemService(Context.INPUT_METHOD_SERVICE);
                // The keyboard is hidden and focus is cleared before translating; a missing input
                // service skips only the hiding.
                if (imm != null) imm.hideSoftInputFromWindow(fragment.binding.etInput.getWindowToken(), 0);
                fragment.binding.etInput.clearFocus();
                fragment.translate(fragment.binding.etInput.getText().toString());
                break;

            case 5: // Paste
                Context context = fragment.requireContext();
                ClipboardManager clipboard = (ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE);
                String pasted = "";
                if (clipboard != null && clipboard.hasPrimaryClip()) {
                    ClipData clip = clipboard.getPrimaryClip();
                    // Only the first clip item is used, coerced to text; no clip, no items, null
                    // text or whitespace-only text all lead to the empty-clipboard toast.
                    if (clip != null && clip.getItemCount() != 0) {
                        CharSequence text = clip.getItemAt(0).coerceToText(context);
                        if (text != null) {
                            pasted = text.toString();
                        }
                    }
                }
                if (StringUtils.isBlank(pasted)) {
                    fragment.showToast(fragment.getString(R.string.clipboard_empty_toast));
                } else {
                    fragment.binding.etInput.setText(pasted);
                    EditText input = fragment.binding.etInput;
                    // The cursor moves to the end of the pasted text.
                    input.setSelection(input.getText().length());
                }
                break;

            case 6: // Clear
                fragment.binding.etInput.setText("");
                TranslateViewModel viewModel = fragment.viewModel;
                // getAndSet(null) takes the pending call and empties the slot in one atomic step;
                // a call that is already cancelled is left alone.
                Call pending = (Call) viewModel.repository.pending.getAndSet(null);
                if (pending != null && !pending.isCanceled()) {
                    pending.cancel();
                }
                // Once any pending call is dealt with, the UI state is reset to the empty result.
                viewModel.uiState.setValue(TranslationResult.empty());
                break;

            case 7: // Copy
                TranslationResult resultMand = fragment.viewModel.uiState.getValue();
                if (resultMand != null) {
                    String mandText = resultMand.subtitle;
                    // The copied toast appears only when the subtitle is non-blank and the copy
                    // helper reports success.
                    if (!StringUtils.isBlank(mandText) && StringUtils.copyToClipboard(fragment.requireContext(), mandText)) {
                        fragment.showToast(fragment.getString(R.string.copied_toast));
                    }
                }
                break;

            default: // Speak
                TranslationResult resultCanto = fragment.viewModel.uiState.getValue();
                if (resultCanto != null) {
                    String cantoText = resultCanto.subtitle;
                    if (!StringUtils.isBlank(cantoText)) {
                        // English mode passes false and true to speak; every other mode, including
                        // a null mode, passes the fallback flag and false.
                        if (fragment.viewModel.modeState.getValue() == TranslationMode.ENGLISH) {
                            // In English mode, speak the result as English.
                            fragment.getSpeaker().speak(cantoText, false, true);
                        } else {
                            fragment.getSpeaker().speak(cantoText, fragment.isFallbackMode(), false);
                        }
                    }
                }
                break;
        }
    }
}
