/*
 * Handles the two buttons of the feedback screen: code 0 closes it, and any other code checks the
 * form and submits it. Submitting reads the trimmed content and contact text and checks their
 * lengths. It then builds a request with the chosen category and device details, shows the loading
 * state and hides the keyboard. Finally it hands the API call to the shared I/O executor, together
 * with a callback bound to the activity. This class only reads the activity's submitting flag and
 * never sets it.
 */
package app.profile.handlers;

import android.content.Context;
import android.os.Build;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Toast;

import androidx.lifecycle.ObjectHolder;

import retrofit2.Call;
import app.task.TaskRunnable;
import app.tts.TranslationRepository;

import com.melteto.deeptrans.R;
import com.melteto.deeptrans.data.remote.FeedbackApi;
import com.melteto.deeptrans.model.dto.AccountApiResponse;
import com.melteto.deeptrans.model.dto.FeedbackRequest;
import com.melteto.deeptrans.ui.profile.FeedbackActivity;

import java.util.concurrent.ExecutorService;

public final class FeedbackClickListener implements View.OnClickListener {
    public final int action;
    public final FeedbackActivity activity;

    public FeedbackClickListener(FeedbackActivity activity, int action) {
        this.action = action;
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        switch (action) {
            case 0:
                activity.finish();
                return;
            default:
        // A tap while a submission is still marked as in progress does nothing.
        if (activity.submitting) {
            return;
        }
        String content = activity.binding.contentInput.getText().toString().trim();
        if (content.isEmpty()) {
            Toast.makeText(activity, R.string.feedback_hint_content_empty, Toast.LENGTH_SHORT).show();
            activity.binding.contentInput.requestFocus();
            return;
        }
        // Lengths are measured after trimming, so "  abcd " counts as 4 characters and is rejected
        // as too short; 5 to 2000 characters pass.
        if (content.length() < 5) {
            Toast.makeText(activity, R.string.feedback_hint_content_short, Toast.LENGTH_SHORT).show();
            activity.binding.contentInput.requestFocus();
            return;
        }
        // Unlike the empty and too-short cases, over-long text does not move focus back to the
        // input.
        if (content.length() > 2000) {
            Toast.makeText(activity, R.string.feedback_hint_too_long, Toast.LENGTH_SHORT).show();
            return;
        }
        String contact = activity.binding.contactInput.getText().toString().trim();
        // Contact may be empty; it is rejected only when longer than 128 characters.
        if (contact.length() > 128) {
            Toast.makeText(activity, R.string.feedback_hint_contact_long, Toast.LENGTH_SHORT).show();
            return;
        }
        // Spinner returns -1 when nothing is selected, and the guard below maps that to index 3.
        int position = activity.binding.categorySpinner.getSelectedItemPosition();
        // An out-of-range selection falls back to the last category.
        String category = FeedbackActivity.CATEGORIES[position >= 0 && position < 4 ? position : 3];
        boolean includeDevice = activity.binding.includeDeviceCheck.isChecked();
        // The request always carries the app version, the device model and the OS release; the
        // checkbox value is passed alongside them as a flag.
        FeedbackRequest request = new FeedbackRequest(content, contact, category,
                "1.0.8", Build.MODEL, "Android " + Build.VERSION.RELEASE,
                includeDevice);
        activity.setSubmitting(true);
        // getSystemService may return null, hence the check before hiding the keyboard.
        android.view.inputmethod.InputMethodManager imm =
                (android.view.inputmethod.InputMethodManager)
                        activity.getSystemService(Context.INPUT_METHOD_SERVICE);
        if (imm != null) {
            imm.hideSoftInputFromWindow(activity.binding.rootView.getWindowToken(),
                    0);
        }
        ObjectHolder apiHolder = activity.apiHolder;
        ObjectHolder callback = new ObjectHolder(13, activity);
        // The call is only created on this thread; it is then handed to the I/O executor together
        // with the API holder and the callback.
        Call<AccountApiResponse> call = ((FeedbackApi) apiHolder.value).submit(request);
        ((ExecutorService) TranslationRepository.getInstance().ioExecutor)
                .execute(new TaskRunnable(apiHolder, call, callback, 1));
        return;
        }
    }
}
