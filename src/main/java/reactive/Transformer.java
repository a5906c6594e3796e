package reactive;

/**
 * Turns one value into another, e.g. a stream into a stream with a session's handling added.
 */
public interface Transformer<T, R>
{
    R apply(T value);
}
