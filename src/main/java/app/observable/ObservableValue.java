package app.observable;

import java.util.concurrent.CopyOnWriteArrayList;

import observe.Subscription;
import observe.ValueObserver;

/**
 * Holds a value and tells its stream's observers of each new one. A new observer is told the
 * current value at once.
 */
public class ObservableValue<T>
{
    public class Stream
    {
        public Subscription subscribe ( ValueObserver<T> observer )
        {
            observers.add ( observer );
            observer.onValue ( value );
            return () -> observers.remove ( observer );
        }
    }

    private final CopyOnWriteArrayList<ValueObserver<T>> observers = new CopyOnWriteArrayList<>();

    public final Stream stream = new Stream();

    private volatile T value;

    public ObservableValue ( T initial )
    {
        value = initial;
    }

    public void setValue ( T newValue )
    {
        value = newValue;
        for ( ValueObserver<T> observer : observers )
        {
            observer.onValue ( newValue );
        }
    }
}
