/*
 * Holds the app's shared services, built once from a preference store, a cache directory, a flavor
 * and a network monitor. The constructor wires the store into the device registry and the account
 * client, and the flavor's brand supplies the cloud and device addresses. A single static instance
 * is kept through setInstance and read through getInstance. CloudApp's constructor reads
 * getInstance().remoteClientFactory, so setInstance must run before any device screen is built.
 */
package app.core;

import java.io.File;

import com.jalrerio.cloudapp.NetworkMonitor;

import api.AuthTokens;
import app.devices.DeviceRegistry;
import com.jalrerio.cloudapp.remote.common.net.RemoteClientFactory;
import http.HttpClientProvider;
import store.PreferenceStore;

/**
 * The app's shared state, built once at start-up.
 */
public class AppContext
{
    /** The user's settings. */
    public static class Settings
    {
        public final Options options = new Options();
    }

    public static class Options
    {
        /** The system property that allows linking a device on the LAN ("true"). */
        public static final String LOCAL_LINK_PROPERTY = "cloudapp.local_link";

        public boolean isLocalLinkAllowed()
        {
            // True only when the property's value is "true" in any letter case; an absent property
            // gives false.
            return Boolean.getBoolean ( LOCAL_LINK_PROPERTY );
        }
    }

    private static AppContext instance;

    public final PreferenceStore preferences;
    public final DeviceRegistry cache;
    public final NetworkMonitor networkMonitor;
    public final Flavor flavor;
    public final AuthTokens apiClient;
    public final RemoteClientFactory remoteClientFactory;
    public final Settings settings = new Settings();
    public String deviceName;
    public boolean loggedIn;

    public AppContext ( PreferenceStore store, File cacheDir, Flavor flavor, NetworkMonitor networkMonitor )
    {
        this.preferences = store;
        this.cache = new DeviceRegistry ( store );
        this.networkMonitor = networkMonitor;
        this.flavor = flavor;
        this.apiClient = new AuthTokens ( store, flavor.brand.getCloudUrl() );
        // The Acme brand gives "devices.acme.example" as the domain.
        this.remoteClientFactory = new RemoteClientFactory ( cacheDir, new HttpClientProvider(), flavor.brand.getDeviceDomain() );
    }

    public static AppContext getInstance()
    {
        // Null until setInstance has been called.
        return instance;
    }

    public static void setInstance ( AppContext appContext )
    {
        instance = appContext;
    }
}
