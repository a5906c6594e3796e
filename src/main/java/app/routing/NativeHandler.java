package app.routing;

import app.actions.Action;

/** Takes the actions whose source is of type NATIVE. */
public interface NativeHandler {
  boolean route(Action action, boolean commit);
}
