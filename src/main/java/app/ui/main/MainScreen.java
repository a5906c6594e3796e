/*
 * Shows one device's control panel as a scene. The constructor builds a ChannelPresenter and an
 * initial background. onCreateContent connects the presenter and, on the main scheduler, hands the
 * parsed model to applySettings or the error to showLoadError. applySettings either records a
 * changed orientation and signals it, or rebuilds the theme, icon resources, widget registry,
 * navigator and pages from the model and shows the first page. onReleaseContent closes the
 * presenter and disposes the pending callbacks.
 */
package app.ui.main;

import model.Device;

import app.nav.Navigator;
import app.nav.PageHost;

import alarm.AlarmManager;

import app.core.AppContext;
import app.core.CloudApp;

import app.model.Model;

import graphics.GraphicsContext;
import graphics.Layout;

import display.OrientationType;

import flags.ScreenFlags;

import assets.StyleRegistry;

import java.util.Arrays;
import java.util.HashSet;

import app.settings.ButtonBar;
import app.settings.ScaledImageView;

import app.pages.AlarmLogPage;
import app.pages.AlarmsPage;
import app.pages.ControlsPage;
import app.pages.MenuScreen;
import app.pages.SettingsPage;
import app.pages.TimerChannelScreen;
import app.pages.TimerProgramEditor;
import app.pages.TimersPage;

import reactive.Observables.Observer;

import i18n.Translations;

import themes.DarkTheme;
import themes.JungleTheme;
import themes.LightTheme;
import themes.Theme;

import app.widgets.SharedState;
import app.widgets.WidgetRegistry;

import ui.device.ArmingPanel.ArmState;
import ui.device.LoadingDeviceScene;
import ui.device.SceneTransform;

import disposables.DisposableBag;

public class MainScreen extends LoadingDeviceScene {

  /**
   * One presenter per scene, closed in onReleaseContent.
   */
  private final ChannelPresenter presenter;
  /** The presenter's callbacks, stopped with the scene. */
  private final DisposableBag callbacks = new DisposableBag();
  /** Whether the panel is drawn turned a quarter within the view. */
  private boolean turned;

  public MainScreen(CloudApp app, Device screenConfig) {
    super(app, screenConfig);
    this.presenter = new ChannelPresenter(app, screenConfig);
    Translations.loadOverrides(app.platform.getAssets(), "verso");
    // Set here from the stored device and overwritten from the model in applySettings.
    ScreenFlags.portrait = 
        screenConfig.getOrientation() == OrientationType.PORTRAIT;
    
    Layout bgData = getHost().platform.getAssets()
        .getTexture("verso/themes/light/bg/bg_system.png");
    setBackground(new ScaledImageView(bgData, null));
  }

  private void registerPresenters(Navigator<SettingsPage> navigator, Model model) {
    PageHost<SettingsPage> pageHost = navigator.getPages();
    // Timer pages exist only for models with timers and alarm pages only for models with bindings,
    // matching what the presenter loads.
    pageHost.add(new MenuScreen(navigator, model),
        new ControlsPage(navigator, model));
        
    if (model.hasTimers()) {
      pageHost.add(new TimersPage(navigator, model),
          new TimerChannelScreen(navigator, model),
          new TimerProgramEditor(navigator, model));
    }
    
    if (model.hasBindings()) {
      pageHost.add(new AlarmsPage(navigator, model),
          new AlarmLogPage(navigator, model));
    }
  }

  private void updateAlarmState(Model model) {
    panel.setDetailIcon(null,
        presenter.isPaused() ? null : cloudIcon);
        
    if (model.hasBindings()) {
      AlarmManager bindings = model.getBindings();
      // A single observer is subscribed to both values, so a change in either one updates the
      // panel state.
      Observer<Integer> alarmObserver = new Observer<Integer>() {

        @Override
        public void onChanged(Integer value) {
          // Both observers recompute the state from scratch, so the value passed in is ignored.
          // maxState 3 takes precedence over any armed count.
          ArmState status = bindings.maxState.get() == 3
              ? ArmState.ALARM
              : bindings.getState().armedCount.get() != 0
              ? ArmState.ARMED
              : ArmState.IDLE;
          panel.setState(status);
        }

      };
      
      bindings.maxState.subscribe(alarmObserver);
      bindings.getState().armedCount.subscribe(alarmObserver);
    }
  }

  private Theme createThemeStyle(Model.Theme preference) {
    GraphicsContext skin = getHost().platform.getGraphics();
    // DARK and JUNG have their own themes; every other preference falls back to the light theme.
    switch (preference) {
      case DARK:
        return new DarkTheme(skin);
      case JUNG:
        return new JungleTheme(skin);
      default:
        return new LightTheme(skin);
    }
  }

  private void handleStatus(SceneTransform settings) {
    // The x component of the transform sets the panel padding, while handleNavEvent uses the y
    // component for the button bar.
    panel.setPadding(settings.getTransformZeroX());
  }

  private static void handleNavEvent(ButtonBar buttonBar, SceneTransform settings) {
    buttonBar.setButtonStyle(settings.getTransformZeroY());
  }

