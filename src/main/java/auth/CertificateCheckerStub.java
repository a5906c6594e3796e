package auth;

import android.os.IBinder;
import android.os.IInterface;

import binder.RemoteStub;

public abstract class CertificateCheckerStub extends RemoteStub implements CertificateChecker {

  protected CertificateCheckerStub() {
    super(null);
  }


  /**
   * Returns null for a null binder, the local object when one is registered, otherwise a proxy.
   */
  public static CertificateChecker asChecker(IBinder binder) {
    if (binder == null) {
      return null;
    } else {
      IInterface primary = binder.queryLocalInterface("com.google.android.gms.common.internal.IGoogleCertificatesApi");
      if (primary instanceof CertificateChecker) {
        return (CertificateChecker) primary;
      } else {
        return new CertificateCheckerProxy(binder);
      }
    }
  }
}
