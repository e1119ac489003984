/*
 * Handles the two action rows of the avatar menu built by ProfileClickListener; both branches
 * dismiss the menu first. Code 0 opens a system chooser for openable images with request code
 * REQUEST_PICK_AVATAR. Any other code clears the stored avatar, refreshes the profile and shows a
 * confirmation.
 */
package app.profile.handlers;

import android.app.AlertDialog;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.view.View;

import com.melteto.deeptrans.R;
import com.melteto.deeptrans.ui.profile.ProfileActivity;

public final class AvatarDialogClickListener implements View.OnClickListener {
    public final int action;
    public final ProfileActivity activity;
    public final AlertDialog dialog;

    public AvatarDialogClickListener(ProfileActivity activity, AlertDialog dialog, int action) {
        this.action = action;
        this.activity = activity;
        this.dialog = dialog;
    }

    @Override
    public void onClick(View v) {
        switch (action) {
            case 0:
                dialog.dismiss();
        Intent pick = new Intent(Intent.ACTION_GET_CONTENT);
        pick.setType("image/*");
        pick.addCategory(Intent.CATEGORY_OPENABLE);
        // startActivityForResult throws ActivityNotFoundException when nothing can handle the
        // intent; the exception is caught and turned into a message.
        try {
            activity.startActivityForResult(
                    Intent.createChooser(pick, activity.getString(
                            R.string.profile_avatar_pick)),
                    ProfileActivity.REQUEST_PICK_AVATAR);
        } catch (ActivityNotFoundException e) {
            activity.showMessage(R.string.profile_hint_avatar_no_picker);
        }
        return;
            default:
                dialog.dismiss();
        // Drop the custom avatar and refresh the profile.
        activity.accountManager.clearAvatar();
        activity.refreshProfile();
        activity.showMessage(R.string.profile_hint_avatar_reset);
        return;
        }
    }
}
