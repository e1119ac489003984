/*
 * Two roles under one name. The shared instance (instance() and getInstance()) owns the app's
 * background executor, reached as executor, ioExecutor and service, and posts work to the main
 * thread through postToMain and post. A per-view-model instance wraps a TranslateApi as service
 * and keeps the in-flight translation call in the pending slot, so it can be cancelled.
 */
package app.tts;

import app.task.TaskRunnable;
import app.translate.ErrorType;

import android.os.Handler;
import android.os.Looper;

import com.melteto.deeptrans.data.remote.TranslateApi;

import executor.MainExecutor;

import translate.TranslateJob;

import java.util.concurrent.Executor;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.atomic.AtomicReference;

public final class TranslationRepository {
    private static volatile TranslationRepository sInstance;
    private static final Executor MAIN = new MainExecutor();

    public final Object executor;
    public final Object ioExecutor;
    /** The shared executor in the shared instance; the TranslateApi in a per-view-model one. */
    public final Object service;
    /** The in-flight call of a per-view-model instance. */
    public final AtomicReference<Object> pending = new AtomicReference<>();
    private final Handler handler = new Handler(Looper.getMainLooper());

    private TranslationRepository() {
        ExecutorService shared = Executors.newFixedThreadPool(4);
        executor = shared;
        ioExecutor = shared;
        service = shared;
    }

    public TranslationRepository(TranslateApi api) {
        executor = instance().executor;
        ioExecutor = instance().ioExecutor;
        service = api;
    }

    public static TranslationRepository instance() {
        if (sInstance == null) {
            synchronized (TranslationRepository.class) {
                if (sInstance == null) {
                    sInstance = new TranslationRepository();
                }
            }
        }
        return sInstance;
    }

    public static TranslationRepository getInstance() {
        return instance();
    }

    public static Executor mainExecutor() {
        return MAIN;
    }

    /** Reports an error for the job on the main thread (TaskRunnable kind 4). */
    public static void deliverError(TranslateJob job, ErrorType error, String message) {
        MAIN.execute(new TaskRunnable(job, error, message, 4));
    }

    public void postToMain(Runnable task) {
        handler.post(task);
    }

    public void post(Runnable task) {
        postToMain(task);
    }
}
