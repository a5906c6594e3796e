/*
 * Client side of the certificate-data binder interface. Each method sends a request with no
 * arguments and decodes the reply, using the same codes that CertDataStub dispatches: 1 for the
 * wrapper and 2 for the type.
 */
package auth;

import android.os.IBinder;
import android.os.Parcel;
import android.os.RemoteException;

import binder.RemoteProxy;

import wrappers.ObjectWrapper;

/** A client implementation of the interface managing the certificate data. */
public final class CertDataProxy extends RemoteProxy implements CertData {
  CertDataProxy(IBinder handle) {
    super(handle, "com.google.android.gms.common.internal.ICertData");
  }

  @Override
  public final int getCertType() throws RemoteException {
    Parcel data = obtainRequest();
    // Code 2 must match the case in CertDataStub.dispatchTransaction that answers with
    // getCertType.
    Parcel reply = transact(2, data);
    int certType = reply.readInt();
    reply.recycle();
    return certType;
  }


  @Override
  public final ObjectWrapper getCertWrapper() throws RemoteException {
    Parcel data = obtainRequest();
    Parcel reply = transact(1, data);
    ObjectWrapper certWrapper = ObjectWrapper.Stub.asInterface(reply.readStrongBinder());
    reply.recycle();
    return certWrapper;
  }
}
