package remote.device;

import android.app.Activity;
import android.text.format.DateFormat;

import com.jalrerio.cloudapp.android.devices.LandscapeDeviceActivity;
import com.jalrerio.cloudapp.android.devices.PortraitDeviceActivity;

import model.Device;
import display.OrientationType;
import app.render.ImageInputSource;
import app.render.RenderActivity;
import app.core.CloudApp;
import app.core.Logger;
import app.core.SettingsHolder;
import graphics.Font;
import platform.BitmapImageDecoder;

public abstract class RemoteDeviceActivity extends RenderActivity {

    private Device device;
    private CloudApp controller;

    @Override
    protected String getAppTag() {

        return "cloudapp";
    }

    @Override
    protected String getAppName() {

        return "cloudapp";
    }

    @Override
    public void onBackPressed() {
        // Back goes through the signal handler as SIGNAL_EXIT, which starts nothing and only
        // finishes the activity.
        onDeviceSignal(CloudApp.AppSignal.SIGNAL_EXIT);
    }

    @Override
    public void onDestroy() {

        // controller is still null when initialize() returned early because the intent named no
        // known device.
        if (controller != null) {
            controller.dispose();
        }
        super.onDestroy();
    }

    /**
     * Loads the remote device named by the intent and sets up the controller;
     * finishes the activity when no device is found.
     */
    @Override
    public void initialize() {

        // Get the remote device, if missing, finish the activity
        device = DeviceIntents.getDeviceFromIntent(this);
        if (device == null) {
            finish();
            return;
        }
        Logger.info("cloudId", device.getCloudId());

        ImageInputSource source = getImageSource();

        // The font is registered on the source before the controller is built from it.
        source.getFonts().registerFont(source.getAssets().openAsset("common/fonts/DroidSans.ttf"), "DroidSans", Font.Style.PLAIN);

        SettingsHolder settings  = new SettingsHolder();
        settings.handler = new BitmapImageDecoder(source);
        // Passes the system's 24-hour time format setting to the controller.
        settings.enabled = DateFormat.is24HourFormat(this);
        controller = new CloudApp(source, settings, device);

        controller.signals.addListener((this::onDeviceSignal));
    }

    /**
     * Called after the activity for the new device orientation has been started.
     */
    protected abstract void onDeviceReady();

    /**
     * Handles signals sent by the controller; on an orientation change the
     * matching device activity is started. The activity finishes afterwards.
     *
     * @param signal The received signal type.
     */
    private void onDeviceSignal(CloudApp.AppSignal signal) {

        // A signal to handle change in device orientation
        if (signal == CloudApp.AppSignal.SIGNAL_ORIENTATION_CHANGE) {
            // Start a different activity depending on the device's orientation
            Class<? extends Activity> activity = (device.getOrientation() == OrientationType.LANDSCAPE) ? LandscapeDeviceActivity.class : PortraitDeviceActivity.class;
            DeviceIntents.startDeviceActivity(this, activity, device);
            onDeviceReady();
        }
        // Every signal ends in finish(). On an orientation change the new device activity has
        // already been started, so this one is replaced rather than kept.
        finish();
    }
}
