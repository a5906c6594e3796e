/*
 * Builds the device scene for the control panel: the constructor creates a PanelPresenter and sets
 * a fixed background, and onCreateContent subscribes to the presenter's home stream on the main
 * scheduler. When a Home arrives, showHome sizes the screen config, builds and applies the theme,
 * registers the sub-screens on a stack driven by a router, binds the status indicators and shows
 * the HOME screen. The status indicators are fields, so each bindStatus call restyles and re-adds
 * the same instances. onReleaseContent closes the presenter.
 */
package app.panel;


import assets.StyleRegistry;
import app.theme.PicsLoader;
import app.theme.ScreenConfig;
import app.theme.ThemeValues;
import app.theme.ThemeVariant;
import app.gauge.ImageBackground;
import app.gauge.ImageBackground.FitMode;

import app.nav.ScreenRouter;
import app.nav.ScreenStack;

import app.screen.ControlSectionScreen;
import app.screen.StartScreen;
import app.screen.ScreenId;
import app.screen.SecurityLogScreen;
import app.screen.SecurityScreen;

import alarms.AlarmManager;

import app.layout.FlowLayout;

import dial.ui.StatusIndicator;

import home.model.Home;

import i18n.Translations;

import geom.Size;

import graphics.GraphicsContext;
import graphics.Layout;

import style.Icon;
import style.Panel;
import style.SwitchGroup;

import ui.device.LoadingDeviceScene;
import ui.device.SceneTransform;

import app.core.CloudApp;

import model.Device;

/** HomeScreen holds the panel model and manages scene transitions. */
public class HomeScreen extends LoadingDeviceScene {

	// ===== Private fields =====
		private final StatusIndicator psimStatus = new StatusIndicator((Icon) null);
		private final StatusIndicator bypassStatus = new StatusIndicator((Icon) null);
		private final StatusIndicator alarmStatus = new StatusIndicator((Icon) null);
		private final StatusIndicator knxStatus = new StatusIndicator((Icon) null);
		private final StatusIndicator gsmStatus = new StatusIndicator((Icon) null);
		private final StatusIndicator ipStatus = new StatusIndicator((Icon) null);
		private final StatusIndicator emailStatus = new StatusIndicator((Icon) null);
		private final StatusIndicator hvacStatus = new StatusIndicator((Icon) null);

		/**
		 * One presenter per scene; it is created in the constructor and closed in
		 * onReleaseContent.
		 */
		private final PanelPresenter presenter;

		// ===== Construction =====
		/** Creates the home scene for the given device. */
		public HomeScreen(CloudApp cloudApp, Device device) {

		  super(cloudApp, device);

		  presenter = new PanelPresenter(cloudApp, device);

		  Translations.loadOverrides(cloudApp.platform.getAssets(), "hcx");
		  // The texture is fetched once here, and the supplier below returns that same object on
		  // each call.
		  Layout background = getHost().platform.getAssets().getTexture("hcx/pics/bg/bg_general.png");

		  setBackground(new ImageBackground(() -> background, FitMode.EXPAND));
		}

		private ThemeValues createTheme(
		  Home.Theme theme, StyleRegistry styles) {

		  GraphicsContext graphics = getHost().platform.getGraphics();

		  // Only DARK selects the dark variant (true); every other theme value falls through to
		  // the light one (false).
		  switch (theme) {

		  case DARK:
		    return new ThemeVariant(graphics, styles, true);

		  default:
		    return new ThemeVariant(graphics, styles, false);
		  }
		}

		private void onTransformChanged(SceneTransform transform) {
		  // Runs on each transform change, so the panel padding follows the transform's zero X
		  // offset.
		  panel.setPadding(transform.getTransformZeroX());
		}

