/*
 * Base class for certificate records that are compared by their encoded bytes, including against
 * `CertData` objects that may come from another process. The constructor hashes the bytes it is
 * given, and that hash serves as both `hashCode` and the certificate type. `equals` uses the type
 * as a cheap first check and compares full bytes only when the types match. Subclasses decide
 * where the bytes come from through `getEncodedBytes`.
 */
package certificates;

import android.os.RemoteException;
import android.util.Log;

import java.io.UnsupportedEncodingException;
import java.util.Arrays;

import com.google.android.gms.common.internal.Preconditions;

import auth.CertData;
import auth.CertDataStub;

import wrappers.ObjectWrapper;

abstract class SignatureCertificate extends CertDataStub {
  private int hash;

  protected SignatureCertificate(byte[] bytes) {
    // Precondition: the input must be exactly 25 bytes; any other length fails the argument check
    // before the hash is stored.
    Preconditions.checkArgument(bytes.length == 25);
    hash = Arrays.hashCode(bytes);
  }

  @Override
  public final ObjectWrapper getCertWrapper() {
    return ObjectWrapper.wrap(getEncodedBytes());
  }

  /**
   * Get the encoded bytes of this certificate.
   */
  abstract byte[] getEncodedBytes();

  /**
   * The type code is the content hash, so two records with different types can never be equal
   * under `equals`.
   */
  @Override
  public final int getCertType() {
    return hashCode();
  }

  @Override
  public boolean equals(Object obj) {
    if (obj == null || !(obj instanceof CertData)) {
      return false;
    }

    // `getCertType` and `getCertWrapper` may throw `RemoteException`, so a failed remote lookup is
    // logged and treated as not equal.
    try {
      CertData other = (CertData) obj;
      if (other.getCertType() != hashCode()) {
        return false;
      }

      ObjectWrapper wrapper = other.getCertWrapper();
      if (wrapper == null) {
        return false;
      }

      byte[] otherBytes = (byte[]) ObjectWrapper.unwrap(wrapper);
      // The byte comparison only runs after the hashes agree, so differing hashes cost one int
      // compare and no unwrap.
      return Arrays.equals(getEncodedBytes(), otherBytes);
    } catch (RemoteException e) {
      Log.e("GoogleCertificates", "Failed to get Google certificates from remote", e);
      return false;
    }
  }

  @Override
  public int hashCode() {
    return hash;
  }

  /**
   * ISO-8859-1 is a charset every Java platform must support, so the `AssertionError` is not
   * expected to be reached.
   */
  protected static byte[] encodeLatin1(String str) {
    try {
      return str.getBytes("ISO-8859-1");
    } catch (UnsupportedEncodingException e) {
      throw new AssertionError(e);
    }
  }
}
