/* How the cloud engine is paid for: the free trials and points left, and how they are used. */
package com.melteto.deeptrans.ui.profile;

import android.os.Bundle;
import android.widget.TextView;

import app.base.BaseActivity;

import com.melteto.deeptrans.R;
import com.melteto.deeptrans.data.local.UsageStore;

public class QuotaGuideActivity extends BaseActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_quota_guide);
        showUsage(this, (TextView) findViewById(R.id.usageText));
        findViewById(R.id.backButton).setOnClickListener(v -> finish());
    }

    static void showUsage(BaseActivity activity, TextView view) {
        UsageStore.Snapshot usage = new UsageStore(activity).snapshot();
        view.setText(activity.getString(R.string.usage_summary, usage.trialRemaining, usage.pointsBalance));
    }
}
