/*
 * Offers two ways to add a VersionEntry to the set that VersionInfo collects: a fixed name and
 * version registered as a ready value, or a name whose version is computed from the Android
 * Context when the container builds the component.
 */
package app.registry;

import android.content.Context;

import com.google.firebase.components.Component;
import com.google.firebase.components.Dependency;

public class VersionRegistrations {

  /**
   * Turns a context into a version string; contextRegistration uses it with the Android Context.
   */
  public interface ContextResolver<T> {
    String resolve(T context);
  }

  /** Register version information depending on application context. */
  public static Component<?> contextRegistration(String name, ContextResolver<Context> resolver) {
    // Context is declared required so the container can supply it to the factory's create method.
    return Component.intoSetBuilder(VersionEntry.class)
        .add(Dependency.required(Context.class))
        .factory(ContextVersionFactory.create(name, resolver))
        .build();
  }

  /** Register version information for a known value. */
  public static Component<?> entryRegistration(String name, String version) {
    return Component.intoSet(VersionEntry.create(name, version), VersionEntry.class);
  }
}
