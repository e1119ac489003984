/*
 * Bundles twelve small Runnable tasks in one class, chosen by the integer kind, with two untyped
 * payload fields that each branch casts to the types it needs. Several branches work on a
 * background thread and then post a new BundledTask of another kind to the main thread through
 * TranslationRepository.postToMain: kind 3 posts kind 4 on success, and kind 10 posts kind 11 with
 * the decoded avatar. Kinds 0 and 7 are the wrappers that SerialExecutor queues, and each calls
 * SerialExecutor.scheduleNext() after its runnable so the next queued task can start. Branches
 * that update an activity's views first check that it is not finishing or destroyed.
 */
package androidx.room;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Typeface;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import androidx.lifecycle.ObjectHolder;
import androidx.lifecycle.MutableLiveData;

import app.task.TaskCallback;
import kotlin.jvm.internal.Intrinsics;
import com.melteto.deeptrans.R;
import com.melteto.deeptrans.auth.AuthManager;
import com.melteto.deeptrans.data.local.UsageStore;
import com.melteto.deeptrans.data.remote.ErrorMapper;
import com.melteto.deeptrans.model.dto.AccountApiResponse;
import com.melteto.deeptrans.model.dto.Explanation;
import com.melteto.deeptrans.model.dto.KeywordNote;
import com.melteto.deeptrans.model.dto.TranslateResponse;
import com.melteto.deeptrans.model.entity.HistoryEntity;
import com.melteto.deeptrans.ui.profile.FeedbackActivity;
import com.melteto.deeptrans.ui.profile.HistoryActivity;
import com.melteto.deeptrans.ui.profile.ProfileActivity;

import app.tts.SlangDictionary;
import app.tts.TranslationRepository;

import fonts.FontCallback;

import app.profile.handlers.HistoryAdapter;
import app.profile.handlers.HistoryTask;

import retrofit2.Call;
import retrofit2.Response;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

import com.melteto.deeptrans.util.StringUtils;

import app.translate.EngineType;
import app.translate.ErrorType;
import app.translate.TranslationDirection;
import app.translate.TranslationMode;
import app.translate.TranslationResult;

import translate.TranslateJob;
import translate.TranslateViewModel;

public final class BundledTask implements Runnable {
    // selects which of the bundled tasks run() performs
    public final int kind;
    /**
     * First payload; its type depends on kind, for example the Runnable for kinds 0 and 7 or the
     * Call for kind 3.
     */
    public final Object first;
    /**
     * Second payload, for example the owning SerialExecutor for kinds 0 and 7 or the TaskCallback
     * for kind 3.
     */
    public final Object second;

    /**
     * Builds kind 7, which runs the runnable and then lets the serial executor start its next
     * task.
     */
    public BundledTask(SerialExecutor serialExecutor, Runnable runnable) {
        this.kind = 7;
        this.second = serialExecutor;
        this.first = runnable;
    }

