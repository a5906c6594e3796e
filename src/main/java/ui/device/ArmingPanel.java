/*
 * A fixed-height header widget with an optional clickable icon on the left and a title with an
 * optional subtitle beneath it. It also holds right-aligned detail text and a content widget, and
 * its background follows an idle, armed or alarm state. Each child is added with a private slot
 * key as its layout data, and ArmingPanelLayout finds children by those keys rather than by order,
 * using the panel's padding to place them. Icon clicks are republished through a subject that
 * callers observe via getClickEvents. Fonts and state styles come from UiStyles static fields
 * filled by initStyles.
 */
package ui.device;

import dial.ui.Button;

import geometry.Padding;

import java.util.HashMap;
import java.util.Map;

import geom.Size;

import reactive.Observables;
import reactive.Subject;

import style.Icon;
import style.Layout;
import style.StyleContext;
import style.StyleKey;
import style.StyleParent;
import style.StyleSource;
import style.Widget;

import util.Strings;

public class ArmingPanel extends Widget<ArmingPanel> {
    /**
     * Distinct marker instances used as layout data. The layout's HashMap matches them by
     * identity, so each slot resolves to one child.
     */
    private static final PanelSlotKey iconSlot = new PanelSlotKey();
    private static final PanelSlotKey titleSlot = new PanelSlotKey();
    private static final PanelSlotKey subtitleSlot = new PanelSlotKey();
    private static final PanelSlotKey detailSlot = new PanelSlotKey();
    private static final PanelSlotKey contentSlot = new PanelSlotKey();
    private Widget<?> content;
    private final Subject<Button> clicks = Subject.create();
    /**
     * Remembers whether the subtitle currently has text, so the title font is restyled only when
     * that changes.
     */
    private boolean hasSecondaryText;
    private Padding padding = Padding.ZERO;

    /**
     * Field initialisers run before the constructor body, so all four buttons already exist and
     * sit in their slots when styles and listeners are set.
     */
    private Button iconButton = addSlot(new Button((Icon) null), iconSlot);
    private Button primaryText = addSlot(new Button((String) null), titleSlot);
    private Button secondaryText = addSlot(new Button((String) null), subtitleSlot);
    private Button extraText = addSlot(new Button((String) null), detailSlot);

    private ArmingPanel() {
        super(new ArmingPanelLayout());
        iconButton.applyStyle(StyleKey.lineWidth.withValue(0));
        // An icon click is emitted as the icon button itself; CloudDeviceScene's header
        // subscription receives it and leaves the scene.
        iconButton.setOnClick(button -> clicks.emit(iconButton));
        StyleKey.BooleanKey italic = StyleKey.italic;
        primaryText.applyStyle(italic.trueValue);
        secondaryText.applyStyle(italic.trueValue);
        primaryText.applyStyle(StyleKey.font.withValue(UiStyles.largeFont));
        secondaryText.applyStyle(StyleKey.font.withValue(UiStyles.smallFont));
        extraText.applyStyle(StyleKey.font.withValue(UiStyles.captionFont));

        // The primary text uses a smaller font while a secondary text is shown.
        secondaryText.setOnTextChanged(new Runnable() {
            @Override
            public void run() {
                // Example: setting the subtitle to "Online" when it was blank switches the title
                // from largeFont to bodyFont, and clearing it switches back.
                boolean hasText = !Strings.isBlank(secondaryText.getText());
                if (hasText != hasSecondaryText) {
                    hasSecondaryText = hasText;
                    primaryText.applyStyle(StyleKey.font.withValue(hasSecondaryText ? UiStyles.bodyFont : UiStyles.largeFont));
                }
            }
        });
        // The panel starts on the idle background until setState changes it.
        applyStyle(UiStyles.idleStyle);
    }

    public ArmingPanel(Icon iconSource, String primaryLabel) {
        this();

        setPrimaryText(primaryLabel);
        // With an icon, both texts align left beside it; without one, they are centred across the
        // panel.
        if (iconSource != null) {
            setIcon(iconSource);
            setAlignCenter(false);
        } else {
            setAlignCenter(true);
        }
    }

    public Observables<Button> getClickEvents() {
        return clicks;
    }

    /**
     * Tags the child with its slot key, adds it, and returns the same child with its own type, so
     * field initialisers can keep it.
     */
    private <T extends StyleContext<?>> T addSlot(T child, Layout.Data key) {
        add(child.withLayout(key));
        return child;
    }

    public void setContent(Widget<?> contentRef) {
        // Only one content widget is kept: the previous one is removed before the new one takes
        // the content slot.
        if (content != null) {
            removeChild(content);
        }

        content = contentRef;
        addSlot(content, contentSlot);
    }

    public void setState(ArmState state) {
        // Swaps only the background style set; nothing else changes with the state.
        switch (state) {
            case IDLE:
                applyStyle(UiStyles.idleStyle);
                break;
            case ARMED:
                applyStyle(UiStyles.armedStyle);
                break;
            case ALARM:
                applyStyle(UiStyles.alarmStyle);
                break;
        }
    }

    public void setIcon(Icon iconSource) {
        iconButton.setIcon(iconSource);
    }

