/*
 * Tests push handling against a local cloud server. Logging in registers the device's push token
 * with the server, and NotificationHandler posts a token job only when logged in. Alarm messages
 * become notifications, and an alarm that arrives while notifications are off later leads the
 * device list to the permission screen. MyJobService resumes a token registration that was waiting
 * for a network. alarm builds a RemoteMessage from key and value pairs, and network switches the
 * active network between Wi-Fi and none.
 */
package com.jalrerio.cloudapp.android.push;

import android.Manifest;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.job.JobInfo;
import android.app.job.JobParameters;
import android.app.job.JobScheduler;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.widget.TextView;

import com.google.firebase.iid.FirebaseInstanceId;
import com.google.firebase.messaging.RemoteMessage;
import com.jalrerio.cloudapp.android.AndroidApp;
import com.jalrerio.cloudapp.android.LoginActivity;
import com.jalrerio.cloudapp.android.NotificationPermissionActivity;
import com.jalrerio.cloudapp.android.R;
import com.jalrerio.cloudapp.android.devices.DeviceListActivity;
import com.jalrerio.cloudapp.android.jobs.MyJobService;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowJobService;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowNotificationManager;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import api.AuthTokens;
import app.core.AppContext;
import cloud.CloudServer;
import cloud.TestDevices;
import config.JobConfig;
import firebase.FirebaseTokenManager;
import jobqueue.Job;
import jobqueue.JobManager;

