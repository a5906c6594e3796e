package app.screen;

import app.nav.ScreenRouter;

import home.model.Home;
import home.model.Zone;

import style.Spacing;

import resources.Dimens;

/**
 * Start screen. Once access is granted it opens the start zone's first
 * section, or the zone list when no start zone is set.
 */
public class StartScreen extends PasswordProtectedScreen {

    /** Non-null when the session names a start zone. */
    private Zone zone;

    /** Access level required to pass this screen. */
    private final int requiredLevel;

    public StartScreen(ScreenRouter<ScreenId> container, Home session) {
        super(container, session);
        setBackground(Spacing.uniform(Dimens.SCREEN_INSET));

        // The required level is the lower of the HOME value and the start zone's first channel
        // priority, e.g. 3 and 2 give 2.
        int level = session.getAccess(Home.Section.HOME);
        String startName = session.getFirstPage();
        if (startName != null) {
            // The named zone must exist, because its result is used without a null check.
            zone = session.getZone(startName);
            if (zone.getChannelCount() > 0) {
                level = Math.min(zone.getChannel(0).getAccess(), level);
            }
        }
        requiredLevel = level;
    }

    private void showStartView() {
        if (session.hasFloors()) {
            params.put("map", session.getDefaultFloor());
            // Read-only sessions also get a floor history that starts at the default floor.
            if (session.isReadOnly()) {
                NavigationHistory history = new NavigationHistory(session.getDefaultFloor());
                params.put("mapHistory", history);
            }
        }
        if (zone != null) {
            openSection(zone, 0);
        } else {
            navigateTo(ScreenId.ZONES);
        }
    }

    @Override
    protected void onShown() {
        super.onShown();
        // Called on each access event that finds access held, so navigation can repeat.
        showStartView();
    }

    @Override
    protected ScreenId getScreenId() {
        return ScreenId.HOME;
    }

    @Override
    protected void onShow() {
        super.onShow();
        watchAccess(requiredLevel);
    }
}
