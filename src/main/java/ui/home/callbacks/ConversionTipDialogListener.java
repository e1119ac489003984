/*
 * Resumes a translation that was held back for the conversion tip, using the text captured at
 * construction.
 */
package ui.home.callbacks;

import android.content.DialogInterface;

import com.melteto.deeptrans.ui.home.HomeFragment;

/**
 * Continues a query after the user confirms the Mandarin conversion tip.
 */
public final class ConversionTipDialogListener implements DialogInterface.OnClickListener {

    private final HomeFragment fragment;
    private final String text;

    public ConversionTipDialogListener(HomeFragment fragment, String text) {
        this.fragment = fragment;
        this.text = text;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        // The tip is recorded as shown before the text goes to translate; the button
        // index is ignored.
        fragment.settingsStore.markFirstConversionTipShown();
        fragment.viewModel.translate(text);
    }
}
