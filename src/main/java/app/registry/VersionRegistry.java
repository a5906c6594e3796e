package app.registry;

import java.util.Collections;
import java.util.HashSet;
import java.util.Set;

/** Tracks library versions exposed via {@link VersionInfo}. */
public class VersionRegistry {
  /**
   * Volatile lets the double-checked lazy creation publish a fully constructed instance.
   */
  private static volatile VersionRegistry instance;
  private final Set<VersionEntry> entries = new HashSet<>();

  VersionRegistry() {}

  public static VersionRegistry getInstance() {
    VersionRegistry result = instance;
    if (result == null) {
      synchronized (VersionRegistry.class) {
        result = instance;
        if (result == null) {
          result = new VersionRegistry();
          instance = result;
        }
      }
    }
    return result;
  }

  /**
   * Returns an unmodifiable view of the registered version entries.
   *
   * @return unmodifiable set of registered version entries
   */
  Set<VersionEntry> getEntries() {
    // The view is backed by the live set, so later additions show through it. Callers cannot
    // modify the set through it.
    synchronized (entries) {
      return Collections.unmodifiableSet(entries);
    }
  }
}
