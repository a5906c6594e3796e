/*
 * Passes a remote device between activities by id: startDeviceActivity stores the id under the
 * DEVICE_ID extra, and getDeviceFromIntent reads it back and looks the device up in the shared
 * cache.
 */
package remote.device;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import model.Device;
import app.core.AppContext;
import app.core.Logger;

public class DeviceIntents {

    public static Device getDeviceFromIntent(Activity activity) {
        String deviceId = activity.getIntent().getStringExtra("DEVICE_ID");
        // Both failure paths log and return null instead of throwing, so every caller must handle
        // a null result.
        if (deviceId == null) {
            Logger.reportError("No remote device id specified (?)", null);
            return (null);
        }
        Device device = AppContext.getInstance().cache.findDevice(deviceId);
        if (device == null) {
            Logger.reportError("Remote device with id " + deviceId + " not found (?)", null);
            return (null);
        }
        return (device);
    }

    public static void startDeviceActivity(Context context, Class<? extends Activity> activity, Device device) {
        Intent intent = new Intent(context, activity);
        intent.putExtra("DEVICE_ID", device.getId());
        context.startActivity(intent);
    }
}
