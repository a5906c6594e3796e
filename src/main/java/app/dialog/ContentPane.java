package app.dialog;

import app.theme.ScreenConfig;

import app.layout.ScaleFlowLayout;
import app.layout.Constraints;
import app.layout.RowLayout;

import ui.device.CloudDeviceScene;

import app.core.CloudApp;

import dial.ui.Button;
import dial.ui.Direction;
import dial.ui.TextLabel;

import event.Events;

import geom.Point;
import geom.Size;

import rx.Cancelable;
import rx.Observable;
import reactive.Subject;

import style.DialogScreen;
import style.Group;
import style.Layout;
import style.Panel;
import style.Stage;
import style.StyleContext;

import util.Strings;

/**
 * Builds and shows a dialog overlay on the active device scene. Layout and content must be
 * configured before setVisible(true).
 */
class ContentPane {

    private static final Layout DEFAULT_LAYOUT =
        ScaleFlowLayout.topAligned().setMaxPerLine(0).setStretch();
    /**
     * Emits null, not this pane, whenever the dialog screen raises any event.
     */
    private final Subject<ContentPane> events = Subject.create();
    private final TextLabel title = new TextLabel((String) null);
    private boolean hasTitle;
    private Group contentPane;
    private StyleContext<?> extraContent;
    private Group buttonRow;
    private DialogScreen screen;
    private Stage stage;
    private float width;
    private float height;
    /**
     * Fixed when the content group is first created; setLayout() throws after that.
     */
    private Layout layout = DEFAULT_LAYOUT;
    private StyleContext.SizeMode widthMode;
    private StyleContext.SizeMode heightMode;

    {
        widthMode = StyleContext.SizeMode.PREFERRED_IF_SET;
        heightMode = widthMode;
        title.setStyle(ScreenConfig.skin.titleStyle);
        title.setMinSize(0, 24 * ScreenConfig.density);
    }

    private void hide() {
        // Does nothing unless the dialog is showing, so repeated hides are harmless. The screen
        // closes before the stage is emptied and closed.
        if (stage != null) {
            screen.close();
            stage.clearChildren();
            stage.close();
            stage = null;
        }
    }

    private static void ignore(Object src) {

    }

    private void show() {
        // Opens on whichever scene is active at call time, covering that window's position and
        // size.
        final CloudDeviceScene scene = CloudApp.instance.getDeviceRegistry().getTop();
        final Size deviceScreenSize = scene.window.getSize();
        final Point windowPosition = scene.window.root.getScreenPosition(new Point());

        // Create a new dialog screen at the current window's position and size
        screen = new DialogScreen(deviceScreenSize);
        screen.setLocation(windowPosition);
        screen.setOverlay(ScreenConfig.skin.overlayBackground, ScreenConfig.skin.overlayForeground);
        screen.getEvents().addListener(
            new Events.Listener() {
                @Override
                public void onEvent(Events.Event event) {
                    events.onNext(null);
                }
            }
        );
        scene.layers.addLayer(screen);

        final Constraints centered = new Constraints();
        stage = scene.stageFactory.create(centered, ScreenConfig.skin.dialogFrame, scene.layers);
        stage.setStyle(ScreenConfig.skin.dialogStyle);
        // The frame's own events get a no-op listener and are not forwarded to subscribers.
        stage.frame.getEvents().addListener(ContentPane::ignore);
        if (hasTitle) {
            // The title row is added only when setTitle() received a non-null title.
            stage.add(title.withConstraint(Constraints.TOP));
        }

        final Panel contentPanel = new Panel(Direction.DEFAULT);
        contentPanel.size.set(width, height);
        contentPanel.setWidthMode(widthMode);
        contentPanel.setHeightMode(heightMode);
        contentPanel.add(getContentPane());
        if (extraContent != null) {
            contentPanel.add(extraContent);
        }
        stage.add(contentPanel.withConstraint(Constraints.CENTER));

        if (buttonRow != null) {
            stage.add(buttonRow.withConstraint(Constraints.BOTTOM));
        }
        // Must pack before the centring below reads the stage size.
        stage.pack();
        // Center the stage on the window once its size has been calculated
        final int stageOffsetX = Math.round(windowPosition.getX() +
                                                (deviceScreenSize.getWidth() - stage.getSize().getWidth()) / 2.0F);
        // Example: window at x = 100, screen width 480, stage width 300 gives 100 + 90 = 190.
        final int stageOffsetY = Math.round(windowPosition.getY() +
                                                (deviceScreenSize.getHeight() - stage.getSize().getHeight()) / 2.0F);
        stage.setPosition(stageOffsetX, stageOffsetY);
    }

    StyleContext<?> addContent(final StyleContext<?>... content) {
        return getContentPane().add(content);
    }

    void addButtons(final Button... buttons) {
        int buttonCount = 0;
        for (final Button b : buttons) {
            if (b != null) buttonCount++;
        }
        // Columns equal the non-null buttons, so null entries leave no gap. Each call replaces any
        // earlier button row.
        buttonRow = new Group(new RowLayout(RowLayout.DEFAULTS.copy().withColumns(buttonCount)));
        buttonRow.setStyle(ScreenConfig.skin.buttonRowStyle);
        for (final Button b : buttons) {
            if (b != null) buttonRow.add(b);
        }
    }

    Group getContentPane() {
        if (contentPane == null) {
            contentPane = new Group(layout);
        }
        return contentPane;
    }

    Cancelable subscribe(final Observable.Observer<ContentPane> observer) {
        return events.subscribe(observer);
    }

    void setLayout(final Layout layout) {
        // The layout is baked into the group on creation, so later changes would have no effect.
        if (contentPane != null) throw new IllegalStateException("Content pane already created");
        this.layout = layout;
    }

    void setExtraContent(StyleContext<?> content) {
        // Extra content starts hidden; setShowCustom(false) swaps it in place of the main content.
        content.setVisible(false);
        extraContent = content;
    }

    void setShowCustom(final boolean showCustom) {
        getContentPane().setVisible(showCustom);
        if (extraContent != null) extraContent.setVisible(!showCustom);
    }

    void setMaxHeight(float maxHeight) {
        height = maxHeight;
        heightMode = StyleContext.SizeMode.MAX;
    }

    void setMaxWidth(float maxWidth) {
        width = maxWidth;
        widthMode = StyleContext.SizeMode.MAX;
    }

    void setTitle(final String title) {
        // A null or empty title displays as one space. An empty string still keeps the title row,
        // because only null clears hasTitle.
        this.title.setText(Strings.isEmpty(title) ? " " : title);
        hasTitle = title != null;
    }

    void setVisible(final boolean visible) {
        if (visible) show(); else hide();
    }

    void setPreferredWidth(float preferredWidth) {
        this.width = preferredWidth;
        widthMode = StyleContext.SizeMode.PREFERRED_IF_SET;
    }
}
