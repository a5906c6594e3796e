/*
 * Builds the process-wide app state on application start: logging, scheduler setup, the AppContext
 * with preferences, cache, flavor and connectivity monitor, and the job manager. Activities reach
 * this state through AppContext.getInstance() or by casting getApplication() to this class and
 * reading appContainer and jobManager.
 */
package com.jalrerio.cloudapp.android;

import android.content.Context;
import android.content.SharedPreferences;

import com.google.firebase.iid.FirebaseInstanceId;

import base.BaseApplication;
import app.core.AppContext;
import app.core.Flavor;
import app.core.Logger;
import jobqueue.JobManager;
import jobs.JobManagerProvider;
import platform.AndroidConnectivityMonitor;
import scheduling.DefaultSchedulerHandler;
import schedulers.SchedulerPlugins;
import startup.StartupGuard;
import store.PreferenceStore;
import ui.DeviceNames;

public class AndroidApp extends BaseApplication
{
    /**
     * Set in initApp; other screens read flavor, cache and the login flag through it.
     */
    public     AppContext appContainer;
    public     JobManager        jobManager;

    /**
     * StartupGuard is checked and then marked before any setup, so a second call skips everything
     * and leaves the fields as they were.
     */
    private void initApp()
    {
        if ( StartupGuard.isStarted ( this ) )
        {
            return;
        }

        StartupGuard.markStarted ( this );

        // Installed first so the later setup steps can log through the Crashlytics sink.
        Logger.init ( new CrashlyticsLogger ( this ), false );
        System.setProperty ( "rx2.scheduler.drift-tolerance", "1" );
        SchedulerPlugins.setSchedulerHandler ( new DefaultSchedulerHandler() );

        SharedPreferences prefs = getSharedPreferences ( "cloudapp", Context.MODE_PRIVATE );

        // Preferences come from the private "cloudapp" store, so every screen reading
        // container.preferences shares that file.
        appContainer = new AppContext ( new PreferenceStore ( prefs ),
                getCacheDir(),
                Flavor.parse ( "acme", "generic" ),
                new AndroidConnectivityMonitor ( this )
        );

        appContainer.deviceName = DeviceNames.defaultName();

        // Published globally here; LoginActivity and DeviceListActivity fetch the container
        // through getInstance rather than the field.
        AppContext.setInstance ( appContainer );
        // loggedIn is true when the cached device list is empty;
        // DeviceListActivity.updateEmptyState reads it on the first non-empty list, asks for
        // notification permission and then clears it.
        appContainer.loggedIn = appContainer.cache.listDevices().isEmpty();
        jobManager = JobManagerProvider.createJobManager ( this );
        String firebaseToken = FirebaseInstanceId.getInstance().getToken();
        // Only whether a token exists is logged, not the token itself.
        Logger.trace ( "Firebase token at init: " + ( firebaseToken != null ? "available" : "none" ) );
    }

    @Override
    public void onCreate()
    {
        super.onCreate();
        initApp();
    }
}
