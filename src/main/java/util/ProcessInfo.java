package util;

import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.BatteryManager;
import android.os.PowerManager;

/** The phone's power and battery state, as a wake-lock event records it. */
public final class ProcessInfo {
  private ProcessInfo() {}

  /** 1 while the screen is on, plus 2 while the phone is plugged in. */
  public static int getDeviceState(Context context) {
    PowerManager power = (PowerManager) context.getSystemService(Context.POWER_SERVICE);
    int state = power != null && power.isInteractive() ? 1 : 0;
    Intent battery = batteryStatus(context);
    return battery != null && battery.getIntExtra(BatteryManager.EXTRA_PLUGGED, 0) != 0 ? state | 2 : state;
  }

  /** The battery's charge in percent, or -1 when the phone reports none. */
  public static float getBatteryPercentage(Context context) {
    Intent battery = batteryStatus(context);
    int level = battery == null ? -1 : battery.getIntExtra(BatteryManager.EXTRA_LEVEL, -1);
    int scale = battery == null ? -1 : battery.getIntExtra(BatteryManager.EXTRA_SCALE, -1);
    return level < 0 || scale <= 0 ? -1f : level * 100f / scale;
  }

  /** The sticky battery broadcast, read without registering a receiver. */
  private static Intent batteryStatus(Context context) {
    return context.registerReceiver(null, new IntentFilter(Intent.ACTION_BATTERY_CHANGED));
  }
}
