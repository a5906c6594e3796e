/*
 * Builds and shows a modal dialog on the top scene: a full-screen shade root holding a centred
 * frame with an optional title at the top, a content area in the centre and an optional button row
 * at the bottom. Callers set up the pane first (layout, content, title, buttons, size limits),
 * then call setVisible(true), which assembles a fresh frame from that state; setVisible(false)
 * detaches the shade root again. Touches on the shade are published through subscribe, while
 * touches on the frame itself go nowhere. The content panel is created lazily by getContentPane
 * and kept across shows, so setLayout only works before its first use.
 */
package app.dialog;

import app.theme.ScreenConfig;

import app.layout.ScaleFlowLayout;
import app.layout.EdgeLayout;
import app.layout.GridLayout;

import ui.device.CloudDeviceScene;

import app.core.CloudApp;

import dial.ui.Button;
import dial.ui.Label;
import dial.ui.SingleChildLayout;

import geom.Size;

import reactive.Observables;
import reactive.Subscription;
import reactive.Subject;

import scene.PointerSink;

import style.Layout;
import style.Panel;
import style.RootGroup;
import style.Spacing;
import style.StyleContext;
import style.StyleKey;

import util.Strings;

class ContentPane {

    /**
     * Used for the content panel unless setLayout replaces it before the panel is first created.
     */
    private static final Layout DEFAULT_LAYOUT =
        ScaleFlowLayout.topAligned().setMaxPerLine(0).setStretch();
    /**
     * Emits this pane whenever the shade around the dialog is touched.
     */
    private final Subject<ContentPane> events = Subject.create();
    /**
     * Shared title label whose text comes from setTitle; it is added to a frame only while
     * hasTitle is true.
     */
    private final Label title = new Label((String) null);
    private boolean hasTitle;
    private Panel contentPane;
    private StyleContext<?> extraContent;
    private Panel buttonRow;
    /** The dialog's root over the scene (the overlay shade); null while hidden. */
    private RootGroup screen;
    private CloudDeviceScene scene;
    /**
     * Size limits for the content area, where 0 or less means unset; widthMode and heightMode
     * decide whether a set value caps the measured size (MAX) or replaces it.
     */
    private float width;
    private float height;
    private float minWidth;
    private Layout layout = DEFAULT_LAYOUT;
    private StyleContext.SizeMode widthMode;
    private StyleContext.SizeMode heightMode;

    {
        widthMode = StyleContext.SizeMode.PREFERRED_IF_SET;
        heightMode = widthMode;
        title.setStyle(ScreenConfig.skin.titleStyles);
        title.setSize(0, 24 * ScreenConfig.density);
    }

    /**
     * Removes the shade root from both the overlay and the scene's view and clears screen, so a
     * second call does nothing.
     */
    private void hide() {
        if (screen != null) {
            scene.overlay.removeRoot(screen);
            scene.view.remove(screen.host);
            screen = null;
        }
    }

    private static void ignore(Object src) {

    }

