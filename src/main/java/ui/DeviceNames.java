package ui;

import android.os.Build;

/**
 * The name this phone gives itself when it links a device.
 */
public final class DeviceNames
{
    private DeviceNames()
    {
    }

    public static String defaultName()
    {
        return Build.MODEL.startsWith ( Build.MANUFACTURER ) ? Build.MODEL : Build.MANUFACTURER + " " + Build.MODEL;
    }
}