  private void registerResources(StyleRegistry styleRegistry, Model model) {
    // Theme.current must already be set, as applySettings does before calling this, because the
    // directory comes from its name.
    styleRegistry.setDirectory("verso/themes/" + Theme.current.name);
    HashSet<String> fileNames = model.getIconNames();
    // Stored in a set, so an icon name that repeats one of these names is loaded once.
    fileNames.addAll(Arrays.asList("r_back", "r_home", "r_favs", "r_arrowLeft",
        "r_arrowRight", "r_settings", "r_ok", "r_cancel",
        "r_option1", "r_option2", "knob_bg", "knob_dial"));
    if (model.hasBindings()) {
      fileNames.add("alarms");
      styleRegistry.packNames(Arrays.asList("ack_s", "ackAll_s", "ackChecked",
          "ackChecked_sel", "ackUnchecked", "alarmGreen",
          "alarmYellow", "alarmRed", "alarmEventOn",
          "alarmEventAck", "alarmEventAckOff"));
      styleRegistry.addAlias("ackUnchecked", "ackUnchecked_sel");
      styleRegistry.addAlias("alarmGreen", "decoratorAlarmGreen");
      styleRegistry.addAlias("alarmYellow", "decoratorAlarmYellow");
      styleRegistry.addAlias("alarmRed", "decoratorAlarmRed");
    }
    if (model.hasTimers()) {
      fileNames.add("timers");
      styleRegistry.packNames(Arrays.asList("decoratorTimer", "timerChannel_locked",
          "checkboxUnchecked", "checkboxChecked", "spinnerUp",
          "spinnerDown", "cancel_s"));
    }
    if (model.hasLockedParts()) {
      styleRegistry.packAs("padlock_large", "padlock_large");
    }
    // Every name is packed under itself: the model's icons, the fixed names and any group names
    // added above.
    for (String fileName : fileNames) {
      styleRegistry.packAs(fileName, fileName);
    }
    styleRegistry.packAs("thumb", "thumb");
  }

  @Override
  protected void onCreateContent() {
    // Registered before connecting, so the padding follows transform changes from the start.
    getHost().sceneTransform
    .addListener(this::handleStatus);
    presenter.connect()
    .observeOn(getHost().schedulers.main())
    .subscribe(callbacks.observer(this::applySettings, this::showLoadError));
  }

  @Override
  protected void onReleaseContent() {
    presenter.close();
    callbacks.dispose();
  }

  private boolean isActive() {
    return turned;
  }

  /**
   * Marks the panel as turned and rotates it. deactivate undoes this by resetting rotation and
   * translation and refitting the model.
   */
  private void activate() {
    turned = true;
    rotateModelPortrait();
  }

  private void deactivate() {
    turned = false;
    view.setRotation(0);
    sceneRoot.content.setTranslation(0, 0);
    fitModelToScreen();
  }

  public void applySettings(Model model) {
    AppContext context = AppContext.getInstance();
    boolean wasActive = isActive();
    // Example: the panel is not turned, the flavor has no notifications, the device is stored as
    // landscape and the model is portrait. The device is then updated in the cache, an
    // orientation-change signal is published, and no content is built in this call.
    if (!wasActive && !context.flavor.hasNotifications()
    && model.getOrientation() != this.device.getOrientation()) {
      this.device.setOrientation(model.getOrientation());
      context.cache.updateDevice(this.device, false);
      getHost().signals.publish(CloudApp.AppSignal.SIGNAL_ORIENTATION_CHANGE);
      return;
    }
    
    // A turned panel is returned to normal when the model is portrait, and the transform is
    // released first.
    if (wasActive && model.isPortrait()) {
      getHost().sceneTransform.release();
      deactivate();
    }
    
    // Only flavors with notifications turn the panel, and only for landscape models.
    if (context.flavor.hasNotifications() && model.isLandscape()) {
      activate();
    }
    
    ScreenFlags.portrait = model.isPortrait();
    updateAlarmState(model);
    // The theme is created and the registry reset before resources are registered, because
    // registerResources reads the theme name.
    Theme.current = createThemeStyle(model.getTheme());
    StyleRegistry styleRegistry = StyleRegistry.getInstance();
    styleRegistry.reset();
    
    registerResources(styleRegistry, model);
    Theme.current.apply();
    if (Theme.current.dark) {
      // Dark themes swap the background: landscape uses bg_system_v and portrait uses bg_system_h.
      String preferredFile = model.isLandscape() 
          ? "bg_system_v" : "bg_system_h";
      setBackground(new ScaledImageView(styleRegistry.image(preferredFile)));
    }
    
    // A fresh widget registry is published through SharedState before widgets register, so each
    // call starts with only this model's controls.
    WidgetRegistry widgetRegistry = new WidgetRegistry();
    SharedState.registry = widgetRegistry;
    model.forEachControl(widgetRegistry::registerWidget);
    
    PageHost<SettingsPage> pageHost = new PageHost<>(bodyGroup, panel);
    Navigator<SettingsPage> navigator = new Navigator<>(pageHost);
    ButtonBar buttonBar = new ButtonBar();
    // This button bar's style follows the y component of the scene transform.
    getHost().sceneTransform
    .addListener(settings -> MainScreen.handleNavEvent(buttonBar, settings));
    navigator.register(ButtonBar.class.getName(), buttonBar);
    registerPresenters(navigator, model);
    
    // A first page of -1, or one naming a missing section, falls back to the menu. Otherwise the
    // controls page opens on that section; for example, first page 3 with section 3 present opens
    // section 3.
    int desiredSection = model.getFirstPage();
    SharedState.registryVersion = 0;
    if (desiredSection != -1 && model.hasSection(desiredSection)) {
      pageHost.selectPage(SettingsPage.CONTROLS, model.getSection(desiredSection));
    } else {
      pageHost.showPage(SettingsPage.MENU);
    }
    
    // The body is shown only after the pages are registered and the first one is chosen.
    contentGroup.show(bodyGroup);
  }
}
