package app.state;

import java.util.Objects;

/**
 * A value or none; a subject can carry it where RxJava carries no null. Equal when the values are.
 */
public final class Maybe<T>
{
    private static final Maybe<?> EMPTY = new Maybe<>(null);

    private final T value;

    private Maybe(T value)
    {
        this.value = value;
    }

    /** A null value gives the empty one. */
    public static <T> Maybe<T> of(T value)
    {
        return value == null ? empty() : new Maybe<>(value);
    }

    @SuppressWarnings("unchecked")
    public static <T> Maybe<T> empty()
    {
        return (Maybe<T>) EMPTY;
    }

    public T orElse(T other)
    {
        return value != null ? value : other;
    }

    public T orNull()
    {
        return value;
    }

    @Override
    public boolean equals(Object o)
    {
        return o instanceof Maybe && Objects.equals(value, ((Maybe<?>) o).value);
    }

    @Override
    public int hashCode()
    {
        return Objects.hashCode(value);
    }
}
