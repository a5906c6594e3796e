/*
 * Drives the login, device list, settings, about and account-deletion screens against a local
 * cloud server. The server's address is set as a system property for the whole class. submit fills
 * the form and clicks it without waiting. logIn waits both for the started DeviceListActivity
 * intent and for the device cache to hold the expected count, and only then builds the list. The
 * polls go through TestDevices.await, which idles the main looper while network work runs
 * elsewhere. The server data gives one account two devices and the other account none.
 */
package com.jalrerio.cloudapp.android.devices;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Rect;
import android.net.ConnectivityManager;
import android.os.Looper;
import android.os.SystemClock;
import android.preference.EditTextPreference;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.jalrerio.cloudapp.android.AboutActivity;
import com.jalrerio.cloudapp.android.AndroidApp;
import com.jalrerio.cloudapp.android.LoginActivity;
import com.jalrerio.cloudapp.android.R;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;


import api.AuthTokens;
import cloud.CloudServer;
import cloud.TestDevices;
import model.Device;

import static cloud.TestDevices.await;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

/** The account side from the login screen on, against the stand-in cloud. */
@RunWith(RobolectricTestRunner.class)
public class AccountTest {
    private static CloudServer cloud;
    /**
     * The application Robolectric built from the manifest. Its appContainer holds the api client
     * and device cache that the tests inspect.
     */
    private final AndroidApp app = (AndroidApp) RuntimeEnvironment.getApplication();

    @BeforeClass
    public static void startCloud() throws Exception {
        // Starts the server and points AuthTokens.URL_PROPERTY at it; stopCloud stops it and
        // clears the property again.
        cloud = TestDevices.startAppCloud();
    }

    @AfterClass
    public static void stopCloud() {
        TestDevices.stopAppCloud(cloud);
    }


    /**
     * The email goes into name_input and the password into email_input, matching how the
     * assertions elsewhere read these fields.
     */
    private LoginActivity submit(String email, String password) {
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        ((TextView) login.findViewById(R.id.name_input)).setText(email);
        ((TextView) login.findViewById(R.id.email_input)).setText(password);
        login.findViewById(R.id.submit_button).performClick();
        return login;
    }

    /** Logs in from the form and opens the device list it starts, once the fetch has filled it. */
    private DeviceListActivity logIn(String email, String password, int devices) throws Exception {
        LoginActivity login = submit(email, password);
        // Login runs in the background, so poll until the next activity has been started.
        await(() -> shadowOf(login).peekNextStartedActivity() != null);
        Intent list = shadowOf(login).getNextStartedActivity();
        assertEquals(DeviceListActivity.class.getName(), list.getComponent().getClassName());
        // The list intent can be started before the fetch has filled the cache, so also wait for
        // the expected device count.
        await(() -> app.appContainer.cache.listDevices().size() == devices);
        DeviceListActivity activity = Robolectric.buildActivity(DeviceListActivity.class, list).setup().get();
        // Idles once more so that the list's rows and its empty view reflect the cached devices.
        shadowOf(Looper.getMainLooper()).idle();
        return activity;
    }

    private static Dialog dialog() {
        return ShadowDialog.getLatestDialog();
    }

