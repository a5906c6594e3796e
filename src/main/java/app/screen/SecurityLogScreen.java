/*
 * Shows the security log as a read-only two-column table whose model reads the cached entries
 * array on every call. Showing the screen sets the title, gates the content on the security
 * section's access level and reads the log asynchronously before reloading the cache. The clear
 * button asks for confirmation, clears the log and reloads, while back returns to the security
 * screen.
 */
package app.screen;

import app.nav.ScreenRouter;

import alarms.Alarm;
import alarms.AlarmManager;
import alarms.AlarmTrigger;

import app.dialog.Dialogs;
import app.theme.ScreenConfig;

import dial.ui.Button;
import dial.ui.TableModel;
import dial.ui.TableView;

import home.model.Home;

import i18n.Translations;

import reactive.Result;

import dial.ui.Label;

import java.util.Date;

/**
 * Read-only table of the security log, one row of
 * {@code [time | description]} per entry, with a button that clears the log.
 */
public class SecurityLogScreen extends TableScreen {

    /** Cached current entries. Updated by {@link #reloadEntries}. */
    private AlarmTrigger[] entries;

    /** Two columns: time and description. */
    private final TableView list;

    private final Button clearButton;

    public SecurityLogScreen(ScreenRouter<ScreenId> container, Home session) {
        super(container, session);

        backButton.setOnClick(e -> onBackPressed(e));

        int[] weights = { (int) (100f * ScreenConfig.density), -1 };
        list = addTable(createListModel(), weights, TableView.SelectionMode.READONLY, 15f * ScreenConfig.density);
        list.getHeader().setText(Translations.translate("securityLog.empty"));
        // A negative offset is measured from the row's right edge, so with density 1 and an
        // 800-wide row the icon sits at x 763 and its label is centred at 779, above the row. Both
        // are removable, so they show only while access is granted.
        clearButton = createLabelledButton("cancel",
                "securityLog.clear",
                (int) (-37f * ScreenConfig.density));
        clearButton.setOnClick(e -> onClearPressed(e));
    }

    /** Table model over {@link #entries}. */
    private TableModel createListModel() {
        return new TableModel() {
            @Override
            public Object cellValue(int row, int column) {
                // Rows index the cache directly, and rowCount reports 0 while it is still null.
                AlarmTrigger trigger = entries[row];
                long timestamp = trigger.getTime();
                // Column 1 gets the description, and any other column gets the entry's time as a
                // formatted date.
                return (column != 1)
                        ? Translations.formatDate("securityLog.entry.df", new Date(timestamp))
                        : describeEntry(session.getAlarmManager(), trigger);
            }

            @Override
            public int rowCount() {
                return entries != null ? entries.length : 0;
            }

            @Override
            public int columnCount() {
                return 2;
            }
        };
    }

    /** Asks for confirmation, clears the log and re-reads it. */
    private void confirmClear() {
        // The clear request goes to the confirm dialog as a supplier, and the cache is reloaded
        // once that result completes.
        Dialogs.confirm(Translations.translate("securityLog.confirm.msg"), //
                () -> createClearRequest()).then(v -> onClearConfirmed(v));
    }

    /**
     * Maps a log entry to its display text: alarm entries show the alarm's
     * name, system entries their translated text, anything unknown "???".
     */
    private String describeEntry(AlarmManager alarmService, AlarmTrigger trigger) {
        // Repeating entries use their repeat mask to look up an alarm. A disabled entry is shown
        // as acknowledged or off depending on the alarm's own enabled flag, and an unknown alarm
        // falls through to ???.
        if (trigger.isRepeating()) {
            int commandBits = trigger.getRepeatMask();
            Alarm command = alarmService.getAlarm(commandBits);
            if (command != null) {
                String name = command.toString();
                if (!trigger.isEnabled()) {
                    return Translations.formatMessage( //
                            (command.isEnabled()) ? //
                                    "securityLog.entry.ackAlarm" : //
                                    "securityLog.entry.offAlarm", name);
                }
                return name;
            }
        } else {
            // Other entries map alarm ids 0 to 6 to system messages, and any other id ends at ???.
            switch (trigger.getAlarmId()) {
                case 0:
                    return Translations.translate("securityLog.entry.startUp");
                case 1:
                    return Translations.translate("securityLog.entry.bypassOn");
                case 2:
                    return Translations.translate("securityLog.entry.bypassOff");
                case 3:
                    return Translations.translate("securityLog.entry.ack");
                case 4:
                    return Translations.translate("securityLog.entry.cleanUp");
                case 5:
                    return Translations.translate("securityLog.entry.psimOn");
                case 6:
                    return Translations.translate("securityLog.entry.psimOff");
                default:
                    break;
            }
        }
        return "???";
    }

    /** Returns the time of the first entry, or 0 when there is none. */
    private long firstEntryTime() {
        // Reads the field once so the null check, the length check and the index all use the same
        // array.
        AlarmTrigger[] current = entries;
        return (current != null && current.length > 0) ? current[0].getTime() : 0L;
    }

    private Result<Void> createClearRequest() {
        return session.getAlarmManager().clearLog();
    }

    private void onClearConfirmed(Void value) {
        reloadEntries();
    }

    private void onBackPressed(Label event) {
        navigateTo(ScreenId.SECURITY);
    }

    private void onClearPressed(Label event) {
        confirmClear();
    }

    private void onEntriesChanged(Void value) {
        reloadEntries();
    }

    private void reloadEntries() {
        // Refreshes only when the first entry's time changes. For example, clearing a log whose
        // first entry was at 1000 yields 0 and forces a refresh, while two empty reads both give 0
        // and skip it.
        long previous = firstEntryTime();
        entries = session.getAlarmManager().getTriggers();
        if (previous != firstEntryTime()) {
            list.refresh();
        }
        // Scrolls back to the top on every reload, whether or not the table was refreshed.
        list.scrollToOrigin();
    }

    @Override
    protected ScreenId getScreenId() {
        return ScreenId.SECURITY_LOG;
    }

    @Override
    protected boolean usesTitleBar() {
        // Makes the base screen add the title bar's top inset to the header row.
        return true;
    }

    @Override
    protected void onShow() {
        super.onShow();
        setTitle(Translations.translate("securityLog.title"));
        // Content and the clear button stay behind the padlock until this level is granted.
        watchAccess(session.getAccess(Home.Section.SECURITY));
        loadAsync(session.getAlarmManager().readLog()).then(e -> onEntriesChanged(e));
    }
}
