/*
 * Handles the result of the cloud speech request that TtsManager.speak starts, saves the returned
 * audio into the cache file, and asks the manager to play it, or falls back to the system engine.
 * Each callback first checks released and compares its captured generation with the manager's
 * current one, so a result for a superseded or released request is dropped without side effects.
 * Audio is streamed into a ".tmp" sibling and renamed onto outputFile only after the whole body
 * has been written.
 */
package app.tts;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;

import okhttp3.ResponseBody;
import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public final class TtsAudioCallback implements Callback<ResponseBody> {

    /** Target audio file. */
    public final File outputFile;

    /** Text to speak. */
    public final String text;

    /** Whether Cantonese was requested. */
    public final boolean cantonese;

    /** Whether English was requested. */
    public final boolean english;

    /**
     * Manager that created this callback; its released flag and generation are read on every
     * callback, and its playback and fallback methods receive the result.
     */
    public final TtsManager owner;

    /** Generation used to ignore stale network callbacks. */
    public final int generation;

    public TtsAudioCallback(TtsManager owner, int generation, File outputFile, String text, boolean cantonese, boolean english) {
        this.owner = owner;
        this.generation = generation;
        this.outputFile = outputFile;
        this.text = text;
        this.cantonese = cantonese;
        this.english = english;
    }

    @Override
    public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
        // A newer speak call increments owner.generation, so a late response for older text cannot
        // start playing over the current request.
        if (owner.released || generation != owner.generation) {
            return;
        }
        boolean saved = false;
        // When this check fails, or the body is null, saved stays false and the code falls through
        // to the system-engine fallback below.
        if (response.isSuccessful() && response.body() != null) {
            ResponseBody body = response.body();
            // Save to a temporary file first so cache is not marked valid
            // when the response stream is cut off.
            File temp = new File(outputFile.getAbsolutePath() + ".tmp");
            InputStream in = null;
            FileOutputStream out = null;
            try {
                in = body.byteStream();
                out = new FileOutputStream(temp);
                byte[] buf = new byte[8 * 1024];
                int n;
                // Copies in 8 KB chunks until read returns no more bytes; flushing and closing
                // before the rename means the file on disk is complete when it is moved.
                while ((n = in.read(buf)) > 0) {
                    out.write(buf, 0, n);
                }
                out.flush();
                out.close();
                out = null;
                // Move into the cache only after a full write, and only if the old file is gone.
                if (!outputFile.exists() || outputFile.delete()) {
                    if (temp.renameTo(outputFile)) {
                        // A file of 100 bytes or fewer counts as a failure, which is the same
                        // threshold speak uses for a cache hit; for example, a 60-byte file is
                        // played through the system engine instead and is downloaded again next
                        // time.
                        saved = outputFile.length() > 100;
                    }
                }
            } catch (IOException e) {
                android.util.Log.w("DeepTransTts", "save tts audio failed: " + e.getMessage());
            } finally {
                TtsManager.closeQuietly(in);
                TtsManager.closeQuietly(out);
                // Removes the leftover temporary file when nothing was moved into place, for
                // example after an IOException during the copy.
                if (temp.exists() && !outputFile.exists()) {
                    temp.delete();
                }
            }
        }
        if (saved) {
            // Passes the generation on so playFile can drop the request if another speak happened
            // while the file was being written.
            owner.playFile(outputFile, text, cantonese, english, generation);
        } else {
            android.util.Log.w("DeepTransTts", "cloud tts failed, http=" + response.code());
            owner.speakWithSystemTts(text, cantonese, english);
        }
    }

    @Override
    public void onFailure(Call<ResponseBody> call, Throwable t) {
        // Requests already cancelled by a newer speak (call.isCanceled()) end silently instead of falling
        // back to the system voice.
        if (owner.released || generation != owner.generation || call.isCanceled()) {
            return;
        }
        android.util.Log.w("DeepTransTts", "cloud tts error: " + t.getMessage());
        owner.speakWithSystemTts(text, cantonese, english);
    }
}
