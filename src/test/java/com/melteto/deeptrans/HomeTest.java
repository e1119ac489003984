/* The translate screen's jobs, through HomeFragment as MainActivity hosts it. */
package com.melteto.deeptrans;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;

import androidx.appcompat.app.AlertDialog;

import app.translate.EngineType;
import app.translate.TranslationMode;
import app.translate.TranslationResult;

import com.melteto.deeptrans.data.local.AccountStore;
import com.melteto.deeptrans.data.local.SettingsStore;
import com.melteto.deeptrans.ui.auth.LoginActivity;
import com.melteto.deeptrans.ui.home.HomeFragment;
import com.melteto.deeptrans.ui.home.MainActivity;
import com.melteto.deeptrans.ui.profile.ProfileActivity;
import com.melteto.deeptrans.ui.profile.QuotaGuideActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/**
 * Each test starts from TestApp.fresh(); the static helpers below are shared with DataTest,
 * AuthTest and ScreensTest, which drive the same screen.
 */
@RunWith(RobolectricTestRunner.class)
public class HomeTest {
    @Before
    public void setUp() throws Exception {
        TestApp.fresh();
    }

    /**
     * Sets up stored state before the activity exists, since the fragment reads login, engine and
     * tip state when it is created.
     */
    static HomeFragment open(boolean loggedIn, boolean cloud) {
        Context context = RuntimeEnvironment.getApplication();
        if (loggedIn) new AccountStore(context).login("13800000000");
        SettingsStore settings = new SettingsStore(context);
        // Engine index 1 selects the cloud engine and 0 the local one, as the engine asserted in
        // the tests shows.
        settings.setEngineIndex(cloud ? 1 : 0);
        // Without this, the first local translation first shows a conversion tip dialog that needs
        // a tap, as conversionTipShowsOnceBeforeTheFirstLocalTranslation shows.
        settings.markFirstConversionTipShown();
        return Robolectric.buildActivity(MainActivity.class).setup().get().homeFragment;
    }

    /** Types text and taps Translate, which a user can do only while it is enabled. */
    static void typeAndTap(HomeFragment home, String text) {
        home.binding.etInput.setText(text);
        // performClick runs the listener even on a disabled view, so the assertion keeps the
        // helper to taps a user could make.
        assertTrue(home.binding.btnTranslate.isEnabled());
        home.binding.btnTranslate.performClick();
    }

    /** Types text, taps translate and waits for a result or an error. */
    static TranslationResult translate(HomeFragment home, String text) {
        typeAndTap(home, text);
        // An id of 3 or more covers both a result and an error; id 2 is the loading state that
        // keeps the button disabled.
        TestApp.waitFor(() -> home.viewModel.uiState.getValue().id >= 3);
        return home.viewModel.uiState.getValue();
    }

    /** Taps a button of the dialog shown last; AlertDialog hands the tap on through the main looper. */
    static void tapLatestDialog(int which) {
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(which).performClick();
        shadowOf(android.os.Looper.getMainLooper()).idle();
    }

    static void select(HomeFragment home, TranslationMode mode, boolean reversed) {
        // Idling the main looper lets the fragment apply the new mode before the swap button is
        // tapped, so the swap reverses the newly chosen mode.
        home.viewModel.setMode(mode);
        shadowOf(android.os.Looper.getMainLooper()).idle();
        if (reversed) home.binding.directionSwitch.swapButton.performClick();
    }

    @Test
    public void localEngineTranslatesBothWays() {
        HomeFragment home = open(true, false);
        // Each row is mode, reversed, input and expected output; all four run through one
        // fragment, so switching mode and direction between translations is covered too.
        Object[][] cases = {
                {TranslationMode.CANTONESE, false, "我们", "我哋"}, {TranslationMode.CANTONESE, true, "我哋", "我们"},
                {TranslationMode.CLASSICAL, false, "所以", "是故"}, {TranslationMode.CLASSICAL, true, "是故", "所以"}};
        for (Object[] c : cases) {
            select(home, (TranslationMode) c[0], (Boolean) c[1]);
            TranslationResult result = translate(home, (String) c[2]);
            assertEquals(c[3], result.subtitle);
            assertEquals(EngineType.LOCAL, result.engine);
            // The result must reach the visible text view, not only the view model state.
            assertEquals(c[3], home.binding.resultText.getText().toString());
        }
    }

