/* The screens that the profile and its handlers open, and their jobs. */
package com.melteto.deeptrans;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.RadioButton;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatDelegate;

import app.profile.handlers.HistoryViewHolder;
import app.translate.EngineType;

import com.melteto.deeptrans.data.local.AccountStore;
import com.melteto.deeptrans.data.local.AppDatabase;
import com.melteto.deeptrans.data.local.HistoryDao;
import com.melteto.deeptrans.data.local.SettingsStore;
import com.melteto.deeptrans.model.entity.HistoryEntity;
import com.melteto.deeptrans.ui.auth.LoginActivity;
import com.melteto.deeptrans.ui.home.MainActivity;
import com.melteto.deeptrans.ui.profile.AccountDetailActivity;
import com.melteto.deeptrans.ui.profile.FeedbackActivity;
import com.melteto.deeptrans.ui.profile.HistoryActivity;
import com.melteto.deeptrans.ui.profile.PrivacyActivity;
import com.melteto.deeptrans.ui.profile.ProfileActivity;
import com.melteto.deeptrans.ui.profile.QuotaGuideActivity;
import com.melteto.deeptrans.ui.settings.AboutActivity;
import com.melteto.deeptrans.ui.settings.SettingsActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;

/**
 * Each test drives real activities under Robolectric, reading hints from the latest toast and
 * results from the server's console lines through TestApp. Asynchronous work is awaited with
 * TestApp.waitFor.
 */
@RunWith(RobolectricTestRunner.class)
public class ScreensTest {
    /**
     * The Robolectric Application, used to resolve expected strings and to build the stores and
     * database that the screens share.
     */
    private Context context;

    /**
     * TestApp.fresh() must run before any store or database is touched, because it drops the
     * AppDatabase and AuthManager singletons left by the previous test's Application and
     * re-creates AuthManager for this one.
     */
    @Before
    public void setUp() throws Exception {
        TestApp.fresh();
        context = RuntimeEnvironment.getApplication();
    }

    /**
     * Robolectric removes the intent from the shadow's queue when reading it, so each call reports
     * only what was started since the previous call, and null when nothing was started.
     */
    private static String started(Activity activity) {
        Intent next = shadowOf(activity).getNextStartedActivity();
        return next == null ? null : next.getComponent().getClassName();
    }

    /**
     * Logging in happens before the activity is built, so setup() creates the profile screen
     * against an account that is already signed in.
     */
    private ProfileActivity profile(boolean loggedIn) {
        if (loggedIn) new AccountStore(context).login("13800000000");
        return Robolectric.buildActivity(ProfileActivity.class).setup().get();
    }

    /**
     * Runs the tasks already posted to the main looper, such as work queued by a dialog button's
     * click handler.
     */
    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * The profile is opened signed out, which is why the nickname button is expected to lead to
     * LoginActivity rather than to an edit dialog.
     */
    @Test
    public void profileButtonsOpenTheirScreens() {
        ProfileActivity profile = profile(false);
        Object[][] cases = {{R.id.historyButton, HistoryActivity.class}, {R.id.feedbackButton, FeedbackActivity.class},
                {R.id.privacyButton, PrivacyActivity.class}, {R.id.accountButton, AccountDetailActivity.class},
                {R.id.quotaButton, QuotaGuideActivity.class}, {R.id.settingsButton, SettingsActivity.class},
                {R.id.aboutButton, AboutActivity.class}, {R.id.nicknameButton, LoginActivity.class}};
        // The started activity is checked right after each click, so every button is matched to
        // the one intent it produced.
        for (Object[] c : cases) {
            profile.findViewById((Integer) c[0]).performClick();
            assertEquals(((Class<?>) c[1]).getName(), started(profile));
        }
        // The screens are built on their own, not from the profile's intents, to check that each
        // back button finishes its activity.
        for (Class<? extends Activity> screen : new Class[] {HistoryActivity.class, FeedbackActivity.class, PrivacyActivity.class,
                AccountDetailActivity.class, QuotaGuideActivity.class, SettingsActivity.class, AboutActivity.class, LoginActivity.class}) {
            Activity opened = Robolectric.buildActivity(screen).setup().get();
            opened.findViewById(R.id.backButton).performClick();
            assertTrue(opened.isFinishing());
        }
    }

