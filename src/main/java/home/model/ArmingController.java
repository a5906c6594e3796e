package home.model;

import reactive.Observables;
import reactive.Result;
import reactive.Subject;

/**
 * Publishes PendingRequests to its subscribers.
 */
public class ArmingController {
    private final Subject<PendingRequest> requests = Subject.create();

    /** Enqueue a request and return its completion handle. */
    private Result<Void> enqueue(PendingRequest request) {
        requests.onNext(request);
        return request.completion;
    }

    public Result<Void> pollAlarms() {
        return enqueue(PendingRequest.ofAlarms(true));
    }

    public Result<Void> pollZone(Zone zone) {
        return enqueue(PendingRequest.ofZone(zone));
    }

    /**
     * A zone request with a null zone; the completion is dropped, so the caller cannot await it.
     */
    public void stopPollingZone() {
        enqueue(PendingRequest.ofZone(null));
    }

    /**
     * The completion is dropped here too, unlike in pollAlarms.
     */
    public void stopPollingAlarms() {
        enqueue(PendingRequest.ofAlarms(false));
    }

    /** Subscribe to the request queue. */
    public void subscribe(Observables.Observer<PendingRequest> observer) {
        requests.subscribe(observer);
    }
}
