/*
 * Action with no arguments whose run may throw NetworkMonitor.NoLanAvailableException.
 */
package functional;

import com.jalrerio.cloudapp.NetworkMonitor;

public interface ThrowingRunnable
{
    void run() throws NetworkMonitor.NoLanAvailableException;
}
