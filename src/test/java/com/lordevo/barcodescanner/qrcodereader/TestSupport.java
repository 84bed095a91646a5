package com.lordevo.barcodescanner.qrcodereader;

import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.AsyncTask;
import android.os.Looper;

import androidx.core.content.FileProvider;

import com.lordevo.barcodescanner.qrcodereader.database.AppDatabase;
import com.lordevo.barcodescanner.qrcodereader.database.HistoryDao;

import org.robolectric.RuntimeEnvironment;

import java.lang.reflect.Field;
import java.util.Map;
import java.util.concurrent.Callable;
import java.util.concurrent.Executors;
import java.util.concurrent.FutureTask;
import java.util.concurrent.TimeUnit;

/**
 * Shared by the tests: waits for the app's AsyncTasks and reaches its database off the main thread,
 * as Room requires.
 */
public class TestSupport {

    /** Runs every AsyncTask that the app queued, and what their results start, to the end. */
    public static void settle() throws Exception {
        for (int i = 0; i < 6; i++) {
            FutureTask<Void> marker = new FutureTask<>(() -> null);
            AsyncTask.SERIAL_EXECUTOR.execute(marker);
            marker.get(10, TimeUnit.SECONDS);
            shadowOf(Looper.getMainLooper()).idle();
        }
    }

    public static <T> T db(Callable<T> call) throws Exception {
        return Executors.newSingleThreadExecutor().submit(call).get(10, TimeUnit.SECONDS);
    }

    public static HistoryDao dao() {
        return AppDatabase.getInstance(RuntimeEnvironment.getApplication()).historyDao();
    }

    /** The database instance outlives each test: every test starts with no history. */
    public static void clearHistory() throws Exception {
        db(() -> {
            dao().deleteAllHistory(0);
            dao().deleteAllHistory(1);
            return null;
        });
    }

    /** FileProvider caches the first test's data dir as its root; each test has a new one. */
    public static void resetFileProvider() throws Exception {
        Field cache = FileProvider.class.getDeclaredField("sCache");
        cache.setAccessible(true);
        ((Map<?, ?>) cache.get(null)).clear();
    }

    public static Intent nextStarted() {
        return shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
    }
}
