package reactive;

/**
 * Anything that sends one value or an error to an Observer.
 */
public interface SingleSource<T>
{
    void subscribe(Observer<? super T> observer);
}
