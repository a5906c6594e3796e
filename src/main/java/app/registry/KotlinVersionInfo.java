package app.registry;

import kotlin.KotlinVersion;

public final class KotlinVersionInfo {
  /**
   * Returns the current Kotlin version, or null when the Kotlin classes are not available at
   * runtime.
   */
  public static String currentKotlinVersion() {
    // Only a missing-class error is caught, and other failures still propagate.
    try {
      return KotlinVersion.CURRENT.toString();
    } catch (NoClassDefFoundError e) {
      return null;
    }
  }
}
