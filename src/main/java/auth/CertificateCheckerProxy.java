/*
 * Client side of the certificate-checking binder interface. checkCertificate writes the caller
 * info and the certificate wrapper, sends transaction 5 and reads back a boolean.
 */
package auth;

import android.os.IBinder;
import android.os.Parcel;
import android.os.RemoteException;

import binder.ParcelUtil;
import binder.RemoteProxy;

import certificates.CallerInfo;

import wrappers.ObjectWrapper;

/** Default client implementation of the runtime checker API. */
public final class CertificateCheckerProxy extends RemoteProxy implements CertificateChecker {
  CertificateCheckerProxy(IBinder handle) {
    super(handle, "com.google.android.gms.common.internal.IGoogleCertificatesApi");
  }

  @Override
  public final boolean checkCertificate(CallerInfo caller, ObjectWrapper certData) throws RemoteException {
    Parcel data = obtainRequest();
    ParcelUtil.writeParcelable(data, caller);
    ParcelUtil.writeInterface(data, certData);
    Parcel reply = transact(5, data);
    // The stub writes the answer after its no-exception marker as the int 1 for true or 0 for
    // false.
    boolean result = ParcelUtil.readBoolean(reply);
    reply.recycle();
    return result;
  }
}
