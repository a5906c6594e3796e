/*
 * Boolean test on a single value of type T.
 */
package functional;

public interface Predicate<T>
{
    boolean test(T value);
}
