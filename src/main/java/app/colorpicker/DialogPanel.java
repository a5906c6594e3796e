/*
 * Builds and tears down an overlay dialog from cached configuration. Setters only store size
 * modes, title, content layout, a secondary pane and buttons; setShowing(true) then creates a
 * shaded full-scene window, a centered panel holding the title and a horizontal column with the
 * layout and secondary pane, plus a full-width button bar along the bottom, and setShowing(false)
 * closes them. Configuration set after showing takes effect on the next show. Window events are
 * forwarded to listeners added with addListener.
 */
package app.colorpicker;

import app.core.CloudApp;
import app.layout.GridLayout;
import app.layout.ScaleFlowLayout;
import dial.ui.Button;
import dial.ui.Direction;
import dial.ui.Label;
import geom.Point;
import geom.Size;
import geometry.Padding;
import reactive.Observables;
import reactive.Subject;
import reactive.Subscription;
import style.Column;
import style.Panel;
import style.RootGroup;
import style.Spacing;
import style.StyleContext;
import style.StyleKey;
import style.Window;
import themes.Theme;
import ui.device.CloudDeviceScene;

class DialogPanel {

    // Config cache.
    private float width, height;
    /**
     * Both modes start as PREFERRED_IF_SET; the chained assignment in heightMode's initializer
     * sets widthMode as well.
     */
    private StyleContext.SizeMode widthMode, heightMode = widthMode = StyleContext.SizeMode.PREFERRED_IF_SET;
    private boolean hasTitle;

    // Display container and children.
    private Window window;
    private RootGroup panel;
    private RootGroup subPanel;
    private Panel layout, buttons;
    private StyleContext<?> secondary;
    /**
     * Receives null, not this panel, each time the window emits an event.
     */
    private Subject<DialogPanel> listeners = Subject.create();
    private Label titleLabel = new TextLabelPanel();

    private void hide () {
        // Returns early when not showing, so hiding twice does nothing.
        if (panel == null) return;
        window.close();
        panel.close();
        panel = null;
        if (subPanel != null) {
            subPanel.close();
            subPanel = null;
        }
    }

    // No-op listener for the panel's events.
    private static void ignore(Object x) {}

    private void show () {
        CloudDeviceScene root = CloudApp.instance.getSceneController().getTop();
        Size rootSize = root.sceneRoot.getSize();

        Point offset = new Point(root.sceneRoot.getX(), root.sceneRoot.getY());
        (window = new Window(rootSize)).moveTo(offset);
        // Shades the scene behind the dialog; the window was sized to the whole top scene and
        // moved to its offset.
        window.setShade(Theme.current.cellSpacing, Theme.current.dimAlpha);
        window.events().subscribe(event -> listeners.onNext(null));
        root.overlay.addRoot(window, root.view);

        // Add panel and its children within the window.
        StyleContext<?> buttonsContainer = buttons;
            ScaleFlowLayout layout = ScaleFlowLayout.topAligned().setMaxPerLine(0).setStretch();
        (panel = root.overlay.createRoot(layout, Theme.current.menuStyle, root.view)).setStyle(Theme.current.labelStyle);

        panel.setFlag(StyleContext.Flag.HIT_ABSORB, true);

        // The title is added only when the last setTitle call passed a non-null value.
        if (hasTitle) panel.add(titleLabel);

        Column mainLayout = new Column(Direction.HORIZONTAL);
        mainLayout.add(getLayout());
        StyleContext<?> secondary = this.secondary;
        if (secondary != null) mainLayout.add(secondary);
        panel.add(mainLayout);

        if (buttonsContainer != null) {
            Padding extra = CloudApp.instance.sceneTransform.getTransformZeroY();
            // When the scene transform's inset is the Padding.ZERO instance, compared by identity,
            // the grid is used as is; otherwise it is wrapped in a panel whose margin is that
            // inset.
            StyleContext<?> buttons = extra == Padding.ZERO ? buttonsContainer : new Panel().addChildren(buttonsContainer).applyStyle(StyleKey.margin.withValue(
                Spacing.create().withPadding(extra)));
            // The bar is 48 tall plus the inset's vertical total, and buttons get a 48 minimum
            // height to match.
            float buttonBarHeight = 48 + extra.getVertical();
            (subPanel = root.overlay.createRoot(layout, Theme.current.menuStyle, root.view)).add(buttons);
            // The bar spans the scene width and sits flush with its bottom: with height 320 and no
            // inset it covers y 272 to 320 from the offset.
            subPanel.setSize(rootSize.getWidth(), buttonBarHeight);
            subPanel.setPosition(offset.getX(), offset.getY() + rootSize.getHeight() - buttonBarHeight);
        }

        // Configure panel layout size.
        mainLayout.sizing.set(width, height);
        // width and height act as preferred sizes or as maximums depending on which setter ran
        // last.
        mainLayout.setWidthMode(widthMode);
        mainLayout.setHeightMode(heightMode);

        // Center the panel.
        panel.pack();
        // Centering leaves out a 48-high bottom strip for the button bar even when there are no
        // buttons: a 480x320 scene and a 200x100 panel at offset 0 land at 140, 86.
        float w = rootSize.getWidth(), h = rootSize.getHeight() - 48;
        float x = offset.getX() + (w - panel.getSize().getWidth()) / 2;
        float y = offset.getY() + (h - panel.getSize().getHeight()) / 2;
        panel.setPosition(Math.round(x), Math.round(y));

    }

