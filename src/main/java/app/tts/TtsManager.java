package app.tts;

import android.content.Context;
import android.media.AudioAttributes;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.os.Handler;
import android.os.Looper;
import android.speech.tts.TextToSpeech;
import android.widget.Toast;

import com.melteto.deeptrans.R;
import com.melteto.deeptrans.data.remote.ApiClient;
import com.melteto.deeptrans.model.dto.TtsRequest;

import java.io.Closeable;
import java.io.File;
import java.io.IOException;
import java.security.MessageDigest;
import java.util.Locale;
import java.util.Objects;

import net.NetworkUtil;

import ui.MessageTask;

/**
 * Coordinates speech output, preferring a cloud MP3 that is cached by voice and text and played
 * through MediaPlayer, and falling back to the Android TextToSpeech engine when offline or when
 * cloud audio fails. Each speak call increments generation, and asynchronous callbacks carry the
 * value they were created with, so only the latest request can play. The system engine is created
 * in initTts with up to three attempts. initId labels each engine instance, and an 8-second
 * initTimeout is posted for each attempt. Text requested while the engine is unavailable is kept
 * in the pending fields, where the latest request overwrites earlier ones.
 */
public final class TtsManager {

    /** Main-thread handler for messages and timeouts. */
    public final Handler handler = new Handler(Looper.getMainLooper());

    /**
     * Posted 8000 ms after each engine creation in initTts.
     */
    public final common.InitTimeout initTimeout = new common.InitTimeout(9, this);

    /** Runs if the engine does not confirm that an utterance has started. */
    public final common.SpeakTimeout speakTimeout = new common.SpeakTimeout(9, this);

    public final Context context;

    /** System voice engine. */
    public TextToSpeech tts;

    /** Whether the engine initialized successfully. */
    public volatile boolean ready;

    /** Whether the engine terminally failed initialization. */
    public volatile boolean initFailed;

    /** Number of engine initialization attempts. */
    public int initAttempts;

    /** Initialization generation used to ignore delayed callbacks from a replaced engine. */
    public int initId;

    /** Whether any utterance has actually started for the latest request. */
    public volatile boolean utteranceFinished;

    /**
     * Set to true once the Cantonese-missing message has been shown, and never cleared here, so
     * the warning appears at most once per manager.
     */
    public boolean cantoneseWarned;

    /** Pending text to retry after initialization completes. */
    public String pendingText;
    /**
     * Paired with pendingText and overwritten together with it.
     */
    public boolean pendingCantonese;
    public boolean pendingEnglish;

    /** Cache of downloaded or synthesized audio files. */
    public final File cacheDir;

    /** Player used for cached or cloud audio. */
    public MediaPlayer mediaPlayer;

    /** Generation used to ignore delayed audio callbacks after a stop or re-request. */
    public int generation;

    /** Whether the owner has already released this manager. */
    public volatile boolean released;

    /** Current cloud request, cancelled when a new one starts. */
    public retrofit2.Call<okhttp3.ResponseBody> call;

    /**
     * Keeps the application context so the manager does not hold an Activity, prepares the cache
     * directory, and starts the first engine initialization.
     */
    public TtsManager(Context context) {
        this.context = context.getApplicationContext();
        this.cacheDir = new File(this.context.getCacheDir(), "tts");
        if (!cacheDir.exists()) {
            //noinspection ResultOfMethodCallIgnored
            cacheDir.mkdirs();
        }
        initTts();
    }

    /**
     * Accepts null and swallows IOException, so the streams in the callback's finally block can be
     * closed whether or not they were opened.
     */
    public static void closeQuietly(Closeable c) {
        if (c == null) return;
        try {
            c.close();
        } catch (IOException ignored) {
        }
    }

    // ==================== Playback ====================

    /** Plays an audio file. */
    public void playFile(final File file, final String text, final boolean cantonese, final boolean english, final int gen) {
        // Drops playback that a newer speak call or a release has superseded.
        if (released || gen != generation) {
            return;
        }
        MediaPlayer mp = null;
        try {
            mp = new MediaPlayer();
            mp.setAudioAttributes(new AudioAttributes.Builder()
                    .setUsage(AudioAttributes.USAGE_MEDIA)
                    .setContentType(AudioAttributes.CONTENT_TYPE_SPEECH)
                    .build());
            mp.setDataSource(file.getAbsolutePath());
            // The prepared and error listeners receive gen, and the error listener also gets the
            // text and language flags; the completion listener gets only the manager.
            mp.setOnPreparedListener(new MediaPreparedListener(this, gen));
            mp.setOnCompletionListener(new MediaCompletionListener(this));
            mp.setOnErrorListener(new MediaErrorListener(this, gen, text, cantonese, english));
            // Stored before prepareAsync so that a following speak can stop and release the player
            // even while it is still preparing.
            mediaPlayer = mp;
            mp.prepareAsync();
        } catch (Exception e) {
            android.util.Log.w("DeepTransTts", "play mp3 failed: " + e.getMessage());
            // A player that failed before it was stored has no other owner to release it.
            if (mp != null && mp != mediaPlayer) {
                mp.release();
            }
            speakWithSystemTts(text, cantonese, english);
        }
    }

