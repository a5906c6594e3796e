/*
 * Server side of the certificate-checking binder interface. Subclasses implement checkCertificate,
 * and dispatchTransaction decodes transaction 5 into a call to it and writes the boolean result
 * back. asChecker converts an IBinder into a CertificateChecker, either the local object or a
 * proxy.
 */
package auth;

import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

import binder.ParcelUtil;
import binder.RemoteStub;

import certificates.CallerInfo;

import wrappers.ObjectWrapper;

public abstract class CertificateCheckerStub extends RemoteStub implements CertificateChecker {

  protected CertificateCheckerStub() {
    super("com.google.android.gms.common.internal.IGoogleCertificatesApi");
  }

  /** Code 5 reads the caller, then the certificate, as CertificateCheckerProxy writes them. */
  @Override protected final boolean dispatchTransaction(int transactionId, Parcel source, Parcel sink, int flags) throws RemoteException {
    // Every code except 5 returns false, so unknown transactions are not handled here.
    if (transactionId != 5) {
      return false;
    }
    CallerInfo caller = ParcelUtil.readParcelable(source, CallerInfo.CREATOR);
    boolean result = checkCertificate(caller, ObjectWrapper.Stub.asInterface(source.readStrongBinder()));
    sink.writeNoException();
    // The boolean travels as an int, 1 or 0, which the proxy side decodes with
    // ParcelUtil.readBoolean.
    sink.writeInt(result ? 1 : 0);
    return true;
  }


  /**
   * A null binder gives null. A same-process implementation found under the descriptor is returned
   * as it is; any other binder is wrapped in a CertificateCheckerProxy.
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
