/*
 * Tests the binder plumbing for certificate calls: proxies wrapped around local stubs must return
 * what the stubs compute, a stub handed to its own as-method comes back unchanged, and a
 * ServiceRequest written to a Parcel is rebuilt field by field through its CREATOR. Both anonymous
 * stubs use the shared BYTES array, so identity checks can show the same array came back.
 */
package auth;

import static org.junit.Assert.*;

import android.accounts.Account;
import android.app.Application;
import android.os.Bundle;
import android.os.Parcel;

import com.google.android.gms.common.api.Scope;

import java.util.Arrays;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import certificates.ApiFeature;
import certificates.CallerInfo;
import wrappers.ObjectWrapper;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class CertBinderTest {
  private static final byte[] BYTES = {1, 2, 3};

  /**
   * Reports type 7 and wraps the shared BYTES array.
   */
  private final CertDataStub data = new CertDataStub() {
    @Override public int getCertType() { return 7; }
    @Override public ObjectWrapper getCertWrapper() { return ObjectWrapper.wrap(BYTES); }
  };

  /**
   * Accepts only a caller named ok that presents bytes equal to BYTES.
   */
  private final CertificateCheckerStub checker = new CertificateCheckerStub() {
    @Override public boolean checkCertificate(CallerInfo caller, ObjectWrapper cert) {
      return caller.packageName.equals("ok") && Arrays.equals(BYTES, (byte[]) ObjectWrapper.unwrap(cert));
    }
  };

  @Test
  public void proxiesCarryTransactionsAcrossTheBinder() throws Exception {
    CertData remote = new CertDataProxy(data);
    assertEquals(7, remote.getCertType());
    // assertSame shows the very array wrapped by the stub comes back through the proxy.
    assertSame(BYTES, ObjectWrapper.unwrap(remote.getCertWrapper()));

    CertificateChecker remoteChecker = new CertificateCheckerProxy(checker);
    assertTrue(remoteChecker.checkCertificate(new CallerInfo("ok"), ObjectWrapper.wrap(BYTES)));
    // Each condition fails the check on its own: first a different package, then a one-byte array
    // whose contents differ from BYTES.
    assertFalse(remoteChecker.checkCertificate(new CallerInfo("other"), ObjectWrapper.wrap(BYTES)));
    assertFalse(remoteChecker.checkCertificate(new CallerInfo("ok"), ObjectWrapper.wrap(new byte[1])));
  }

  @Test
  public void stubsAreFoundLocallyByTheirDescriptor() {
    assertSame(data, CertDataStub.asCertData(data));
    assertSame(checker, CertificateCheckerStub.asChecker(checker));
    // A null binder gives null rather than a proxy.
    assertNull(CertificateCheckerStub.asChecker(null));
  }

  @Test
  public void serviceRequestIsRebuiltFromItsSafeParcel() {
    Bundle extras = new Bundle();
    extras.putString("k", "v");
    ServiceRequest sent = new ServiceRequest(6, 1, 2, "pkg", data, new Scope[] {new Scope("email")}, extras,
        new Account("me", "type"), new ApiFeature[] {new ApiFeature("a", 1)}, new ApiFeature[0], true);
    Parcel parcel = Parcel.obtain();
    sent.writeToParcel(parcel, 0);
    // Rewinds the parcel so the creator reads from the start of what was written.
    parcel.setDataPosition(0);
    ServiceRequest got = ServiceRequest.CREATOR.createFromParcel(parcel);

    assertEquals(6, got.version);
    assertEquals(1, got.service);
    assertEquals(2, got.flags);
    assertEquals("pkg", got.callingPackage);
    // The account accessor comes back as the same stub object that was sent.
    assertSame(data, got.accountAccessor);
    assertEquals("email", got.scopes[0].getScopeUri());
    assertEquals("v", got.extras.getString("k"));
    assertEquals(new Account("me", "type"), got.account);
    assertEquals("a", got.defaultFeatures[0].name);
    assertEquals(0, got.apiFeatures.length);
    assertTrue(got.ready);
    // newArray only has to allocate an array of the requested length.
    assertEquals(3, ServiceRequest.CREATOR.newArray(3).length);
  }
}