    /** Posts a message to the main thread. */
    public void showMessage(int resId) {
        if (context == null) return;
        handler.post(new MessageTask(this, resId, Toast.LENGTH_LONG));
    }

    // ==================== Public API ====================

    /** Speaks the given text. */
    public void speak(final String text, final boolean cantonese, final boolean english) {
        // Blank or whitespace-only text and calls after release are ignored without changing any
        // state.
        if (text == null || text.trim().isEmpty() || released) {
            return;
        }

        // If Android media volume is zero, playback may be present but silent.
        if (context != null) {
            try {
                android.media.AudioManager am = (android.media.AudioManager)
                        context.getSystemService(Context.AUDIO_SERVICE);
                // Warns only when the stream has a nonzero maximum but is currently at zero;
                // speaking still continues afterwards.
                if (am != null && am.getStreamMaxVolume(AudioManager.STREAM_MUSIC) > 0
                        && am.getStreamVolume(AudioManager.STREAM_MUSIC) == 0) {
                    showMessage(R.string.tts_volume_zero);
                }
            } catch (RuntimeException ignored) {
            }
        }

        // Invalidate any in-flight request and clear the previous playback state.
        generation++;
        // Cancels the previous cloud request unless call.isCanceled() reports it as already handled; that
        // request's callback then also fails the generation check.
        if (call != null && !call.isCanceled()) {
            call.cancel();
        }
        call = null;
        if (mediaPlayer != null) {
            try {
                // stop and release are in separate try blocks, so release still runs when stop
                // throws, for example on a player that was never prepared.
                mediaPlayer.stop();
            } catch (RuntimeException ignored) {
            }
            try {
                mediaPlayer.release();
            } catch (RuntimeException ignored) {
            }
            mediaPlayer = null;
        }
        // Stops the system engine only when it is initialized.
        if (tts != null && ready) {
            try {
                tts.stop();
            } catch (RuntimeException ignored) {
            }
        }
        // Removes any timeout left over from the previous utterance so it cannot report on this
        // request.
        handler.removeCallbacks(speakTimeout);
        final int gen = generation;

        // Local fallback is the only path when there is no valid network.
        if (context == null || !NetworkUtil.isOnline(context)) {
            speakWithSystemTts(text, cantonese, english);
            return;
        }

        // English takes priority: english=true with cantonese=true still selects the en-US voice.
        String voice = english ? "en-US-JennyNeural"
                : cantonese ? "zh-HK-WanLungNeural" : "zh-CN-XiaoxiaoNeural";
        // Because the key includes the voice, the same text in two voices maps to two separate
        // cache files.
        String cacheKey = voice + "|" + text;
        // Cache file name is the MD5 hex of voice and text.
        String hash;
        try {
            // MD5 gives 16 bytes, so 32 hex characters; if hashing throws, the key's hashCode in
            // hex (up to 8 characters) is used instead.
            byte[] digest = MessageDigest.getInstance("MD5").digest(cacheKey.getBytes("UTF-8"));
            StringBuilder hex = new StringBuilder(digest.length * 2);
            for (byte value : digest) {
                // Masking stops sign extension, so byte -1 prints as "ff" rather than "ffffffff".
                hex.append(String.format("%02x", value & 0xff));
            }
            hash = hex.toString();
        } catch (Exception e) {
            hash = Integer.toHexString(cacheKey.hashCode());
        }
        String fileName = hash + ".mp3";
        File file = new File(cacheDir, fileName);

        // A cache hit plays immediately without any network request; files of 100 bytes or fewer
        // are requested again.
        if (file.exists() && file.length() > 100) {
            playFile(file, text, cantonese, english, gen);
            return;
        }

        TtsRequest req = new TtsRequest(text, voice);
        // Kept in the call field so the next speak can cancel it.
        call = ApiClient.ttsApi().synthesize(req);
        call.enqueue(new TtsAudioCallback(this, gen, file, text, cantonese, english));
    }

    // ==================== System TTS ====================

