/*
 * Click handler for the history screen: code 0 closes it, and any other code asks for confirmation
 * before clearing all history. Confirming runs ConfirmClickListener with code 0, which queues the
 * clear on the I/O executor.
 */
package app.profile.handlers;

import android.app.AlertDialog;
import android.view.View;


import com.melteto.deeptrans.R;
import com.melteto.deeptrans.ui.profile.HistoryActivity;

public final class HistoryClickListener implements View.OnClickListener {
    public final int action;
    public final HistoryActivity activity;

    public HistoryClickListener(HistoryActivity activity, int action) {
        this.action = action;
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        switch (action) {
            case 0:
                activity.finish();
                return;
            default:
            new AlertDialog.Builder(activity)
                .setTitle(R.string.history_dialog_clear_title)
                .setMessage(R.string.history_dialog_clear_message)
                .setNegativeButton(R.string.action_cancel, null)
                .setPositiveButton(R.string.history_dialog_clear_confirm,
                        new ConfirmClickListener(activity, 0))
                .show();
        return;
        }
    }
}
