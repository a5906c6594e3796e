/*
 * Builds the security screen: a column of action buttons above a three-column alarm table with one
 * row per alarm. When shown, it starts alarm polling through the table's loading holder. After the
 * first load it does a full fill and starts ticks, and each tick then refreshes only the alarm
 * states. Acknowledge, acknowledge-all, bypass and P-SIM actions each ask for confirmation through
 * Dialogs first, and most of them refresh the table afterwards. While the home's alarm manager
 * reports bypass, the table is emptied and its header shows a warning. Hiding the screen releases
 * the load subscription and stops polling.
 */
package app.screen;

import alarms.Alarm;
import alarms.AlarmManager;
import app.dialog.Dialogs;
import reactive.Result;
import reactive.Subscription;
import dial.ui.Button;
import dial.ui.Label;
import dial.ui.TableModel;
import dial.ui.TableView;
import home.model.Home;
import home.model.Home.Section;
import app.nav.ScreenRouter;
import style.StyleContext;
import style.Element;
import style.Icon;
import style.StyleKey;
import status.AlarmTracker;

import static app.theme.ScreenConfig.density;
import static app.theme.ScreenConfig.scale;
import static app.theme.ScreenConfig.skin;
import static i18n.Translations.formatMessage;
import static i18n.Translations.translate;

/**
 * Shows a list of all the alarms. The selected alarm can be acknowledged and the security bypassed.
 */
public class SecurityScreen extends TableScreen {
    /**
     * Assigned in both constructor branches. The ack label, ack button, ack-all button and bypass
     * button exist only when the home has alarms.
     */
    private final Button logButton;
    private Label ackLabel;
    private Button ackButton;
    private Button ackAllButton;
    private Button bypassButton;
    private Button psimButton;
    private final TableView alarmTable;

    /**
     * Constructor.
     *
     * @param history the screen navigator.
     * @param home    the home.
     */
    public SecurityScreen(ScreenRouter<ScreenId> history, Home home) {
        // security holds the home's alarm manager; every ack, bypass and count call on this screen
        // goes through it.
        super(history, home);
        security = home.getAlarmManager();

        // add the screen-specific buttons
        backButton.addClickListener(e -> onZonesClicked(e));

        float center = 0;
        float logY = center - 37 * density;
        if (home.hasAlarms()) {
            // With density 1: log at -37, ack at -84, ack-all at -131 and bypass at -178. P-SIM
            // sits at -240, with a wider 62*density gap above it. The (int) casts drop any
            // fraction.
            float ackY = logY - 47 * density;
            float ackAllY = ackY - 47 * density;
            float bypassY = ackAllY - 47 * density;
            float psimY = bypassY - 62 * density;

            logButton = addButton("log", "security.log", (int) logY);
            logButton.addClickListener(e -> onLogClicked(e));

            StyleContext[] pair = addButtonPair("ack", "security.ack", (int) ackY);
            ackLabel = (Label) pair[0];
            ackButton = (Button) pair[1];
            ackButton.addClickListener(e -> onAckClicked(e));

            ackAllButton = addButton("ackAll", "security.ackAll", (int) ackAllY);
            ackAllButton.addClickListener(e -> onAckAllClicked(e));

            bypassButton = addButton("bypass", "security.bypass", (int) bypassY);
            bypassButton.addClickListener(e -> onBypassClicked(e));

            if (home.isPsimActive()) {
                psimButton = addButton("psim", "security.psim", (int) psimY);
                psimButton.addClickListener(e -> onPsimClicked(e));
            }
        } else {
            logButton = addButton("log", "security.log", (int) logY);
            logButton.addClickListener(e -> onLogClicked(e));

            if (home.isPsimActive()) {
                // Without alarm buttons, P-SIM takes the slot two 47*density steps below log, the
                // one ack-all uses otherwise.
                float psimY = logY - 47 * density - 47 * density;

                psimButton = addButton("psim", "security.psim", (int) psimY);
                psimButton.addClickListener(e -> onPsimClicked(e));
            }
        }

        // add the table
        int[] columnWidths = new int[]{
                (int) skin.iconColumnWidth,
                (int) (170 * scale),
                -1
        };

        alarmTable = addTable(
                createAlarmTableModel(),
                columnWidths,
                TableView.SelectionMode.REGULAR,
                30 * density);
        // The header starts with the info message and info background; refreshState swaps it to
        // the warning form while bypassed.
        alarmTable.getHeader().setText(translate("security.noAlarms.msg"));
        alarmTable.getHeader().applyStyle(StyleKey.background.withValue(skin.infoHeader));

        if (home.hasAlarms()) {
            // The selection listener is registered under the same home condition that creates
            // ackButton and ackLabel, which updateAckButtons uses.
            alarmTable.selectionValue().addListener(index -> onAlarmSelected(index));
        }
    }