    @Test
    public void cloudEngineUsesTheTrialsThenRefuses() {
        HomeFragment home = open(true, true);
        // Three cloud translations, one per mode; the assertion after the loop expects these to
        // use up every trial.
        String[][] cases = {{"CANTONESE", "他们没有吃东西", "佢哋冇食嘢"}, {"CLASSICAL", "我不知道", "吾不知"}, {"ENGLISH", "我爱你", "i love you"}};
        for (String[] c : cases) {
            select(home, TranslationMode.valueOf(c[0]), false);
            TranslationResult result = translate(home, c[1]);
            assertEquals(c[2], result.subtitle);
            assertEquals(EngineType.LLM, result.engine);
        }
        assertEquals(0, home.viewModel.usageStore.snapshot().trialRemaining);
        // Only typeAndTap here, since no result comes: with no trials left the tap shows a dialog
        // instead of translating.
        typeAndTap(home, "你好");
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
        assertEquals(home.getString(R.string.home_quota),
                ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_NEUTRAL).getText().toString());
        // The positive button switches the engine to local instead of charging.
        tapLatestDialog(DialogInterface.BUTTON_POSITIVE);
        assertEquals(EngineType.LOCAL, home.viewModel.engineState.getValue());
    }

    @Test
    public void translateIsEnabledOnlyForTextWhileNothingLoads() {
        HomeFragment home = open(true, false);
        assertFalse(home.binding.btnTranslate.isEnabled());
        // Whitespace and newlines alone count as empty, so the button stays disabled.
        home.binding.etInput.setText("  \n ");
        assertFalse(home.binding.btnTranslate.isEnabled());
        long now = SystemClock.uptimeMillis();
        // A press on the disabled button; the test expects its alpha to stay exactly 0.5, with
        // zero tolerance.
        for (int action : new int[] {MotionEvent.ACTION_DOWN, MotionEvent.ACTION_UP}) {
            home.binding.btnTranslate.dispatchTouchEvent(MotionEvent.obtain(now, now, action, 5, 5, 0));
        }
        assertEquals(0.5f, home.binding.btnTranslate.getAlpha(), 0f);
        // A hand-set id 2 state stands for a translation in progress; idling delivers it to the
        // fragment's observers before the text changes.
        home.viewModel.uiState.setValue(new TranslationResult(2, "我们", "", null, null, null, "", "", false, ""));
        shadowOf(android.os.Looper.getMainLooper()).idle();
        home.binding.etInput.setText("我们");
        // Text alone does not enable the button while the loading state is showing.
        assertFalse(home.binding.btnTranslate.isEnabled());
        // Back to the empty state with text still present, the button becomes enabled.
        home.viewModel.uiState.setValue(TranslationResult.empty());
        shadowOf(android.os.Looper.getMainLooper()).idle();
        assertTrue(home.binding.btnTranslate.isEnabled());
    }

    @Test
    public void inputErrorsAreShown() {
        // Logged out with the cloud engine, a tap shows a dialog whose positive button opens
        // LoginActivity.
        HomeFragment home = open(false, true);
        typeAndTap(home, "我们");
        assertEquals(home.getString(R.string.login_action_login),
                ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).getText().toString());
        tapLatestDialog(DialogInterface.BUTTON_POSITIVE);
        assertEquals(LoginActivity.class.getName(), shadowOf(home.requireActivity()).getNextStartedActivity().getComponent().getClassName());

        new AccountStore(home.requireContext()).login("13800000000");
        // Calls the view model directly, since the button stays disabled for blank input and could
        // not start this translation.
        home.viewModel.engineState.setValue(EngineType.LOCAL);
        home.viewModel.translate("   ");
        shadowOf(android.os.Looper.getMainLooper()).idle();
        // Input errors arrive in the romanization field of the state and show the error container.
        assertEquals(home.getString(R.string.input_empty_toast), home.viewModel.uiState.getValue().romanization);
        assertEquals(View.VISIBLE, home.binding.errorContainer.getVisibility());

        home.viewModel.engineState.setValue(EngineType.LLM);
        // 2001 characters is one over the 2000 limit that the message is formatted with.
        assertEquals(home.getString(R.string.input_too_long_toast, 2000), translate(home, "字".repeat(2001)).romanization);
        ConnectivityManager cm = (ConnectivityManager) home.requireContext().getSystemService(Context.CONNECTIVITY_SERVICE);
        // With no active network the cloud engine reports error_network instead of sending the
        // request.
        shadowOf(cm).setActiveNetworkInfo(null);
        assertEquals(home.getString(R.string.error_network), translate(home, "你好").romanization);
    }

    @Test
    public void retryAfterAnErrorTranslatesAgain() {
        HomeFragment home = open(true, true);
        ConnectivityManager cm = (ConnectivityManager) home.requireContext().getSystemService(Context.CONNECTIVITY_SERVICE);
        // Kept so that the network can be restored after the failed attempt.
        android.net.NetworkInfo online = cm.getActiveNetworkInfo();
        shadowOf(cm).setActiveNetworkInfo(null);
        translate(home, "他们");
        shadowOf(cm).setActiveNetworkInfo(online);
        // Retry translates the last input again, now that the network is back.
        home.binding.btnRetry.performClick();
        TestApp.waitFor(() -> home.viewModel.uiState.getValue().id == 3);
        assertEquals("佢哋", home.viewModel.uiState.getValue().subtitle);
    }

    @Test
    public void pasteClearCopyAndExplain() {
        HomeFragment home = open(true, true);
        ClipboardManager clipboard = (ClipboardManager) home.requireContext().getSystemService(Context.CLIPBOARD_SERVICE);
        // "t" is only the clip label; paste takes the clip's text.
        clipboard.setPrimaryClip(ClipData.newPlainText("t", "他们没有"));
        home.binding.btnPaste.performClick();
        assertEquals("他们没有", home.binding.etInput.getText().toString());
        assertTrue(home.binding.btnTranslate.isEnabled());
        home.binding.btnTranslate.performClick();
        TestApp.waitFor(() -> home.viewModel.uiState.getValue().id == 3);

        home.binding.btnCopy.performClick();
        // Copy puts the translated subtitle on the clipboard and shows a toast.
        assertEquals("佢哋冇", clipboard.getPrimaryClip().getItemAt(0).getText().toString());
        assertEquals(home.getString(R.string.copied_toast), ShadowToast.getTextOfLatestToast());

        home.binding.btnExplain.performClick();
        assertEquals(View.VISIBLE, home.binding.explainContainer.getVisibility());
        // The first tap opens the explanation with two keyword views for this input; the second
        // tap hides it again.
        assertEquals(2, home.binding.keywordsContainer.getChildCount());
        assertEquals(home.getString(R.string.explain_keywords_label), home.binding.tvKeywordsLabel.getText().toString());
        home.binding.btnExplain.performClick();
        assertEquals(View.GONE, home.binding.explainContainer.getVisibility());

        home.binding.btnClear.performClick();
        assertEquals("", home.binding.etInput.getText().toString());
        // Clear empties the input and returns the state to id 1.
        assertEquals(1, home.viewModel.uiState.getValue().id);
    }

    @Test
    public void conversionTipShowsOnceBeforeTheFirstLocalTranslation() {
        Context context = RuntimeEnvironment.getApplication();
        new AccountStore(context).login("13800000000");
        // Built without open(), so the tip is not yet marked shown and the first tap brings up the
        // tip dialog.
        HomeFragment home = Robolectric.buildActivity(MainActivity.class).setup().get().homeFragment;
        typeAndTap(home, "我们");
        tapLatestDialog(DialogInterface.BUTTON_POSITIVE);
        TestApp.waitFor(() -> home.viewModel.uiState.getValue().id == 3);
        // Confirming the tip lets the translation finish and stores the tip as shown, so it does
        // not appear again.
        assertTrue(new SettingsStore(context).isFirstConversionTipShown());
    }

    @Test
    public void buttonsOpenProfileQuotaAndSpeechSettings() {
        HomeFragment home = open(true, false);
        home.binding.btnProfile.performClick();
        assertEquals(ProfileActivity.class.getName(), shadowOf(home.requireActivity()).getNextStartedActivity().getComponent().getClassName());
        home.binding.btnQuota.performClick();
        assertEquals(QuotaGuideActivity.class.getName(), shadowOf(home.requireActivity()).getNextStartedActivity().getComponent().getClassName());
        // A long press on the speak button opens the system text-to-speech settings by action
        // name.
        home.binding.btnSpeak.performLongClick();
        Intent settings = shadowOf(home.requireActivity()).getNextStartedActivity();
        assertNotNull(settings);
        assertEquals("com.android.settings.TTS_SETTINGS", settings.getAction());
    }
}
