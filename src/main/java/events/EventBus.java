package events;

import app.action.PanelAction;
import functional.Consumer;
import reactive.BehaviorSubject;
import reactive.Result;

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

    /**
     * Checks the password of the level with the device (a CHECK of it as the page); a granted one
     * becomes the page of every later request (USE), whose status then reports the access it opens.
     */
    public Result<Boolean> login(int level, String password)
    {
        PanelAction check = new PanelAction(PanelAction.Type.CHECK, password);
        pageHandler.accept(check);
        return check.reply.map(granted -> {
            if (granted) {
                pageHandler.accept(new PanelAction(PanelAction.Type.USE, password));
            }
            return granted;
        });
    }

    public BehaviorSubject<Integer> accessChanges()
    {
        return access;
    }
}
