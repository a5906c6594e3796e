/*
 * Tests linking a device by QR code through LinkActivity, with camera frames fed by CameraHost and
 * requests going to a local cloud server. Before each test the camera host is installed and an
 * account is logged in. After each test the local-link and query URL properties are cleared, so
 * one test's settings cannot affect the next. failure shows a code to the camera and returns the
 * text of the error dialog that follows. The private await advances the main looper in 20 ms clock
 * steps for up to about 10 s. shows searches a view tree for an exact text.
 */
package com.jalrerio.cloudapp.android.link;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.content.Context;
import android.content.DialogInterface;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;
import android.os.Vibrator;
import android.provider.Settings;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.jalrerio.cloudapp.android.R;
import com.jalrerio.cloudapp.android.devices.DeviceListActivity;

import org.junit.After;
import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowNetworkInfo;

import java.net.ServerSocket;
import java.time.Duration;
import java.util.function.BooleanSupplier;

import app.core.AppContext;
import cloud.CloudServer;
import cloud.TestDevices;
import http.Query;
import launcher.CameraHost;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class LinkActivityTest {
    private static CloudServer cloud;
    private final Application app = RuntimeEnvironment.getApplication();

    @BeforeClass
    public static void startCloud() throws Exception {
        cloud = TestDevices.startAppCloud();
    }

    @AfterClass
    public static void stopCloud() {
        TestDevices.stopAppCloud(cloud);
    }

    @Before
    public void logIn() {
        CameraHost.install();
        // The test body runs only once the login has reported no error.
        assertNull(AppContext.getInstance().apiClient.login("anna@example.com", "anna-secret-1").ignoreElements().getError());
    }

    @After
    public void clearSettings() {
        System.clearProperty(AppContext.Options.LOCAL_LINK_PROPERTY);
        System.clearProperty(Query.URL_PROPERTY);
    }

    @Test
    public void aScannedLinkCodeAddsTheDeviceToTheList() throws Exception {
        shadowOf(app).grantPermissions(Manifest.permission.CAMERA);
        DeviceListActivity list = Robolectric.buildActivity(DeviceListActivity.class).setup().get();
        list.findViewById(R.id.add_button).performClick();
        ShadowActivity.IntentForResult started = shadowOf(list).getNextStartedActivityForResult();
        // The list starts the link screen for a result with request code 0. That same intent is
        // used both to build LinkActivity and to hand its result back.
        assertEquals(0, started.requestCode);
        LinkActivity link = Robolectric.buildActivity(LinkActivity.class, started.intent).setup().get();

        // The code names device hcx-3001 together with a link code. Success finishes the screen
        // with RESULT_OK and vibrates for 500 ms.
        CameraHost.frame(link, CameraHost.qr("hcx-3001;c=LINK4711"));
        await(link::isFinishing);
        assertEquals(Activity.RESULT_OK, shadowOf(link).getResultCode());
        assertEquals(500, shadowOf((Vibrator) app.getSystemService(Context.VIBRATOR_SERVICE)).getMilliseconds());
        // Feeding RESULT_OK back to the list makes it show the linked device, named Garage in the
        // server data.
        shadowOf(list).receiveResult(started.intent, Activity.RESULT_OK, null);
        await(() -> shows(list.getWindow().getDecorView(), "Garage"));
    }

    @Test
    public void eachLinkFailureShowsItsMessage() throws Exception {
        shadowOf(app).grantPermissions(Manifest.permission.CAMERA);
        LinkActivity link = Robolectric.buildActivity(LinkActivity.class).setup().get();
        // Each step changes one setting to reach the next failure. First, a code without a c= part
        // is refused while local links are off. Next, local links are allowed but the network is
        // mobile. Then, on Wi-Fi, the query URL points at a port where nothing is listening.
        // Finally, the cloud answers 404 for an unknown code.
        assertEquals("Local links are not allowed", failure(link, "hcx-4001"));

        System.setProperty(AppContext.Options.LOCAL_LINK_PROPERTY, "true");
        network(ConnectivityManager.TYPE_MOBILE);
        assertEquals("No LAN access available", failure(link, "hcx-4001"));

        network(ConnectivityManager.TYPE_WIFI);
        // Opening and then closing a socket yields a free port that is closed by the time the link
        // tries to connect to it.
        try (ServerSocket closed = new ServerSocket(0)) {
            System.setProperty(Query.URL_PROPERTY, "https://127.0.0.1:" + closed.getLocalPort());
        }
        assertEquals("The device could not be linked", failure(link, "hcx-4001"));
        assertEquals("The device could not be linked (error 404)", failure(link, "hcx-3001;c=NO-SUCH-CODE"));
        // Failures keep the screen open so that another code can be scanned.
        assertFalse(link.isFinishing());
    }

    @Test
    public void theCameraOpensOnlyOnceItsPermissionIsGranted() {
        ActivityController<LinkActivity> controller = Robolectric.buildActivity(LinkActivity.class).setup();
        ViewGroup preview = controller.get().findViewById(R.id.preview);
        // Without the camera permission, no preview view is added.
        assertEquals(0, preview.getChildCount());
        shadowOf(app).grantPermissions(Manifest.permission.CAMERA);
        // Pausing and resuming after the grant makes the activity check the permission again, and
        // it then adds exactly one preview child.
        controller.topActivityResumed(false).pause().resume().topActivityResumed(true);
        assertEquals(1, preview.getChildCount());
    }

    @Test
    public void aRefusedCameraExplainsWhyThenCloses() {
        ActivityController<LinkActivity> controller = Robolectric.buildActivity(LinkActivity.class).setup();
        LinkActivity link = controller.get();
        String[] camera = { Manifest.permission.CAMERA };
        assertArrayEquals(camera, shadowOf(link).getLastRequestedPermission().requestedPermissions);
        // The denial is delivered by hand, and the following pause and resume is what brings up
        // the explanation dialog.
        link.onRequestPermissionsResult(0, camera, new int[] { PackageManager.PERMISSION_DENIED });
        controller.pause().resume();

        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        assertTrue(shows(dialog.getWindow().getDecorView(), "Camera required"));
        // The positive button opens the app's details in the system settings and closes the link
        // screen.
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, shadowOf(app).getNextStartedActivity().getAction());
        assertTrue(link.isFinishing());
    }

    /** Shows the code to the camera and returns the error shown, dismissing it. */
    private String failure(LinkActivity link, String code) throws Exception {
        // Remembers the current dialog so the wait looks for a new one. Progress dialogs are
        // excluded because ProgressDialog is itself an AlertDialog.
        Object before = ShadowDialog.getLatestDialog();
        CameraHost.frame(link, CameraHost.qr(code));
        await(() -> ShadowDialog.getLatestDialog() != before && ShadowDialog.getLatestDialog() instanceof AlertDialog
                && !(ShadowDialog.getLatestDialog() instanceof android.app.ProgressDialog));
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        String message = ((TextView) dialog.findViewById(android.R.id.message)).getText().toString();
        // Dismissing and idling means the next call starts with no dialog open.
        dialog.dismiss();
        shadowOf(Looper.getMainLooper()).idle();
        return message;
    }

    private void network(int type) {
        NetworkInfo info = ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED, type, 0, true, NetworkInfo.State.CONNECTED);
        shadowOf(app.getSystemService(ConnectivityManager.class)).setActiveNetworkInfo(info);
    }

    private static void await(BooleanSupplier done) throws InterruptedException {
        for (int i = 0; i < 500 && !done.getAsBoolean(); i++) {
            // idleFor also advances the looper clock, so delayed posts run too, unlike the plain
            // idle in TestDevices.await.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
            Thread.sleep(20);
        }
        assertTrue(done.getAsBoolean());
    }

    private static boolean shows(View view, String text) {
        // contentEquals compares the characters, so styled CharSequence texts also match. The
        // search then recurses depth-first into child views.
        if (view instanceof TextView && text.contentEquals(((TextView) view).getText())) return true;
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            if (shows(((ViewGroup) view).getChildAt(i), text)) return true;
        }
        return false;
    }
}
