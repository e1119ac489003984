/*
 * Positive-button handler for the two confirmation dialogs. Code 0 comes from the clear-history
 * dialog and queues a HistoryTask with code 3 on the shared I/O executor. Any other code comes
 * from the logout dialog: it disables the logout button and queues an IoRunnable with code 7. The
 * target must be a HistoryActivity for code 0 and a ProfileActivity otherwise, or the cast throws.
 */
package app.profile.handlers;

import android.content.DialogInterface;

import app.base.BaseActivity;
import app.tts.TranslationRepository;
import app.worker.IoRunnable;

import com.melteto.deeptrans.ui.profile.HistoryActivity;
import com.melteto.deeptrans.ui.profile.ProfileActivity;

import java.util.concurrent.ExecutorService;

public final class ConfirmClickListener implements DialogInterface.OnClickListener {
    public final int action;
    public final BaseActivity target;

    public ConfirmClickListener(BaseActivity target, int action) {
        this.action = action;
        this.target = target;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        switch (action) {
            case 0:
                ((ExecutorService) TranslationRepository.getInstance().ioExecutor)
                        .execute(new HistoryTask((HistoryActivity) target, 3));
                return;
            default:
                ((ProfileActivity) target).binding.logoutButton.setEnabled(false);
                ((ExecutorService) TranslationRepository.getInstance().ioExecutor)
                        .execute(new IoRunnable(7, (ProfileActivity) target));
                return;
        }
    }
}
