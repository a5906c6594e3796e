package certificates;

import android.os.RemoteException;
import android.util.Log;

import java.io.UnsupportedEncodingException;
import java.util.Arrays;

import A0.a_2;
import A0.b_2;
import auth.F_2;
import auth.G_2;
import auth.o_2;

abstract class SignatureCertificate extends G_2 {
  private int hash;

  protected SignatureCertificate(byte[] bytes) {
    o_2.a(bytes.length == 25);
    hash = Arrays.hashCode(bytes);
  }

  @Override
  public final a_2 b() {
    return b_2.W(getEncodedBytes());
  }

  /**
   * Get the encoded bytes of this certificate.
   */
  abstract byte[] getEncodedBytes();

  @Override
  public final int c() {
    return hashCode();
  }

  @Override
  public boolean equals(Object obj) {
    if (obj == null || !(obj instanceof F_2)) {
      return false;
    }

    try {
      F_2 other = (F_2) obj;
      if (other.c() != hashCode()) {
        return false;
      }

      a_2 wrapper = other.b();
      if (wrapper == null) {
        return false;
      }

      byte[] otherBytes = (byte[]) b_2.i(wrapper);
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

  protected static byte[] encodeLatin1(String str) {
    try {
      return str.getBytes("ISO-8859-1");
    } catch (UnsupportedEncodingException e) {
      throw new AssertionError(e);
    }
  }
}
