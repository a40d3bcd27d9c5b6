/*
 * Turns a delay in seconds, a title and a text into WorkManager jobs for NotificationWorker. The
 * periodic path keeps one unique job that each new call replaces, while each one-time call adds a
 * job beside any earlier ones. Both paths pack the same input keys through inputData, with
 * isPeriodic set to 1 or 0 to tell them apart.
 */
package org.cocos2dx.javascript;

import android.content.Context;
import android.util.Log;

import androidx.work.Data;
import androidx.work.ExistingPeriodicWorkPolicy;
import androidx.work.OneTimeWorkRequest;
import androidx.work.PeriodicWorkRequest;
import androidx.work.WorkManager;

import java.util.concurrent.TimeUnit;

/**
 * Schedules NotificationWorker with WorkManager. Delays are in seconds.
 */
public class NotificationHelper {

    private static final String TAG = "NotificationHelper";
    private static final String PERIODIC_WORK_NAME = "periodic_notification";

    private static NotificationHelper instance;
    /**
     * Holds the application context, so the singleton outlives any activity it was created from.
     */
    private final Context context;

    private NotificationHelper(Context context) {
        this.context = context.getApplicationContext();
    }

    /**
     * Only the first caller's context is kept; the context passed on later calls is ignored.
     */
    public static NotificationHelper getInstance(Context context) {
        if (instance == null) {
            instance = new NotificationHelper(context);
        }
        return instance;
    }

    /**
     * Repeats every delay seconds, with no initial delay (the worker skips its first run). A new
     * call replaces the earlier periodic work.
     */
    public void setUpPeriodicNotificationWork(int delay, boolean isTest, String title, String content) {
        Log.i(TAG, "periodic notification every " + delay + " s, test: " + isTest);
        // WorkManager raises a periodic interval below its 15-minute minimum to that minimum, so a
        // delay of a few seconds does not repeat that fast.
        PeriodicWorkRequest request = new PeriodicWorkRequest.Builder(NotificationWorker.class, delay, TimeUnit.SECONDS)
                .setInputData(inputData(1, delay, title, content))
                .build();
        // CANCEL_AND_REENQUEUE cancels any pending or running job of this name before the new
        // request takes its place.
        WorkManager.getInstance(context).enqueueUniquePeriodicWork(PERIODIC_WORK_NAME,
                ExistingPeriodicWorkPolicy.CANCEL_AND_REENQUEUE, request);
    }

    /** Runs once, delay seconds from now. */
    public void setUpOnceNotificationWork(int delay, boolean isTest, String title, String content) {
        Log.i(TAG, "notification once in " + delay + " s, test: " + isTest);
        OneTimeWorkRequest request = new OneTimeWorkRequest.Builder(NotificationWorker.class)
                .setInitialDelay(delay, TimeUnit.SECONDS)
                .setInputData(inputData(0, delay, title, content))
                .build();
        // A plain enqueue, so two calls schedule two separate notifications.
        WorkManager.getInstance(context).enqueue(request);
    }

    /**
     * The delay is stored as a string under time, while isPeriodic stays an int.
     */
    private static Data inputData(int isPeriodic, int delay, String title, String content) {
        return new Data.Builder()
                .putInt("isPeriodic", isPeriodic)
                .putString("title", title)
                .putString("content", content)
                .putString("time", String.valueOf(delay))
                .build();
    }
}
