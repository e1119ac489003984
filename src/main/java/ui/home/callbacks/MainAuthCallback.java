/*
 * Receives the result of a silent sign-in for the main screen: success needs no action, and only a
 * failure is reported.
 */
package ui.home.callbacks;

import android.widget.Toast;

import com.melteto.deeptrans.R;
import com.melteto.deeptrans.auth.AuthManager;
import com.melteto.deeptrans.ui.home.MainActivity;
import net.NetworkUtil;

/**
 * Silent authentication callback for MainActivity initialization.
 */
public final class MainAuthCallback implements AuthManager.Callback {
    private final MainActivity activity;

    public MainAuthCallback(MainActivity activity) { 
        this.activity = activity; 
    }

    @Override
    public final void onAuthenticated() {
    }

    @Override
    public final void onFailed() {
        // The failure toast appears only while the activity is neither finishing nor destroyed and
        // the device is online, so a failure while offline stays silent.
        if (!activity.isFinishing() && !activity.isDestroyed() && NetworkUtil.isOnline(activity)) {
            Toast.makeText(activity, R.string.error_silent_auth, Toast.LENGTH_SHORT).show();
        }
    }
}
