package app.screen;

import app.nav.BaseScreen;
import app.nav.ScreenRouter;

import app.core.AppContext;
import app.core.CloudApp;
import app.dialog.Dialogs;
import app.layout.FlowLayout;
import app.theme.ScreenConfig;
import app.theme.WidgetFactory;

import dial.ui.Button;
import dial.ui.ColumnLayout;
import dial.ui.Container;
import dial.ui.Label;
import dial.ui.SingleChildLayout;

import assets.StyleRegistry;

import events.EventBus;

import geometry.Padding;

import i18n.Translations;

import geom.Size;

import timing.Tick;

import home.model.Channel;
import home.model.Home;
import home.model.Zone;

import reactive.Result;
import reactive.Signal;
import reactive.Subscription;

import style.Icon;
import style.Layout;
import style.Panel;
import style.Spacing;
import style.StyleContext;
import style.StyleKey;
import style.StyleParent;
import style.StyleSource;

import ui.device.SceneTransform;

import java.util.ArrayList;
import java.util.List;

/**
 * Base screen whose content is only shown while the user holds the required
 * access level. Otherwise a padlock is shown; tapping it asks for the
 * password of that level.
 *
 * <p>Header items are placed in a row panel created on first use. Items
 * added as removable are only shown while access is granted.
 */
public abstract class PasswordProtectedScreen extends BaseScreen<ScreenId> {

    /** Shows either the content or the padlock. */
    private final ColumnLayout rootGroup;
    /** Host for the screen content; shown while access is granted. */
    private final Panel contentGroup;
    /** Centred padlock; shown while the screen is locked. */
    private final Container lockIcon;
    /** Row panel for header items, created on first use. */
    private ContentPanel lockPanel;
    /** Shared application context. */
    protected final Home session;
    /** Image registry. */
    protected final StyleRegistry assets;
    /** Back button, set by {@link #setBackButton}. */
    protected Button backButton;
    /** Cancelled by {@link #onHide}. */
    private Subscription tickSubscription;
    /** Cancelled by {@link #onHide}. */
    private Subscription accessSubscription;

    /** Row height, in density-independent units. */
    private static final float ROW_H = 37;

    /**
     * Lays out every child along one row. Each child is either placed in a fixed slot and centred
     * in it, or anchored at an offset.
     */
    private static class RowLayout extends Layout {
        private static RowLayoutData leftData(float offset, boolean center, boolean fromRight) {
            return new RowLayoutData(offset, center, fromRight);
        }

        private static RowLayoutData fixedData(float offset, float width, boolean fromRight) {
            return new RowLayoutData(offset, width, fromRight);
        }

        @Override
        public Size computeSize(StyleParent<?> container, float availableW, float availableH) {
            // Takes the full available width and a fixed height, e.g. at density 2 the row is 74
            // high.
            return new Size(availableW, ROW_H * ScreenConfig.density);
        }

        @Override
        public void layoutChildren(StyleParent<?> container, float left, float top, float width, float height) {
            for (StyleContext<?> child : container) {
                RowLayoutData data = (RowLayoutData) child.getLayoutData();
                float actualLeft;
                Size pref;
                // A size of -1, set by the offset-only constructor, marks an anchored child; any
                // size of zero or more marks a fixed slot.
                if (data.size >= 0) {
                    // The slot runs from offset to width minus size, and the child is centred in
                    // it. E.g. width 400, offset 50, size 100 gives w 250; a 50-wide child lands
                    // at left + 150.
                    float w = width - data.offset - data.size;
                    pref = measureChild(child, w, height);
                    actualLeft = left + data.offset + (w - pref.width) / 2;
                } else {
                    pref = measureChild(child, width, height);
                    // A negative offset counts back from the right edge, e.g. width 400 and offset
                    // -40 give x 360.
                    float x = data.offset >= 0 ? data.offset : width + data.offset;
                    // When centred, the offset is the child's centre, not its left edge.
                    if (data.centered) {
                        x -= pref.width / 2;
                    }
                    actualLeft = left + x;
                }
                float actualTop = top;
                // The atEnd flag moves the child up by its own height, so its bottom edge sits on
                // top. It never changes the horizontal position.
                if (data.atEnd) {
                    actualTop -= pref.height;
                }
                placeChild(child, actualLeft, actualTop, pref.width, pref.height);
            }
        }

        /**
         * The offset-only constructor sets size to -1 and the slot constructor sets centred to
         * false, so each child uses exactly one of the two placements.
         */
        private static class RowLayoutData extends Data {
            final float offset;
            final float size;
            final boolean centered;
            final boolean atEnd;

