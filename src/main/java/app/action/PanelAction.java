package app.action;

import reactive.Completion;

/**
 * A page (access password) action: CHECK asks the device whether the page is valid and replies
 * with the answer; USE makes it the page sent with every later request, with no reply.
 */
public class PanelAction
{
    public enum Type { CHECK, USE }

    public final Type type;
    public final String page;
    public final Completion<Boolean> reply = Completion.create();

    public PanelAction(Type type, String page)
    {
        this.type = type;
        this.page = page;
    }
}
