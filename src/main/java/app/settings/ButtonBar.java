package app.settings;

import dial.ui.Label;
import assets.StyleRegistry;
import geom.Size;
import reactive.Observables;
import geometry.Padding;
import style.Icon;
import style.Layout;
import style.StyleContext;
import style.StyleParent;
import style.Widget;
import themes.Theme;

import java.util.EnumSet;
import java.util.HashMap;

/**
 Horizontal bar of buttons laid out in four equal-width slots.

 <p>Each {@link ButtonKind} maps to a {@link Label} placed in the slot given by its group.
 The set of shown buttons is chosen via {@link #setVisibleButtons(EnumSet)}; buttons not in
 the set are not added to the bar.</p>

 <p>Click delivery is via {@link #setSelectionListener}, which receives the matching
 {@link ButtonKind} on every press.</p>
 */
public class ButtonBar extends Widget<ButtonBar> {

    /** Layout that places buttons in their pre-declared slots. */
    private static class ButtonBarLayout extends Layout {

        @Override
        public Size computeSize(StyleParent<?> parent, float maxWidth, float maxHeight) {
            ButtonBar bar = (ButtonBar)parent;
            Padding pad = bar.buttonStyle;
            // The bar always takes the full offered width. Only its height is fixed, at 48 plus
            // padding.
            return new Size(maxWidth, 48 + pad.getVertical());
        }

        @Override
        public void layoutChildren(StyleParent<?> parent, float x, float y, float width, float height) {
            ButtonBar bar = (ButtonBar)parent;
            Padding pad = bar.buttonStyle;
            y += pad.getTop();
            height -= pad.getVertical();
            x += pad.getLeft();
            // The width is split into four equal slots. For example, 400 px with no padding gives
            // 100 px each, and slot 3 starts at x+300.
            width = (width - pad.getHorizontal()) / 4f;
            for(StyleContext<?> child : parent) {
                // Every child must carry ButtonLayoutData, or this cast throws. Only labels from
                // createButtons are ever added, and each gets this data.
                float childX = x + ((ButtonLayoutData)child.getLayoutData()).index * width;
                placeChild(child, childX, y, width, height);
            }
        }
    }

    /**
     Layout data attached per-button to declare its slot.
     */
    private static class ButtonLayoutData extends Layout.Data {

        /**
         Slot index assigned to the button.
         */
        private final int index;

        private ButtonLayoutData(int index) {
            this.index = index;
        }
    }

    /**
     Enumerate the set of pre-defined buttons available in {@link ButtonBar}.
     */
    public enum ButtonKind {
        /** Back button. */
        BACK(0, "r_back", true),

        /** Home button. */
        MENU(0, "r_home", true),

        /** Favourites button. */
        FAVS(1, "r_favs", true),

        /** Previous value */
        PREV(2, "r_arrowLeft", true),

        /** Next value */
        NEXT(3, "r_arrowRight", true),

        /** First option button */
        MENU_1(2, "r_option1", true),

        /** Second option button */
        MENU_2(2, "r_option2", true),

        /** The settings button */
        SETTINGS(3, "r_settings", false);

        /** Slot index of the button in the bar. */
        private final int group;

        /** The icon label to be used in the button representation. */
        private final String iconName;

        /** {@code false} if the button is created disabled. */
        private final boolean enabled;

        /**
         Construct a button kind.

         @param group Slot index of the button.
         @param iconName The icon label to be used in the button representation.
         @param enabled {@code false} to create the button disabled.
         */
        ButtonKind(int group, String iconName, boolean enabled) {
            this.group = group;
            this.iconName = iconName;
            this.enabled = enabled;
        }

        /**
         Resolve the registered icon for this kind.

         @return The registered {@link Icon} for this button.
         */
        private Icon getIcon() {
            return StyleRegistry.getInstance().icon(iconName);
        }
    }

    /** Lookup from {@link ButtonKind} to its assigned {@link Label}. */
    private HashMap<ButtonKind, Label> buttons;

    /** Padding applied about the buttons. */
    private Padding buttonStyle = Padding.ZERO;

    /** Listener invoked with the selected {@link ButtonKind}; {@code null} if not yet set. */
    private Observables.Observer<ButtonKind> selectionListener;

    /**
     Construct a new button bar with one button per {@link ButtonKind}, none of them shown.
     */
    public ButtonBar() {
        super(new ButtonBarLayout());
        // The layout is installed before createButtons, so the buttons' layout data is read by
        // ButtonBarLayout.
        setBaseStyle(Theme.current.headerStyle);
        createButtons();
    }

    /**
     Allocate one {@link Label} per {@link ButtonKind}, wire its tap listener, and disable
     any kind whose {@link ButtonKind#enabled} flag is false. Which buttons are shown is
     decided by {@link #setVisibleButtons(EnumSet)}.
     */
    private void createButtons() {
        EnumSet<ButtonKind> buttonKinds = EnumSet.allOf(ButtonKind.class);
        buttons = new HashMap<>(buttonKinds.size());
        for(ButtonKind kind : buttonKinds) {
            Label button = new Label(kind.getIcon());
            // The slot comes from the kind's group. Kinds with the same group occupy the same slot
            // if shown together.
            button.withLayout(new ButtonLayoutData(kind.group));
            button.setAction(new Runnable() {
                @Override
                public void run() {
                    // The listener is read at click time, so it can be set after the buttons
                    // exist. Clicks before that are dropped.
                    if(selectionListener != null) {
                        selectionListener.onChanged(kind);
                    }
                }
            });
            if(!kind.enabled) {
                // Only SETTINGS is declared disabled. It can still be shown, but it starts in the
                // disabled state.
                button.setEnabled(false);
            }
            buttons.put(kind, button);
        }
    }

    /**
     Replace the currently-attached buttons with the supplied {@link ButtonKind} set.

     @param kinds The set of {@link ButtonKind} to be attached to this buttonbar.
     @return Reference to {@code this}.
     */
    public ButtonBar setVisibleButtons(EnumSet<ButtonKind> kinds) {
        // The previous set is removed first, so each call replaces rather than adds. Kinds are
        // added in enum declaration order.
        clear();
        for(ButtonKind kind : kinds) {
            // Every kind has a label from createButtons, so this lookup always finds one.
            addChild(buttons.get(kind));
        }
        return this;
    }

    /**
     Set the buttonstyle of this buttonbar.
     @param buttonStyle Buttons style override.
     */
    public void setButtonStyle(Padding buttonStyle) {
        this.buttonStyle = buttonStyle;
        // The padding feeds both measure and layout, so a change needs a fresh pass.
        invalidate();
    }

    /**
     Set the action handler of this buttonbar used for any button press.
     @param l The button ID listener.
     @return Reference to {@code this}.
     */
    public ButtonBar setSelectionListener(Observables.Observer<ButtonKind> l) {
        this.selectionListener = l;
        return this;
    }
}
