/* View binding of layout item_history: the card and its seven views. */
package app.databinding;

import android.widget.TextView;

import com.melteto.deeptrans.ui.widget.GlassCardView;

/**
 * Holds the root GlassCardView and the seven TextViews of one history row; every field is final
 * and set once, so a binding keeps pointing at the same views for its whole life.
 */
public final class HistoryItemBinding {
    public final GlassCardView rootView;
    public final TextView btnCopyResult;
    public final TextView btnDelete;
    public final TextView btnRefill;
    public final TextView tvFavoriteFlag;
    public final TextView tvInput;
    public final TextView tvMeta;
    public final TextView tvResult;

    /**
     * The constructor stores each argument unchecked; all seven views share the TextView type, so
     * swapping two of them still compiles but wires the wrong view.
     */
    public HistoryItemBinding(GlassCardView rootView, TextView btnCopyResult, TextView btnDelete, TextView btnRefill,
            TextView tvFavoriteFlag, TextView tvInput, TextView tvMeta, TextView tvResult) {
        this.rootView = rootView;
        this.btnCopyResult = btnCopyResult;
        this.btnDelete = btnDelete;
        this.btnRefill = btnRefill;
        this.tvFavoriteFlag = tvFavoriteFlag;
        this.tvInput = tvInput;
        this.tvMeta = tvMeta;
        this.tvResult = tvResult;
    }
}
