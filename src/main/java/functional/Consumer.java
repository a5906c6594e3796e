/*
 * Callback that receives one value and returns nothing.
 */
package functional;

public interface Consumer<T>
{
    void accept(T value);
}
