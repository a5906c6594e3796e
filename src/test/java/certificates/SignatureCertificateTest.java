/*
 * Checks equality of cached signature certificates. Two certificates are equal when both their
 * 25-byte prefixes and the bytes from computeBytes match, and a CertDataStub view of one compares
 * equal to it. Across several comparisons the receiver's full bytes are computed only once. A
 * prefix shorter than 25 bytes is refused.
 */
package certificates;

import static org.junit.Assert.*;

import android.app.Application;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import auth.CertDataStub;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class SignatureCertificateTest {
  /**
   * Builds a 25-byte prefix that is all zero except for its first byte, so two prefixes differ
   * only where first differs.
   */
  private static byte[] bytes(int first) {
    byte[] b = new byte[25];
    b[0] = (byte) first;
    return b;
  }

  /**
   * Counts every call the base class makes for the full bytes, so the test can see how often they
   * were produced.
   */
  private static final class Counting extends CachedSignatureCertificate {
    int computed;
    private final byte[] full;

    Counting(byte[] bytes, byte[] full) {
      super(bytes);
      this.full = full;
    }

    @Override
    protected byte[] computeBytes() {
      computed++;
      return full;
    }
  }

  @Test
  public void equalByHashAndRemoteBytes() {
    byte[] full = {9, 9};
    Counting a = new Counting(bytes(1), full);
    Counting same = new Counting(bytes(1), new byte[] {9, 9});
    assertEquals(a, same);
    assertEquals(a, CertDataStub.asCertData(same));
    assertNotEquals(a, new Counting(bytes(1), new byte[] {8}));
    assertNotEquals(a, new Counting(bytes(2), full));
    assertNotEquals(a, "not a certificate");
    // a was the receiver of four comparisons, yet its computeBytes ran only once.
    assertEquals(1, a.computed);
  }

  @Test(expected = IllegalArgumentException.class)
  public void onlyTwentyFiveBytePrefixesAreTaken() {
    // This prefix is 24 bytes, one fewer than the 25 that bytes() builds.
    new FirstKnownCertificate(new byte[24]);
  }
}
