/*
 * The profile screen's logout, run in the background: it asks the server to revoke the device
 * session and posts the outcome to the screen as a DispatchRunnable of the given kind (7).
 */
package app.worker;

import app.tts.TranslationRepository;

import com.melteto.deeptrans.auth.AuthManager;
import com.melteto.deeptrans.auth.DispatchRunnable;
import com.melteto.deeptrans.ui.profile.ProfileActivity;

public final class IoRunnable implements Runnable {
    public final int code;
    public final ProfileActivity activity;

    public IoRunnable(int code, ProfileActivity activity) {
        this.code = code;
        this.activity = activity;
    }

    @Override
    public void run() {
        boolean revoked = AuthManager.get().revokeBlocking();
        TranslationRepository.getInstance().post(new DispatchRunnable(activity, revoked, code));
    }
}
