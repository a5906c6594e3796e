/*
 * Receives push messages through Firebase and turns "alarm" data messages into system
 * notifications that open the app's launcher activity. Each message first makes sure the "default"
 * channel exists, then checks whether notifications are enabled. When they are not, on Android 13
 * and later it sets a "missed_notifications" preference instead of posting. The two static helpers
 * ask for the runtime notification permission, either directly or through a rationale screen, and
 * token refreshes are handed to FirebaseTokenManager.
 */
package com.jalrerio.cloudapp.android.push;

import android.Manifest;
import android.app.Activity;
import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Build;

import com.google.firebase.messaging.FirebaseMessagingService;
import com.google.firebase.messaging.RemoteMessage;
import com.jalrerio.cloudapp.android.NotificationPermissionActivity;
import com.jalrerio.cloudapp.android.R;

import java.util.Map;
import java.util.concurrent.atomic.AtomicInteger;

import app.core.Logger;
import app.core.AppContext;

import androidx.core.app.ActivityCompat;
import androidx.core.app.NotificationCompat;
import androidx.core.app.NotificationManagerCompat;
import androidx.core.content.ContextCompat;

import firebase.FirebaseTokenManager;

public class NotificationHandler extends FirebaseMessagingService {

    /**
     * Shared by all instances. It is seeded from the clock truncated to int, so it may be
     * negative, and it is incremented per notification so each alarm gets its own id and does not
     * replace an earlier one.
     */
    private static final AtomicInteger notificationIds = new AtomicInteger((int) System.currentTimeMillis());

    public static void requestNotificationPermission(Activity activity) {
        // POST_NOTIFICATIONS is a runtime permission only from API 33, so below that the method
        // does nothing. The request code is fixed at 0.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            ActivityCompat.requestPermissions(
                    activity,
                    new String[]{Manifest.permission.POST_NOTIFICATIONS},
                    0);
        }
    }

    private int getNotificationIcon() {
        return R.drawable.ic_stat_notification;
     }

    /**
     * Does nothing below API 33 or when the permission is already granted. When the system says a
     * rationale should be shown, it opens NotificationPermissionActivity for a result under the
     * caller's requestCode and passes notificationsDisabled as the "missed_notifications" extra;
     * otherwise it asks for the permission directly.
     */
    public static void requestPermissionWithRationale(final Activity activity, int requestCode, boolean notificationsDisabled) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            if (ContextCompat.checkSelfPermission(activity.getApplicationContext(), Manifest.permission.POST_NOTIFICATIONS) != PackageManager.PERMISSION_GRANTED) {
                if (activity.shouldShowRequestPermissionRationale(Manifest.permission.POST_NOTIFICATIONS)) {
                    Intent intent = new Intent(activity, NotificationPermissionActivity.class);
                    intent.putExtra("missed_notifications", notificationsDisabled);
                    activity.startActivityForResult(intent, requestCode);
                } else {
                    requestNotificationPermission(activity);

                }
            }
        }
    }

    private void ensureNotificationChannel() {
        // Notification channels exist only from API 26, so earlier versions skip this.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.O) {
            return;
        }

        String channelName = getString(R.string.channel_name);
        NotificationManager notificationManager
                = (NotificationManager) getApplicationContext().getSystemService(NOTIFICATION_SERVICE);
        NotificationChannel channel = notificationManager.getNotificationChannel(
                "default");

        // An existing channel with the current localized name is left alone. Otherwise the channel
        // is created again, which updates the existing channel's name and description, for example
        // after a language change.
        if (channel != null && channelName.contentEquals(channel.getName())) {
            return;
        }

        channel = new NotificationChannel(
                "default",
                channelName,
                NotificationManager.IMPORTANCE_HIGH);
        channel.setDescription(channelName);
        channel.enableLights(true);
        channel.enableVibration(true);
        channel.setShowBadge(false);
        channel.setLockscreenVisibility(Notification.VISIBILITY_PUBLIC);

        notificationManager.createNotificationChannel(channel);
    }

    @Override
    public void onMessageReceived(RemoteMessage remoteMessage) {
        Map<String, String> data = remoteMessage.getData();
        Logger.trace("Notification received: " + data);

        String event = data.get("event");
        // A missing "event" key is treated like "alarm"; any other value is logged and dropped.
        if (event != null && !"alarm".equals(event)) {
            Logger.trace("Unknown event type: " + event);
            return;
        }

        // On API 26 and later the channel must exist before anything is posted, so this runs ahead
        // of notify.
        ensureNotificationChannel();
        NotificationManagerCompat manager = NotificationManagerCompat.from(this);
        if (!manager.areNotificationsEnabled()) {
            Logger.trace("Notifications are disabled");
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
                // Remember that a notification was missed while notifications were disabled.
                AppContext.getInstance().preferences.put("missed_notifications", "true");
            }
            return;
        }

        Context context = getApplicationContext();
        PackageManager packageManager = context.getPackageManager();
        Intent launchIntent = packageManager.getLaunchIntentForPackage(context.getPackageName());

        // Request code 0 with FLAG_UPDATE_CURRENT makes every alarm share one PendingIntent.
        // FLAG_IMMUTABLE is only defined from API 23.
        int intentFlags = PendingIntent.FLAG_UPDATE_CURRENT;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            intentFlags |= PendingIntent.FLAG_IMMUTABLE;
        }
        PendingIntent pendingIntent =
                PendingIntent.getActivity(context, 0, launchIntent, intentFlags);

        // The title falls back to a fixed string when the payload has no device model, and the
        // text is the "alarmName" value, which may be null.
        String deviceModel = data.get("deviceModel");
        if (deviceModel == null) {
            deviceModel = "VERSO+IP";
        }

        NotificationCompat.Builder builder = new NotificationCompat.Builder(this, "default")
                .setSmallIcon(getNotificationIcon())
                .setContentTitle(deviceModel)
                .setContentText(data.get("alarmName"))
                .setDefaults(-1)
                .setAutoCancel(true)
                .setPriority(2)
                .setContentIntent(pendingIntent);

        manager.notify(notificationIds.getAndIncrement(), builder.build());
    }

    @Override
    public void onNewToken(String token) {
        FirebaseTokenManager.getInstance().onTokenRefresh(getApplication(), token);
    }

}
