/*
 * The signed-in account: its name, nickname, email and what is left of the trial and points.
 * AccountDetailClickListener code 0 closes it and code 1 opens the points guide.
 */
package com.melteto.deeptrans.ui.profile;

import android.os.Bundle;
import android.widget.TextView;

import app.base.BaseActivity;
import app.profile.handlers.AccountDetailClickListener;

import com.melteto.deeptrans.R;
import com.melteto.deeptrans.data.local.AccountStore;
import com.melteto.deeptrans.data.local.CredentialStore;

public class AccountDetailActivity extends BaseActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout has to be set before the findViewById calls below. Without it they would find
        // no views.
        setContentView(R.layout.activity_account_detail);
        AccountStore account = new AccountStore(this);
        // The not-logged-in fallback applies only to the account line. The nickname and email
        // lines below are filled from the stores either way.
        String name = account.isLoggedIn() ? account.getAccount() : getString(R.string.profile_not_logged_in);
        ((TextView) findViewById(R.id.accountText)).setText(name);
        ((TextView) findViewById(R.id.nicknameText)).setText(account.getNickname());
        ((TextView) findViewById(R.id.emailText)).setText(new CredentialStore(this).getEmail(account.getAccount()));
        // The usage line comes from the same helper the points guide uses. It reads one snapshot
        // here in onCreate and nowhere else in this class.
        QuotaGuideActivity.showUsage(this, (TextView) findViewById(R.id.usageText));
        findViewById(R.id.backButton).setOnClickListener(new AccountDetailClickListener(this, 0));
        findViewById(R.id.quotaButton).setOnClickListener(new AccountDetailClickListener(this, 1));
    }
}
