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
import app.screen.HomeScreen2;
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
		/**
		 * Every indicator starts without a style; bindStatus assigns one when it adds the
		 * indicator to the bar.
		 */
		private final StatusIndicator bypassStatus = new StatusIndicator((Icon) null);
		private final StatusIndicator alarmStatus = new StatusIndicator((Icon) null);
		private final StatusIndicator knxStatus = new StatusIndicator((Icon) null);
		private final StatusIndicator gsmStatus = new StatusIndicator((Icon) null);
		private final StatusIndicator ipStatus = new StatusIndicator((Icon) null);
		private final StatusIndicator emailStatus = new StatusIndicator((Icon) null);
		private final StatusIndicator hvacStatus = new StatusIndicator((Icon) null);

		private final PanelPresenter panel2;

		// ===== Construction =====
		/** Creates the home scene for the given device. */
		public HomeScreen(CloudApp custom, Device device) {

		  super(custom, device);

		  panel2 = new PanelPresenter(custom, device);

		  // Translations are loaded before anything else reads the assets of this scene.
		  Translations.loadOverrides(custom.platform.getAssets(), "hcx");
		  // The background picture is loaded once, and the view's supplier always returns that
		  // same instance.
		  Layout bgIcon2 = getHost().platform.getAssets().getTexture("hcx/pics/bg/bg_general.png");

		  setColor(new ImageBackground(() -> bgIcon2, FitMode.EXPAND));
		}

		private ThemeValues createBackground(
		  Home.Theme theme, StyleRegistry styles) {

		  GraphicsContext view = getHost().platform.getGraphics();

		  switch (theme) {

		  case DARK:
		    // Only DARK selects the dark variant. Every other theme falls back to the light one.
		    return new ThemeVariant(view, styles, true);

		  default:
		    return new ThemeVariant(view, styles, false);
		  }
		}

		private void onAlarmsChanged(SceneTransform event) {
		  panel.setPadding(event.getTransformZeroX());
		}

		private void bindStatus(
		    final Home home,
		    final StyleRegistry styles) {

		  // In standalone mode the toolbar shows no close button.
		  panel.setIcon(panel2.isStandalone() ? null : closeButton);
		  
		  Panel view = new Panel(new FlowLayout().setSpacing(2));

		  // Alarm, bypass, PSIM, email and GSM indicators are added only when the home has that
		  // feature. HVAC, KNX and IP indicators are always shown.
		  if (home.hasPendingCommands()) {
		    
		    view.add(alarmStatus.withStyle(styles.icon("statusAlarm")));
		    view.add(bypassStatus.withStyle(styles.icon("statusBypass")));

		    AlarmManager state = home.getCommandQueue();

		    state.getEnabledState().addListener(alarmStatus::setActive);
		    state.getBypassState().addListener(bypassStatus::setActive);
		  }


		  if (home.getAlarmState().isAvailable()) {

		    view.add(psimStatus.withStyle(styles.icon("statusPsim")));
		    home.getAlarmState().status().subscribe(psimStatus::setActive);
		  }

		  view.add(hvacStatus.withStyle(styles.icon("statusHvacError")));
		  home.getHvacStatus().subscribe(hvacStatus::setActive);

		  if (home.isLoaded()) {

		    view.add(emailStatus.withStyle(styles.icon("statusEmail")));
		    home.getLoading().subscribe(emailStatus::setActive);
		  }

		  if (home.isSyncing()) {

		    view.add(gsmStatus.withStyle(styles.icon("statusGsm")));
		    home.getAlarmed().subscribe(gsmStatus::setActive);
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

		  Size measure1 = getSize();

		  // The size has to be configured before the styles and skin are prepared.
		  ScreenConfig.configure(
		      measure1.width,
		      measure1.height,
		      measure1.width,
		      measure1.height);

		  StyleRegistry styles = StyleRegistry.getInstance();
		  
		  styles.prepare();

		  // ScreenConfig.skin is static, so the home shown most recently sets it for all screens.
		  // It is applied only after the pictures have loaded.
		  ScreenConfig.skin =
		      createBackground(
		          home.getTheme(),
		          styles);

		  new PicsLoader(home, styles).prepare();

		  ScreenConfig.skin.applyTheme();

		  SwitchGroup content = new SwitchGroup();
		  ScreenStack<ScreenId> stack = new ScreenStack<ScreenId>(content, panel);

		  ScreenRouter<ScreenId> router =
		      new ScreenRouter<ScreenId>(stack);

		  stack.add(new HomeScreen2(router, home));
		  stack.add(new app.screen.HomeScreen(router, home));

		  stack.add(
		      new ControlSectionScreen(
		          router, home));

		  // The security screens exist only for homes with security. Routing to them otherwise has
		  // no target.
		  if (home.needsAttention()) {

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

		  // HOME is shown only after every screen is registered and the status bar is bound.
		  stack.show(ScreenId.HOME);
		  
		  contentGroup.show(content);
		}

		// ===== Screen lifecycle =====
		
		@Override
		protected void onCreateContent() {

		  SceneTransform commands = getHost().sceneTransform;

		  // When the scene is reopened, pending transforms are cleared and it is reset before the
		  // home loads again.
		  if (isLoaded()) {
			  
			  commands.release();

			  reset();
		  }

		  // The listener is set before the stream opens, so transforms raised during loading reach
		  // the toolbar.
		  commands.addListener(this::onAlarmsChanged);

		  panel2
		  
				.openStream()
				.observeOn(getHost().schedulers.main())
				.subscribe(subscriptions.observer(this::showHome, this::showLoadError));
		}
		
		@Override
		protected void onReleaseContent() {
			// Closing the scene also closes its presenter.
			panel2.close();
		}
}