    /**
     * A nickname of only spaces counts as empty, so the toast appears and the dialog stays open; a
     * real name closes the dialog and is shown on the profile at once.
     */
    @Test
    public void nicknameIsChangedAndAnEmptyOneRefused() {
        ProfileActivity profile = profile(true);
        profile.findViewById(R.id.nicknameButton).performClick();
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        EditText input = dialog.findViewById(R.id.etNickname);
        input.setText("  ");
        dialog.findViewById(R.id.btnSave).performClick();
        assertEquals(context.getString(R.string.profile_hint_nickname_empty), ShadowToast.getTextOfLatestToast());
        assertTrue(dialog.isShowing());
        input.setText("阿明");
        dialog.findViewById(R.id.btnSave).performClick();
        assertFalse(dialog.isShowing());
        assertEquals("阿明", profile.binding.nicknameText.getText().toString());
    }

    @Test
    public void avatarIsPickedSavedShownAndReset() throws Exception {
        ProfileActivity profile = profile(true);
        // Tapping the avatar shows a chooser dialog, and its pick row starts an activity for
        // result tagged with REQUEST_PICK_AVATAR.
        profile.findViewById(R.id.avatarContainer).performClick();
        ((AlertDialog) ShadowDialog.getLatestDialog()).findViewById(R.id.rowPickAvatar).performClick();
        org.robolectric.shadows.ShadowActivity.IntentForResult pick = shadowOf(profile).getNextStartedActivityForResult();
        assertEquals(ProfileActivity.REQUEST_PICK_AVATAR, pick.requestCode);

        // A real 40 by 30 PNG is encoded so that the picked picture can be decoded; the content
        // resolver hands out these bytes for the URI returned as the pick result.
        ByteArrayOutputStream png = new ByteArrayOutputStream();
        Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, png);
        Uri uri = Uri.parse("content://pictures/1");
        shadowOf(profile.getContentResolver()).registerInputStreamSupplier(uri, () -> new ByteArrayInputStream(png.toByteArray()));
        shadowOf(profile).receiveResult(pick.intent, Activity.RESULT_OK, new Intent().setData(uri));
        // The avatar shows only after the picked picture has been handled, so the test runs the
        // looper until the image is visible before checking for the saved file.
        TestApp.waitFor(() -> profile.binding.avatarImage.getVisibility() == View.VISIBLE);
        assertNotNull(profile.accountManager.getAvatarFile());

