/*
 * Keeps a certificate's encoded bytes behind a weak reference so they can be reclaimed under
 * memory pressure and rebuilt on demand. Subclasses supply `computeBytes`, and `getEncodedBytes`
 * calls it again only when the cached array has been collected.
 */
package certificates;

import java.lang.ref.WeakReference;

abstract class CachedSignatureCertificate extends SignatureCertificate {
  /**
   * A shared reference whose referent is null, so the first `getEncodedBytes` call always takes
   * the compute path without needing a null check on the field.
   */
  private static final WeakReference<byte[]> EMPTY = new WeakReference<>(null);

  private WeakReference<byte[]> cachedBytes = EMPTY;

  CachedSignatureCertificate(byte[] bytes) {
    super(bytes);
  }

  @Override
  final byte[] getEncodedBytes() {
    // Locking on the instance keeps two threads from computing and publishing different arrays at
    // once. Holding `value` in a local keeps it strongly reachable until it is returned.
    synchronized(this) {
      byte[] value = cachedBytes.get();
      if (value == null) {
        value = computeBytes();
        cachedBytes = new WeakReference<>(value);
      }
      return value;
    }
  }

  protected abstract byte[] computeBytes();
}