            RowLayoutData(float offset, boolean centered, boolean atEnd) {

                this.offset = offset;
                this.size = -1;
                this.centered = centered;
                this.atEnd = atEnd;
            }

            RowLayoutData(float offset, float width, boolean atEnd) {
                this.offset = offset;
                this.size = width;
                this.centered = false;
                this.atEnd = atEnd;
            }
        }
    }

    /**
     * Header row that keeps its removable items so they can be attached and detached as access
     * changes.
     */
    private static class ContentPanel extends Panel {
        private final List<StyleContext<?>> items = new ArrayList<>();
        private boolean visible = false;
        private final Spacing padding;
        private final float topInset;

        ContentPanel(boolean insets, boolean underBar) {
            super(new RowLayout());
            // Insets give a uniform skin panel inset on every side; otherwise there is no padding.
            this.padding = insets ? Spacing.uniform(ScreenConfig.skin.panelInset) : Spacing.none();
            this.topInset = underBar
                    ? AppContext.getInstance().flavor.getTopInset()
                    : 0;
            // Applies the base padding at once, so the top inset is present before any scene
            // transform arrives.
            applyStyle(Padding.ZERO);
        }

        /** Removable children are only attached while the panel is expanded. */
        private <T extends StyleContext<?>> T addTracked(T child, boolean removable) {
            // Only removable children are tracked, so setExpanded never detaches a non-removable
            // one.
            if (removable) {
                items.add(child);
            }
            // A removable child added while collapsed stays detached until setExpanded(true).
            if (visible || !removable) {
                addChildren(child);
            }
            return child;
        }

        public <T extends StyleContext<?>> T addPositioned(T child, float offset, float size, boolean rightAligned, boolean removable) {
            child.setLayoutData(RowLayout.fixedData(offset, size, rightAligned));
            return addTracked(child, removable);
        }

        public <T extends StyleContext<?>> T addAlignedItem(T child, float offset, boolean center, boolean rightAligned, boolean removable) {
            child.setLayoutData(RowLayout.leftData(offset, center, rightAligned));
            return addTracked(child, removable);
        }

        void applyStyle(Padding insets) {
            // The top inset is added to the padding passed in, not to earlier state, so repeated
            // calls do not accumulate it.
            if (topInset > 0) {
                insets = insets.add(0, topInset, 0, 0);
            }
            applyStyle(StyleKey.margin.withValue(padding.withPadding(insets)));
        }

        public void setExpanded(boolean expand) {
            // The guard keeps a repeated call from adding the same items twice.
            if (visible != expand) {
                visible = expand;
                for (StyleContext<?> item : items) {
                    if (expand) {
                        addChildren(item);
                    } else {
                        removeChild(item);
                    }
                }
            }
        }
    }

    /**
     * Builds the padlock and the content group. Subclasses add their content
     * via {@link #setContent(StyleContext)}.
     */
    protected PasswordProtectedScreen(ScreenRouter<ScreenId> container, Home session) {
        super(container);
        this.session = session;
        // Both subscriptions start as EMPTY so watchAccess can close the old one and onHide can
        // unsubscribe before anything was subscribed.
        accessSubscription = tickSubscription = Subscription.Empty.EMPTY;
        assets = StyleRegistry.getInstance();
        // This calls an overridable method from the constructor, so overrides run before subclass
        // fields are set and must not read them.
        setBackground(session.getBackground());

        Container padlock = new Container(new SingleChildLayout());
        Label groupLabel = new Label(Icon.of(assets.loadImage("padlock_large")));
        groupLabel.setIconTint(ScreenConfig.skin.lockColor);
        groupLabel.setSize(160, 160);
        padlock.addChildren(groupLabel);
        lockIcon = padlock;

        // Every content fills the screen's area (a stack of one).
        contentGroup = new Panel();
        /* Shows either the content or the padlock, depending on access. */
        rootGroup = new ColumnLayout();
        // Both groups stay in rootGroup; onAccessChanged picks the visible one with selectChild.
        rootGroup.addChildren(contentGroup, lockIcon);
        // Goes to the superclass because this class's own setContent adds into contentGroup
        // instead.
        super.setContent(rootGroup);
    }

    /**
     * Resolves whether the user has access {@code level}, prompting for a
     * password if not. The returned {@link Result} completes with
     * {@code true} when access is granted and {@code false} otherwise.
     */
    private Result<Boolean> checkLevelAccess(int level) {
        /* Level 5 needs no password. */
        if (level == 5) {
            return Result.of(Boolean.TRUE);
        }
        EventBus eventBus = session.getEventBus();
        // Access already held needs no prompt.
        if (eventBus.hasAccess(level)) {
            return Result.of(Boolean.TRUE);
        }
        return Dialogs
                .prompt(Translations.formatMessage("password.level", level), //
                        password -> verifyPassword(eventBus, level, password)) //
                .flatMap(granted -> promptIfDenied(granted));
    }

