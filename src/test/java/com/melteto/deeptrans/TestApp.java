/*
 * Test helper: starts stubs/server.py once per test JVM on a free port, points ApiClient at it
 * through the deeptrans.baseUrl setting, and keeps its console lines (email codes, feedback).
 * Robolectric makes a new Application for every test in one process, so fresh() also drops the
 * singletons that the previous test's Application built.
 */
package com.melteto.deeptrans;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.melteto.deeptrans.auth.AuthManager;
import com.melteto.deeptrans.data.local.AppDatabase;

import org.robolectric.RuntimeEnvironment;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.lang.reflect.Field;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;
import java.util.concurrent.FutureTask;
import java.util.concurrent.TimeUnit;
import java.util.function.BooleanSupplier;

public final class TestApp {
    private static final List<String> lines = new ArrayList<>();
    private static Process process;

    public static void fresh() throws Exception {
        start();
        for (Class<?> type : new Class<?>[] {AppDatabase.class, AuthManager.class}) {
            Field field = type.getDeclaredField("sInstance");
            field.setAccessible(true);
            if (field.get(null) instanceof AppDatabase) ((AppDatabase) field.get(null)).close();
            field.set(null, null);
        }
        AuthManager.init(RuntimeEnvironment.getApplication());
    }

    public static synchronized void start() throws IOException {
        if (process != null) return;
        process = new ProcessBuilder("python3", "stubs/server.py", "0").redirectErrorStream(true).start();
        BufferedReader out = new BufferedReader(new InputStreamReader(process.getInputStream(), StandardCharsets.UTF_8));
        String first = out.readLine();
        if (first == null || !first.startsWith("LISTENING ")) throw new IOException("stub server did not start: " + first);
        System.setProperty("deeptrans.baseUrl", "http://127.0.0.1:" + first.substring(10).trim() + "/");
        Thread reader = new Thread(() -> {
            try {
                for (String line; (line = out.readLine()) != null; ) {
                    synchronized (lines) { lines.add(line); }
                }
            } catch (IOException ignored) {
            }
        });
        reader.setDaemon(true);
        reader.start();
        Runtime.getRuntime().addShutdownHook(new Thread(process::destroy));
    }

    /** The last console line that starts with prefix, waiting for it while the main looper runs. */
    public static String lastLine(String prefix) {
        String[] found = new String[1];
        waitFor(() -> {
            synchronized (lines) {
                for (String line : lines) if (line.startsWith(prefix)) found[0] = line;
            }
            return found[0] != null;
        });
        return found[0];
    }

    /** Runs work on another thread, as Room refuses the main one, and returns its result. */
    public static <T> T off(Callable<T> work) {
        FutureTask<T> task = new FutureTask<>(work);
        new Thread(task).start();
        try {
            return task.get(10, TimeUnit.SECONDS);
        } catch (Exception e) {
            throw new AssertionError(e);
        }
    }

    /** Runs the main looper until the condition holds; fails after ten seconds. */
    public static void waitFor(BooleanSupplier condition) {
        long end = System.currentTimeMillis() + 10000;
        while (!condition.getAsBoolean()) {
            if (System.currentTimeMillis() > end) throw new AssertionError("timed out");
            shadowOf(Looper.getMainLooper()).idle();
            try { Thread.sleep(20); } catch (InterruptedException e) { throw new AssertionError(e); }
        }
    }
}
