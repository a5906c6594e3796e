/*
 * A Firebase component factory that builds one VersionEntry for a fixed name, asking the resolver
 * for the version string from the container's Android Context each time create runs.
 * VersionRegistrations places it in a set component that declares Context as a required
 * dependency, which lets container.get(Context.class) supply it here.
 */
package app.registry;

import android.content.Context;

import com.google.firebase.components.ComponentContainer;
import com.google.firebase.components.ComponentFactory;

final class ContextVersionFactory implements ComponentFactory {
    private final String name;
    private final VersionRegistrations.ContextResolver resolver;

    private ContextVersionFactory(String name, VersionRegistrations.ContextResolver resolver) {
        this.name = name;
        this.resolver = resolver;
    }

    public static ComponentFactory create(String name, VersionRegistrations.ContextResolver resolver) {
        return new ContextVersionFactory(name, resolver);
    }

    @Override
    public Object create(ComponentContainer container) {
        return VersionEntry.create(name, resolver.resolve(container.get(Context.class)));
    }
}