    // Privates

    private void ackSelected() {
        // Without a selection, only a hint is shown. Otherwise, the confirmed action acknowledges
        // the selected alarm, and completion forces a full refresh and clears the selection.
        if (selectedAlarm != null) {
            Dialogs
                    .confirm(
                            translate("security.ack.confirm.msg"),
                            () -> selectedAlarmData())
                    .then(result -> onAcked(result));
        } else {
            Dialogs.message(translate("security.ack.select.msg"));
        }
    }

    private void ackAll() {
        // Nothing is confirmed when countArmed is zero. The completion message reports the count
        // from acknowledgeAll's result next to a countArmed value re-read afterwards.
        int n = security.countArmed();
        if (n == 0) {
            Dialogs.message(translate("security.ackAll.noAlarms.msg"));
        } else {
            Dialogs
                    .confirm(
                            translate("security.ackAll.confirm.msg"),
                            security::acknowledgeAll)
                    .then(count -> onAllAcked(count));
        }
    }

    private TableModel createAlarmTableModel() {
        return new TableModel() {
            @Override
            public Object cellValue(int row, int column) {
                // Column 0 shows a coloured icon for the state, column 1 the alarm text and column
                // 2 the translated "security.alarmState.<state>" key.
                Alarm alarm = alarmEntries[row].alarm;
                int state = alarmEntries[row].state;
                switch (column) {
                    case 1:
                        return alarm.toString();
                    case 2:
                        return translate("security.alarmState." + state);
                }
                return Icon.of(assets.loadImage(alarmColorName(state)));
            }

            @Override
            public int rowCount() {
                // Rows come from alarmCount, not from alarmEntries.length, so setting alarmCount
                // to 0 empties the table without discarding the entries.
                return alarmCount;
            }

            @Override
            public int columnCount() {
                return 3;
            }
        };
    }

    private void clearSelection() {
        selectedAlarm = null;
        alarmTable.selectRow(null);
    }

    private String alarmColorName(int state) {
        // For example, state 1 maps to "alarmRed", states 2 and 3 to "alarmYellow", and any other
        // state to "alarmGreen".
        switch (state) {
            case 2:
            case 3:
                return "alarmYellow";
            case 1:
                return "alarmRed";
        }
        return "alarmGreen";
    }

    // Data ops

    private Result<Void> selectedAlarmData() {
        return selectedAlarm.acknowledge();
    }

    // Result handlers

    private void onAcked(Void ignore) {
        refreshState(true);
        clearSelection();
    }

    private void onAllAcked(Integer count) {
        int total = security.countArmed();
        clearSelection();
        Dialogs.message(
                formatMessage(
                        "security.ackAll.result.msg",
                        count,
                        total));
    }

    // UI event handlers

    private void onZonesClicked(Element sender) {
        navigateTo(ScreenId.ZONES);
    }

    private void onLogClicked(Element sender) {
        navigateTo(ScreenId.SECURITY_LOG);
    }

    private void onAckClicked(Element sender) {
        ackSelected();
    }

    private void onAckAllClicked(Element sender) {
        ackAll();
    }

    private void onBypassClicked(Element sender) {
        toggleBypass();
    }

    private void onPsimClicked(Element sender) {
        togglePsim();
    }

    private void onAlarmSelected(Integer index) {
        // A cleared selection (null index), or no entries yet, leaves nothing selected, which
        // disables the ack controls.
        selectedAlarm = (alarmEntries == null || index == null) ?
                null :
                alarmEntries[index].alarm;
        updateAckButtons();
    }

    private void onRefreshed(Void ignore) {
        // Ticks start only after this first full fill.
        refreshState(true);
        subscribeToTicks();
    }

    // Bypass

    private Result<Void> bypassOnData() {
        return security.setBypass(true);
    }

    private void onBypassOn(Void ignore) {
        refreshState(true);
    }

    private Result<Void> bypassOffData() {
        return security.setBypass(false);
    }

    private void onBypassOff(Void ignore) {
        refreshState(true);
    }

    // P-SIM

    private static Result<Void> psimOnData(AlarmTracker at) {
        return at.requestActive(true);
    }

