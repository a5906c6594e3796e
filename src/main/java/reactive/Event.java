package reactive;

/**
 * How a {@link Result} settled: with its value, or with its error.
 */
public final class Event
{
    /** Receives the settling of a result, whichever way it went. */
    public interface Listener
    {
        void onEvent(Event event);
    }

    public final Object value;
    public final Throwable error;

    Event(Object value, Throwable error)
    {
        this.value = value;
        this.error = error;
    }
}
