/* Speaking results: server speech played in each mode's voice, the system engine offline, readings. */
package com.melteto.deeptrans;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.media.AudioManager;
import android.net.ConnectivityManager;
import android.os.Looper;
import android.speech.tts.TextToSpeech;

import app.translate.TranslationMode;
import app.tts.TtsManager;

import com.melteto.deeptrans.ui.home.HomeFragment;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowTextToSpeech;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.math.BigInteger;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.util.Locale;

/**
 * Speech is checked on the translate screen, through the server's audio on one path and through
 * the platform TextToSpeech engine when offline.
 */
@RunWith(RobolectricTestRunner.class)
public class SpeechTest {
    @Before
    public void setUp() throws Exception {
        TestApp.fresh();
        // Every media source is reported as 500 ms long with no preparation delay, so the
        // MediaPlayer that plays server audio can reach the started state.
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(500, 0));
    }

    /**
     * Idles the main looper so that posted toasts are shown, then asserts that the latest toast is
     * the given string resource.
     */
    private static String toast(HomeFragment home, int res) {
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(home.getString(res), ShadowToast.getTextOfLatestToast());
        return ShadowToast.getTextOfLatestToast();
    }

    @Test
    public void serverSpeechIsPlayedInEachModesVoice() throws Exception {
        HomeFragment home = HomeTest.open(true, true);
        String[][] cases = {{"CANTONESE", "他们", "zh-HK-WanLungNeural"}, {"CLASSICAL", "我不知道", "zh-CN-XiaoxiaoNeural"},
                {"ENGLISH", "我爱你", "en-US-JennyNeural"}};
        for (String[] c : cases) {
            HomeTest.select(home, TranslationMode.valueOf(c[0]), false);
            String result = HomeTest.translate(home, c[1]).subtitle;
            home.binding.btnSpeak.performClick();
            // The cache file is named by the MD5 of "voice|text" written as 32 zero-padded hex
            // digits under cacheDir/tts. The test waits until that file holds audio and the player
            // has started.
            byte[] md5 = MessageDigest.getInstance("MD5").digest((c[2] + "|" + result).getBytes(StandardCharsets.UTF_8));
            File audio = new File(home.requireContext().getCacheDir(), "tts/" + String.format("%032x", new BigInteger(1, md5)) + ".mp3");
            TtsManager speaker = home.getSpeaker();
            TestApp.waitFor(() -> audio.length() > 100 && speaker.mediaPlayer != null
                    && shadowOf(speaker.mediaPlayer).getState() == ShadowMediaPlayer.State.STARTED);
        }
    }

    @Test
    public void offlineTheSystemEngineSpeaksAndReportsVolumeAndVoiceProblems() {
        HomeFragment home = HomeTest.open(true, false);
        HomeTest.translate(home, "我们");
        ConnectivityManager cm = (ConnectivityManager) home.requireContext().getSystemService(Context.CONNECTIVITY_SERVICE);
        // With no active network, speaking falls back to the system engine; onInit is called by
        // hand because the shadow engine never reports on its own.
        shadowOf(cm).setActiveNetworkInfo(null);
        TtsManager speaker = home.getSpeaker();
        ShadowTextToSpeech engine = shadowOf(speaker.tts);
        engine.getOnInitListener().onInit(TextToSpeech.SUCCESS);

        home.binding.btnSpeak.performClick();
        // With no language available the voice-missing hint appears. Once Simplified Chinese is
        // added, the result is spoken but the missing Cantonese voice is reported.
        toast(home, R.string.tts_voice_missing);

        ShadowTextToSpeech.addLanguageAvailability(Locale.SIMPLIFIED_CHINESE);
        home.binding.btnSpeak.performClick();
        toast(home, R.string.tts_cantonese_missing);
        assertEquals("我哋", engine.getLastSpokenText());

        AudioManager audio = (AudioManager) home.requireContext().getSystemService(Context.AUDIO_SERVICE);
        // A music stream volume of 0 is reported instead of speaking silently.
        audio.setStreamVolume(AudioManager.STREAM_MUSIC, 0, 0);
        home.binding.btnSpeak.performClick();
        toast(home, R.string.tts_volume_zero);
    }

    @Test
    public void anEngineThatFailsToStartIsRetriedThenReported() {
        HomeFragment home = HomeTest.open(true, false);
        HomeTest.translate(home, "我们");
        ConnectivityManager cm = (ConnectivityManager) home.requireContext().getSystemService(Context.CONNECTIVITY_SERVICE);
        shadowOf(cm).setActiveNetworkInfo(null);
        TtsManager speaker = home.getSpeaker();
        // initAttempts is 1 after the first start. Each failed init followed by a tap starts
        // another attempt, and after the third failure the init-failed hint is shown.
        for (int attempt = 1; attempt <= 3; attempt++) {
            assertEquals(attempt, speaker.initAttempts);
            shadowOf(speaker.tts).getOnInitListener().onInit(TextToSpeech.ERROR);
            home.binding.btnSpeak.performClick();
        }
        toast(home, R.string.tts_init_failed);
    }

    @Test
    public void aCantoneseResultShowsItsReadings() {
        HomeFragment home = HomeTest.open(true, false);
        HomeTest.translate(home, "他们");
        String phonetics = home.binding.tvPhonetics.getText().toString();
        // The readings for a Cantonese result include the jyutping of each syllable.
        assertTrue(phonetics, phonetics.contains("keoi5 dei6"));
    }
}
