/*
 * A stateless singleton factory that builds a VersionInfo from the container's set of VersionEntry
 * components, which VersionInfo.component declares as its dependency, together with the
 * process-wide VersionRegistry.
 */
package app.registry;

import com.google.firebase.components.ComponentContainer;
import com.google.firebase.components.ComponentFactory;

final class VersionInfoFactory implements ComponentFactory {
  private static final VersionInfoFactory INSTANCE = new VersionInfoFactory();

  private VersionInfoFactory() {}

  public static ComponentFactory getInstance() {
    return INSTANCE;
  }

  @Override
  public Object create(ComponentContainer container) {
    return new VersionInfo(container.setOf(VersionEntry.class), VersionRegistry.getInstance());
  }
}
