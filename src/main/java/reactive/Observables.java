package reactive;

/**
 * A stream of values that observers subscribe to; values arrive in order on the emitting thread.
 */
public interface Observables<T>
{
    Subscription subscribe(Observer<? super T> observer);

    /** Receives each value. */
    interface Observer<T>
    {
        void onChanged(T value);
    }

    /** An Observer under the name some callers use. */
    interface Listener<T> extends Observer<T>
    {
    }
}
