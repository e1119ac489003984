/*
 * Long-press handler for a whole history row; it copies the entry's input text, while the copy
 * button copies the result. It returns false only when the adapter has no activity, which leaves
 * the long press unconsumed. Otherwise it consumes the press even when the copy fails.
 */
package app.profile.handlers;

import android.view.View;

import com.melteto.deeptrans.util.StringUtils;

import com.melteto.deeptrans.R;
import com.melteto.deeptrans.model.entity.HistoryEntity;
import com.melteto.deeptrans.ui.profile.HistoryActivity;

public final class HistoryItemLongClickListener implements View.OnLongClickListener {
    public final HistoryViewHolder holder;
    public final HistoryEntity entity;

    public HistoryItemLongClickListener(HistoryViewHolder holder, HistoryEntity entity) {
        this.holder = holder;
        this.entity = entity;
    }

    @Override
    public boolean onLongClick(View v) {
        HistoryActivity activity = holder.adapter.activity;
        if (activity == null) { return false; }
        if (StringUtils.copyToClipboard(activity, entity.getInputText())) {
            activity.showMessage(R.string.history_hint_copied);
        }
        return true;
    }
}
