package events;

import app.action.PanelAction;
import functional.Consumer;
import reactive.BehaviorSubject;

/**
 * The access level the device grants now (5 = open), as the status poll reports it.
 */
public class EventBus
{
    private final BehaviorSubject<Integer> access = BehaviorSubject.create(0);

    private Consumer<PanelAction> pageHandler;

    /** The handler of the page (access password) actions. */
    public void setPageHandler(Consumer<PanelAction> handler)
    {
        pageHandler = handler;
    }

    public void setAccess(int level)
    {
        access.set(level);
    }

    /** True when the level granted reaches the level asked for. */
    public boolean hasAccess(int level)
    {
        return access.get() >= level;
    }

    public BehaviorSubject<Integer> accessChanges()
    {
        return access;
    }
}
