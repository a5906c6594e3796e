package com.google.firebase.messaging;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

/**
 * Stand-in for Firebase Cloud Messaging's service base. The served firebase-messaging AAR's
 * dependency tree doesn't resolve as plain jars here, and the real one needs a Firebase project and
 * Google's push servers. The push service (here the launcher or a test) delivers a message by
 * calling onMessageReceived, and a new token by calling onNewToken.
 */
public class FirebaseMessagingService extends Service
{
    public void onMessageReceived ( RemoteMessage message )
    {
    }

    public void onNewToken ( String token )
    {
    }

    @Override
    public IBinder onBind ( Intent intent )
    {
        return null;
    }
}