    StyleContext<?> addToLayout (StyleContext<?>... children) {
        return getLayout().addChildren(children);
    }

    /**
     * Null specs are skipped both when counting grid columns and when adding, so three specs with
     * one null give a two-column grid; each button gets a 48 minimum height to match the bar.
     */
    void setButtons(Button... specs) {
        int count = 0;
        for (Button spec : specs) {
            if (spec == null) continue;
            ++ count;
        }
        buttons = new Panel(new GridLayout(count));
        buttons.setStyle(Theme.current.dividerStyle);
        for (Button button : specs) {
            if (button == null) continue;
            button.setMinSize(0, 48);
            buttons.add(button);
        }
    }

    Panel getLayout () {
        // Created on first use, so addToLayout and setFlipped work before any setLayout.
        if (layout == null) layout = new Panel(ScaleFlowLayout.topAligned().setMaxPerLine(0));
        return layout;
    }

    Subscription addListener(Observables.Observer<DialogPanel> listener) {
        return listeners.subscribe(listener);
    }

    /**
     * Children added earlier through addToLayout stay with the replaced panel.
     */
    void setLayout (Panel layout) {
        this.layout = layout;
    }

    void setSecondary (StyleContext<?> secondary) {
        // Starts hidden, so the main layout shows until setFlipped(false).
        secondary.setVisible(false);
        this.secondary = secondary;
    }

    void setFlipped (boolean flipped) {
        // true shows the main layout and hides the secondary pane; false does the reverse.
        getLayout().setVisible(flipped);
        StyleContext<?> secondary = this.secondary;
        if (secondary != null) secondary.setVisible(!flipped);
    }

    void setHeight (float height) {
        this.height = height;
        heightMode = StyleContext.SizeMode.PREFERRED_IF_SET;
    }

    void setMaxHeight (float maxHeight) {
        // Shares the height field with setHeight; whichever ran last decides both the value and
        // the mode.
        this.height = maxHeight;
        heightMode = StyleContext.SizeMode.MAX;
    }

    void setMaxWidth (float maxWidth) {
        this.width = maxWidth;
        widthMode = StyleContext.SizeMode.MAX;
    }

    /** Shows a title at the top of the main panel. */
    void setTitle (String title) {
        titleLabel.setText(title);
        // A null title leaves the title label out on the next show.
        hasTitle = title != null;
    }

    void setShowing (boolean showing) {
        if (showing)
            show();
        else
            hide();
    }

    void setWidth (float width) {
        this.width = width;
        widthMode = StyleContext.SizeMode.PREFERRED_IF_SET;
    }
}
