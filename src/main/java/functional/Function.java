/*
 * Single-argument function mapping a value of type T to a result R.
 */
package functional;

public interface Function<T, R>
{
    R apply(T value);
}
