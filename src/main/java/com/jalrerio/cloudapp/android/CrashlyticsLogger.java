/*
 * Routes the app Logger to two outputs. info and reportError go to Firebase Crashlytics as custom
 * keys, breadcrumbs and recorded exceptions. error and trace go to logcat, but only while
 * Logger.assertionsEnabled is on.
 */
package com.jalrerio.cloudapp.android;

import android.content.Context;
import android.os.Build;
import android.util.Log;

import com.google.firebase.crashlytics.FirebaseCrashlytics;

import app.core.Logger;

class CrashlyticsLogger implements Logger.LogSink
{
    CrashlyticsLogger ( Context context )
    {
        // Crash collection is switched on as soon as the sink is built, which happens in
        // AndroidApp.initApp before any other setup.
        FirebaseCrashlytics.getInstance().setCrashlyticsCollectionEnabled ( true );
    }

    private String truncateTag ( String tag )
    {
        // truncating tags is only needed on Android 6 and lower.
        if ( tag.length() > 23 && Build.VERSION.SDK_INT < Build.VERSION_CODES.N )
        {
            // For example, a 30-character tag keeps only its first 23 characters on those
            // versions; newer versions get the full tag.
            return tag.substring ( 0, 23 );
        }

        return tag;
    }

    @Override
    public void info ( String tag, String message )
    {
        // Each tag becomes a Crashlytics custom key, so a later info call with the same tag
        // replaces the earlier message rather than adding to it.
        FirebaseCrashlytics.getInstance().setCustomKey ( tag, message );
    }

    @Override
    public void reportError ( String tag, String message, Throwable e )
    {
        // The message and the exception are sent independently; either may be null, and the tag is
        // not sent at all.
        if ( message != null )
        {
            FirebaseCrashlytics.getInstance().log ( message );
        }

        if ( e != null )
        {
            FirebaseCrashlytics.getInstance().recordException ( e );
        }
    }

    @Override
    public void error ( String tag, String message, Throwable e )
    {
        if ( Logger.assertionsEnabled )
        {
            // The tag is shortened only on the logcat path, because Crashlytics does not take tags
            // here.
            String fixedTag = truncateTag ( tag );
            if ( e != null )
            {
                Log.e ( fixedTag, message, e );
            }
            else
            {
                Log.e ( fixedTag, message );
            }
        }
    }

    @Override
    public void trace ( String tag, String message )
    {
        if ( Logger.assertionsEnabled )
        {
            Log.i ( truncateTag ( tag ), message );
        }
    }
}
