/*
 * Builds the version description string. The set of VersionEntry components collected by the
 * container is joined once at construction. Each call to describe then appends the entries held in
 * the shared VersionRegistry. Each entry prints as name/version, separated by single spaces.
 */
package app.registry;

import com.google.firebase.components.Component;
import com.google.firebase.components.Dependency;

import java.util.Iterator;
import java.util.Set;

public class VersionInfo implements Describable {

  private final String joined;
  private final VersionRegistry registry;

  VersionInfo(Set<VersionEntry> versions, VersionRegistry registry) {
    this.joined = joinEntries(versions);
    this.registry = registry;
  }

  public static Component<Describable> component() {
    return Component.builder(Describable.class)
        .add(Dependency.setOf(VersionEntry.class))
        .factory(VersionInfoFactory.getInstance())
        .build();
  }

  private static String joinEntries(Set<VersionEntry> entries) {
    StringBuilder builder = new StringBuilder();
    Iterator<VersionEntry> iterator = entries.iterator();
    while (iterator.hasNext()) {
      VersionEntry entry = iterator.next();
      // Example: entries (a, 1.0) and (b, 2) give "a/1.0 b/2" in the set's iteration order; an
      // empty set gives an empty string.
      builder.append(entry.name()).append('/').append(entry.version());
      if (iterator.hasNext()) {
        builder.append(' ');
      }
    }
    return builder.toString();
  }

  @Override
  public String describe() {
    // With no registry entries the joined string is returned alone, with no trailing space.
    if (registry.getEntries().isEmpty()) {
      return joined;
    }
    return joined + ' ' + joinEntries(registry.getEntries());
  }
}