    private Result<Boolean> checkAccess(Home.Section section) {
        // The value returned by getAccess is used as the required access level.
        return checkLevelAccess(session.getAccess(section));
    }

    private static void ignoreError(Throwable e) {
    }

    private static Result<Boolean> verifyPassword(EventBus eventBus, int level, String password) {
        return eventBus.login(level, password).doOnError(e -> ignoreError(e));
    }

    private static Boolean voidToFalse(Void o) {
        return Boolean.FALSE;
    }

    private static Boolean errorToFalse(Throwable e) {
        return Boolean.FALSE;
    }

    /**
     * Denial shows the error dialog and yields false once it closes; a failing dialog also yields
     * false.
     */
    private static Result<Boolean> promptIfDenied(Boolean granted) {
        return granted
                ? Result.of(Boolean.TRUE)
                : Dialogs
                        .show(Translations.translate("general.error.title"),
                                Translations.translate("password.noAccess.msg")) //
                        .map(o -> voidToFalse(o))
                        .onErrorReturn(e -> errorToFalse(e));
    }

    private void onAccessChanged(int requiredLevel, Integer event) {
        // Access is re-read from the event bus, and the event value itself is ignored.
        boolean hasAccess = session.getEventBus().hasAccess(requiredLevel);
        ContentPanel panel = lockPanel;
        if (panel != null) {
            // The panel exists only after a header item was added; its removable items follow
            // access.
            panel.setExpanded(hasAccess);
        }
        rootGroup.selectChild(hasAccess ? contentGroup : lockIcon);
        if (hasAccess) {
            // Runs on every access event that finds access held, not only the first one.
            onShown();
        }
    }

    private void recheckLevel(int level, Container clicked) {
        checkLevelAccess(level);
    }

    private void applyStatus(SceneTransform transform) {
        lockPanel.applyStyle(transform.getTransformZeroY());
    }

    private void navigateIfAllowed(ScreenId target, Boolean granted) {
        if (granted) {
            navigateTo(target);
        }
    }

    private void openSectionIfAllowed(Zone zone, int section, Boolean granted) {
        if (granted) {
            params.put("zone", zone);
            params.put("sectionId", section);
            navigateTo(ScreenId.CONTROL_SECTION);
        }
    }

    private ContentPanel getLockOverlay() {
        if (lockPanel == null) {
            // Both hooks are read only once, when the panel is first created.
            lockPanel = new ContentPanel(usesAltTheme(), usesTitleBar());
            // Reapplies the panel's top padding from every scene transform emitted.
            CloudApp.instance.sceneTransform.addListener(t -> applyStatus(t));
            addChild(lockPanel);
        }
        return lockPanel;
    }

    /** Adds the standard back button. */
    protected void addDefaultBackButton() {
        // Back button 5 dp from the row start.
        setBackButton(5 * ScreenConfig.density);
    }

    /** Adds a back button at {@code offset}. */
    protected void setBackButton(float offset) {
        // Not removable, so the back button stays visible while the screen is locked.
        backButton = createStyledButton("back", offset, false);
    }

    /** Adds an icon-only button at {@code offset}. */
    protected Button createIconButton(String id, int offset) {
        Label groupLabel = WidgetFactory.createLabelText(id);
        groupLabel.setSize(32 * ScreenConfig.density, 32 * ScreenConfig.density);
        return (Button) addItem(groupLabel, offset, false, false, true);
    }

    protected Button createButton(String id, float offset) {
        return createStyledButton(id, offset, true);
    }

    protected Button createStyledButton(String id, float offset, boolean removable) {
        if (usesAltTheme()) {
            // The alternative theme uses image ids prefixed with "r_".
            id = "r_" + id;
        }
        Label groupLabel = WidgetFactory.createLabelText(id);
        groupLabel.setSize(32 * ScreenConfig.density, 32 * ScreenConfig.density);
        return (Button) addItem(groupLabel, offset, false, false, removable);
    }

    /** Adds a labelled icon button and returns the button. */
    protected Button createLabelledButton(String iconId, String labelKey, int offset) {
        StyleContext<?>[] groupLabels = createLabelledPair(iconId, labelKey, offset);
        return (Button) groupLabels[1];
    }

