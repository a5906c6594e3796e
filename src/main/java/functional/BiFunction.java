/*
 * Function of two arguments, possibly of different types, returning a result.
 */
package functional;

public interface BiFunction<T1, T2, R>
{
    R apply(T1 t1, T2 t2);
}
