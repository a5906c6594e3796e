package app.screen;

import app.nav.ScreenRouter;

import dial.ui.GridLayout;

import app.control.ControlItem;
import app.theme.ScreenConfig;
import app.theme.WidgetFactory;

import home.model.Home;

import style.Spacing;
import style.Panel;
import style.StyleKey;

import ui.control.ControlView;

/**
 * Control screen of a section: up to eight {@link ControlView} slots laid
 * out by a {@link GridLayout} whose mode follows the section's value.
 */
public class ControlSectionScreen extends ZoneScreen {

    /** Vertical grid margin, in thousandths of {@link ScreenConfig#screenHeight},
     * indexed by the number of filled signal pairs. */
    private static final int NO_OFFSET = 0;
    private static final int M4_OFFSET = 38;
    private static final int M3_OFFSET = 29;
    private static final int M2_OFFSET = 20;

    /**
     * Indexed by the active pair count, 0 to 4. E.g. screenHeight 500 and 3 pairs give 500 * 29 / 1000
     * = 14.
     */
    private static final int[] OFFSET_SHIFTS = { NO_OFFSET, NO_OFFSET,
            M4_OFFSET, M3_OFFSET, M2_OFFSET };

    /** Eight slots, populated by {@link #layoutSlots}. */
    private final ControlView[] slots;
    /** Slot layout; its mode is set each time the screen is shown. */
    private final GridLayout layout;

    public ControlSectionScreen(ScreenRouter<ScreenId> container, Home session) {
        super(container, session);
        layout = new GridLayout(4, 2, 0, 0);
        Panel content = new Panel(layout);
        content.applyStyle(StyleKey.margin.withValue(Spacing.none() //
                .symmetric(5 * ScreenConfig.density, 5 * ScreenConfig.density)));
        setContent(content);

        ControlView.setRegistry(assets);

        slots = new ControlView[8];
        for (int i = 0; i < slots.length; i++) {
            slots[i] = WidgetFactory.createControlView();
            content.addChildren(slots[i]);
        }
    }

    /**
     * Counts the pairs of signals (0-1, 2-3, ...) in which at least one
     * signal has a non-zero state.
     */
    private int countActive() {
        int filled = 0;
        for (int i = 0; i < slots.length; i += 2) {
            boolean filledHalf = false;
            for (int j = 0; j < 2; j++) {
                // Reads signals 0 to 7 regardless of getSignalCount, so getSignal must return an
                // item for each index.
                ControlItem c = section.getControl(i + j);
                if (c.getType() != 0) {
                    filledHalf = true;
                }
            }
            if (filledHalf) {
                filled++;
            }
        }
        return filled;
    }

    /** Sets the grid mode and margins and binds the slots to the section's signals. */
    private void layoutSlots() {
        // Repeated on every show because onHide cancels the access subscription.
        watchAccess(section.getAccess());
        /* Values 1-4 are used as the grid mode; anything else means mode 0. */
        int mode;
        switch (section.getLayout()) {
        case 1:
            mode = 1;
            break;
        case 2:
            mode = 2;
            break;
        case 3:
            mode = 3;
            break;
        case 4:
            mode = 4;
            break;
        default:
            mode = 0;
            break;
        }

        layout.setMode(mode);

        // Mode 0 always uses the entry for four pairs.
        int activeRows = (mode != 0) ? countActive() : 4;
        int offset = (int) (ScreenConfig.screenHeight * OFFSET_SHIFTS[activeRows] / 1000f);
        layout.setMargins((int) (10f * ScreenConfig.scale), offset);

        // Extra signals beyond the eight slots are ignored.
        int count = Math.min(section.getControlCount(), slots.length);
        for (int i = 0; i < count; i++) {
            refreshSlot(i);
        }
        /* Hide slots that don't have a signal bound. */
        for (; count < slots.length; count++) {
            slots[count].setVisible(false);
            slots[count].setControl(null);
        }
    }

    /** Shows slot {@code i} only when its signal has a non-zero type. */
    private void refreshSlot(int i) {
        ControlItem item = section.getControl(i);
        if (item.getType() != 0) {
            slots[i].setControl(item);
            slots[i].setVisible(true);
        } else {
            slots[i].setVisible(false);
            slots[i].setControl(null);
        }
    }

    @Override
    public void onTick() {
        for (int i = 0; i < slots.length; i++) {
            if (slots[i].getControl() != null) {
                slots[i].updateFromControl();
            }
        }
    }

    @Override
    protected void onShow() {
        super.onShow();
        layoutSlots();
        // Only slots bound by layoutSlots get updated, before the first tick arrives.
        onTick(); // initial state
    }

    @Override
    protected void onHide() {
        super.onHide();
        for (int i = 0; i < slots.length; i++) {
            // With no controls bound, onTick does nothing until layoutSlots binds them again.
            slots[i].setControl(null);
        }
    }

    @Override
    protected ScreenId getScreenId() {
        return ScreenId.CONTROL_SECTION;
    }
}
