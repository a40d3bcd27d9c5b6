/*
 * Posts one local notification per run of this WorkManager job and opens AppActivity when it is
 * tapped. For periodic work (input isPeriodic == 1), the first run of each work id only stores
 * that id in SharedPreferences and returns. Runs after that carry the stored id and go on to
 * notify. Title and content come from the input data, with the defaults below when they are
 * missing or empty. Each posting logs a Firebase Analytics event named after the input "time",
 * then clears the app's earlier notices, so only the newest one stays visible.
 */
package org.cocos2dx.javascript;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Build;
import android.util.Log;

import androidx.annotation.NonNull;
import androidx.core.app.NotificationCompat;
import androidx.work.Worker;
import androidx.work.WorkerParameters;

import com.google.firebase.analytics.FirebaseAnalytics;

public class NotificationWorker extends Worker {
    private String TAG = "NotificationWorker";
    /**
     * Default title, used when the input "title" is null or empty; notificationContent plays the
     * same role for "content".
     */
    public String notificationTitle = "Take A Break";
    public String notificationContent = "Exercise your brain to keep it young!";

    /**
     * Static, so the count is shared by every run in the process and starts again from 0 when the
     * process restarts. It only numbers the notices.
     */
    public static int notificationId;
    public NotificationWorker(@NonNull Context context, @NonNull WorkerParameters workerParams) {
        super(context, workerParams);
    }

    @NonNull
    @Override
    public Result doWork() {
        Log.i(TAG, "do work");
        try {
            // The id is bumped before the periodic check, so a skipped first run still uses up a
            // number.
            notificationId++;
            // A missing key reads as 0, so work enqueued without "isPeriodic" counts as one-shot
            // and always notifies.
            int isPeriodic = getInputData().getInt("isPeriodic",0);
            // The id of the periodic work whose first run was skipped is kept on disk, so a run
            // after the process was killed is not taken for the first one.
            SharedPreferences runs = getApplicationContext().getSharedPreferences("NotificationWorker", Context.MODE_PRIVATE);
            String workId = getId().toString();
            //循环的第一次直通，不发送通知
            if(isPeriodic == 1 && !workId.equals(runs.getString("periodicId", ""))){
                runs.edit().putString("periodicId", workId).apply();
                Log.i(TAG, "循环第一次不发送通知");
                return Result.success();
            }
            String title = getInputData().getString("title");
            String content = getInputData().getString("content");
            // Used only to name the analytics event; if absent, %s formats it as the text "null",
            // giving "Notify_Send_null".
            String time = getInputData().getString("time");
            if (title == null || title.isEmpty()) {
                title = notificationTitle;
            }
            if (content == null || content.isEmpty()) {
                content = notificationContent;
            }
            Log.i(TAG, "Prepare to notify: title = " + title + ", content = " + content);
            Context context = getApplicationContext();

            // 上报数据
            String event = String.format("Notify_Send_%s", time);
            FirebaseAnalytics mFirebaseAnalytics = FirebaseAnalytics.getInstance(context);
            mFirebaseAnalytics.logEvent(event, null);

            // 设置启动Activity
            Intent intent = new Intent(context, AppActivity.class);
            PendingIntent pendingIntent;
            // From API 31 a PendingIntent must state its mutability, so FLAG_IMMUTABLE is passed
            // there. Request code 0 and the same Intent make every run reuse one PendingIntent.
            if (Build.VERSION.SDK_INT >= 31) {
                pendingIntent = PendingIntent.getActivity(context, 0, intent, PendingIntent.FLAG_IMMUTABLE);
            } else {
                pendingIntent = PendingIntent.getActivity(context, 0, intent, PendingIntent.FLAG_UPDATE_CURRENT);
            }
            NotificationManager notificationManager = (NotificationManager) context.getSystemService(    Context.NOTIFICATION_SERVICE);

            // 此变量用于指定通道ID
            String NOTIFICATION_CHANNEL_ID;
            // Android 8以上需要创建通道
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                CharSequence name = "app_push_name";
                String description = "App Notify";
                int importance = NotificationManager.IMPORTANCE_HIGH;

                NOTIFICATION_CHANNEL_ID = "app_push_id";
                // Creating a channel that already exists does not reset the importance the user
                // chose, so doing this on every run is harmless.
                NotificationChannel mChannel = new NotificationChannel(NOTIFICATION_CHANNEL_ID, name, importance);
                mChannel.setDescription(description);
                notificationManager.createNotificationChannel(mChannel);
            }
            // The builder needs the same id below API 26 too, where no channel is created.
            NOTIFICATION_CHANNEL_ID = "app_push_id";

            // 创建一个notification
            Notification notification = new NotificationCompat.Builder(context, NOTIFICATION_CHANNEL_ID)
                    .setContentTitle(title)
                    .setContentText(content)
                    .setSmallIcon(context.getApplicationInfo().icon)
                    .setPriority(NotificationCompat.PRIORITY_HIGH)
                    .setContentIntent(pendingIntent)
                    .setWhen(System.currentTimeMillis())
                    .setAutoCancel(true)
                    .build();

            // 显示
            // 把之前发的都删掉
            notificationManager.cancelAll();
            // Because cancelAll runs first, the app shows at most this one notice, whatever id it
            // gets.
            notificationManager.notify(notificationId, notification);
        } catch (Exception e) {
            Log.i(TAG, "Fail to set up notification: " + e.getMessage());
        }
        // Success is returned even after a caught exception, so WorkManager never retries a failed
        // posting.
        return Result.success();
    }
}
