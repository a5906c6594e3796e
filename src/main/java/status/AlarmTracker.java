package status;

import app.detail.DetailRequest;
import functional.Consumer;
import reactive.BehaviorSubject;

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

    public BehaviorSubject<Boolean> status()
    {
        return active;
    }
}