    /**
     * Sets both text and icon on the detail button, casting setText's result back to Button to
     * chain setIcon.
     */
    public void setDetailIcon(String name, Icon iconSource) {
        ((Button) extraText.setText(name)).setIcon(iconSource);
    }

    public void setPadding(Padding padding) {
        this.padding = padding;
        // Padding is read only by the layout, so invalidate is needed for the new value to take
        // effect.
        invalidate();
    }

    public void setPrimaryText(String caption) {
        primaryText.setText(caption);
    }

    public void setSecondaryText(String caption) {
        secondaryText.setText(caption);
    }

    public void setAlignCenter(boolean centered) {
        StyleKey.HorizontalAlign align;
        if (centered) {
            align = StyleKey.HorizontalAlign.CENTER;
        } else {
            align = StyleKey.HorizontalAlign.LEFT;
        }

        // Only the title and subtitle follow this alignment; the detail button keeps its own.
        primaryText.applyStyle(StyleKey.horizontalAlign.withValue(align));
        secondaryText.applyStyle(StyleKey.horizontalAlign.withValue(align));
    }

    @Override
    public StyleSource getStyleSource() {
        // Supplies the base style built by initStyles, which styles the Button children.
        return UiStyles.defaultPanelStyle;
    }

    public enum ArmState {
        IDLE,
        ARMED,
        ALARM
    }

    /**
     * An empty subclass whose instances serve only as identity keys.
     */
    private static class PanelSlotKey extends Layout.Data {
    }

    private static class ArmingPanelLayout extends Layout {
        @Override
        public Size computeSize(StyleParent<?> container, float width, float height) {
            ArmingPanel armingPanel = (ArmingPanel) container;
            // The height is 48 plus the vertical padding whatever height is offered, and the width
            // is taken as given. Example: vertical padding of 16 gives 64.
            return new Size(width, armingPanel.padding.getVertical() + 48.0f);
        }

        @Override
        public void layoutChildren(StyleParent<?> container, float left, float top, float width, float height) {
            ArmingPanel armingPanel = (ArmingPanel) container;
            float innerTop = top + armingPanel.padding.getTop();
            float innerHeight = height - armingPanel.padding.getVertical();
            float innerLeft = left + armingPanel.padding.getLeft();
            float innerWidth = width - armingPanel.padding.getHorizontal();
            // Indexes the children by their slot key so each part below can look its child up
            // directly.
            Map<Layout.Data, StyleContext<?>> map = new HashMap<>();
            for (StyleContext<?> child : container) {
                map.put(child.getLayoutData(), child);
            }
            // A 10-unit margin is kept on each side, hence 20 is taken from the available width.
            float x = innerLeft + 10.0f;
            float available = innerWidth - 20.0f;

            // icon on the left
            Button iconButton = (Button) map.get(iconSlot);
            // The icon takes 40 units plus a 5-unit gap, so x moves right by 45 and the text width
            // shrinks by the same amount.
            if (iconButton != null && iconButton.getIcon() != null) {
                placeChild(iconButton, x, innerTop, 40.0f, innerHeight);
                x += 45.0f;
                available -= 45.0f;
            }

            // detail and content are right-aligned
            Button detail = (Button) map.get(detailSlot);
            // Right-hand pieces are placed against the right edge of the remaining space. Each
            // removes its measured width plus a 5-unit gap from what the texts may use. Example:
            // with 300 available, a detail measuring 60 sits at x+240 and leaves 235.
            if (detail != null && (!detail.getText().isEmpty() || detail.getIcon() != null)) {
                Size detailSize = measureChild(detail, available, innerHeight);
                placeChild(detail, x + available - detailSize.getWidth(), innerTop, detailSize.getWidth(), innerHeight);
                available -= detailSize.getWidth() + 5.0f;
            }
            StyleContext<?> contentWidget = map.get(contentSlot);
            if (contentWidget != null) {
                // Content is measured against what the detail left, so it sits just to the
                // detail's left.
                Size contentSize = measureChild(contentWidget, available, innerHeight);
                placeChild(contentWidget, x + available - contentSize.getWidth(), innerTop, contentSize.getWidth(), innerHeight);
                available -= contentSize.getWidth() + 5.0f;
            }

            // the subtitle takes the lower part, sized by the font ratio
            float titleHeight;
            Button subtitle = (Button) map.get(subtitleSlot);
            if (subtitle.getText() != null && !"".equals(subtitle.getText())) {
                float bodySize = UiStyles.bodyFont.size;
                // The title and subtitle split the height in the ratio of the body font size to
                // the small font size. Example: with height 48 and sizes 17.5 and 14, the title
                // gets 48*17.5/31.5, about 26.7, and the subtitle about 21.3.
                titleHeight = innerHeight * bodySize / (UiStyles.smallFont.size + bodySize);
                placeChild(subtitle, x, innerTop + titleHeight, available, innerHeight - titleHeight);
            } else {
                // With no subtitle, the title takes the full inner height.
                titleHeight = innerHeight;
            }

            Button title = (Button) map.get(titleSlot);
            // An empty title is left unplaced.
            if (title != null && !title.getText().isEmpty()) {
                placeChild(title, x, innerTop, available, titleHeight);
            }
        }
    }
}