		private void bindStatus(
		    final Home home,
		    final StyleRegistry styles) {

		  // No close button when the presenter reports standalone mode;
		  // PanelPresenter.isStandalone returns false, so this scene shows closeButton.
		  panel.setIcon(presenter.isStandalone() ? null : closeButton);
		  
		  Panel view = new Panel(new FlowLayout().setSpacing(2));

		  // The order of the add calls sets the left-to-right order in the flow layout; alarm and
		  // bypass appear only for homes with alarms.
		  if (home.hasAlarms()) {
		    
		    view.add(alarmStatus.withStyle(styles.icon("statusAlarm")));
		    view.add(bypassStatus.withStyle(styles.icon("statusBypass")));

		    AlarmManager alarms = home.getAlarmManager();

		    alarms.getEnabledState().addListener(alarmStatus::setActive);
		    alarms.getBypassState().addListener(bypassStatus::setActive);
		  }


		  if (home.getPsim().isAvailable()) {

		    view.add(psimStatus.withStyle(styles.icon("statusPsim")));
		    home.getPsim().status().subscribe(psimStatus::setActive);
		  }

		  // HVAC, KNX and IP indicators are added for every home, while PSIM, email and GSM depend
		  // on the home's features.
		  view.add(hvacStatus.withStyle(styles.icon("statusHvacError")));
		  home.getHvacStatus().subscribe(hvacStatus::setActive);

		  if (home.hasEmail()) {

		    view.add(emailStatus.withStyle(styles.icon("statusEmail")));
		    home.getEmailStatus().subscribe(emailStatus::setActive);
		  }

		  if (home.hasGsm()) {

		    view.add(gsmStatus.withStyle(styles.icon("statusGsm")));
		    home.getGsmStatus().subscribe(gsmStatus::setActive);
		  }

		  view.add(knxStatus.withStyle(styles.icon("statusKnxComms")));
		  home.getKnxStatus().subscribe(knxStatus::setActive);

		  view.add(ipStatus.withStyle(styles.icon("statusIpComms")));
		  home.getIpStatus().subscribe(ipStatus::setActive);
		  
		  panel.setContent(view);
		}

		// ===== Screen setup =====

		/**
		 * Configures the screen size, theme and screens for the given home.
		 */
		public void showHome(Home home) {

		  Size size = getSize();

		  // Width and height are passed twice, so the first and second size pairs given to
		  // ScreenConfig are the same scene size.
		  ScreenConfig.configure(
		      size.width,
		      size.height,
		      size.width,
		      size.height);

		  StyleRegistry styles = StyleRegistry.getInstance();
		  
		  styles.prepare();

		  // The skin must be assigned before applyTheme is called on it below; the screens and
		  // status icons are created only after that call.
		  ScreenConfig.skin =
		      createTheme(
		          home.getTheme(),
		          styles);

		  new PicsLoader(home, styles).prepare();

		  ScreenConfig.skin.applyTheme();

		  SwitchGroup content = new SwitchGroup();
		  ScreenStack<ScreenId> stack = new ScreenStack<ScreenId>(content, panel);

		  ScreenRouter<ScreenId> router =
		      new ScreenRouter<ScreenId>(stack);

		  stack.add(new StartScreen(router, home));
		  // Fully qualified because this class has the same simple name.
		  stack.add(new app.screen.HomeScreen(router, home));

		  stack.add(
		      new ControlSectionScreen(
		          router, home));

		  // Without security, neither the security screen nor its log screen is registered.
		  if (home.hasSecurity()) {

		    stack.add(
		        new SecurityScreen(
		            router,
		            home));

		    stack.add(
		        new SecurityLogScreen(
		            router,
		            home));
		  }

		  bindStatus(home, styles);

		  // The stack is told to show HOME before the content group switches to the new
		  // SwitchGroup.
		  stack.show(ScreenId.HOME);
		  
		  contentGroup.show(content);
		}

		// ===== Screen lifecycle =====
		
		@Override
		protected void onCreateContent() {

		  SceneTransform transform = getHost().sceneTransform;

		  // On a repeated create, the old transform binding and scene state are cleared first, so
		  // listeners are not added twice to the transform.
		  if (isLoaded()) {
			  
			  transform.release();

			  reset();
		  }

		  transform.addListener(this::onTransformChanged);

		  // showHome and showLoadError run on the main scheduler, because openStream's work runs
		  // off it.
		  presenter
		  
				.openStream()
				.observeOn(getHost().schedulers.main())
				.subscribe(subscriptions.observer(this::showHome, this::showLoadError));
		}
		
		@Override
		protected void onReleaseContent() {
			presenter.close();
		}
}
