/*
 * Runnable with two jobs, chosen by which constructor builds it. The history-screen constructor
 * (code 0) saves an entry's new favorite flag, then posts a DispatchRunnable carrying that flag
 * through the repository, or a HistoryTask with code 5 if the save throws. The profile-screen
 * constructor (code 1) reports the outcome of an avatar save. There the flag means success and the
 * payload is the image file to store.
 */
package app.profile.handlers;

import com.melteto.deeptrans.R;
import com.melteto.deeptrans.model.entity.HistoryEntity;
import com.melteto.deeptrans.ui.profile.HistoryActivity;
import com.melteto.deeptrans.ui.profile.ProfileActivity;

import app.base.BaseActivity;
import app.tts.TranslationRepository;

import com.melteto.deeptrans.auth.DispatchRunnable;

import java.io.File;

public final class HistoryUpdateTask implements Runnable {
    public final int action;

    public final BaseActivity target;

    /**
     * Holds a HistoryEntity for code 0 and a File for code 1; run casts it according to the code.
     */
    public final Object payload;

    /**
     * For code 0 this is the new favorite state; for code 1 it tells whether the avatar was saved.
     */
    public final boolean favorite;

    public HistoryUpdateTask(ProfileActivity activity, boolean favorite, File image) {
        this.action = 1;
        this.target = activity;
        this.favorite = favorite;
        this.payload = image;
    }

    public HistoryUpdateTask(HistoryActivity activity, HistoryEntity entity, boolean favorite) {
        this.action = 0;
        this.target = activity;
        this.payload = entity;
        this.favorite = favorite;
    }

    @Override
    public void run() {
        switch (action) {
            case 0:
                try {
        ((HistoryActivity) target).historyDao.updateFavorite(((HistoryEntity) payload).getId(), favorite);
            } catch (RuntimeException e) {
            TranslationRepository.getInstance().post(new HistoryTask((HistoryActivity) target, 5));
            return;
        }
        TranslationRepository.getInstance().post(
                new DispatchRunnable((HistoryActivity) target, favorite, 1));
                return;
            default:
        // A profile screen that is finishing or destroyed gets no update, so no views of a dead
        // activity are touched.
        if (!((ProfileActivity) target).isFinishing() && !((ProfileActivity) target).isDestroyed()) {
            if (!favorite) {
                ((ProfileActivity) target).showMessage(R.string.profile_hint_avatar_failed);
            } else {
                ((ProfileActivity) target).accountManager.updateAvatar((File) payload);
                ((ProfileActivity) target).refreshProfile();
                ((ProfileActivity) target).showMessage(R.string.profile_hint_avatar_saved);
            }
        }
        return;
        }
    }
}
