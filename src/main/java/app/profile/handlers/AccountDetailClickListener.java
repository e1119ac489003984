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
        int code = action;
        AccountDetailActivity a = activity;
        switch (code) {
            case 0:
                ((AccountDetailActivity) a).finish();
                return;
            // Any nonzero code, such as 1, ends here.
            default:
                ((AccountDetailActivity) a).startActivity(new Intent(a, QuotaGuideActivity.class));
                return;
        }
    }
}
