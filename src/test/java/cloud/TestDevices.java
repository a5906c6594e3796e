package cloud;

import android.content.Intent;
import android.os.Looper;

import com.jalrerio.cloudapp.android.devices.PortraitDeviceActivity;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.util.Collections;
import java.util.function.BooleanSupplier;

import api.AuthTokens;

import app.core.AppContext;
import model.Device;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The cloud stand-in of the data file, and a device of it opened as a tap in the device list does. */
public final class TestDevices {
	private TestDevices() {
	}

	public static CloudServer startCloud() throws Exception {
		return CloudServer.start(0, new File("stubs/cloud/cloud-data.json"));
	}

	/** The stand-in, with the app's cloud address setting pointed at it. */
	public static CloudServer startAppCloud() throws Exception {
		CloudServer cloud = startCloud();
		System.setProperty(AuthTokens.URL_PROPERTY, cloud.getBaseUrl());
		return cloud;
	}

	public static void stopAppCloud(CloudServer cloud) {
		cloud.stop();
		System.clearProperty(AuthTokens.URL_PROPERTY);
	}

	/** Runs the main looper while background work goes on, until done holds (about 10 s at most). */
	public static void await(BooleanSupplier done) throws InterruptedException {
		boolean held = false;
		for (int i = 0; i < 1000 && !(held = done.getAsBoolean()); i++) {
			shadowOf(Looper.getMainLooper()).idle();
			Thread.sleep(10);
		}
		assertTrue(held);
	}

	/** Caches the device behind the stand-in's address for cloudId and opens its screen; CloudApp.instance is then its controller. */
	public static Device open(CloudServer cloud, String id, String cloudId, String model, String name) {
		Device device = new Device(id, cloudId, model, name, "", "token", "key", "address=" + cloud.getBaseUrl() + "/devices/" + cloudId);
		AppContext.getInstance().cache.saveDevices(Collections.singletonList(device));
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), PortraitDeviceActivity.class).putExtra("DEVICE_ID", id);
		Robolectric.buildActivity(PortraitDeviceActivity.class, intent).setup();
		return device;
	}
}
