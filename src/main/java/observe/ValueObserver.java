/*
 * A callback interface that receives values of type T through onValue.
 */
package observe;

public interface ValueObserver<T>
{
    void onValue ( T value );
}
