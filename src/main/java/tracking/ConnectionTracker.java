/*
 * Lazily created singleton that binds services only when the target package is not stopped.
 * bindService passes the context's class name to bindWithCheck, which asks PackageStopChecker
 * about the package of the intent's explicit component. A stopped package gets a warning log and
 * false; any other case goes to Context.bindService. unbindService delegates directly to the
 * context.
 */
package tracking;

import android.annotation.SuppressLint;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.util.Log;

import java.util.Collections;
import java.util.List;

import util.PackageStopChecker;

public class ConnectionTracker
{
    private final List<String> filteredPackages = Collections.EMPTY_LIST;
    
    private final List<String> filteredClasses = filteredPackages;

    private final List<String> filteredServices = filteredClasses;

    private final List<String> filteredActions = filteredServices;

    private static final Object INSTANCE_LOCK = new Object();

    /**
     * Volatile so that the unsynchronized first check in getInstance sees a fully constructed
     * instance published by another thread.
     */
    private static volatile ConnectionTracker instance = null;
    
    public static ConnectionTracker getInstance()
    {
        if (instance == null)
        {
            synchronized (INSTANCE_LOCK)
            {             	
                // Checked again under the lock so that two threads racing past the first check
                // create only one instance.
                if (instance == null)
                {
                    instance = new ConnectionTracker();
                }
            }
        }

        return instance;
    }

    private ConnectionTracker()
    {
    }
    
    public boolean bindService(Context context, Intent intent, ServiceConnection serviceConnection, int flags)
    {
        return bindWithCheck(context, context.getClass().getName(), intent, serviceConnection, flags);
    }

    @SuppressLint("UntrackedBindService")
    public void unbindService(Context context, ServiceConnection serviceConnection)
    {
        context.unbindService(serviceConnection);
    }

    public final boolean bindWithCheck(Context context, String callerName, Intent intent, ServiceConnection serviceConnection, int flags)
    {
        ComponentName componentName = intent.getComponent();
        boolean packageStopped;
        // An implicit intent has no component, so no package can be checked and the bind proceeds.
        if (componentName == null)
        {
            packageStopped = false;
        }
        else
        {
            packageStopped = PackageStopChecker.isPackageStopped(context, componentName.getPackageName());
        }
        
        if (packageStopped)
        {
            Log.w("ConnectionTracker", "Attempted to bind to a service in a STOPPED package.");
            return false;
        }
        else
        {
            return context.bindService(intent, serviceConnection, flags);
        }
    }
}