    @Test
    public void loginValidatesBothFieldsAndReportsOfflineAndRefusal() throws Exception {
        // Both values are refused on the form itself, and each field carries an error.
        LoginActivity login = submit("not-an-email", "");
        assertNotNull(((TextView) login.findViewById(R.id.name_input)).getError());
        assertNotNull(((TextView) login.findViewById(R.id.email_input)).getError());

        submit("anna@example.com", "wrong");
        await(() -> app.getString(R.string.login_failed).equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(app.appContainer.apiClient.isLoggedIn());

        // With no active network the login reports at once, so the toast can be read without
        // waiting.
        shadowOf(app.getSystemService(ConnectivityManager.class)).setActiveNetworkInfo(null);
        submit("anna@example.com", "anna-secret-1");
        assertEquals(app.getString(R.string.no_network_available), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void loginListsTheDevicesAndTheListOpensThemAndTheirSettings() throws Exception {
        DeviceListActivity list = logIn("anna@example.com", "anna-secret-1", 2);
        assertTrue(app.appContainer.apiClient.isLoggedIn());
        RecyclerView items = list.findViewById(R.id.item_list);
        // The RecyclerView has no child rows until it is measured and laid out; 360 by 640 is
        // enough room for both devices.
        items.measure(View.MeasureSpec.makeMeasureSpec(360, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(640, View.MeasureSpec.EXACTLY));
        items.layout(0, 0, 360, 640);
        assertEquals(2, items.getChildCount());
        assertEquals(app.appContainer.cache.listDevices().get(0).getName(),
                ((TextView) items.getChildAt(0).findViewById(R.id.summary_title)).getText().toString());
        assertEquals(View.GONE, list.findViewById(R.id.empty_text).getVisibility());

        // A tap at x 100 in the first row opens the device screen, and a tap at x 314 in the same
        // 360-wide row opens its settings.
        tap(items, 100, items.getChildAt(0).getHeight() / 2);
        assertEquals(PortraitDeviceActivity.class.getName(), shadowOf(list).getNextStartedActivity().getComponent().getClassName());
        tap(items, 314, items.getChildAt(0).getHeight() / 2);
        Intent settings = shadowOf(list).getNextStartedActivity();
        assertEquals(DeviceSettingsActivity.class.getName(), settings.getComponent().getClassName());

        assertTrue(shadowOf(list).clickMenuItem(R.id.action_add));
        // After the add action, waits for the refresh indicator to clear before pressing back,
        // which must leave the list open.
        await(() -> !((androidx.swiperefreshlayout.widget.SwipeRefreshLayout) list.findViewById(R.id.refresh_layout)).isRefreshing());
        list.onBackPressed();
        assertFalse(list.isFinishing());
    }

    /** A tap at x, y of the list, whose raw position is on the screen, as on the phone. */
    private static void tap(RecyclerView items, float x, float y) {
        long t = SystemClock.uptimeMillis();
        Rect at = new Rect();
        items.getGlobalVisibleRect(at);
        for (MotionEvent e : new MotionEvent[] { MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x + at.left, y + at.top, 0),
                MotionEvent.obtain(t, t + 10, MotionEvent.ACTION_UP, x + at.left, y + at.top, 0) }) {
            e.offsetLocation(-at.left, -at.top);
            items.dispatchTouchEvent(e);
        }
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void settingsRenameTheDeviceOnTheServerAndKeepThePinLocal() throws Exception {
        logIn("anna@example.com", "anna-secret-1", 2);
        Device home = app.appContainer.cache.listDevices().get(0);
        Intent intent = new Intent(app, DeviceSettingsActivity.class).putExtra("DEVICE_ID", home.getId());
        DeviceSettingsActivity settings = Robolectric.buildActivity(DeviceSettingsActivity.class, intent).setup().get();
        @SuppressWarnings("deprecation") EditTextPreference pin = (EditTextPreference) settings.findPreference("pin");
        assertEquals(app.getString(R.string.no_pin), pin.getSummary());
        @SuppressWarnings("deprecation") EditTextPreference name = (EditTextPreference) settings.findPreference("device_name");
        // Calls the change listeners directly rather than going through the preference dialogs.
        // The pin is checked only in the local cache, not on the server.
        pin.getOnPreferenceChangeListener().onPreferenceChange(pin, "1234");
        assertEquals("1234", app.appContainer.cache.findDevice(home.getId()).getPin());
        assertEquals("1234", pin.getSummary());

        name.getOnPreferenceChangeListener().onPreferenceChange(name, "Cellar");
        assertEquals("Cellar", app.appContainer.cache.findDevice(home.getId()).getName());
        // The rename reaches the server asynchronously, so this keeps fetching the device from the
        // server until it reports the new name.
        await(() -> "Cellar".equals(fetchName(home.getId())));
    }

    /**
     * Any exception returns null, which the poll treats as not yet done.
     */
    private String fetchName(String id) {
        try {
            return app.appContainer.apiClient.updateDevice(app.appContainer.cache.findDevice(id)).await().getName();
        } catch (Exception e) {
            return null;
        }
    }

    @Test
    public void aboutShowsTheBrandAndVersionAndUpReturns() {
        AboutActivity about = Robolectric.buildActivity(AboutActivity.class).setup().get();
        assertEquals("Acme", ((TextView) about.findViewById(R.id.second_text)).getText().toString());
        assertEquals("Version: 3.1 (3100)", ((TextView) about.findViewById(R.id.third_text)).getText().toString());
        // Navigating up finishes the about screen.
        about.onSupportNavigateUp();
        assertTrue(about.isFinishing());
    }

    @Test
    public void logoutClearsTheTokensAndDeleteAccountReportsTheServerError() throws Exception {
        DeviceListActivity list = logIn("anna@example.com", "anna-secret-1", 2);
        // Replaces the tokens with values the server rejects, so deleting the account fails with a
        // 401 that the error dialog must show.
        app.appContainer.apiClient.credentials = new AuthTokens.TokenCredentials("stale", "stale", "devices");
        shadowOf(list).clickMenuItem(R.id.action_delete_account);
        ((AlertDialog) dialog()).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        // The latest dialog is first a progress dialog, so wait until a different dialog is
        // showing with 401 in its message.
        await(() -> dialog() != null && !(dialog() instanceof android.app.ProgressDialog) && dialog().isShowing()
                && ((TextView) dialog().findViewById(android.R.id.message)).getText().toString().contains("401"));

        // Logout still works after the failed delete: it drops the tokens and finishes the list.
        shadowOf(list).clickMenuItem(R.id.action_logout);
        assertFalse(app.appContainer.apiClient.isLoggedIn());
        assertTrue(list.isFinishing());
    }

    @Test
    public void deleteAccountConfirmsThenLogsOut() throws Exception {
        // This account has no devices, so the empty text is visible.
        DeviceListActivity list = logIn("ben@example.com", "ben-secret-2", 0);
        assertEquals(View.VISIBLE, list.findViewById(R.id.empty_text).getVisibility());
        shadowOf(list).clickMenuItem(R.id.action_delete_account);
        ((AlertDialog) dialog()).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        await(() -> dialog().isShowing() && app.getString(R.string.delete_account_success).equals(
                ((TextView) dialog().findViewById(android.R.id.message)).getText().toString()));
        ((AlertDialog) dialog()).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        await(list::isFinishing);
        assertFalse(app.appContainer.apiClient.isLoggedIn());
    }
}
