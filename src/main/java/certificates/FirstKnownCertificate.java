package certificates;

/** A known certificate; its bytes are the ones given to the constructor. */
final class FirstKnownCertificate extends CachedSignatureCertificate {
  private final byte[] bytes;

  FirstKnownCertificate(byte[] bytes) {
    super(bytes);
    this.bytes = bytes;
  }

  @Override
  protected byte[] computeBytes() {
    return bytes;
  }
}
