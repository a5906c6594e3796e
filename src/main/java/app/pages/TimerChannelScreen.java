/*
 * Shows one timer channel: an enable toggle, a locked indicator, and buttons for its four
 * programs, each of which opens the program screen for that slot. onEnter loads the channel passed
 * by the navigator and sets the toggle and indicator from its state bits. Toggle events only mark
 * the channel as changed; onLeave writes the toggle value back to the ChannelManager when that
 * mark is set. Portrait uses one four-row list, and landscape uses two interleaved two-row tables.
 */
package app.pages;

import java.util.EnumSet;

import app.model.Model;
import app.settings.ButtonBar;
import app.settings.ToggleWidget;
import app.widgets.WidgetFactory;
import app.layout.GridLayout;
import assets.StyleRegistry;
import channel.Channel;
import channel.ChannelManager;
import channel.Slot;
import control.BaseControl;
import flags.ScreenFlags;
import common.Named;
import dial.ui.FillStyles;
import dial.ui.Label;
import dial.ui.TableModel;
import dial.ui.TableView;
import i18n.Translations;
import app.nav.Navigator;
import reactive.Observables;
import reactive.Subscription;
import style.Element;
import style.Panel;
import style.StyleKey;
import themes.Theme;

/**
 * This settings screen shows the list of programs of a single timer channel,
 * with a toggle to enable the channel.
 *
 * Selecting a program opens the program screen.
 */
public class TimerChannelScreen extends ScrollPage {

    // --- Core State ---
    private final ChannelManager timerStore;
    private final EnumSet<ButtonBar.ButtonKind> tabTypes;
    private final ToggleWidget enableToggle;
    private final Label lockedIndicator;

    private Subscription animState = Subscription.Util.NONE;
    private Channel timer;
    private Slot[] programs;
    /**
     * Set by any toggle event and cleared in refreshFlags; onLeave stores the toggle value only
     * when it is true.
     */
    private boolean channelChanged;

    private final Observables.Observer<Element> changeListener = new Observables.Observer<Element>() {
        @Override
        public void onChanged(Element change) {
            channelChanged = true;
        }
    };

    // --- Constructor ---
    public TimerChannelScreen(Navigator<SettingsPage> pageSwitcher, Model model) {
        super(pageSwitcher, model, true);

        timerStore = model.getTimers();
        // Only the back button is offered on this page.
        tabTypes = EnumSet.of(ButtonBar.ButtonKind.BACK);

        buildProgramButtons();

        StyleRegistry registry = StyleRegistry.getInstance();
        enableToggle = WidgetFactory.createToggle(Translations.translate("timers.enableChannel"));
        // The toggle is editable only when model.getVersion() is at least 4.
        enableToggle.setEnabled(model.getVersion() >= 4);
        // Any toggle event marks the channel as changed; nothing is written until onLeave.
        enableToggle.getEvents().subscribe(changeListener);

        lockedIndicator = new Label(registry.icon("timerChannel_locked"));

        // Add to scroll panel
        content.addChildren(enableToggle);
        content.addChildren(lockedIndicator);
    }

    // --- Table Model Adapter ---
    private TableModel createLabelAdapter(String prefix, int offset, int step) {
        return new TableModel() {
            @Override
            public int rowCount() {
                // Four programs in total: step 1 gives 4 rows, and step 2 gives 2 rows per table.
                return 4 / step;
            }

            @Override
            public int columnCount() {
                return 1;
            }

            @Override
            public Object cellValue(int row, int col) {
                // Labels are 1-based. With offset 1 and step 2, row 0 gives 2 and row 1 gives 1 +
                // 2 + 1 = 4.
                return prefix + (offset + row * step + 1);
            }
        };
    }

    // --- Setup Buttons ---
    private void buildProgramButtons() {
        String prefix = Translations.translate("timers.program") + " ";

        if (ScreenFlags.portrait) {
            TableModel adapter = createLabelAdapter(prefix, 0, 1);
            TableView table = createList(adapter, TableView.SelectionMode.LINKED, new int[]{-1});
            table.getSelectedIndexes().subscribe(programPickListener(0, 1));
        } else {
            // The left table holds programs 1 and 3 (offset 0) and the right table holds 2 and 4
            // (offset 1). Each passes the same offset and step to its pick listener, so a picked
            // row maps back to its slot.
            TableModel left = createLabelAdapter(prefix, 0, 2);
            TableView leftTable = new TableView(left, TableView.SelectionMode.LINKED, new int[]{-1}, false);
            leftTable.setScale(80f);
            leftTable.getSelectedIndexes().subscribe(programPickListener(0, 2));

            TableModel right = createLabelAdapter(prefix, 1, 2);
            TableView rightTable = new TableView(right, TableView.SelectionMode.LINKED, new int[]{-1}, false);
            rightTable.setScale(80f);
            rightTable.applyStyle(StyleKey.margin.withValue(FillStyles.createEndBar(Theme.current.accentColor)));
            rightTable.getSelectedIndexes().subscribe(programPickListener(1, 2));

            Panel wrapper = new Panel(new GridLayout(2)).addChildren(leftTable, rightTable);
            addContent(wrapper);
        }
    }

    // --- Selection Handler ---
    private Observables.Observer<Integer> programPickListener(int index, int step) {
        TimerChannelScreen screen = this;
        return value -> screen.selectProgram(index, step, value);
    }

    private void selectProgram(int index, int row, Integer selected) {
        // Reverses the label mapping: row 1 of the right table gives programs[1 + 1 * 2] =
        // programs[3], the slot labelled 4. The argument named row carries the step.
        navigateWith(SettingsPage.TIMER_PROGRAM, programs[index + selected * row]);
    }

    // --- Refresh UI ---
    private void refreshFlags() {
        int state = timerStore.getChannelState(timer);
        // Bit 0 means enabled and bit 1 means locked; state 3 shows the indicator and checks the
        // toggle.
        boolean enabled = (state & 1) != 0;
        boolean locked = (state & 2) != 0;

        lockedIndicator.setVisible(locked);
        enableToggle.getBooleanSource().set(enabled);
        // Cleared after the toggle is set, so only events after this refresh cause a write in
        // onLeave.
        channelChanged = false;
    }

    // --- Lifecycle ---
    @Override
    protected void onEnter() {
        Object arg = navigator.getParam();
        // Without a Channel parameter, the previously shown channel is reused.
        if (arg instanceof Channel) {
            timer = (Channel) arg;
        }

        // Slots are read again on each entry, so selectProgram indexes the current channel's
        // programs.
        programs = timer.getSlots();
        setTitle(timer.getName());
        refreshFlags();

        Named control = timer.getControl();
        // Access state is bound only when the channel's control is a BaseControl.
        if (control instanceof BaseControl) {
            bindAccessState(((BaseControl) control).getSection().status);
        }
    }

    @Override
    protected void onLeave() {
        // Releases the animation subscription and keeps the returned value in its place.
        animState = Subscription.Empty.release(animState);
        // Only a toggle change since the last refreshFlags is written to the store.
        if (channelChanged) {
            boolean on = enableToggle.getBooleanSource().get();
            timerStore.setChannelEnabled(timer, on);
        }
    }

    @Override
    protected EnumSet<ButtonBar.ButtonKind> getMenuItems() {
        return tabTypes;
    }

    // --- Navigation ---
    @Override
    protected SettingsPage getBackPage() {
        // Back returns to the timers list.
        return SettingsPage.TIMERS;
    }

    // --- Type Accessor ---
    @Override
    protected SettingsPage getPageId() {
        return SettingsPage.TIMER_CHANNEL;
    }
}
