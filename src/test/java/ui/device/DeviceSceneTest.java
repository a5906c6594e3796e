/*
 * Opens PortraitDeviceActivity for one cached device under Robolectric with native graphics and
 * inspects the LoadingDeviceScene on top of the scene controller. open saves the device to the app
 * cache before building the activity, so the DEVICE_ID extra "d1" finds it, then idles the main
 * looper for 100 ms. The tests check the header and status text, that a tap on the close icon and
 * a back press both finish the activity, and which message showLoadError gives for each exception
 * type.
 */
package ui.device;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;

import java.net.UnknownHostException;
import java.time.Duration;
import java.util.Collections;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import app.core.AppContext;
import app.core.CloudApp;
import cloud.TestDevices;
import com.jalrerio.cloudapp.android.devices.PortraitDeviceActivity;
import model.Device;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class DeviceSceneTest {
	private static PortraitDeviceActivity open() {
		Device device = new Device("d1", "c1", "hcx", "Home panel", "", "token", "key", null);
		AppContext.getInstance().cache.saveDevices(Collections.singletonList(device));
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), PortraitDeviceActivity.class).putExtra("DEVICE_ID", "d1");
		PortraitDeviceActivity activity = Robolectric.buildActivity(PortraitDeviceActivity.class, intent).setup().get();
		// Runs the work posted during setup so the scene exists before it is inspected.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
		return activity;
	}

	private static LoadingDeviceScene scene() {
		// The cast holds only while the loading scene is the top scene.
		return (LoadingDeviceScene) CloudApp.instance.getSceneController().getTop();
	}

	@Test
	public void openedDeviceShowsItsHeaderOverTheLoadText() throws InterruptedException {
		open();
		LoadingDeviceScene scene = scene();
		// The header panel's child 1 is the label with the device's name.
		assertEquals("Home panel", ((dial.ui.Label) scene.panel.getChild(1)).getText());
		assertEquals(48f, scene.panel.getHeight(), 0);
		// The hcx panel loads at once; this device's address is not reachable.
		TestDevices.await(() -> !scene.statusLabel.getText().startsWith("Loading"));
		// The same unreachable-device text that showLoadError gives for an UnknownHostException.
		assertEquals("The device is not reachable. Check its connection and try again.", scene.statusLabel.getText());
		assertTrue(scene.statusLabel.getWidth() > 0);
		assertEquals(48f, scene.contentGroup.getY(), 0);
	}

	@Test
	public void closeIconTapExitsAndBackDoesTheSame() {
		PortraitDeviceActivity activity = open();
		View view = activity.findViewById(android.R.id.content);
		// Multiplying by the density turns the 30 by 24 dp point into pixels; that point is where
		// the close icon's tap is sent.
		float d = activity.getImageSource().getGraphics().getDensity().value;
		long t = SystemClock.uptimeMillis();
		view.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 30 * d, 24 * d, 0));
		// The press alone does not finish the activity; only the release completes the tap.
		assertFalse(activity.isFinishing());
		view.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, 30 * d, 24 * d, 0));
		assertTrue(activity.isFinishing());

		// A second open builds a fresh activity, so the back press is tested on an activity that
		// is not already finishing.
		PortraitDeviceActivity second = open();
		assertFalse(second.isFinishing());
		second.onBackPressed();
		assertTrue(second.isFinishing());
	}

	@Test
	public void loadErrorTellsAnUnreachableDeviceFromOtherFailures() {
		open();
		LoadingDeviceScene scene = scene();
		// An UnknownHostException gets the unreachable-device text, and the IllegalStateException
		// below gets the generic load failure text.
		scene.showLoadError(new UnknownHostException("c1"));
		assertEquals("The device is not reachable. Check its connection and try again.", scene.statusLabel.getText());
		scene.showLoadError(new IllegalStateException("bad"));
		assertEquals("The device could not be loaded.", scene.statusLabel.getText());
	}
}
