package app.core;

import java.util.Locale;
import java.util.concurrent.CopyOnWriteArrayList;

import com.jalrerio.cloudapp.remote.common.net.RemoteClient;

import app.render.ImageInputSource;
import assets.StyleRegistry;
import engine.Application;
import functional.Consumer;
import i18n.Translations;
import model.Device;
import reactive.Observable;
import style.Stage;
import reactive.Transformer;
import threading.Threads;
import ui.device.CloudDeviceScene;
import ui.device.LoadingDeviceScene;
import ui.device.SceneController;
import ui.device.SceneTransform;

/**
 * The device screen's controller: it owns the device's scene and tells the host activity of
 * its signals. It shows its scenes on a stage over the activity's image source, and reaches the
 * device through its RemoteClient.
 */
public class CloudApp extends Application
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
    public final ImageInputSource platform;
    public final SettingsHolder settings;
    public final Device device;
    public final Stage stage;
    /** The safe-area padding of the scenes, under both names its listeners use. */
    public final SceneTransform cloudSettings, sceneTransform;
    public final RemoteClient client;
    private final SceneController scenes;

    public CloudApp ( ImageInputSource source, SettingsHolder settings, Device device )
    {
        this ( source, new Stage ( source ), settings, device );
    }

    private CloudApp ( ImageInputSource source, Stage stage, SettingsHolder settings, Device device )
    {
        super ( stage );
        this.platform = source;
        this.stage = stage;
        this.settings = settings;
        this.device = device;
        instance = this;
        StyleRegistry.getInstance().setLoader ( source.getAssets() );
        Translations.setLanguage ( source.getAssets(), Locale.getDefault().getLanguage() );
        cloudSettings = sceneTransform = new SceneTransform();
        client = AppContext.getInstance().remoteClient.createRemoteClient ( this, device );
        scenes = new SceneController ( this );
        scenes.push ( createScene() );
    }

    /**
     * The device's scene, by its model. The hcx scene (app.panel.HomeScreen) and the verso one
     * (app.ui.main.MainScreen) join here as they compile; until then a device shows the loading
     * scene.
     */
    private CloudDeviceScene createScene()
    {
        return new LoadingDeviceScene ( this, device )
        {
        };
    }

    public SceneController getDeviceRegistry()
    {
        return scenes;
    }

    public void dispose()
    {
        scenes.close();
        stage.dispose();
        if ( instance == this )
        {
            instance = null;
        }
    }
}
