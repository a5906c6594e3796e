package status;

import reactive.BehaviorSubject;

/**
 * The P-SIM state: whether the device has it, and whether it is on.
 */
public class AlarmTracker
{
    private boolean available;
    private final BehaviorSubject<Boolean> active = BehaviorSubject.create(false);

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
