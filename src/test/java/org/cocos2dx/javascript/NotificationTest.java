/*
 * Tests that AppActivity's notification calls schedule WorkManager work and that running that work
 * posts the expected notification. setUp clears the static process state, installs a test
 * WorkManager and then launches the activity. The helpers read pending work, force its delays
 * through the TestDriver and read what the shadow NotificationManager holds. Each test schedules
 * through setUpNotificationTitle or showNotification, makes the delay pass with the driver, then
 * checks the posted notification, the work's periodicity and the log lines.
 */
package org.cocos2dx.javascript;

import static org.cocos2dx.javascript.TestSupport.context;
import static org.cocos2dx.javascript.TestSupport.count;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.app.NotificationManager;

import androidx.work.Configuration;
import androidx.work.WorkInfo;
import androidx.work.WorkManager;
import androidx.work.WorkQuery;
import androidx.work.testing.SynchronousExecutor;
import androidx.work.testing.TestDriver;
import androidx.work.testing.WorkManagerTestInitHelper;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class NotificationTest {

    private AppActivity activity;

    @Before
    public void setUp() throws Exception {
        // Must run before the launch, because static fields and ShadowLog survive from earlier
        // tests in the same JVM.
        TestSupport.resetProcess();
        // The test WorkManager must exist before the launch so that work enqueued at create goes
        // to it. SynchronousExecutor runs work on the calling thread, so a notification is already
        // posted when a driver call returns.
        WorkManagerTestInitHelper.initializeTestWorkManager(context(),
                new Configuration.Builder().setExecutor(new SynchronousExecutor()).build());
        activity = TestSupport.launch().get();
    }

    /**
     * Only work still waiting is listed, not work that is running or finished. The tests take
     * get(0) because they expect a single pending job.
     */
    private static List<WorkInfo> enqueued() throws Exception {
        return WorkManager.getInstance(context()).getWorkInfos(WorkQuery.fromStates(WorkInfo.State.ENQUEUED)).get();
    }

    /**
     * The driver marks a job's initial or period delay as met, which runs it at once instead of
     * waiting on the clock.
     */
    private static TestDriver driver() {
        return WorkManagerTestInitHelper.getTestDriver(context());
    }

    private static List<Notification> posted() {
        return shadowOf(context().getSystemService(NotificationManager.class)).getAllNotifications();
    }

    @Test
    public void onceNotificationIsPostedAfterItsDelay() throws Exception {
        // A 60-second delay with repeat false gives one-time work, so the test expects no
        // periodicity info and nothing posted yet.
        AppActivity.setUpNotificationTitle("Title", "Text", 60, false);
        WorkInfo work = enqueued().get(0);
        assertNull(work.getPeriodicityInfo());
        assertEquals(0, posted().size());

        // The work runs here synchronously, so exactly one notification is expected right after.
        driver().setInitialDelayMet(work.getId());
        assertEquals(1, posted().size());
        Notification notification = posted().get(0);
        assertEquals("Title", notification.extras.getString(Notification.EXTRA_TITLE));
        assertEquals("Text", notification.extras.getCharSequence(Notification.EXTRA_TEXT).toString());
        assertEquals("app_push_id", notification.getChannelId());
        // Tapping the notification is expected to open AppActivity.
        assertEquals(AppActivity.class.getName(),
                shadowOf(notification.contentIntent).getSavedIntent().getComponent().getClassName());
        // The event name carries the delay: 60 gives Notify_Send_60. The trailing space keeps a
        // delay such as 600 from matching.
        assertEquals(1, count("FirebaseAnalytics", "event Notify_Send_60 "));
    }

    @Test
    public void periodicNotificationSkipsItsFirstRunAndIsReplacedByANewOne() throws Exception {
        // Periodic scheduling is expected to run the worker once at once ("do work" logged once)
        // without posting anything.
        AppActivity.setUpNotificationTitle("Title", "Text", 3600, true);
        assertEquals(1, count("NotificationWorker", "do work"));
        assertEquals(0, posted().size());
        WorkInfo work = enqueued().get(0);
        // The delay is in seconds and the repeat interval in milliseconds: 3600 s becomes
        // 3,600,000 ms.
        assertEquals(3600_000L, work.getPeriodicityInfo().getRepeatIntervalMillis());

        // The process was killed between runs: the next run still posts.
        TestSupport.set(NotificationWorker.class, "notificationId", 0);
        // With the id counter set back to 0, the next period still has to post.
        driver().setPeriodDelayMet(work.getId());
        assertEquals(1, posted().size());
        assertEquals("Title", posted().get(0).extras.getString(Notification.EXTRA_TITLE));

        // Scheduling again replaces the old work rather than adding one: one job remains, now
        // repeating every 7,200,000 ms.
        AppActivity.setUpNotificationTitle("Title", "Text", 7200, true);
        assertEquals(1, enqueued().size());
        assertEquals(7200_000L, enqueued().get(0).getPeriodicityInfo().getRepeatIntervalMillis());
    }

    @Test
    public void showNotificationTakesItsDelayFromTheRemoteConfig() throws Exception {
        // Each row holds the notification_cfg string, the isTest flag and the expected delay in
        // seconds. An empty, unparseable or DelayTime-less config falls back to 1440. DelayTime is
        // used outside test builds, and TestDelayTime only when isTest is true.
        Object[][] cases = {
                {"", false, 1440},
                {"not json", false, 1440},
                {"{\"TestDelayTime\":1000}", false, 1440},
                {"{\"DelayTime\":3600,\"TestDelayTime\":1000}", false, 3600},
                {"{\"DelayTime\":3600,\"TestDelayTime\":1000}", true, 1000},
        };
        for (Object[] c : cases) {
            // Writes the fields directly, so no remote config fetch is involved.
            TestSupport.set(AppActivity.class, "notification_cfg", c[0]);
            TestSupport.set(AppActivity.class, "isTest", c[1]);
            activity.showNotification();
            // The message names the failing row. Each call must replace the previous work for
            // get(0) to be the new one: for example, 1440 s is expected as 1,440,000 ms.
            assertEquals(c[0] + ", test " + c[1], (int) c[2] * 1000L,
                    enqueued().get(0).getPeriodicityInfo().getRepeatIntervalMillis());
        }
    }

    @Test
    public void emptyTextsFallBackAndClearRemovesPosted() throws Exception {
        // Empty texts are expected to fall back to the built-in title and body.
        AppActivity.setUpNotificationTitle("", "", 60, false);
        driver().setInitialDelayMet(enqueued().get(0).getId());
        Notification notification = posted().get(0);
        assertEquals("Take A Break", notification.extras.getString(Notification.EXTRA_TITLE));
        assertEquals("Exercise your brain to keep it young!",
                notification.extras.getCharSequence(Notification.EXTRA_TEXT).toString());

        // Clearing is expected to remove notifications that were already posted, not just pending
        // work.
        AppActivity.clearNotification();
        assertEquals(0, posted().size());
    }
}
