package app.panel;


import app.render.Display;
import app.render.Picture;

import app.style.StyleRegistry;
import app.theme.PicsLoader;
import app.theme.ScreenConfig;
import app.theme.ThemeValues;
import app.theme.ThemeVariant;
import app.gauge.ImageView2;
import app.gauge.ImageView2.FitMode;

import app.metrics.Dimensions;
import app.nav.ScreenRouter;
import app.nav.ScreenStack;

import app.screen.ControlSectionScreen;
import app.screen.HomeScreen2;
import app.screens.MainScreen;
import app.screen.ScreenId;
import app.screen.SecurityLogScreen;
import app.screen.SecurityScreen;

import alarms.AlarmSystem;

import dial.ui.StatusIndicator;

import home.model.Home;

import i18n.Translations;

import layout.Layout;

import style.Flow;
import style.Group;
import style.Style;

import ui.device.LoadingDeviceScene;
import ui.device.SceneTransform;

import app.core.CloudApp;

import model.Device;

/** HomeScreen holds the panel model and manages scene transitions. */
public class HomeScreen extends LoadingDeviceScene {

	// ===== Private fields =====
		private final StatusIndicator psimStatus = new StatusIndicator((Style) null);
		/**
		 * Every indicator starts without a style; bindStatus assigns one when it adds the
		 * indicator to the bar.
		 */
		private final StatusIndicator bypassStatus = new StatusIndicator((Style) null);
		private final StatusIndicator alarmStatus = new StatusIndicator((Style) null);
		private final StatusIndicator knxStatus = new StatusIndicator((Style) null);
		private final StatusIndicator gsmStatus = new StatusIndicator((Style) null);
		private final StatusIndicator ipStatus = new StatusIndicator((Style) null);
		private final StatusIndicator emailStatus = new StatusIndicator((Style) null);
		private final StatusIndicator hvacStatus = new StatusIndicator((Style) null);

		private final PanelPresenter panel2;

		// ===== Construction =====
		/** Creates the home scene for the given device. */
		public HomeScreen(CloudApp custom, Device device) {

		  super(custom, device);

		  panel2 = new PanelPresenter(custom, device);

		  // Translations are loaded before anything else reads the assets of this scene.
		  Translations.loadOverrides(custom.view.assets(), "hcx");
		  // The background picture is loaded once, and the view's supplier always returns that
		  // same instance.
		  Picture bgIcon2 = getHost().view.assets().loadPicture("hcx/pics/bg/bg_general.png");

		  setBackgroundView(new ImageView2(() -> bgIcon2, FitMode.EXPAND));
		}

		private ThemeValues createBackground(
		  Home.Theme theme, StyleRegistry styles) {

		  Display view = getHost().view.display();

		  switch (theme) {

		  case DARK:
		    // Only DARK selects the dark variant. Every other theme falls back to the light one.
		    return new ThemeVariant(view, styles, true);

		  default:
		    return new ThemeVariant(view, styles, false);
		  }
		}

		private void onAlarmsChanged(SceneTransform event) {
		  toolbar.refresh(event.current());
		}

		private void bindStatus(
		    final Home home,
		    final StyleRegistry styles) {

		  // In standalone mode the toolbar shows no close button.
		  toolbar.setActions(null, panel2.isStandalone() ? null : closeButton);
		  
		  Group<Flow> view = new Flow(Layout.create().spacing(2));

		  // Alarm, bypass, PSIM, email and GSM indicators are added only when the home has that
		  // feature. HVAC, KNX and IP indicators are always shown.
		  if (home.hasAlarmSystem()) {
		    
		    view.add(alarmStatus.withStyle(styles.get("statusAlarm")));
		    view.add(bypassStatus.withStyle(styles.get("statusBypass")));

		    AlarmSystem state = home.getAlarmSystem();

		    state.alarmStatus().observe(alarmStatus::setActive);
		    state.bypassStatus().observe(bypassStatus::setActive);
		  }


		  if (home.hasPsim()) {

		    view.add(psimStatus.withStyle(styles.get("statusPsim")));
		    home.getPsim().status().observe(psimStatus::setActive);
		  }

		  view.add(hvacStatus.withStyle(styles.get("statusHvacError")));
		  home.getHvacError().observe(hvacStatus::setActive);

		  if (home.hasEmail()) {

		    view.add(emailStatus.withStyle(styles.get("statusEmail")));
		    home.getEmailStatus().observe(emailStatus::setActive);
		  }

		  if (home.hasGsm()) {

		    view.add(gsmStatus.withStyle(styles.get("statusGsm")));
		    home.getGsmStatus().observe(gsmStatus::setActive);
		  }

		  view.add(knxStatus.withStyle(styles.get("statusKnxComms")));
		  home.getKnxStatus().observe(knxStatus::setActive);

		  view.add(ipStatus.withStyle(styles.get("statusIpComms")));
		  home.getIpStatus().observe(ipStatus::setActive);
		  
		  toolbar.setStatusBar(view);
		}

		// ===== Screen setup =====

		/**
		 * Configures the screen size, theme and screens for the given home.
		 */
		public void showHome(Home home) {

		  Dimensions measure1 = screen.getSize();

		  // The size has to be configured before the styles and skin are prepared.
		  ScreenConfig.configure(
		      measure1.width(),
		      measure1.height(),
		      margins.horizontal(),
		      margins.vertical());

		  StyleRegistry styles = StyleRegistry.getInstance();
		  
		  styles.prepare();

		  // ScreenConfig.skin is static, so the home shown most recently sets it for all screens.
		  // It is applied only after the pictures have loaded.
		  ScreenConfig.skin =
		      createBackground(
		          home.getTheme(),
		          styles);

		  new PicsLoader(home, styles).load();

		  ScreenConfig.skin.apply();

		  ScreenStack<Object> stack = new ScreenStack<Object>(content, toolbar);

		  ScreenRouter<Object> router =
		      new ScreenRouter<Object>(stack);

		  stack.add(new HomeScreen2(router, home));
		  stack.add(new MainScreen(router, home));

		  stack.add(
		      new ControlSectionScreen(
		          router, home));

		  // The security screens exist only for homes with security. Routing to them otherwise has
		  // no target.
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

		  // HOME is shown only after every screen is registered and the status bar is bound.
		  stack.show(ScreenId.HOME);
		  
		  stage.setContent(content);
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
				.subscribe(subscriptions.observer(this::showHome, this::showError));
		}
		
		@Override
		protected void onReleaseContent() {
			// Closing the scene also closes its presenter.
			panel2.close();
		}
}
