/*
 * The feedback form. FeedbackClickListener code 0 closes it and code 1 checks and sends the text
 * through apiHolder's FeedbackApi; BundledTask kind 5 reports success and TaskRunnable kind 2 the
 * errors.
 */
package com.melteto.deeptrans.ui.profile;

import android.os.Bundle;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.Spinner;

import androidx.lifecycle.ObjectHolder;

import app.base.BaseActivity;
import app.profile.handlers.FeedbackClickListener;

import com.melteto.deeptrans.R;
import com.melteto.deeptrans.data.remote.ApiClient;
import com.melteto.deeptrans.model.dto.FeedbackRequest;

public class FeedbackActivity extends BaseActivity {
    /** Sent for the spinner's positions, in the order of R.array.feedback_categories. */
    public static final String[] CATEGORIES = {FeedbackRequest.CATEGORY_TRANSLATION, FeedbackRequest.CATEGORY_BUG,
            FeedbackRequest.CATEGORY_SUGGESTION, FeedbackRequest.CATEGORY_OTHER};

    /** Views of activity_feedback that the handlers read. */
    public static final class Binding {
        public final View rootView, loadingView, submitButton;
        public final Spinner categorySpinner;
        public final EditText contentInput, contactInput;
        public final CheckBox includeDeviceCheck;

        Binding(BaseActivity a) {
            rootView = a.findViewById(R.id.rootView);
            loadingView = a.findViewById(R.id.loadingView);
            submitButton = a.findViewById(R.id.submitButton);
            categorySpinner = a.findViewById(R.id.categorySpinner);
            contentInput = a.findViewById(R.id.contentInput);
            contactInput = a.findViewById(R.id.contactInput);
            includeDeviceCheck = a.findViewById(R.id.includeDeviceCheck);
        }
    }

    public Binding binding;
    public ObjectHolder apiHolder;
    public boolean submitting;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_feedback);
        binding = new Binding(this);
        apiHolder = new ObjectHolder(12, ApiClient.feedbackApi());
        findViewById(R.id.backButton).setOnClickListener(new FeedbackClickListener(this, 0));
        binding.submitButton.setOnClickListener(new FeedbackClickListener(this, 1));
    }

    /** While sending, the button is off and the spinner shows; a second tap is ignored. */
    public void setSubmitting(boolean value) {
        submitting = value;
        binding.submitButton.setEnabled(!value);
        binding.loadingView.setVisibility(value ? View.VISIBLE : View.GONE);
    }
}