    private void show() {
        // Opens on whichever scene is active at call time, covering its whole area: the shade
        // takes every touch outside the dialog's frame, which is centred over it.
        scene = CloudApp.instance.getSceneController().getTop();
        screen = scene.overlay.createRoot(new SingleChildLayout(), ScreenConfig.skin.baseSource, scene.view);
        screen.setViewport(scene.getSize());
        screen.setStyle(ScreenConfig.skin.dialogScrimStyles);
        screen.host.subscribe((PointerSink) e -> events.onNext(this));

        final Panel frame = new Panel(new EdgeLayout(8 * ScreenConfig.density));
        frame.setStyle(ScreenConfig.skin.dialogStyle);
        frame.applyStyle(StyleKey.background.withValue(Spacing.color(ScreenConfig.skin.popupBackground)
                .symmetric(10 * ScreenConfig.density, 10 * ScreenConfig.density)));
        // The frame's own touches get a no-op receiver and are not forwarded to subscribers.
        frame.host.subscribe((PointerSink) ContentPane::ignore);
        if (hasTitle) {
            frame.add(title.withLayout(EdgeLayout.TOP));
        }

        final Panel contentPanel = new Panel() {
            @Override
            public Size getPreferredSize(float hintWidth, float hintHeight) {
                Size size = super.getPreferredSize(hintWidth, hintHeight);
                // A preferred size replaces the measured one; a maximum only caps it.
                if (width > 0) size.width = widthMode == StyleContext.SizeMode.MAX ? Math.min(size.width, width) : width;
                // minWidth is applied after the width rule, so it wins over a smaller maximum.
                // Example with width 150: a measured 200 gives 150 in both modes, while a measured
                // 100 stays 100 under MAX but becomes 150 under PREFERRED_IF_SET; a minWidth of
                // 280 then lifts either result to 280. Height gets no minimum.
                size.width = Math.max(size.width, minWidth);
                if (height > 0) size.height = heightMode == StyleContext.SizeMode.MAX ? Math.min(size.height, height) : height;
                return size;
            }
        };
        // getContentPane creates the content panel on first use, which fixes its layout from then
        // on.
        contentPanel.add(getContentPane());
        if (extraContent != null) {
            contentPanel.add(extraContent);
        }
        frame.add(contentPanel.withLayout(EdgeLayout.CENTER));

        if (buttonRow != null) {
            frame.add(buttonRow.withLayout(EdgeLayout.BOTTOM));
        }
        screen.add(frame);
    }

    /**
     * Goes through the lazily created content panel, so calling this also locks the layout.
     */
    StyleContext<?> addContent(final StyleContext<?>... content) {
        return getContentPane().addChildren(content);
    }

    void addButtons(final Button... buttons) {
        int buttonCount = 0;
        for (final Button b : buttons) {
            if (b != null) buttonCount++;
        }
        // The column count is the number of non-null buttons, so nulls leave no empty cells; each
        // call replaces any earlier row, and the row only appears in frames built by later show
        // calls.
        buttonRow = new Panel(new GridLayout(buttonCount).setGaps(8 * ScreenConfig.density, 0));
        buttonRow.setStyle(ScreenConfig.skin.buttonRowStyle);
        for (final Button b : buttons) {
            if (b != null) buttonRow.add(b);
        }
    }

    Panel getContentPane() {
        if (contentPane == null) {
            contentPane = new Panel(layout);
        }
        return contentPane;
    }

    Subscription subscribe(final Observables.Observer<ContentPane> observer) {
        return events.subscribe(observer);
    }

    void setLayout(final Layout layout) {
        // The layout is read only when the panel is built, so a later change would have no effect;
        // hence the exception.
        if (contentPane != null) throw new IllegalStateException("Content pane already created");
        this.layout = layout;
    }

    /**
     * Extra content starts hidden; setShowCustom(false) swaps it in for the content panel.
     */
    void setExtraContent(StyleContext<?> content) {
        content.setVisible(false);
        extraContent = content;
    }

    /**
     * Shows the content panel when true, or the extra content (if set) when false, so only one of
     * them is visible.
     */
    void setShowCustom(final boolean showCustom) {
        getContentPane().setVisible(showCustom);
        if (extraContent != null) extraContent.setVisible(!showCustom);
    }

    /**
     * Switches height to MAX mode, so later size requests cap the content height at this value.
     */
    void setMaxHeight(float maxHeight) {
        height = maxHeight;
        heightMode = StyleContext.SizeMode.MAX;
    }

    void setMaxWidth(float maxWidth) {
        width = maxWidth;
        widthMode = StyleContext.SizeMode.MAX;
    }

    void setMinWidth(float minWidth) {
        this.minWidth = minWidth;
    }

    /**
     * Null or empty text is shown as a single space; only null keeps the title row out of frames
     * built afterwards.
     */
    void setTitle(final String title) {
        this.title.setText(Strings.isEmpty(title) ? " " : title);
        hasTitle = title != null;
    }

    void setVisible(final boolean visible) {
        if (visible) show(); else hide();
    }

    /**
     * Returns width to PREFERRED_IF_SET mode, undoing an earlier setMaxWidth.
     */
    void setPreferredWidth(float preferredWidth) {
        this.width = preferredWidth;
        widthMode = StyleContext.SizeMode.PREFERRED_IF_SET;
    }
}
