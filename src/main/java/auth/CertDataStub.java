/*
 * Server side of the certificate-data binder interface. Subclasses supply getCertType and
 * getCertWrapper, and dispatchTransaction maps incoming codes onto them, writing a no-exception
 * marker before each result. asCertData turns an IBinder into a CertData, preferring a
 * same-process object over a proxy.
 */
package auth;

import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

import binder.ParcelUtil;
import binder.RemoteStub;

import wrappers.ObjectWrapper;

/** An abstract skeletal implementation of the interface managing the certificate data. */
public abstract class CertDataStub extends RemoteStub implements CertData {

  private final static String DESCRIPTOR = "com.google.android.gms.common.internal.ICertData";
    
  /**
   * Returns false for any code other than 1 or 2. The source parcel is never read, because neither
   * call takes arguments.
   */
  @Override protected final boolean dispatchTransaction(int transactionId, Parcel source, Parcel sink, int flags) throws RemoteException {
    switch (transactionId) {
      case 1:
        ObjectWrapper caller = getCertWrapper();
        sink.writeNoException();
        ParcelUtil.writeInterface(sink, caller);
        break;
      case 2:
        int result = getCertType();
        sink.writeNoException();
        sink.writeInt(result);
        break;
      default:
        return false;
    }
    return true;
  }
    
  public CertDataStub() {
    super(DESCRIPTOR);
  }


  /**
   * Returns null for a null binder. A same-process CertData found under the descriptor is returned
   * directly, without marshalling; any other binder is wrapped in a CertDataProxy.
   */
  public static CertData asCertData(IBinder binder) {
    if (binder == null) {
      return null;
    }
    
    IInterface local = binder.queryLocalInterface(DESCRIPTOR);
    if (local instanceof CertData) {
      return (CertData) local;
    }
    
    return new CertDataProxy(binder);
  }
}
