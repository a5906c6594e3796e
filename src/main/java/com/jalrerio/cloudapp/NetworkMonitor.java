/*
 * Derives connectivity checks from one abstract connection state supplied by subclasses. It also
 * offers the LAN check as a Completion that fails with NoLanAvailableException when the state is
 * not CONNECTED_LAN.
 */
package com.jalrerio.cloudapp;

import java.io.IOException;

import reactive.Completion;

public abstract class NetworkMonitor
{
    public enum ConnectionState
    {
        NOT_CONNECTED, CONNECTED, CONNECTED_LAN
    }

    private void ensureLanAvailable()
            throws NoLanAvailableException
    {
        if (!isOnLan()) throw new NoLanAvailableException();
    }

    public Completion<Void> lanRequired()
    {
        return Completion.fromAction(() -> ensureLanAvailable());
    }

    /**
     * CONNECTED_LAN also counts as connected, so only NOT_CONNECTED returns false.
     */
    public boolean isConnected()
    {
        return getConnectionState() != ConnectionState.NOT_CONNECTED;
    }

    public boolean isOnLan()
    {
        return getConnectionState() == ConnectionState.CONNECTED_LAN;
    }

    public abstract ConnectionState getConnectionState();

    public static class NoLanAvailableException extends IOException
    {
    }
}
