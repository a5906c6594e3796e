/*
 * Installs fake packages into Robolectric's shadow PackageManager and checks PackageHelper's
 * answers for labels, uids, signatures, missing packages and self permissions. It also checks that
 * the instant-app answer is cached.
 */
package app.packages;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.Signature;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class PackageHelperTest {
  private final Application app = RuntimeEnvironment.getApplication();

  /**
   * Builds a PackageInfo with one signature, the given uid, the label "Label " plus the name, and
   * the instant flag when asked, then installs it.
   */
  private PackageInfo install(String pkg, int uid, boolean instant) {
    PackageInfo info = new PackageInfo();
    info.packageName = pkg;
    info.signatures = new Signature[] {new Signature(new byte[] {1})};
    info.applicationInfo = new ApplicationInfo();
    info.applicationInfo.packageName = pkg;
    info.applicationInfo.uid = uid;
    info.applicationInfo.nonLocalizedLabel = "Label " + pkg;
    info.applicationInfo.privateFlags = instant ? ApplicationInfo.PRIVATE_FLAG_INSTANT : 0;
    shadowOf(app.getPackageManager()).installPackage(info);
    return info;
  }

  @Test
  public void answersPackageQueries() throws Exception {
    install("other.app", 1234, false);
    // The uid-to-package mapping is registered separately from the install.
    shadowOf(app.getPackageManager()).setPackagesForUid(1234, "other.app");
    PackageHelper helper = new PackageHelper(app);

    assertEquals("Label other.app", helper.getAppLabel("other.app").toString());
    assertArrayEquals(new String[] {"other.app"}, helper.getPackagesForUid(1234));
    assertTrue(helper.isPackageOfUid(1234, "other.app"));
    // No packages are registered for uid 99, so the check fails.
    assertFalse(helper.isPackageOfUid(99, "other.app"));
    assertEquals(1, helper.getSignatureInfo("other.app", 0, 0).signatures.length);
    // A package that is not installed throws NameNotFoundException rather than returning null.
    assertThrows(PackageManager.NameNotFoundException.class, () -> helper.getPkgInfo("missing.app", 0));

    assertEquals(PackageManager.PERMISSION_DENIED, helper.checkSelfPermission(Manifest.permission.CAMERA));
    // Granting the permission on the shadow application flips the next checkSelfPermission result
    // to granted.
    shadowOf(app).grantPermissions(Manifest.permission.CAMERA);
    assertEquals(PackageManager.PERMISSION_GRANTED, helper.checkSelfPermission(Manifest.permission.CAMERA));
  }

  @Test
  public void instantAppAnswerIsCachedPerApplicationContext() {
    install(app.getPackageName(), android.os.Process.myUid(), true);
    assertTrue(new PackageHelper(app).isCallerInstantApp());
    install(app.getPackageName(), android.os.Process.myUid(), false);
    // The app is reinstalled without the instant flag, yet a new PackageHelper still answers true,
    // so the first result is kept per application context.
    assertTrue(new PackageHelper(app).isCallerInstantApp());
  }
}