    @Override
    public final void run() {
        // Starting inSampleSize for the avatar decode in kind 10; 1 means full resolution.
        int sampleSize = 1;
        // GONE by default; kind 8 switches it to VISIBLE only when the history list is empty.
        int visibility = View.GONE;
        switch (this.kind) {
            // Queue wrapper built by SerialExecutor in mode 0: scheduleNext() runs whether the
            // command returns or throws, so one failing task does not stall the queue, and the
            // throwable is rethrown afterwards.
            case 0:
                Runnable command = (Runnable) first;
                SerialExecutor executor = (SerialExecutor) second;
                Intrinsics.checkNotNullParameter(command, "$command");
                Intrinsics.checkNotNullParameter(executor, "this$0");
                try {
                    command.run();
                    executor.scheduleNext();
                    return;
                } catch (Throwable th) {
                    executor.scheduleNext();
                    throw th;
                }
            // Delivers a loaded Typeface to its FontCallback.
            case 1:
                ((FontCallback) first).onFontLoaded((Typeface) second);
                return;
            case 2:
                AuthManager authManager = (AuthManager) first;
                AuthManager.Callback callback = (AuthManager.Callback) second;
                AuthManager.ensureAuthenticatedAndNotify(authManager, callback);
                return;
            // Runs the call with execute() on the current thread and sorts the outcome four ways:
            // HTTP failure mapped from the status code, a null body as SERVER, a business success
            // posted to the main thread as kind 4, or a business failure mapped from the body's
            // code text together with its message.
            case 3:
                Call call = (Call) first;
                TaskCallback taskCallback = (TaskCallback) second;
                try {
                    Response response = call.execute();
                    if (!response.isSuccessful()) {
                        int code = response.code();
                        ObjectHolder.postError(taskCallback, ErrorMapper.mapHttpCode(code), null);
                        return;
                    }
                    AccountApiResponse body = (AccountApiResponse) response.body();
                    if (body == null) {
                        ObjectHolder.postError(taskCallback, ErrorType.SERVER, null);
                        return;
                    } else if (body.isSuccess()) {
                        TranslationRepository.getInstance().postToMain(new BundledTask(taskCallback, 4, body));
                        return;
                    } else {
                        ObjectHolder.postError(taskCallback, ErrorMapper.mapBusinessCode(body.getCodeText()), body.getMessage());
                        return;
                    }
                } catch (IOException e) {
                    ObjectHolder.postError(taskCallback, ErrorMapper.mapThrowable(e), null);
                    return;
                } catch (RuntimeException e) {
                    ObjectHolder.postError(taskCallback, ErrorType.UNKNOWN, null);
                    return;
                }
            // Runs on the main thread after kind 3 and hands the server's message to onSuccess.
            case 4:
                ((TaskCallback) first).onSuccess(((AccountApiResponse) second).getMessage());
                return;
            // Skips all UI work if the activity is already finishing or destroyed; otherwise ends
            // the submitting state, shows the success toast and closes the screen.
            case 5:
                ObjectHolder holder = (ObjectHolder) first;
                FeedbackActivity feedbackActivity = (FeedbackActivity) holder.value;
                if (!feedbackActivity.isFinishing() && !feedbackActivity.isDestroyed()) {
                    feedbackActivity.setSubmitting(false);
                    Toast.makeText(feedbackActivity, R.string.feedback_hint_success, Toast.LENGTH_SHORT).show();
                    feedbackActivity.finish();
                }
                return;
            // Turns a translate response into UI state. A null result object or blank text becomes
            // an EMPTY_RESULT error and returns before any usage is recorded or history saved.
            case 6:
                TranslateJob job = (TranslateJob) first;
                TranslationDirection direction = job.direction;
                TranslateResponse translateResponse = (TranslateResponse) second;
                String text = job.text;
                TranslateViewModel viewModel = job.owner;
                boolean isToCantonese = false;
                String result = translateResponse.getResult() == null ? "" : translateResponse.getResult().getText();
                if (StringUtils.isBlank(result)) {
                    MutableLiveData<TranslationResult> uiState = viewModel.uiState;
                    String errorMessage = viewModel.getAppContext().getString(R.string.error_empty_result);
                    TranslationResult forError = TranslationResult.forError(text, ErrorType.EMPTY_RESULT, errorMessage);
                    uiState.setValue(forError);
                    return;
                }
                Explanation explanation = translateResponse.getExplanation();
                if (direction == TranslationDirection.MANDARIN_TO_CANTONESE) {
                    isToCantonese = true;
                }
                // Slang notes are added only in Cantonese mode when translating Mandarin to
                // Cantonese.
                if (job.mode == TranslationMode.CANTONESE && isToCantonese) {
                    // Collect dictionary terms that occur in the result and attach Hong Kong-style notes
                    LinkedHashMap slangTerms = SlangDictionary.slangMap;
                    // Found terms follow the dictionary's insertion order because it is a
                    // LinkedHashMap; matching is a plain substring search on the result.
                    List<String> found = new ArrayList<>();
                    if (!StringUtils.isBlank(result)) {
                        for (Map.Entry entry : (Set<Map.Entry>) slangTerms.entrySet()) {
                            if (result.contains((CharSequence) entry.getKey())) {
                                found.add((String) entry.getKey());
                            }
                        }
                    }
                    if (!found.isEmpty()) {
                        // An explanation is created only when at least one term matched, so
                        // responses without matches keep a null explanation.
                        if (explanation == null) {
                            explanation = new Explanation();
                        }
                        // Works on a copy, so the list returned by getKeywords is not changed in
                        // place; the copy is stored back with setKeywords.
                        List keywords = explanation.getKeywords() == null ? new ArrayList<>() : new ArrayList<>(explanation.getKeywords());
                        for (String term : found) {
                            int index = 0;
                            // For each term, scans the notes in order and stops at the first that
                            // overlaps it: the term inside the note's term or the reverse, or the
                            // term inside its explanation. With no overlap a new note is appended.
                            // E.g. term T with notes [A, TB]: A is skipped, TB contains T, so TB's
                            // note is updated and nothing is appended.
                            while (true) {
                                if (index >= keywords.size()) {
                                    keywords.add(new KeywordNote(term, "\uff08\u6e2f\u5f0f\uff09" + (String) slangTerms.get(term)));
                                    break;
                                }
                                KeywordNote note = (KeywordNote) keywords.get(index);
                                String existingTerm = note.getTerm() == null ? "" : note.getTerm();
                                // Notes without a term are skipped; otherwise term.contains on an
                                // empty term would match every term.
                                if (!existingTerm.isEmpty()) {
                                    String noteExplanation = note.getExplanation();
                                    if (existingTerm.contains(term) || term.contains(existingTerm)
                                            || noteExplanation != null && noteExplanation.contains(term)) {
                                        // an existing note already covers this term; mark it once
                                        if (noteExplanation != null && noteExplanation.contains("\u6e2f\u5f0f")) {
                                            break;
                                        }
                                        // Appends a fixed suffix to the existing explanation,
                                        // treating null as empty, and keeps the note's original
                                        // term.
                                        keywords.set(index, new KeywordNote(existingTerm,
                                                (noteExplanation == null ? "" : noteExplanation)
                                                        .concat("\uff08\u6e2f\u5f0f\uff09\u9999\u6e2f\u5730\u9053\u8bf4\u6cd5\u3002")));
                                        break;
                                    }
                                }
                                index++;
                            }
                        }
                        explanation.setKeywords(keywords);
                    }
                }
                List termEntries = explanation == null ? null : explanation.getTerms();
                // Usage is charged by the character counts of source text and result; the returned
                // UseResult decides the message below.
                UsageStore.UseResult usageResult = viewModel.usageStore.recordLlmUse(text.length(), result.length());
                MutableLiveData<TranslationResult> resultState = viewModel.uiState;
                // NONE gives the no-quota text and TRIAL shows the remaining trials; otherwise
                // points are shown, using the short variant when fewer points were charged than
                // required. E.g. required 5, charged 3, balance 0 picks usage_llm_points_short
                // with 5, 3 and 0.
                String usageMessage = usageResult.type == UsageStore.ChargeType.NONE ? viewModel.getAppContext().getString(R.string.usage_llm_no_quota) : usageResult.type == UsageStore.ChargeType.TRIAL ? viewModel.getAppContext().getString(R.string.usage_llm_trial, Integer.valueOf(usageResult.trialRemaining)) : usageResult.pointsRequired > usageResult.pointsCharged ? viewModel.getAppContext().getString(R.string.usage_llm_points_short, Integer.valueOf(usageResult.pointsRequired), Integer.valueOf(usageResult.pointsCharged), Integer.valueOf(usageResult.pointsBalance)) : viewModel.getAppContext().getString(R.string.usage_llm_points, Integer.valueOf(usageResult.pointsCharged), Integer.valueOf(usageResult.pointsBalance));
                // Publishes the result with engine LLM, then saves it to history through the
                // owning view model.
                resultState.setValue(new TranslationResult(3, text, result, explanation, termEntries, EngineType.LLM, "", "", false, usageMessage));
                job.owner.submitHistory(job.mode, direction, text, result, explanation);
                return;
            // Queue wrapper built by SerialExecutor in mode 1; the finally block makes
            // scheduleNext() run after the command even when it throws.
            case 7:
                SerialExecutor serialExecutor = (SerialExecutor) second;
                Runnable runnable = (Runnable) first;
                try {
                    runnable.run();
                    return;
                } finally {
                    serialExecutor.scheduleNext();
                }
            // Replaces the adapter's items with the loaded list, treating null as empty, then
            // updates the count, the empty text and the clear button.
            case 8:
                HistoryActivity historyActivity = (HistoryActivity) first;
                List<HistoryEntity> items = (List) second;
                if (!historyActivity.isFinishing() && !historyActivity.isDestroyed()) {
                    int size = items == null ? 0 : items.size();
                    HistoryAdapter historyAdapter = historyActivity.adapter;
                    historyAdapter.items.clear();
                    if (items != null) {
                        historyAdapter.items.addAll(items);
                    }
                    historyAdapter.notifyDataSetChanged();
                    TextView countView = historyActivity.binding.countText;
                    countView.setText(historyActivity.getString(R.string.history_count_format, Integer.valueOf(size)));
                    TextView emptyView = historyActivity.binding.emptyText;
                    if (size == 0) {
                        visibility = View.VISIBLE;
                    }
                    emptyView.setVisibility(visibility);
                    historyActivity.binding.clearButton.setEnabled(size > 0);
                    TextView clearView = historyActivity.binding.clearButton;
                    float alpha = 1.0f;
                    if (size <= 0) {
                        alpha = 0.4f;
                    }
                    clearView.setAlpha(alpha);
                    return;
                }
                return;
            // Deletes one history row; a RuntimeException from the DAO is ignored, and a
            // HistoryTask of kind 0 is posted to the main thread either way.
            case 9:
                HistoryActivity activity = (HistoryActivity) first;
                HistoryEntity entity = (HistoryEntity) second;
                try {
                    activity.historyDao.deleteById(entity.getId());
                } catch (RuntimeException ignored) {
                }
                TranslationRepository.getInstance().postToMain(new HistoryTask(activity, 0));
                return;
            // Loads the avatar file; a null or missing file or an OutOfMemoryError yields a null
            // bitmap, which is still posted to the main thread as kind 11.
            case 10:
                ProfileActivity avatarActivity = (ProfileActivity) first;
                File file = (File) second;
                Bitmap bitmap = null;
                if (file != null) {
                    if (file.exists()) {
                        try {
                            String path = file.getAbsolutePath();
                            String boundsPath = file.getAbsolutePath();
                            BitmapFactory.Options options = new BitmapFactory.Options();
                            // First pass reads only the image dimensions, so the sample size can
                            // be chosen without decoding pixels.
                            options.inJustDecodeBounds = true;
                            BitmapFactory.decodeFile(boundsPath, options);
                            BitmapFactory.Options decodeOptions = new BitmapFactory.Options();
                            // halve the image until its longer side fits 336 px
                            int maxSide = Math.max(options.outWidth, options.outHeight);
                            // E.g. 1200x800: 1200 > 336 gives 2, 600 > 336 gives 4, 300 stops, so
                            // the decode uses inSampleSize 4.
                            while (maxSide / sampleSize > 336) {
                                sampleSize *= 2;
                            }
                            decodeOptions.inSampleSize = sampleSize;
                            bitmap = BitmapFactory.decodeFile(path, decodeOptions);
                        } catch (OutOfMemoryError e) {
                            bitmap = null;
                        }
                    }
                }
                TranslationRepository.getInstance().postToMain(new BundledTask(avatarActivity, 11, bitmap));
                return;
            // Kind 11 and any other unlisted kind: shows the decoded avatar, or hides the image
            // and shows the placeholder when the bitmap is null.
            default:
                ProfileActivity profileActivity = (ProfileActivity) first;
                Bitmap finalBitmap = (Bitmap) second;
                if (profileActivity.isFinishing() || profileActivity.isDestroyed()) {
                    return;
                }
                if (finalBitmap == null) {
                    profileActivity.binding.avatarImage.setVisibility(View.GONE);
                    profileActivity.binding.avatarPlaceholder.setVisibility(View.VISIBLE);
                    return;
                }
                profileActivity.binding.avatarImage.setImageBitmap(finalBitmap);
                profileActivity.binding.avatarImage.setVisibility(View.VISIBLE);
                profileActivity.binding.avatarPlaceholder.setVisibility(View.GONE);
                return;
        }
    }

    /**
     * Builds kind 3; only the call and the callback are kept, and the ObjectHolder argument is not
     * stored.
     */
    public BundledTask(ObjectHolder source, Call apiCall, TaskCallback taskCallback) {
        this.kind = 3;
        this.first = apiCall;
        this.second = taskCallback;
    }

    /**
     * General constructor used for the posted follow-up tasks; payloads of the wrong types fail
     * the casts in the chosen branch.
     */
    public BundledTask(Object firstArg, int kind, Object secondArg) {
        this.kind = kind;
        this.first = firstArg;
        this.second = secondArg;
    }
}
