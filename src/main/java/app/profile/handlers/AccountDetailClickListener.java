/*
 * Click handler for the account detail screen, with its behavior fixed by an integer code given at
 * construction. Code 0 closes the screen, and every other code opens the quota guide screen on top
 * of it.
 */
package app.profile.handlers;

import android.content.Intent;
import android.view.View;

import com.melteto.deeptrans.ui.profile.AccountDetailActivity;
import com.melteto.deeptrans.ui.profile.QuotaGuideActivity;

public final class AccountDetailClickListener implements View.OnClickListener {
    public final int action;
    public final AccountDetailActivity activity;

    public AccountDetailClickListener(AccountDetailActivity activity, int action) {
        this.action = action;
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        switch (action) {
            case 0:
                activity.finish();
                return;
            // Any nonzero code, such as 1, ends here.
            default:
                activity.startActivity(new Intent(activity, QuotaGuideActivity.class));
                return;
        }
    }
}
