package app.routing;

import app.actions.Action;

/** Takes the actions whose source is of type JAVA. */
public interface JavaHandler {
  boolean route(Action action, boolean commit);
}
