/*
 * A value type pairing a library name with its version; AutoValue generates the implementation,
 * including the equals and hashCode that sets rely on.
 */
package app.registry;

import com.google.auto.value.AutoValue;

@AutoValue
abstract class VersionEntry {

  public abstract String name();

  public abstract String version();

  static VersionEntry create(String name, String version) {
    return new AutoValue_VersionEntry(name, version);
  }
}
