package app.core;

import functional.Function;

import model.Device;

/**
 * App-wide defaults.
 */
public final class Defaults
{
    /** Filter applied to listed devices; null lists them all. */
    public static final Function<Device, Boolean> DEFAULT_FILTER = null;

    private Defaults()
    {
    }
}
