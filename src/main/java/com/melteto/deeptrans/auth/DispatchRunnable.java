/*
 * Carries a result onto the main thread and applies it there, branching on kind: kind 0 hands an
 * authentication result to an AuthManager.Callback, kind 1 refreshes a HistoryActivity list and
 * shows a favorite hint, and any other value finishes a logout on a ProfileActivity. target is
 * cast to the type that kind selects.
 */
package com.melteto.deeptrans.auth;

import com.melteto.deeptrans.R;
import com.melteto.deeptrans.ui.profile.HistoryActivity;
import com.melteto.deeptrans.ui.profile.ProfileActivity;

import app.base.BaseActivity;

/** kind：0 鉴权回调；1 历史页收藏提示；其余为个人页登出收尾。 */
public final class DispatchRunnable implements Runnable {
    public final int kind;

    /**
     * Its runtime type must match kind, or the cast in run throws ClassCastException.
     */
    public final Object target;

    /**
     * Picks which hint string is shown, or the result passed to the callback.
     */
    public final boolean success;

    /**
     * For kinds 1 and above, where target is a HistoryActivity or ProfileActivity.
     */
    public DispatchRunnable(BaseActivity activity, boolean success, int kind) {
        this.kind = kind;
        this.target = activity;
        this.success = success;
    }

    /** 把鉴权结果派发给 {@link AuthManager.Callback}。 */
    public DispatchRunnable(boolean outcome, AuthManager.Callback cb) {
        this.kind = 0;
        this.success = outcome;
        this.target = cb;
    }

    @Override
    public final void run() {
        switch (kind) {
            case 0: {
                AuthManager.notifyCallback(success, (AuthManager.Callback) target);
                return;
            }
            case 1: {
                final HistoryActivity a = (HistoryActivity) target;
                a.refreshList();
                a.showHint(success ? R.string.history_hint_favorited : R.string.history_hint_unfavorited);
                return;
            }
            default: {
                final ProfileActivity a = (ProfileActivity) target;
                // Skips all UI work if the activity is finishing or destroyed by the time this
                // runs.
                if (!a.isFinishing() && !a.isDestroyed()) {
                    a.accountManager.logout();
                    a.binding.logoutButton.setEnabled(true);
                    a.refreshProfile();
                    // false selects the local-only logout hint.
                    a.showHint(success ? R.string.profile_hint_logout_done : R.string.profile_hint_logout_local_only);
                }
                return;
            }
        }
    }
}
