package compat;

import android.os.Build;

/** SDK level checks. */
public final class PlatformVersion {
  private PlatformVersion() {}

  public static boolean isAtLeastKitKat() {
    return Build.VERSION.SDK_INT >= 19;
  }

  public static boolean isAtLeastO() {
    return Build.VERSION.SDK_INT >= 26;
  }
}
