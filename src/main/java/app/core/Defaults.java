package app.core;

import functional.Function;

import app.model.Model;
import display.OrientationType;
import model.Device;

/**
 * App-wide defaults.
 */
public final class Defaults
{
    /** Filter applied to listed devices; null lists them all. */
    public static final Function<Device, Boolean> DEFAULT_FILTER = null;

    /** Orientation every verso panel takes; null takes the panel document's. */
    public static final OrientationType DEFAULT_ORIENTATION = null;

    /** Theme every verso panel takes; null takes the panel document's. */
    public static final Model.Theme DEFAULT_THEME = null;

    private Defaults()
    {
    }
}
