/*
 * Holds a fixed table of two certificate instances, each built from a Latin-1 encoded string.
 */
package certificates;

final class KnownCertificates {

  static final SignatureCertificate[] certificates = {
      new FirstKnownCertificate(SignatureCertificate.encodeLatin1("")),
      new SecondKnownCertificate(SignatureCertificate.encodeLatin1(""))
  };
}
