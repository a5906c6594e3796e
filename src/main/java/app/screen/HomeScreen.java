/*
 * Builds the home screen: a column of menu buttons, then either a zoomable floor map when the home
 * has floors or a single-column list of every zone. Taps and drags on the map are resolved to an
 * area of the current floor, which opens either a zone or a sub-floor. Sub-floors are pushed onto
 * a navigation history kept in params under "mapHistory", and the back button pops it. Each floor
 * change navigates to ZONES with the floor stored in params under "map", and onShow reads that
 * entry to set the map picture and the title.
 */
package app.screen;

import app.gauge.ZoomableView;
import app.geometry.Point;
import app.theme.WidgetFactory;
import dial.ui.Button;
import dial.ui.CenteredLayoutManager;
import dial.ui.SingleColumnModel;
import dial.ui.TableView;
import geometry.Padding;
import home.model.Area;
import home.model.Floor;
import home.model.Group;
import home.model.Home;
import home.model.Home.Section;
import home.model.Zone;
import app.nav.ScreenRouter;
import style.Panel;
import style.Spacing;
import style.StyleKey;
import style.Element;
import style.Icon;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

import static app.theme.ScreenConfig.density;
import static app.theme.ScreenConfig.height;
import static app.theme.ScreenConfig.skin;
import static app.theme.ScreenConfig.width;
import static i18n.Translations.translate;

/**
 * Displays the zones on the home.
 */
public class HomeScreen extends TableScreen {
    private Floor currentFloor;
    private Button settingsButton;
    private Button timersButton;
    private Button securityButton;
    private Button doorPhoneButton;
    private Button camerasButton;
    private Button[] groupButtons;
    private ZoomableView mapView;
    private Button zoomButton;

    /**
     * Constructor.
     *
     * @param history the screen navigator.
     * @param home    the home.
     */
    public HomeScreen(ScreenRouter<ScreenId> history, Home home) {
        // TableScreen adds the default back button only when this flag is true, so backButton can
        // be null here and is null-checked again in onShow.
        super(history, home, home.isReadOnly());

        // setup the back button
        if (backButton != null) {
            backButton.addClickListener(e -> onBackClicked(e));
        }

        // add the menu items
        float nextY = 0;
        // Button slots are 37*density apart, each lower than the last. With density 1, settings
        // sits at -37, the first optional button at -74 and the next at -111. lastY tracks the
        // slot just used and nextY the next free one.
        float lastY = nextY - 37 * density;
        nextY = lastY - 37 * density;

        settingsButton = createButton("settings", lastY);
        settingsButton.setVisible(false);

        if (home.hasTimers()) {
            timersButton = createButton("timers", nextY);
            timersButton.setVisible(false);
            lastY = nextY;
            nextY = lastY - 37 * density;
        }

        if (home.hasSecurity()) {
            securityButton = createButton("security", nextY);
            securityButton.addClickListener(e -> onSecurityClicked(e));
            lastY = nextY;
            nextY = lastY - 37 * density;
        }

        if (home.hasDoorPhone() || home.isPaused()) {
            doorPhoneButton = createButton("doorPhone", nextY);
            doorPhoneButton.setVisible(false);
            lastY = nextY;
            nextY = lastY - 37 * density;
        }

        if (home.hasCameras()) {
            camerasButton = createButton("cameras", nextY);
            camerasButton.setVisible(false);
            lastY = nextY;
            nextY = lastY - 37 * density;
        }

        Collection<Group> groups = home.getGroups();
        if (!groups.isEmpty()) {
            // One button per group, in the collection's iteration order, each taking the next free
            // slot.
            groupButtons = new Button[groups.size()];
            lastY = nextY;
            int i = 0;
            for (Group group : groups) {
                groupButtons[i] = createButton(group.getIcon(), nextY);
                lastY = nextY;
                nextY = lastY - 37 * density;
                i++;
            }
        }

        if (home.hasFloors()) {
            applyHeaderBackground();

            Panel content;
            // The map view is sized to the full screen width and height.
            mapView = new ZoomableView(width, height);
            mapView.observePosition(p -> onMapDrag(p));
            zoomButton = createZoomButton();
            zoomButton.addClickListener(e -> onZoomClicked(e));
            // The zoom icon is set from the view's zoom state in onZoomStateChanged, not in the
            // click handler.
            mapView.isZoomed().addListener(value -> onZoomStateChanged(value));

            // The map is centered with 5*density padding on every side, and the zoom button is
            // overlaid on it at the top right.
            content = (Panel) new Panel(new CenteredLayoutManager(Padding.ofVerticalHorizontal(5 * density, 5 * density))).add(mapView);
            content = (Panel) content.add(
                    CenteredLayoutManager.setAlignment(
                            zoomButton,
                            StyleKey.HorizontalAlign.RIGHT,
                            StyleKey.VerticalPos.TOP));
            // The content takes the whole area: the screens' content group is a stack.
            setContent(content);
        } else {
            // The zones are copied into a list so that a selected row index maps straight to a
            // zone through allZones.get. A home with no zones gets no content.
            List<Zone> allZones = new ArrayList<>(home.getZones());
            if (allZones.size() > 0) {
                TableView table = WidgetFactory.createTable(
                        new SingleColumnModel<>(allZones),
                        new int[]{ -1 },
                        TableView.SelectionMode.LINKED);
                table.applyStyle(
                        StyleKey.margin.withValue(Spacing.create().symmetric(5 * density, 5 * density)));
                table.getSelectedIndexes().subscribe(index -> onZoneListSelected(allZones, index));
                setContent(table);
            }
        }
    }

