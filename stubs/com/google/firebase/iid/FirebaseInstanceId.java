package com.google.firebase.iid;

import java.util.UUID;

/**
 * Stand-in for Firebase Instance ID. The served library needs a configured Firebase project and
 * Google's servers to issue a token; this one issues a random token once per process.
 */
public class FirebaseInstanceId
{
    private static final FirebaseInstanceId instance = new FirebaseInstanceId();

    private final String token = UUID.randomUUID().toString();

    public static FirebaseInstanceId getInstance()
    {
        return instance;
    }

    public String getToken()
    {
        return token;
    }
}
