/*
 * Publishes each access check as an AccessRequest on a subject, so that listeners registered
 * through addListener receive the slot, section and PIN. The caller gets back that request's own
 * result, with an error handler added that logs any failure.
 */
package app.widgets;

import app.core.Logger;
import reactive.Completion;
import reactive.Observables;
import reactive.Result;
import reactive.Subject;

public class AccessChecker {
    private final Subject<AccessRequest> requests = Subject.create();

    private static void logAccessError(Throwable err) {
        Logger.error("Error checking access", err);
    }

    public Result<Boolean> checkAccess(int slot, int section, String pin) {
        AccessRequest req = new AccessRequest(slot, section, pin);
        requests.emit(req);
        return req.result.doOnError((err) -> {
            logAccessError(err);
        });
    }

    public void addListener(Observables.Observer<AccessRequest> listener) {
        requests.subscribe(listener);
    }

    public static class AccessRequest {
        private AccessRequest(int slot, int section, String pin) {
            this.pin = pin;
            this.slot = slot;
            this.section = section;
        }

        /**
         * Each request carries its own completion. checkAccess hands it back to the caller, and
         * anyone holding the request can supply the outcome through it.
         */
        public final Completion<Boolean> result = Completion.create();
        public final String pin;
        public final int slot;
        public final int section;
    }
}