    private Button createZoomButton() {
        Button button = new Button((String) null);
        // A text-less square button, 32*density on each side, whose icon is set later by
        // onZoomStateChanged.
        button.setSize(32 * density, 32 * density);
        button.applyStyle(StyleKey.background.withValue(skin.zoomButtonBackground));
        return button;
    }

    private void restoreMapHistory() {
        // Pops the most recent floor from the map history and shows ZONES, this screen's own id,
        // again with that floor as the map. With no history, or nothing popped, the screen stays
        // as it is.
        NavigationHistory history = (NavigationHistory) params.get("mapHistory");
        if (history != null) {
            Floor mostRecent = history.pop();
            if (mostRecent != null) {
                params.put("map", mostRecent);
                navigateTo(ScreenId.ZONES);
            }
        }
    }

    // UI event handlers

    private void onBackClicked(Element sender) {
        restoreMapHistory();
    }

    private void onSecurityClicked(Element sender) {
        navigateIfAccessible(ScreenId.SECURITY, Section.SECURITY);
    }

    /**
     * Drag positions are handled exactly like taps.
     */
    private void onMapDrag(Point position) {
        onMapTapped(position.x, position.y);
    }

    private void onZoomClicked(Element sender) {
        mapView.toggleZoom();
    }

    private void onZoomStateChanged(Boolean value) {
        // Shows "r_zoomOut" while zoomed and "r_zoomIn" otherwise.
        zoomButton.setIcon(Icon.of(assets.loadImage(
                "r_" + (value ? "zoomOut" : "zoomIn"))));
    }

    private void onZoneListSelected(List<Zone> allZones, Integer index) {
        openZone(allZones.get(index));
    }

    private void onMapTapped(int x, int y) {
        // currentFloor is null until onShow runs with floors.
        if (currentFloor == null) {
            return;
        }
        // A point outside every area of the floor does nothing.
        Area area = currentFloor.findAreaAt(x, y);
        if (area == null) {
            return;
        }
        // Area id 1 looks up the area's name as a zone, and id 2 looks it up as a floor. Other
        // ids, and names that resolve to null, are ignored.
        switch (area.getId()) {
            case 1:
                Zone zone = session.getZone(area.getName());
                if (zone != null) {
                    openZone(zone);
                }
                break;
            case 2:
                Floor submap = session.getFloor(area.getName());
                if (submap != null) {
                    openMap(submap);
                }
                break;
        }
    }

    private void openMap(Floor floor) {
        // The floor is pushed before navigating, so that back can later return from it; without a
        // history the floor is still shown, but back cannot return from it.
        NavigationHistory history = (NavigationHistory) params.get("mapHistory");
        if (history != null) {
            history.push(floor);
        }
        params.put("map", floor);
        navigateTo(ScreenId.ZONES);
    }

    private void openZone(Zone zone) {
        // Always opens the zone at section index 0.
        openSection(zone, 0);
    }

    // Screen overrides

    @Override
    protected ScreenId getScreenId() {
        return ScreenId.ZONES;
    }

    @Override
    protected boolean usesAltTheme() {
        // The alternate theme is used only when the home has floors.
        return session.hasFloors();
    }

    @Override
    protected boolean usesTitleBar() {
        return true;
    }

    @Override
    protected geom.Size defaultMapSize() {
        return new geom.Size(1, 1);
    }

    @Override
    protected void onShow() {
        super.onShow();

        watchAccess(session.getAccess(Section.HOME));
        if (session.hasFloors()) {
            // Set in params by openMap or restoreMapHistory before they navigate here; the map
            // picture and the title both come from this floor.
            currentFloor = (Floor) params.get("map");
            mapView.setFillPaint(currentFloor.getPicture());
            setTitle(currentFloor.getName());
        } else {
            setTitle(translate("zones.title"));
        }
        if (backButton != null) {
            NavigationHistory history = (NavigationHistory) params.get("mapHistory");
            // Back is shown only when a map history exists and reports that it can go back.
            backButton.setVisible(history != null && history.canGoBack());
        }
    }
}