    /** Speaks through the system TTS engine. */
    public void speakWithSystemTts(String text, boolean cantonese, boolean english) {
        if (released) return;
        // With no usable engine, the text is kept as pending and a new initialization is started
        // while fewer than 3 attempts have been made; after that only the init-failed message is
        // shown.
        if (initFailed || tts == null) {
            if (!released && context != null && initAttempts < 3) {
                pendingText = text;
                pendingCantonese = cantonese;
                pendingEnglish = english;
                initTts();
            } else {
                showMessage(R.string.tts_init_failed);
            }
            return;
        }
        // The engine exists but has not finished initializing, so the request is only recorded; a
        // newer request replaces it.
        if (!ready) {
            pendingText = text;
            pendingCantonese = cantonese;
            pendingEnglish = english;
            return;
        }

        // English locale is chosen explicitly.
        Locale target = english ? Locale.ENGLISH
                : cantonese ? Locale.forLanguageTag("zh-HK") : Locale.SIMPLIFIED_CHINESE;
        int result = tts.setLanguage(target);
        // A missing locale falls back to US English or Simplified Chinese. A Cantonese request
        // therefore ends up in Mandarin and warns once, and if the fallback also fails, nothing is
        // spoken.
        if (result == TextToSpeech.LANG_MISSING_DATA || result == TextToSpeech.LANG_NOT_SUPPORTED) {
            // Language data is unavailable; fall back to a real system language.
            result = tts.setLanguage(english ? Locale.US : Locale.SIMPLIFIED_CHINESE);
            if (result == TextToSpeech.LANG_MISSING_DATA || result == TextToSpeech.LANG_NOT_SUPPORTED) {
                android.util.Log.w("DeepTransTts", "no usable system voice, target=" + target
                        + " result=" + result);
                // Audio is impossible; report it instead of playing silence.
                showMessage(R.string.tts_voice_missing);
                return;
            } else if (cantonese && !cantoneseWarned) {
                // Mandarin fallback preserves output but not Cantonese pronunciation.
                cantoneseWarned = true;
                showMessage(R.string.tts_cantonese_missing);
            }
        }

        // Prefer an offline Cantonese voice when available.
        if (cantonese) {
            boolean matched = false;
            try {
                java.util.Set<android.speech.tts.Voice> voices = tts.getVoices();
                if (voices != null) {
                    android.speech.tts.Voice offline = null;
                    android.speech.tts.Voice online = null;
                    // Tags are lowercased before the prefix test: "zh-HK" matches, while "yue-HK"
                    // and "zh-Hant-HK" do not. The loop stops at the first voice that needs no
                    // network and otherwise remembers the first network voice.
                    for (android.speech.tts.Voice v : voices) {
                        String tag = v.getLocale().toLanguageTag().toLowerCase(Locale.ROOT);
                        if (!tag.startsWith("zh-hk")) continue;
                        if (!v.isNetworkConnectionRequired()) {
                            offline = v;
                            break;
                        }
                        if (online == null) online = v;
                    }
                    // Prefer offline, then use network-backed only as a last resort.
                    android.speech.tts.Voice chosen = offline != null ? offline : online;
                    // The voice only counts as matched if setVoice reports SUCCESS.
                    if (chosen != null && tts.setVoice(chosen) == TextToSpeech.SUCCESS) {
                        matched = true;
                    }
                }
            } catch (RuntimeException ignored) {
            }
            if (!matched) {
                // No selected Cantonese voice was usable; surface Mandarin fallback.
                tts.setLanguage(Locale.SIMPLIFIED_CHINESE);
                if (!cantoneseWarned) {
                    cantoneseWarned = true;
                    showMessage(R.string.tts_cantonese_missing);
                }
            }
        }

        // Cleared before queuing; the progress listener sets it again on any start, done or error
        // callback.
        utteranceFinished = false;
        // Monitor the completion callback because speak() is asynchronous.
        handler.removeCallbacks(speakTimeout);
        // QUEUE_FLUSH discards anything still queued, and every utterance uses the same fixed id.
        int queued = tts.speak(text, TextToSpeech.QUEUE_FLUSH, null, "deeptrans-utterance");
        Objects.toString(target);
        // An immediate queuing error is reported at once and no timeout is scheduled.
        if (queued == TextToSpeech.ERROR) {
            showMessage(R.string.tts_speak_failed);
        } else {
            // A queued utterance should start quickly; report long pauses.
            handler.postDelayed(speakTimeout, 2500);
        }
    }

    // ==================== Initialization ====================

    public void initTts() {
        if (released || context == null) {
            return;
        }
        // After 3 attempts the engine is marked as terminally failed, and speakWithSystemTts then
        // shows only the init-failed message.
        if (initAttempts >= 3) {
            initFailed = true;
            return;
        }
        initAttempts++;
        ready = false;
        initFailed = false;
        // Shuts down the previous engine before replacing it so two engines never run at once.
        if (tts != null) {
            try {
                tts.stop();
                tts.shutdown();
            } catch (RuntimeException ignored) {
            }
            tts = null;
        }
        // The incremented id is passed to the new listener, so callbacks from engines that were
        // replaced carry an older id.
        int id = ++initId;
        tts = new TextToSpeech(context, new TtsInitListener(this, id));
        // A timeout is posted for every attempt, including retries.
        handler.postDelayed(initTimeout, 8000);
    }
}