import static cloud.TestDevices.await;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class PushTest {
    private static CloudServer cloud;
    private final AndroidApp app = (AndroidApp) RuntimeEnvironment.getApplication();
    /**
     * Shadow of the notification manager, through which the tests read posted notifications and
     * switch notifications off.
     */
    private final ShadowNotificationManager notifications = shadowOf(app.getSystemService(NotificationManager.class));

    /** Before the app starts: it reads the cloud's address then. */
    @BeforeClass
    public static void startCloud() throws Exception {
        cloud = TestDevices.startAppCloud();
    }

    @AfterClass
    public static void stopCloud() {
        TestDevices.stopAppCloud(cloud);
    }


    private void network(boolean up) {
        shadowOf(app.getSystemService(ConnectivityManager.class)).setActiveNetworkInfo(up ? ShadowNetworkInfo.newInstance(
                NetworkInfo.DetailedState.CONNECTED, ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED) : null);
    }

    private static RemoteMessage alarm(String... pairs) {
        RemoteMessage.Builder message = new RemoteMessage.Builder("app@push");
        // pairs alternates key and value, so it needs an even length; an odd count throws on
        // pairs[i + 1].
        for (int i = 0; i < pairs.length; i += 2) message.addData(pairs[i], pairs[i + 1]);
        return message.build();
    }

    @Test
    public void loginRegistersThePushTokenWithTheCloud() throws Exception {
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        ((TextView) login.findViewById(R.id.name_input)).setText("anna@example.com");
        ((TextView) login.findViewById(R.id.email_input)).setText("anna-secret-1");
        login.findViewById(R.id.submit_button).performClick();
        await(() -> !cloud.pushTokens("anna@example.com").isEmpty());
        // The server must hold exactly the current token for this account, and no other.
        assertEquals(Arrays.asList(FirebaseInstanceId.getInstance().getToken()), cloud.pushTokens("anna@example.com"));
    }

    @Test
    public void tokenRefreshPostsTheJobOnlyWhenLoggedIn() {
        List<Job> posted = new ArrayList<>();
        // Replaces the app's job manager with one that records posted jobs instead of running
        // them.
        app.jobManager = new JobManager(new JobConfig.Builder(app).build()) {
            @Override
            public void post(Job job) {
                posted.add(job);
            }
        };
        NotificationHandler handler = Robolectric.setupService(NotificationHandler.class);
        handler.onNewToken("new-token");
        // Without credentials the new token is not posted.
        assertTrue(posted.isEmpty());

        app.appContainer.apiClient.credentials = new AuthTokens.TokenCredentials("access", "refresh", "devices");
        // With credentials set, the same token posts one job: priority 10, requiring a network,
        // persistent, with single id SubscribeTokenJob.
        handler.onNewToken("new-token");
        assertEquals(1, posted.size());
        Job job = posted.get(0);
        assertEquals(10, job.getPriority());
        assertTrue(job.requiresNetwork() && job.isPersistent());
        assertEquals("SubscribeTokenJob", job.getSingleId());
    }

    @Test
    public void alarmPushPostsANotificationThatOpensTheLauncher() {
        NotificationHandler handler = Robolectric.setupService(NotificationHandler.class);
        // Three messages go in: an alarm event with a device model, a message with only an alarm
        // name, and an event named other. Only the first two produce notifications, and the one
        // without a model is titled VERSO+IP.
        handler.onMessageReceived(alarm("event", "alarm", "deviceModel", "Verso Hall", "alarmName", "Front door"));
        handler.onMessageReceived(alarm("alarmName", "Smoke"));
        handler.onMessageReceived(alarm("event", "other", "alarmName", "x"));

        assertEquals(app.getString(R.string.channel_name), app.getSystemService(NotificationManager.class).getNotificationChannel("default").getName());
        List<String> shown = new ArrayList<>();
        for (Notification n : notifications.getAllNotifications()) {
            assertEquals("default", n.getChannelId());
            assertEquals(LoginActivity.class.getName(), shadowOf(n.contentIntent).getSavedIntent().getComponent().getClassName());
            shown.add(n.extras.getCharSequence(Notification.EXTRA_TITLE) + "/" + n.extras.getCharSequence(Notification.EXTRA_TEXT));
        }
        // Sorting removes any dependence on the order in which notifications were posted.
        shown.sort(null);
        assertEquals(Arrays.asList("VERSO+IP/Smoke", "Verso Hall/Front door"), shown);
    }

    @Test
    public void missedAlarmBringsThePermissionScreenUpFromTheDeviceList() {
        // With notifications off and a rationale available, the alarm is not shown, and the missed
        // flag is stored in preferences instead.
        notifications.setNotificationsEnabled(false);
        shadowOf(app.getPackageManager()).setShouldShowRequestPermissionRationale(Manifest.permission.POST_NOTIFICATIONS, true);
        Robolectric.setupService(NotificationHandler.class).onMessageReceived(alarm("alarmName", "Front door"));
        assertEquals(0, notifications.size());
        assertEquals("true", AppContext.getInstance().preferences.getString("missed_notifications"));

        // On setup the list sees the flag and starts the permission screen for a result.
        DeviceListActivity list = Robolectric.buildActivity(DeviceListActivity.class).setup().get();
        ShadowActivity.IntentForResult prompt = shadowOf(list).getNextStartedActivityForResult();
        assertEquals(NotificationPermissionActivity.class.getName(), prompt.intent.getComponent().getClassName());
        NotificationPermissionActivity screen = Robolectric.buildActivity(NotificationPermissionActivity.class, prompt.intent).setup().get();
        assertEquals(app.getString(R.string.notification_missed_message),
                ((TextView) screen.findViewById(R.id.item_subtitle)).getText().toString());
        screen.findViewById(R.id.positive_button).performClick();
        assertTrue(screen.isFinishing());

        // No permission has been requested yet; the list asks for POST_NOTIFICATIONS only once the
        // screen's result comes back.
        assertNull(shadowOf(list).getLastRequestedPermission());
        shadowOf(list).receiveResult(prompt.intent, shadowOf(screen).getResultCode(), null);
        assertArrayEquals(new String[] {Manifest.permission.POST_NOTIFICATIONS},
                shadowOf(list).getLastRequestedPermission().requestedPermissions);
    }

    @Test
    public void jobServiceWakesTheJobManagerForTheWaitingRegistration() throws Exception {
        assertNull(app.appContainer.apiClient.login("ben@example.com", "ben-secret-2").ignoreElements().getError());
        // While offline the token cannot reach the server, so a system job is scheduled to wake on
        // any network.
        network(false);
        FirebaseTokenManager.getInstance().sendCurrentToken(app);
        JobScheduler os = app.getSystemService(JobScheduler.class);
        await(() -> !os.getAllPendingJobs().isEmpty());
        JobInfo wake = os.getAllPendingJobs().get(0);
        assertEquals(JobInfo.NETWORK_TYPE_ANY, wake.getNetworkType());
        // A short pause confirms that nothing reached the server while offline.
        Thread.sleep(100);
        assertTrue(cloud.pushTokens("ben@example.com").isEmpty());

        network(true);
        MyJobService service = Robolectric.setupService(MyJobService.class);
        // Starts the job with the scheduled id and extras. Returning true means the work goes on
        // in the background, and the token then arrives at the server.
        assertTrue(service.onStartJob(new JobParameters(null, null, wake.getId(), wake.getExtras(),
                null, null, 0, false, false, false, null, null, null)));
        await(() -> !cloud.pushTokens("ben@example.com").isEmpty());
        ShadowJobService shadow = Shadow.extract(service);
        // The service must report the job finished once that work is done.
        await(shadow::getIsJobFinished);
    }
}
