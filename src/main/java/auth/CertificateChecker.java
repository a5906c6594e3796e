package auth;

import android.os.IInterface;
import android.os.RemoteException;

import certificates.CallerInfo;

import wrappers.ObjectWrapper;

/** Checks a caller against a known certificate. */
public interface CertificateChecker extends IInterface {

  /**
   * Check an arbitrary caller by its known certificate.
   *
   * @param identity identity of the caller
   * @param certificate internal representation of a known certificate
   */
  boolean checkCertificate(CallerInfo identity, ObjectWrapper certificate) throws RemoteException;
}
