/*
 * Save button of the nickname editor: reads the field when tapped, refuses an empty trimmed name,
 * and otherwise stores it, refreshes the profile and closes the dialog.
 */
package app.profile.handlers;

import android.app.AlertDialog;
import android.view.View;
import android.widget.EditText;

import com.melteto.deeptrans.R;
import com.melteto.deeptrans.ui.profile.ProfileActivity;

public final class SaveNicknameClickListener implements View.OnClickListener {
    public final ProfileActivity activity;
    public final EditText input;
    public final AlertDialog dialog;

    public SaveNicknameClickListener(ProfileActivity activity, EditText input, AlertDialog dialog) {
        this.activity = activity;
        this.input = input;
        this.dialog = dialog;
    }

    @Override
    public void onClick(View v) {
        String nickname = input.getText().toString().trim();
        if (nickname.isEmpty()) {
            activity.showMessage(R.string.profile_hint_nickname_empty);
            return;
        }
        activity.accountManager.setNickname(nickname);
        activity.refreshProfile();
        dialog.dismiss();
    }
}
