/*
 * Checks that ConnectionTracker.bindService refuses to bind to a package whose ApplicationInfo
 * carries FLAG_STOPPED and binds to a package without it. install registers each package with
 * Robolectric's shadow package manager, and the shadow application records bound connections so
 * the test can count them after each call.
 */
package tracking;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.os.IBinder;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class ConnectionTrackerTest {
  /**
   * A no-op connection; the test checks only whether a binding was made, not any callback.
   */
  private final ServiceConnection connection = new ServiceConnection() {
    @Override public void onServiceConnected(ComponentName c, IBinder b) {}
    @Override public void onServiceDisconnected(ComponentName c) {}
  };

  /**
   * Sets the package name on both the PackageInfo and its ApplicationInfo, and puts the flags on
   * the ApplicationInfo.
   */
  private static void install(String pkg, int flags) {
    PackageInfo info = new PackageInfo();
    info.packageName = pkg;
    info.applicationInfo = new ApplicationInfo();
    info.applicationInfo.packageName = pkg;
    info.applicationInfo.flags = flags;
    shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).installPackage(info);
  }

  @Test
  public void bindsOnlyToPackagesThatAreNotStopped() {
    Application app = RuntimeEnvironment.getApplication();
    install("stopped.app", ApplicationInfo.FLAG_STOPPED);
    install("running.app", 0);
    ConnectionTracker tracker = ConnectionTracker.getInstance();
    assertFalse(tracker.bindService(app, new Intent().setClassName("stopped.app", "S"), connection, Context.BIND_AUTO_CREATE));
    // The refused bind leaves no connection recorded.
    assertTrue(shadowOf(app).getBoundServiceConnections().isEmpty());
    assertTrue(tracker.bindService(app, new Intent().setClassName("running.app", "S"), connection, Context.BIND_AUTO_CREATE));
    // The bind to the running package adds exactly one recorded connection.
    assertEquals(1, shadowOf(app).getBoundServiceConnections().size());
  }
}
