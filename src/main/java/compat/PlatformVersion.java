/*
 * Static checks of the running device's SDK level against KitKat and O; never instantiated.
 */
package compat;

import android.os.Build;

/** SDK level checks. */
public final class PlatformVersion {
  private PlatformVersion() {}

  public static boolean isAtLeastKitKat() {
    return Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT;
  }

  public static boolean isAtLeastO() {
    return Build.VERSION.SDK_INT >= Build.VERSION_CODES.O;
  }
}
