package util;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;

public final class PackageStopChecker {
  private PackageStopChecker() {}

  /** True when the package is installed and force-stopped; an unknown package is not stopped. */
  public static boolean isPackageStopped(Context context, String packageName) {
    try {
      return (context.getPackageManager().getApplicationInfo(packageName, 0).flags & ApplicationInfo.FLAG_STOPPED) != 0;
    } catch (PackageManager.NameNotFoundException e) {
      return false;
    }
  }
}
