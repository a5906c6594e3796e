/*
 * Dispatches an action to the Java or native handler according to its source type, passing the
 * commit flag through unchanged, and reports whether either handler received it.
 */
package app.routing;

import app.actions.Action;

public class KindRouter implements Router {

    private final JavaHandler javaHandler;
    private final NativeHandler nativeHandler;

    public KindRouter(JavaHandler javaHandler, NativeHandler nativeHandler) {
        this.javaHandler = javaHandler;
        this.nativeHandler = nativeHandler;
    }

    @Override
    public boolean route(Action action, boolean commit) {
        switch (action.source.getType()) {
            case JAVA: {
                // True only means the action was handed over; the handler's own outcome is not
                // checked here.
                javaHandler.route(action, commit);
                return true;
            }
            case NATIVE: {
                nativeHandler.route(action, commit);
                return true;
            }
            // Any other source type reaches neither handler and yields false.
            default: return false;
        }
    }

}
