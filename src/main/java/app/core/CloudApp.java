package app.core;

import java.util.Locale;
import java.util.concurrent.CopyOnWriteArrayList;

import com.jalrerio.cloudapp.remote.common.net.RemoteClient;

import app.panel.HomeScreen;
import app.ui.main.MainScreen;
import app.render.ImageInputSource;
import assets.StyleRegistry;
import engine.Application;
import functional.Consumer;
import i18n.Translations;
import model.Device;
import model.LinkMode;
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

    /** The device calls' session: requests run one at a time in the order made (a press before its release). */
    public static class NetworkTools
    {
        private final Transformer<Observable<?>, Observable<?>> session = stream -> stream.subscribeOn ( io.reactivex.schedulers.Schedulers.single() );

        @SuppressWarnings ( "rawtypes" )
        public Transformer getSession()
        {
            return session;
        }
    }

    /** The schedulers the presenters observe on. */
    public static class Schedulers
    {
        public io.reactivex.Scheduler main()
        {
            return Threads.mainScheduler();
        }
    }

    /** The views' shared helpers. */
    public static class View
    {
        private final format.Json json = new format.Json();

        public format.Json json()
        {
            return json;
        }
    }

    /** Makes pictures of images still being loaded. */
    public class Pictures
    {

        /** A picture that gets the pixels decoded from the bytes once they arrive. */
        public graphics.Layout fromResult ( reactive.Result<byte[]> bytes )
        {
            app.render.RawImageSource picture = new app.render.RawImageSource ( platform, true, 0, 0, "picture" );
            bytes.then ( data ->
            {
                android.graphics.Bitmap bitmap = android.graphics.BitmapFactory.decodeByteArray ( data, 0, data.length );
                picture.onDecoded ( new decode.DecodeResult.DecodedFrame ( platform.getSettings().getImageFormat(), bitmap, bitmap.getWidth(), bitmap.getHeight() ) );
            } );
            bytes.doOnError ( picture::onFailed );
            return picture;
        }
    }

    public static CloudApp instance;

    public final Schedulers schedulers = new Schedulers();
    public final View view = new View();
    public final Pictures pictures = new Pictures();

    public final Signals signals = new Signals();
    public final NetworkTools networkTools = new NetworkTools();
    public final ImageInputSource platform;
    public final SettingsHolder settings;
    public final Device device;
    public final Stage stage;
    /** The safe-area padding of the scenes. */
    public final SceneTransform sceneTransform;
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
        sceneTransform = new SceneTransform();
        client = AppContext.getInstance().remoteClientFactory.createRemoteClient ( this, device );
        scenes = new SceneController ( this );
        scenes.push ( createScene() );
    }

    /**
     * The device's scene, by its model: the hcx scene (app.panel.HomeScreen) for an hcx device,
     * the verso one (app.ui.main.MainScreen) for a verso device.
     */
    private CloudDeviceScene createScene()
    {
        if ( device.getLinkMode() == LinkMode.DIRECT )
        {
            return new HomeScreen ( this, device );
        }
        if ( device.getLinkMode() == LinkMode.TOKEN )
        {
            return new MainScreen ( this, device );
        }
        return new LoadingDeviceScene ( this, device )
        {
        };
    }

    public SceneController getSceneController()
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
