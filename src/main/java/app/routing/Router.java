package app.routing;

import app.actions.Action;

/**
 * Returns false for action types it does not support, so the caller can tell that nothing was
 * routed.
 */
public interface Router {

    /**
     * Routes the given {@link Action}. The implementation returns
     * false if the action's type is not supported by it, true once
     * it has handed the action over.
     */
    boolean route(Action action, boolean commit);

}
