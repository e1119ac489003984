/*
 * Click handler for the buttons of one history row, bound to the row's holder and entity with a
 * code set by the adapter. Code 0 toggles favorite, 1 copies the result text, and 2 sends the
 * input back to the main screen. Any other code (the delete button uses 3) queues a task with the
 * activity and entity on the I/O executor. Each branch first reads the activity from the adapter
 * and does nothing when it is null.
 */
package app.profile.handlers;

import android.content.Context;
import android.content.Intent;
import android.view.View;

import androidx.room.BundledTask;

import app.tts.TranslationRepository;
import com.melteto.deeptrans.util.StringUtils;

import com.melteto.deeptrans.R;
import com.melteto.deeptrans.model.entity.HistoryEntity;
import com.melteto.deeptrans.ui.home.MainActivity;
import com.melteto.deeptrans.ui.profile.HistoryActivity;

import java.util.concurrent.ExecutorService;

public final class HistoryItemClickListener implements View.OnClickListener {
    public final int action;
    public final HistoryViewHolder holder;
    public final HistoryEntity entity;

    public HistoryItemClickListener(HistoryViewHolder holder, HistoryEntity entity, int action) {
        this.action = action;
        this.holder = holder;
        this.entity = entity;
    }

    @Override
    public void onClick(View v) {
        switch (action) {
        case 0: {
            HistoryActivity activity = holder.adapter.activity;
            if (activity == null) { return; }
            // The new value is the bound entity's flag flipped, so a non-favorite entry sends
            // true; HistoryUpdateTask writes it on the I/O executor.
            boolean next = !entity.isFavorite();
            ((ExecutorService) TranslationRepository.getInstance().ioExecutor).execute(
                    new HistoryUpdateTask(activity, entity, next));
            return;
        }
        case 1: {
            HistoryActivity activity = holder.adapter.activity;
            if (activity == null) { return; }
            // The message appears only when the copy reports success.
            if (StringUtils.copyToClipboard(activity, entity.getResultText())) {
                activity.showMessage(R.string.history_hint_copied);
            }
            return;
        }
        case 2: {
            Context context = holder.adapter.activity;
            if (context == null) { return; }
            Intent intent = new Intent(context, MainActivity.class);
            // With CLEAR_TOP plus SINGLE_TOP, an existing MainActivity in the task is brought to
            // the front and receives this intent instead of a new copy being stacked.
            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
            intent.putExtra("extra_refill_text", entity.getInputText());
            intent.putExtra("extra_refill_mode", entity.getMode());
            intent.putExtra("extra_refill_direction", entity.getDirection());
            context.startActivity(intent);
            return;
        }
        default: {
            HistoryActivity activity = holder.adapter.activity;
            if (activity == null) { return; }
            ((ExecutorService) TranslationRepository.getInstance().ioExecutor).execute(
                    new BundledTask(activity, 9, entity));
        }
        }
    }
}
