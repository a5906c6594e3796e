package app.core;

import java.io.File;

import com.jalrerio.cloudapp.NetworkMonitor;

import app.devices.DeviceRegistry;
import store.PreferenceStore;

/**
 * The app's shared state, built once at start-up.
 */
public class AppContext
{
    private static AppContext instance;

    public final PreferenceStore context;
    public final DeviceRegistry cache;
    public final NetworkMonitor networkMonitor;
    public final Flavor flavor;
    public String deviceName;
    public boolean loggedIn;

    public AppContext ( PreferenceStore store, File cacheDir, Flavor flavor, NetworkMonitor networkMonitor )
    {
        this.context = store;
        this.cache = new DeviceRegistry ( store );
        this.networkMonitor = networkMonitor;
        this.flavor = flavor;
    }

    public static AppContext getInstance()
    {
        return instance;
    }

    public static void setInstance ( AppContext appContext )
    {
        instance = appContext;
    }
}
