package app.ui.main;

import device.Device;

import app.nav.Navigator;
import app.nav.PageHost;

import alarm.AlarmManager;

import app.core.AppContext;
import app.core.CloudApp;

import app.model.Model;

import assets.Layout;
import assets.Skin;

import display.OrientationType;

import flags.ScreenFlags;

import styles.StyleRegistry;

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

import events.Observer;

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

public class MainScreen extends LoadingDeviceScene {

  private final ChannelPresenter presenter;

  public MainScreen(CloudApp app, Device screenConfig) {
    super(app, screenConfig);
    this.presenter = new ChannelPresenter(app, screenConfig);
    Translations.loadOverrides(app.resources.translations(), "verso");
    ScreenFlags.portrait = 
        screenConfig.getOrientation() == OrientationType.PORTRAIT;
    
    Layout bgData = getHost().resources.translations()
        .loadImage("verso/themes/light/bg/bg_system.png");
    setBackground(new ScaledImageView(bgData, null));
  }

  private void registerPresenters(Navigator<SettingsPage> navigator, Model model) {
    PageHost<SettingsPage> pageHost = navigator.getPages();
    // Timer pages exist only for flagged models and alarm pages only for models with bindings,
    // matching what the presenter loads.
    pageHost.add(new MenuScreen(navigator, model),
        new ControlsPage(navigator, model));
        
    if (model.isFlagged()) {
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
      Observer<Integer> alarmObserver = new Observer<Integer>() {

        @Override
        public void onChanged(Integer value) {
          // Both observers recompute the state from scratch, so the value passed in is ignored.
          // maxDelay 3 takes precedence over any armed count.
          ArmState status = bindings.maxDelay.get() == 3
              ? ArmState.ALARM
              : bindings.getState().armedCount.get() != 0
              ? ArmState.ARMED
              : ArmState.IDLE;
          panel.setState(status);
        }

      };
      
      bindings.maxDelay.observe(alarmObserver);
      bindings.getState().armedCount.addObserver(alarmObserver);
    }
  }

  private Theme createThemeStyle(Model.Style preference) {
    Skin skin = getHost().resources.skin();
    switch (preference) {
      case DARK:
        return new DarkTheme(skin);
      case JUNG:
        return new JungleTheme(skin);
      // Any preference other than DARK or JUNG falls back to the light theme.
      default:
        return new LightTheme(skin);
    }
  }

  private void handleStatus(SceneTransform settings) {
    panel.setPadding(settings.getTransformZeroX());
  }

  private static void handleNavEvent(ButtonBar buttonBar, SceneTransform settings) {
    buttonBar.setButtonStyle(settings.getTransformZeroY());
  }

  private void registerResources(StyleRegistry styleRegistry, Model model) {
    // Reads Theme.current, so the theme must be set before this call.
    styleRegistry.setBasePath("verso/themes/" + Theme.current.name);
    HashSet<String> fileNames = model.getTags();
    // Stored in a set, so a tag that repeats one of these names is loaded once.
    fileNames.addAll(Arrays.asList("r_back", "r_home", "r_favs", "r_arrowLeft",
        "r_arrowRight", "r_settings", "r_ok", "r_cancel",
        "r_option1", "r_option2"));
    if (model.hasBindings()) {
      fileNames.add("alarms");
      styleRegistry.addAll("ack_s", "ackAll_s", "ackChecked",
          "ackChecked_sel", "ackUnchecked", "alarmGreen",
          "alarmYellow", "alarmRed", "alarmEventOn",
          "alarmEventAck", "alarmEventAckOff");
      styleRegistry.alias("ackUnchecked", "ackUnchecked_sel");
      styleRegistry.alias("alarmGreen", "decoratorAlarmGreen");
      styleRegistry.alias("alarmYellow", "decoratorAlarmYellow");
      styleRegistry.alias("alarmRed", "decoratorAlarmRed");
    }
    if (model.isFlagged()) {
      fileNames.add("timers");
      styleRegistry.addAll("decoratorTimer", "timerChannel_locked",
          "checkboxUnchecked", "checkboxChecked", "spinnerUp",
          "spinnerDown", "cancel_s");
    }
    if (model.isLocked()) {
      styleRegistry.addOptional("padlock_large");
    }
    for (String fileName : fileNames) {
      styleRegistry.load(fileName);
    }
    styleRegistry.add("thumb", true);
  }

  @Override
  protected void onCreateContent() {
    // Listener registered before connecting, so settings changes are not missed while the model
    // loads.
    getHost().cloudSettings
    .addListener(this::handleStatus);
    presenter.connect()
    .subscribe(callbacks.of(this::applySettings, this::handleError));
  }

  @Override
  protected void onReleaseContent() {
    presenter.close();
  }

  public void applySettings(Model model) {
    AppContext context = AppContext.getInstance();
    boolean wasActive = isActive();
    // Inactive, not enabled and with a mismatched orientation: the new orientation is stored,
    // cached and signalled, and nothing else is built on this call.
    if (!wasActive && !context.flavor.isEnabled()
    && model.getOrientation() != this.screenConfig.getOrientation()) {
      this.screenConfig.setOrientation(model.getOrientation());
      context.cache.put(this.screenConfig, false);
      getHost().signals.emit(CloudApp.AppSignal.SIGNAL_ORIENTATION_CHANGE);
      return;
    }
    
    if (wasActive && model.isPortrait()) {
      getHost().cloudSettings.reset();
      deactivate();
    }
    
    if (context.flavor.isReady() && model.isLandscape()) {
      activate();
    }
    
    ScreenFlags.portrait = model.isLandscape();
    updateAlarmState(model);
    // Order matters: the theme is set before the registry is reset and filled, and applied only
    // after its resources are registered.
    Theme.current = createThemeStyle(model.getTheme());
    StyleRegistry styleRegistry = StyleRegistry.getInstance();
    styleRegistry.reset();
    
    registerResources(styleRegistry, model);
    Theme.current.apply();
    if (Theme.current.dark) {
      String preferredFile = model.isLandscape() 
          ? "bg_system_v" : "bg_system_h";
      // Dark themes replace the background with an image from the registry, which is why this
      // follows registerResources.
      setBackground(new ScaledImageView(styleRegistry.image(preferredFile)));
    }
    
    WidgetRegistry widgetRegistry = new WidgetRegistry();
    // Replaces the shared registry, so widgets from an earlier model are no longer reachable
    // through it.
    SharedState.registry = widgetRegistry;
    model.forEachControl(widgetRegistry::registerWidget);
    
    PageHost<SettingsPage> pageHost = new PageHost<>(bodyGroup, panel);
    Navigator<SettingsPage> navigator = new Navigator<>(pageHost);
    ButtonBar buttonBar = new ButtonBar();
    getHost().cloudSettings
    .addListener(settings -> MainScreen.handleNavEvent(buttonBar, settings));
    navigator.register(ButtonBar.class.getName(), buttonBar);
    registerPresenters(navigator, model);
    
    int desiredSection = model.getSpacing();
    SharedState.registryVersion = 0;
    // -1 means no preferred section. It falls back to the menu, as does a section the model lacks.
    if (desiredSection != -1 && model.hasSection(desiredSection)) {
      pageHost.selectPage(SettingsPage.CONTROLS, model.getSection(desiredSection));
    } else {
      pageHost.showPage(SettingsPage.MENU);
    }
    
    viewport.updateLayout(bodyGroup);
  }
}
