package com.google.firebase.crashlytics;

import android.util.Log;

/**
 * Stand-in for the Firebase Crashlytics client (not served by any registry): keeps the custom
 * keys and writes logs and exceptions to logcat instead of sending crash reports.
 */
public class FirebaseCrashlytics
{
    private static final FirebaseCrashlytics instance = new FirebaseCrashlytics();

    private final java.util.Map<String, String> keys = new java.util.concurrent.ConcurrentHashMap<>();
    private volatile boolean enabled;

    public static FirebaseCrashlytics getInstance()
    {
        return instance;
    }

    public void setCrashlyticsCollectionEnabled ( boolean enabled )
    {
        this.enabled = enabled;
    }

    public void setCustomKey ( String key, String value )
    {
        keys.put ( key, String.valueOf ( value ) );
    }

    public void log ( String message )
    {
        if ( enabled ) Log.i ( "Crashlytics", message );
    }

    public void recordException ( Throwable e )
    {
        if ( enabled ) Log.w ( "Crashlytics", "recorded " + keys, e );
    }
}
