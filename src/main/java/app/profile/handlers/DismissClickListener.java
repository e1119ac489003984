/*
 * Closes a profile dialog: code 0 is the avatar menu's cancel row, code 1 the nickname editor's
 * cancel button. Both only dismiss.
 */
package app.profile.handlers;

import android.app.AlertDialog;
import android.view.View;

public final class DismissClickListener implements View.OnClickListener {
    public final AlertDialog dialog;
    public final int action;

    public DismissClickListener(AlertDialog dialog, int action) {
        this.dialog = dialog;
        this.action = action;
    }

    @Override
    public void onClick(View v) {
        dialog.dismiss();
    }
}
