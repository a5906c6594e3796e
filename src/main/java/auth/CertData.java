/*
 * Binder interface for fetching a certificate's type code and a wrapper around its data.
 */
package auth;

import android.os.IInterface;
import android.os.RemoteException;

import wrappers.ObjectWrapper;

public interface CertData extends IInterface {

  public int getCertType() throws RemoteException;


  public ObjectWrapper getCertWrapper() throws RemoteException;
}
