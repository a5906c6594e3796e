/*
 * A one-method interface for a handle that is released by calling close.
 */
package observe;

public interface Subscription
{
    void close();
}
