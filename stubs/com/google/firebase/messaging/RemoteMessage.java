/*
 * Builds messages holding a copy of the builder's data pairs; unlike Firebase's builder, this one
 * drops the recipient.
 */
package com.google.firebase.messaging;

import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

/**
 * Stand-in for Firebase Cloud Messaging's message (see FirebaseMessagingService): its data pairs.
 */
public class RemoteMessage
{
    public static class Builder
    {
        private final Map<String, String> data = new HashMap<>();

        public Builder ( String to )
        {
        }

        public Builder addData ( String key, String value )
        {
            data.put ( key, value );
            return this;
        }

        public RemoteMessage build()
        {
            return new RemoteMessage ( data );
        }
    }

    private final Map<String, String> data;

    private RemoteMessage ( Map<String, String> data )
    {
        this.data = Collections.unmodifiableMap ( new HashMap<> ( data ) );
    }

    public Map<String, String> getData()
    {
        return data;
    }
}
