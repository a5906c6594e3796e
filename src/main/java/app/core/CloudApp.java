package app.core;

import java.util.concurrent.CopyOnWriteArrayList;

import app.render.ImageInputSource;
import functional.Consumer;
import model.Device;
import reactive.Observable;
import reactive.Transformer;
import threading.Threads;

/**
 * The device screen's controller: it owns the device's scene and tells the host activity of
 * its signals.
 */
public class CloudApp
{
    public enum AppSignal
    {
        SIGNAL_EXIT, SIGNAL_ORIENTATION_CHANGE
    }

    /** The signals' listeners, told in the order they were added. */
    public static class Signals
    {
        private final CopyOnWriteArrayList<Consumer<AppSignal>> listeners = new CopyOnWriteArrayList<>();

        public void addListener ( Consumer<AppSignal> listener )
        {
            listeners.add ( listener );
        }

        public void publish ( AppSignal signal )
        {
            for ( Consumer<AppSignal> listener : listeners )
            {
                listener.accept ( signal );
            }
        }
    }

    /** The device calls' session: requests run on the io scheduler. */
    public static class NetworkTools
    {
        private final Transformer<Observable<?>, Observable<?>> session = stream -> stream.subscribeOn ( Threads.io() );

        @SuppressWarnings ( "rawtypes" )
        public Transformer getSession()
        {
            return session;
        }
    }

    public static CloudApp instance;

    public final Signals signals = new Signals();
    public final NetworkTools networkTools = new NetworkTools();
    public final ImageInputSource source;
    public final SettingsHolder settings;
    public final Device device;

    public CloudApp ( ImageInputSource source, SettingsHolder settings, Device device )
    {
        this.source = source;
        this.settings = settings;
        this.device = device;
        instance = this;
    }

    public void dispose()
    {
        if ( instance == this )
        {
            instance = null;
        }
    }
}
