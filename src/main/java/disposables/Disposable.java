package disposables;

/**
 * Handle of a running subscription; dispose stops it and drops its callbacks.
 */
public interface Disposable
{
    void dispose();
}