    private static Result<Void> psimOffData(AlarmTracker alarmTracker) {
        return alarmTracker.requestActive(false);
    }

    // Actions

    private void toggleBypass() {
        // isBypassed() true is bypass on, matching refreshState, so this offers the
        // opposite state.
        if (!security.isBypassed()) {
            Dialogs
                    .confirm(
                            translate("security.bypass.on.confirm.msg"),
                            () -> bypassOnData())
                    .then(ignore -> onBypassOn(ignore));
        } else {
            Dialogs
                    .confirm(
                            translate("security.bypass.off.confirm.msg"),
                            () -> bypassOffData())
                    .then(ignore -> onBypassOff(ignore));
        }
    }

    private void togglePsim() {
        AlarmTracker at = session.getPsim();
        // Requests the opposite of the tracker's current active state.
        if (!at.isActive()) {
            Dialogs.confirm(
                    translate("security.psim.on.confirm.msg"),
                    () -> psimOnData(at));
        } else {
            Dialogs.confirm(
                    translate("security.psim.off.confirm.msg"),
                    () -> psimOffData(at));
        }
    }

    // Internals

    private void updateAckButtons() {
        // Ack is enabled only for a selected alarm that is firing. The widgets are touched only
        // when that state changes.
        boolean enabled = selectedAlarm != null && selectedAlarm.isFiring();
        if (enabled != ackButton.isEnabled()) {
            ackButton.setEnabled(enabled);
            ackLabel.setEnabled(enabled);
        }
    }

    private void refreshState(boolean fillAllData) {
        // Returns early when there are no alarms, which also keeps updateAckButtons away from ack
        // widgets that were never created.
        if (!session.hasAlarms()) {
            return;
        }
        updateAckButtons();

        // while bypassed, the table stays empty and the header shows the bypass message
        boolean isOn = security.isBypassed();
        // bypassed caches the last state seen, so the header is rewritten only on a transition.
        // Leaving bypass forces a full fill, because the entries were not refreshed while
        // bypassed.
        if (isOn != bypassed) {
            if (isOn) {
                alarmCount = 0;
                alarmTable.refresh();
                alarmTable.getHeader().setText(translate("security.bypass.on.msg"));
                alarmTable.getHeader().applyStyle(StyleKey.background.withValue(skin.warningHeader));
            } else {
                alarmTable.getHeader().setText(translate("security.noAlarms.msg"));
                alarmTable.getHeader().applyStyle(StyleKey.background.withValue(skin.infoHeader));
                fillAllData = true;
            }
            bypassed = isOn;
        }
        if (isOn) {
            return;
        }

        // A tick passes false, so only the states are refreshed. A false result from refreshStates
        // skips the count update and the table redraw.
        if (fillAllData) {
            alarmEntries = security.fillAlarmInfo(alarmEntries);
        } else if (!security.refreshStates(alarmEntries)) {
            return;
        }

        alarmCount = security.getAlarmCount();
        alarmTable.refresh();
    }

    // Screen overrides

    @Override
    protected ScreenId getScreenId() {
        return ScreenId.SECURITY;
    }

    @Override
    protected boolean usesTitleBar() {
        return true;
    }

    @Override
    public void onTick() {
        refreshState(false);
    }

    @Override
    protected void onShow() {
        super.onShow();

        setTitle(translate("security.title"));

        watchAccess(session.getAccess(Section.SECURITY));
        // Each show scrolls back to the top, starts the alarm poll with onRefreshed as its
        // completion, and clears any earlier selection.
        alarmTable.scrollToOrigin();

        subscription = loadAsync(session.getArmingController().pollAlarms())
                .then(ignore -> onRefreshed(ignore));
        clearSelection();
    }

    @Override
    protected void onHide() {
        super.onHide();

        // Pairs with onShow: releases the poll subscription and stops the alarm polling that
        // onShow started.
        subscription = Subscription.Empty.release(subscription);
        session.getArmingController().stopPollingAlarms();
    }

    // Fields

    private Alarm selectedAlarm;
    /**
     * Stays null until the first full fill, and the previous array is passed back to fillAlarmInfo
     * on each full fill.
     */
    private AlarmManager.AlarmInfo[] alarmEntries;
    private int alarmCount = 0;
    /**
     * Starts false, so the first refresh made while bypassed switches the header to the warning
     * form.
     */
    private boolean bypassed = false;
    private Subscription subscription = Subscription.Empty.INSTANCE;
    private final AlarmManager security;
}