        // The reset row of the same dialog removes the saved file and brings back the placeholder.
        profile.findViewById(R.id.avatarContainer).performClick();
        ((AlertDialog) ShadowDialog.getLatestDialog()).findViewById(R.id.rowResetAvatar).performClick();
        TestApp.waitFor(() -> profile.binding.avatarPlaceholder.getVisibility() == View.VISIBLE);
        assertNull(profile.accountManager.getAvatarFile());
    }

    @Test
    public void logoutRevokesTheSessionAndForgetsItsProfile() throws Exception {
        // Fetching an access token off the main thread makes sure a server session exists for the
        // logout to revoke.
        assertNotNull(TestApp.off(com.melteto.deeptrans.auth.AuthManager.get()::obtainAccessToken));
        ProfileActivity profile = profile(true);
        profile.accountManager.setNickname("阿明");
        // An empty file is registered as the avatar so that the test can check that logging out
        // deletes it.
        java.io.File avatar = new java.io.File(context.getFilesDir(), "avatar.jpg");
        assertTrue(avatar.createNewFile());
        profile.accountManager.updateAvatar(avatar);
        profile.binding.logoutButton.performClick();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // The confirm handler's posted work is run first; the wait then covers the part that
        // finishes asynchronously.
        idle();
        TestApp.waitFor(() -> !profile.accountManager.isLoggedIn());
        assertEquals(context.getString(R.string.profile_hint_logout_done), ShadowToast.getTextOfLatestToast());
        assertEquals(View.GONE, profile.binding.logoutButton.getVisibility());
        assertFalse(avatar.exists());
        // A newly built account screen shows an empty nickname, so the nickname was cleared from
        // storage and not only from the open screen.
        AccountDetailActivity detail = Robolectric.buildActivity(AccountDetailActivity.class).setup().get();
        assertEquals("", ((TextView) detail.findViewById(R.id.nicknameText)).getText().toString());
    }

    /**
     * RecyclerView creates view holders only during layout, so the list is measured and laid out
     * at 1080 by 1920 before asking for position 0, which would otherwise be null.
     */
    private HistoryViewHolder row(HistoryActivity history) {
        history.binding.historyList.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        history.binding.historyList.layout(0, 0, 1080, 1920);
        return (HistoryViewHolder) history.binding.historyList.findViewHolderForAdapterPosition(0);
    }

    @Test
    public void historyRowsAreListedCopiedRefilledFavouritedDeletedAndCleared() {
        HistoryDao dao = AppDatabase.get(context).historyDao();
        // Room refuses the main thread, so the rows are inserted through TestApp.off. The second
        // row has the later timestamp (2 against 1) and is listed first.
        TestApp.off(() -> {
            for (String[] r : new String[][] {{"我们", "我哋", "1"}, {"所以", "是故", "2"}}) {
                HistoryEntity e = new HistoryEntity();
                e.setInputText(r[0]);
                e.setResultText(r[1]);
                e.setMode("cantonese");
                e.setDirection("mandarin_to_cantonese");
                e.setCreatedAt(Long.parseLong(r[2]));
                dao.insert(e);
            }
            return null;
        });
        HistoryActivity history = Robolectric.buildActivity(HistoryActivity.class).setup().get();
        // The list loads asynchronously; the count text is checked only after both rows have
        // reached the adapter.
        TestApp.waitFor(() -> history.adapter.getItemCount() == 2);
        assertEquals(context.getString(R.string.history_count_format, 2), history.binding.countText.getText().toString());

        // Position 0 holds the newer record, so copy puts its result on the clipboard and refill
        // sends its input.
        HistoryViewHolder first = row(history);
        first.binding.btnCopyResult.performClick();
        ClipboardManager clipboard = (ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE);
        assertEquals("是故", clipboard.getPrimaryClip().getItemAt(0).getText().toString());

        // The refill intent carries the input under extra_refill_text, and a MainActivity built
        // from that intent shows it in the translate screen's input box.
        first.binding.btnRefill.performClick();
        Intent refill = shadowOf(history).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), refill.getComponent().getClassName());
        assertEquals("所以", refill.getStringExtra("extra_refill_text"));
        MainActivity main = Robolectric.buildActivity(MainActivity.class, refill).setup().get();
        assertEquals("所以", main.homeFragment.binding.etInput.getText().toString());

        first.binding.tvFavoriteFlag.performClick();
        TestApp.waitFor(() -> context.getString(R.string.history_hint_favorited).equals(ShadowToast.getTextOfLatestToast()));
        // queryRecent(1) returns only the newest record, which is the one that was just
        // favourited.
        assertTrue(TestApp.off(() -> dao.queryRecent(1).get(0).isFavorite()));

        // The holder is fetched again because the list has been rebound since the favourite
        // toggle; deleting position 0 leaves the older record as the only one.
        row(history).binding.btnDelete.performClick();
        TestApp.waitFor(() -> history.adapter.getItemCount() == 1);
        assertEquals("我们", TestApp.off(() -> dao.queryRecent(5).get(0).getInputText()));

        // Clearing asks for confirmation first; once the list is empty the empty-state text is
        // visible.
        history.binding.clearButton.performClick();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
        TestApp.waitFor(() -> history.adapter.getItemCount() == 0);
        assertEquals(View.VISIBLE, history.binding.emptyText.getVisibility());
    }

    /**
     * Empty content and a two-character text are refused with different hints. Spinner position 2
     * is sent as the category that appears in the server's FEEDBACK console line.
     */
    @Test
    public void feedbackIsCheckedThenSent() {
        FeedbackActivity feedback = Robolectric.buildActivity(FeedbackActivity.class).setup().get();
        feedback.binding.submitButton.performClick();
        assertEquals(context.getString(R.string.feedback_hint_content_empty), ShadowToast.getTextOfLatestToast());
        feedback.binding.contentInput.setText("好慢");
        feedback.binding.submitButton.performClick();
        assertEquals(context.getString(R.string.feedback_hint_content_short), ShadowToast.getTextOfLatestToast());
        feedback.binding.contentInput.setText("翻译结果很准确，谢谢");
        feedback.binding.categorySpinner.setSelection(2);
        feedback.binding.submitButton.performClick();
        TestApp.waitFor(feedback::isFinishing);
        assertEquals(context.getString(R.string.feedback_hint_success), ShadowToast.getTextOfLatestToast());
        assertEquals("FEEDBACK suggestion 翻译结果很准确，谢谢", TestApp.lastLine("FEEDBACK"));
    }

    /**
     * MainActivity is created, then paused and stopped so it sits in the background while settings
     * change. Resuming it afterwards shows whether it reads the new engine choice.
     */
    @Test
    public void settingsSwitchAppearanceGlassAndEngine() {
        new AccountStore(context).login("13800000000");
        new SettingsStore(context).markFirstConversionTipShown();
        ActivityController<MainActivity> main = Robolectric.buildActivity(MainActivity.class).setup().pause().stop();
        SettingsActivity settings = Robolectric.buildActivity(SettingsActivity.class).setup().get();
        ((RadioButton) settings.findViewById(R.id.appearanceDark)).performClick();
        ((RadioButton) settings.findViewById(R.id.glassLow)).performClick();
        ((RadioButton) settings.findViewById(R.id.engineLlm)).performClick();
        SettingsStore store = new SettingsStore(context);
        // Each radio button is saved as an index: dark appearance as 2, the low glass level as 1
        // and the LLM engine as 1. Dark also sets the night mode right away.
        assertEquals(AppCompatDelegate.MODE_NIGHT_YES, AppCompatDelegate.getDefaultNightMode());
        assertEquals(2, store.getAppearanceIndex());
        assertEquals(1, store.getGlassLevelIndex());
        assertEquals(1, store.getEngineIndex());
        ((RadioButton) settings.findViewById(R.id.appearanceSystem)).performClick();
        assertEquals(AppCompatDelegate.MODE_NIGHT_FOLLOW_SYSTEM, AppCompatDelegate.getDefaultNightMode());
        // Restarting and resuming the stopped home screen makes the next translation use the
        // engine chosen in settings.
        main.restart().start().resume();
        assertEquals(EngineType.LLM, HomeTest.translate(main.get().homeFragment, "我们").engine);
    }

    /**
     * Fills the EditText with the given id in the activity's layout.
     */
    private static void type(Activity activity, int id, String text) {
        ((EditText) activity.findViewById(id)).setText(text);
    }

    @Test
    public void registerLogInAndResetThePassword() {
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        type(login, R.id.accountInput, "13800000000");
        // The five-character password "short" is refused by the password check before any
        // registration happens.
        type(login, R.id.passwordInput, "short");
        type(login, R.id.emailInput, "ming@example.com");
        login.findViewById(R.id.registerButton).performClick();
        assertEquals(context.getString(R.string.login_hint_password_invalid), ShadowToast.getTextOfLatestToast());
        type(login, R.id.passwordInput, "secret123");
        type(login, R.id.nicknameInput, "阿明");
        // A valid registration finishes the login screen and stores the nickname; logging out
        // afterwards lets the same account test the login path.
        login.findViewById(R.id.registerButton).performClick();
        assertTrue(login.isFinishing());
        AccountStore account = new AccountStore(context);
        assertEquals("阿明", account.getNickname());
        account.logout();

        LoginActivity again = Robolectric.buildActivity(LoginActivity.class).setup().get();
        type(again, R.id.accountInput, "13800000000");
        type(again, R.id.passwordInput, "wrong-pass");
        // A wrong password gives its own hint and leaves the account signed out.
        again.findViewById(R.id.loginButton).performClick();
        assertEquals(context.getString(R.string.login_hint_password_wrong), ShadowToast.getTextOfLatestToast());
        assertFalse(account.isLoggedIn());

        type(again, R.id.emailInput, "ming@example.com");
        again.findViewById(R.id.sendCodeButton).performClick();
        // The server prints lines of the form "EMAIL-CODE <address> <code>", so index 2 after
        // splitting on spaces is the code.
        String code = TestApp.lastLine("EMAIL-CODE ming@example.com").split(" ")[2];
        TestApp.waitFor(() -> context.getString(R.string.login_hint_code_sent).equals(ShadowToast.getTextOfLatestToast()));
        type(again, R.id.codeInput, code);
        type(again, R.id.passwordInput, "newsecret1");
        // The reset uses the emailed code with the new password still in the field, so the login
        // that follows succeeds with that password.
        again.findViewById(R.id.resetButton).performClick();
        TestApp.waitFor(() -> context.getString(R.string.login_hint_reset_done).equals(ShadowToast.getTextOfLatestToast()));
        again.findViewById(R.id.loginButton).performClick();
        assertTrue(account.isLoggedIn());
    }
}
