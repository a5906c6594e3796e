package reactive;

/**
 * Anything that signals completion or an error to a CompletionObserver.
 */
public interface CompletableSource
{
    void subscribe(CompletionObserver observer);
}
