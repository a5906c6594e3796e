package status;

import app.detail.DetailRequest;
import functional.Consumer;
import reactive.BehaviorSubject;
import reactive.Result;

/**
 * The P-SIM state: whether the device has it, and whether it is on.
 */
public class AlarmTracker
{
    private boolean available;
    private final BehaviorSubject<Boolean> active = BehaviorSubject.create(false);

    private Consumer<DetailRequest> detailHandler;

    /** The handler of the P-SIM detail requests. */
    public void setDetailHandler(Consumer<DetailRequest> handler)
    {
        detailHandler = handler;
    }

    public boolean isAvailable()
    {
        return available;
    }

    public void setAvailable(boolean available)
    {
        this.available = available;
    }

    public boolean isActive()
    {
        return active.get();
    }

    public void setActive(boolean active)
    {
        this.active.set(active);
    }

    /**
     * Asks the device to turn the P-SIM on or off (its detail request: id 1 on, 0 off); the reply
     * carries the new state, which the status applies.
     */
    public Result<Void> requestActive(boolean active)
    {
        DetailRequest request = new DetailRequest(active ? 1 : 0);
        detailHandler.accept(request);
        return request.reply;
    }

    public BehaviorSubject<Boolean> status()
    {
        return active;
    }
}
