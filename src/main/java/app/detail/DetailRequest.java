package app.detail;

import reactive.Completion;

/**
 * A request for the device's detail of one item (the P-SIM); reply completes when it is done.
 */
public class DetailRequest
{
    public final int id;
    public final Completion<Void> reply = Completion.create();

    public DetailRequest(int id)
    {
        this.id = id;
    }
}
