/*
 * Handles the result of a TextToSpeech engine start for a TtsManager, ignoring any callback that
 * arrives after release or whose request id is no longer the latest. Otherwise it records the
 * outcome and cancels the init timeout. On success it sets audio attributes and the progress
 * listener, then speaks any queued text; on failure it drops the queued text.
 */
package app.tts;

import android.media.AudioAttributes;
import android.speech.tts.TextToSpeech;
import android.speech.tts.Voice;

import com.melteto.deeptrans.R;

import java.util.Locale;
import java.util.Set;

public final class TtsInitListener implements TextToSpeech.OnInitListener {

    public final TtsManager owner;
    public final int requestId;

    public TtsInitListener(TtsManager owner, int requestId) {
        this.owner = owner;
        this.requestId = requestId;
    }

    @Override
    public void onInit(int status) {
        int requestId = this.requestId;
        // 只處理仍有效且為最新一次初始化請求的回呼
        if (!owner.released && requestId == owner.initId) {
            // ready and initFailed are always set as opposites here.
            owner.ready = status == TextToSpeech.SUCCESS;
            owner.initFailed = !owner.ready;
            // 以下僅查詢引擎狀態，查詢結果不使用；例外一律忽略
            try {
                TextToSpeech tts = owner.tts;
                if (tts != null) {
                    tts.getDefaultEngine();
                }
            } catch (RuntimeException ignored) {}
            Locale locale = Locale.SIMPLIFIED_CHINESE;
            try {
                TextToSpeech tts = owner.tts;
                String.valueOf(tts == null ? -99 : tts.isLanguageAvailable(locale));
            } catch (RuntimeException ignored) {}
            Locale hongKongLocale = Locale.forLanguageTag("zh-HK");
            try {
                TextToSpeech tts = owner.tts;
                String.valueOf(tts != null ? tts.isLanguageAvailable(hongKongLocale) : -99);
            } catch (RuntimeException ignored) {}
            TextToSpeech tts = owner.tts;
            if (tts != null) {
                try {
                    Set<Voice> voices = tts.getVoices();
                    if (voices != null) {
                        String.valueOf(voices.size());
                    }
                } catch (RuntimeException ignored) {}
            }
            // Cancelled for both outcomes, so a still-pending timeout does not run after this
            // result has arrived.
            owner.handler.removeCallbacks(owner.initTimeout);
            if (owner.ready) {
                // Success sets the retry counter back to 0.
                owner.initAttempts = 0;
                if (owner.tts != null) {
                    try {
                        AudioAttributes attributes = new AudioAttributes.Builder()
                                .setUsage(AudioAttributes.USAGE_MEDIA)
                                .setContentType(AudioAttributes.CONTENT_TYPE_SPEECH)
                                .build();
                        // Marks output as media-stream speech; a RuntimeException here is ignored,
                        // and the rest of setup still runs.
                        owner.tts.setAudioAttributes(attributes);
                    } catch (RuntimeException ignored) {}
                }
                TextToSpeech readyTts = owner.tts;
                if (readyTts != null) {
                    readyTts.setOnUtteranceProgressListener(new TtsProgressListener(owner));
                }
                // 初始化完成後播放等待中的文字
                String pendingText = owner.pendingText;
                if (pendingText != null) {
                    boolean preferLocal = owner.pendingCantonese;
                    boolean fromCache = owner.pendingEnglish;
                    // Cleared before speak runs, so if speak queues text again, that new value is
                    // not wiped out afterwards.
                    owner.pendingText = null;
                    owner.speak(pendingText, preferLocal, fromCache);
                }
            } else {
                boolean hadPending = owner.pendingText != null;
                owner.pendingText = null;
                if (hadPending) {
                    // The failure message appears only when text was waiting, so a failed start
                    // with nothing queued stays silent.
                    owner.showMessage(R.string.tts_init_failed);
                }
            }
        }
    }
}
