package app.core;

/**
 * The device screen's settings: the image decoder and whether the clock shows 24 hours.
 */
public class SettingsHolder
{
    public AsyncBytesHandler handler;
    public boolean enabled;
}
