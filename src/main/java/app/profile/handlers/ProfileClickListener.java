/*
 * Single click handler for the profile screen, with its behavior fixed by an integer code given at
 * construction. Codes 0, 1, 3 and 7 to 9 open other screens, code 2 closes the profile, and any
 * other code opens the about screen. Codes 4 to 6 need a logged-in account and otherwise open
 * login instead. Code 4 shows the avatar menu, 5 the nickname editor, and 6 a logout confirmation
 * handled by ConfirmClickListener with code 1. Both dialogs are inflated here, and every child
 * view is checked before the dialog is built.
 */
package app.profile.handlers;

import android.app.AlertDialog;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import app.databinding.ViewBindings;

import com.google.android.material.button.MaterialButton;
import com.melteto.deeptrans.R;
import com.melteto.deeptrans.ui.auth.LoginActivity;
import com.melteto.deeptrans.ui.profile.AccountDetailActivity;
import com.melteto.deeptrans.ui.profile.FeedbackActivity;
import com.melteto.deeptrans.ui.profile.HistoryActivity;
import com.melteto.deeptrans.ui.profile.PrivacyActivity;
import com.melteto.deeptrans.ui.profile.ProfileActivity;
import com.melteto.deeptrans.ui.profile.QuotaGuideActivity;
import com.melteto.deeptrans.ui.settings.AboutActivity;
import com.melteto.deeptrans.ui.settings.SettingsActivity;
import com.melteto.deeptrans.ui.widget.GlassCardView;

public final class ProfileClickListener implements View.OnClickListener {
    public final int action;
    public final ProfileActivity activity;

    public ProfileClickListener(ProfileActivity activity, int action) {
        this.action = action;
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        switch (action) {
            case 0:
                activity.startActivity(new Intent(activity, HistoryActivity.class));
                return;
            case 1:
                activity.startActivity(new Intent(activity, FeedbackActivity.class));
                return;
            case 2:
                activity.finish();
                return;
            case 3:
                activity.startActivity(new Intent(activity, PrivacyActivity.class));
                return;
            case 4: {
                // Logged-out users are sent to login instead of the menu; cases 5 and 6 repeat
                // this check.
                if (!activity.accountManager.isLoggedIn()) {
            activity.startActivity(new Intent(activity, LoginActivity.class));
            return;
        }
        // 更换头像 → 选择菜单。
        View menuView = LayoutInflater.from(activity).inflate(R.layout.dialog_avatar_menu, null, false);
        // missingId is moved ahead of each lookup, so the exception below names the view that
        // failed; a layout without rowCancel, for example, reports rowCancel.
        int missingId = R.id.dividerReset;
        android.view.View resetDivider = ViewBindings.findChildViewById(menuView, R.id.dividerReset);
        if (resetDivider != null) {
            missingId = R.id.rowCancel;
            TextView cancelItem = (TextView) ViewBindings.findChildViewById(menuView, R.id.rowCancel);
            if (cancelItem != null) {
                missingId = R.id.rowPickAvatar;
                TextView pickItem = (TextView) ViewBindings.findChildViewById(menuView, R.id.rowPickAvatar);
                if (pickItem != null) {
                    missingId = R.id.rowResetAvatar;
                    TextView resetItem = (TextView) ViewBindings.findChildViewById(menuView, R.id.rowResetAvatar);
                    if (resetItem != null) {
                        GlassCardView menuCard = (GlassCardView) menuView;
                        // The reset row and its divider show only when a custom avatar file
                        // exists; otherwise only the pick and cancel rows remain.
                        boolean hasCustom = activity.accountManager.getAvatarFile() != null;
                        resetItem.setVisibility(hasCustom ? android.view.View.VISIBLE : android.view.View.GONE);
                        resetDivider.setVisibility(hasCustom ? android.view.View.VISIBLE : android.view.View.GONE);

                        // The same dialog is given to each row listener; the pick and reset
                        // handlers dismiss it before acting.
                        AlertDialog menu = activity.buildDialog(menuCard);
                        // Codes 0 and 1 select the picker branch and the reset branch of
                        // AvatarDialogClickListener.
                        pickItem.setOnClickListener(new AvatarDialogClickListener(activity, menu, 0));
                        resetItem.setOnClickListener(new AvatarDialogClickListener(activity, menu, 1));
                        cancelItem.setOnClickListener(new DismissClickListener(menu, 0));
                        menu.show();
                        return;
                    }
                }
            }
        }
        // Only reached when one of the four lookups returned null.
        String resourceName = menuView.getResources().getResourceName(missingId);
        throw new NullPointerException("Missing required view with ID: ".concat(resourceName));
            }
            case 5: {
                if (!activity.accountManager.isLoggedIn()) {
            activity.startActivity(new Intent(activity, LoginActivity.class));
            return;
        }
        View dialogView = LayoutInflater.from(activity)
                .inflate(R.layout.dialog_edit_nickname, null, false);
        int missingId = R.id.btnCancel;
        MaterialButton cancel = (MaterialButton) ViewBindings.findChildViewById(dialogView, R.id.btnCancel);
        if (cancel != null) {
            missingId = R.id.btnSave;
            MaterialButton save = (MaterialButton) ViewBindings.findChildViewById(dialogView, R.id.btnSave);
            if (save != null) {
                missingId = R.id.etNickname;
                EditText input = (EditText) ViewBindings.findChildViewById(dialogView, R.id.etNickname);
                if (input != null) {
                    GlassCardView dialogCard = (GlassCardView) dialogView;
                    // The current nickname is filled in and the cursor placed at its end; a
                    // 6-character name gets selection index 6.
                    input.setText(activity.accountManager.getNickname());
                    input.setSelection(input.getText().length());

                    AlertDialog dialog = activity.buildDialog(dialogCard);
                    cancel.setOnClickListener(new DismissClickListener(dialog, 1));
                    // The save handler gets the input field itself rather than its text, so it
                    // reads whatever is typed when save is tapped.
                    save.setOnClickListener(new SaveNicknameClickListener(activity, input, dialog));
                    dialog.show();
                    return;
                }
            }
        }
        String resourceName = dialogView.getResources().getResourceName(missingId);
        throw new NullPointerException("Missing required view with ID: ".concat(resourceName));
            }
            case 6:
                if (!activity.accountManager.isLoggedIn()) {
            activity.startActivity(new Intent(activity, LoginActivity.class));
            return;
        }
        // Cancel has no listener and only dismisses; the positive button goes through
        // ConfirmClickListener code 1, which disables the logout button and queues the logout.
        new AlertDialog.Builder(activity)
                .setTitle(R.string.profile_dialog_logout_title)
                .setMessage(R.string.profile_dialog_logout_message)
                .setNegativeButton(R.string.action_cancel, null)
                .setPositiveButton(R.string.profile_action_logout,
                        new ConfirmClickListener(activity, 1))
                .show();
        return;
            case 7:
                activity.startActivity(new Intent(activity, AccountDetailActivity.class));
                return;
            case 8:
                activity.startActivity(new Intent(activity, QuotaGuideActivity.class));
                return;
            case 9:
                activity.startActivity(new Intent(activity, SettingsActivity.class));
                return;
            // Codes above 9, and negative codes, end here.
            default:
                activity.startActivity(new Intent(activity, AboutActivity.class));
                return;
        }
    }
}