    /**
     * Adds a translated label and an icon button at the same offset and
     * returns {@code [label, button]}.
     */
    protected StyleContext<?>[] createLabelledPair(String iconId, String labelKey, int offset) {
        if (usesAltTheme()) {
            iconId = "r_" + iconId;
        }
        String text = Translations.translate(labelKey);

        float widthDp = 115 * ScreenConfig.density;
        Label groupLabel = WidgetFactory.createTitle(text, widthDp);
        // Half the 32 dp icon width is added so the label centres over the icon, e.g. density 1
        // and offset 100 give 116. atEnd then lifts the label above the row.
        float labelOffset = offset + 32 * ScreenConfig.density / 2;

        // The order is label then button; createLabelledButton relies on index 1 being the button.
        return new StyleContext<?>[] { addItem(groupLabel, labelOffset, true, true, true),
                createIconButton(iconId, offset) };
    }

    /** Places {@code child} in the header row with a fixed size. */
    protected <T extends StyleContext<?>> T addPositioned(T child, float offset, float width, boolean atEnd, boolean removable) {
        return getLockOverlay().addPositioned(child, offset, width, atEnd, removable);
    }

    /** Places {@code child} in the header row at {@code offset}. */
    protected <T extends StyleContext<?>> T addItem(T child, float offset, //
            boolean center, boolean left, boolean removable) {
        return getLockOverlay().addAlignedItem(child, offset, center, left, removable);
    }

    protected void watchAccess(int level) {
        // Closing first keeps repeated calls, such as one per onShow, from stacking subscriptions.
        accessSubscription.close();
        // Combined, so one unsubscribe in onHide cancels both.
        accessSubscription = Subscription.combine( //
                session.getEventBus().accessChanges().subscribe(e -> onAccessChanged(level, e)), //
                lockIcon.clicks().subscribe(e -> recheckLevel(level, e)));
    }

    /** Subclasses return {@code true} to use the {@code r_} icon variants and panel insets. */
    protected boolean usesAltTheme() {
        return false;
    }

    /** Hook fired once access has been granted. */
    protected void onShown() {
    }

    protected void setBackground(Spacing background) {
        setStyle(StyleKey.margin.withValue(background));
    }

    @Override
    public StyleSource getStyleSource() {
        return ScreenConfig.skin.baseSource;
    }

    protected void setTitle(String title) {
        navigator.current().setSecondaryText(title);
    }

    /** Subclasses override to indicate that the screen has a title bar. */
    protected boolean usesTitleBar() {
        return false;
    }

    /** Navigates to {@code to} unless it is null. */
    protected void navigateTo(ScreenId to) {
        if (to != null) {
            navigator.navigate(to);
        }
    }

    /**
     * Resolves whether the user has access to {@code section}, then
     * navigates to {@code id} on success.
     */
    protected void navigateIfAccessible(ScreenId id, Home.Section section) {
        checkAccess(section) //
                .then(granted -> navigateIfAllowed(id, granted));
    }

    /** Opens a zone's section, applying the password gate of its channel. */
    protected void openSection(Zone zone, int channel) {
        if (zone != null) {
            Channel section = zone.getChannel(channel);
            // Goes ahead if the channel exists or the zone has no channels, and then uses level 5,
            // which needs no password. A missing channel in a non-empty zone does nothing.
            if (section != null || zone.getChannelCount() == 0) {
                int level = (section != null) ? section.getAccess() : 5;
                checkLevelAccess(level) //
                        .then(granted -> openSectionIfAllowed(zone, channel, granted));
            }
        }
    }

    /**
     * Subscribes to the shared stage's ticks and calls
     * {@link #onTick} at most once every 1000 units of elapsed time.
     */
    protected void subscribeToTicks() {
        tickSubscription = CloudApp.instance //
                .stage.addTickListener(new Signal<Tick>() {
                    // Starts at 0, so the first tick with elapsed above 0 calls onTick.
                    protected int threshold;

                    @Override
                    public void onSignal(Tick tick) {
                        int now = (int) tick.time;
                        if (now > threshold) {
                            onTick();
                            // The next call waits 1000 units past this one, e.g. firing at 1500
                            // means the next fires after 2500.
                            threshold = now + 1000;
                        }
                    }
                });
    }

    /** Hook fired by {@link #subscribeToTicks()}. */
    protected void onTick() {
    }

    @Override
    protected void onShow() {
    }

    @Override
    protected void onHide() {
        // Cancelled on hide, so subclasses must call watchAccess and subscribeToTicks again on the
        // next show.
        tickSubscription = Subscription.Empty.release(tickSubscription);
        accessSubscription = Subscription.Empty.release(accessSubscription);
    }

    /** Adds {@code content} to the content group. */
    @Override
    protected void setContent(StyleContext<?> content) {
        contentGroup.addChildren(content.setLayoutData(FlowLayout.DEFAULT));
    }
}
