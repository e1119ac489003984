/* The privacy statement. */
package com.melteto.deeptrans.ui.profile;

import android.os.Bundle;

import app.base.BaseActivity;

import com.melteto.deeptrans.R;

public class PrivacyActivity extends BaseActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_privacy);
        // Back only finishes this activity. No other view on this screen gets a listener here.
        findViewById(R.id.backButton).setOnClickListener(v -> finish());
    }
}
