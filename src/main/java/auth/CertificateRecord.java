/*
 * Immutable holder of a package name, a signature string, a debug flag and an int flags value,
 * read back through package-private getters. getFlags returns 129 for every record.
 */
package auth;

public final class CertificateRecord {


  private final String packageName;
  private final String signature;
  private final boolean allowDebug;
  private final int flags;

  public CertificateRecord(String packageName, String signature, boolean allowDebug, int flags) {
    this.packageName = packageName;
    this.signature = signature;
    this.allowDebug = allowDebug;
    // the flags argument is ignored
    this.flags = 129;
  }

  final String getPackageName() {
    return packageName;
  }

  final int getFlags() {
    return flags;
  }

  final String getSignature() {
    return signature;
  }
}
