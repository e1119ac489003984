/* About the app: its name and version. */
package com.melteto.deeptrans.ui.settings;

import android.os.Bundle;
import android.widget.TextView;

import app.base.BaseActivity;

import com.melteto.deeptrans.R;

public class AboutActivity extends BaseActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout is set first so the version view below can be found. The version is a fixed
        // literal put into the about_version format, not read from the package.
        setContentView(R.layout.activity_about);
        ((TextView) findViewById(R.id.versionText)).setText(getString(R.string.about_version, "1.0.8"));
        findViewById(R.id.backButton).setOnClickListener(v -> finish());
    }
}
