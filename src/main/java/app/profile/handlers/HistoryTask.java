/*
 * Runnable whose integer code picks one step of loading or clearing the history list; some steps
 * run on the I/O executor and others are posted through the repository. Code 1 queries up to 200
 * recent entries and posts the list on. If that query throws, it posts code 2, which shows a load
 * error. Code 3 clears every entry and then posts code 4 to refresh the list and report success;
 * if the clear throws, it posts code 5, which reports that the change was not saved. Code 0
 * refreshes the list and reports a deletion.
 */
package app.profile.handlers;

import androidx.room.BundledTask;

import com.melteto.deeptrans.R;
import com.melteto.deeptrans.model.entity.HistoryEntity;
import com.melteto.deeptrans.ui.profile.HistoryActivity;

import app.tts.TranslationRepository;

import java.util.List;

public final class HistoryTask implements Runnable {
    public final int action;
    public final HistoryActivity activity;

    public HistoryTask(HistoryActivity activity, int action) {
        this.action = action;
        this.activity = activity;
    }

    @Override
    public void run() {
        switch (action) {
            case 0:
                activity.refreshList();
        activity.showMessage(R.string.history_hint_deleted);
        return;
            case 1:
            List<HistoryEntity> list;
        try {
            // At most 200 rows are loaded.
            list = activity.historyDao.queryRecent(200);
        } catch (RuntimeException e) {
            TranslationRepository.getInstance().post(
                    new HistoryTask(activity, 2));
            return;
        }
        TranslationRepository.getInstance().post(
                new BundledTask(activity, 8, list));
        return;
            case 2:
                activity.showMessage(R.string.history_hint_load_failed);
                return;
            case 3:
                try {
        activity.historyDao.clearAll();
            } catch (RuntimeException e) {
            TranslationRepository.getInstance().post(new HistoryTask(activity, 5));
            return;
        }
        TranslationRepository.getInstance().post(new HistoryTask(activity, 4));
                return;
            case 5:
                activity.showMessage(R.string.history_hint_save_failed);
                return;
            // Reached with code 4 from the clear step, and also with any other code above 3.
            default:
                activity.refreshList();
                activity.showMessage(R.string.history_hint_cleared);
                return;
        }
    }
}
