/*
 * Shows the alarm manager's trigger log as a read-only table of time, description and state icon.
 * On entry it sets the title, binds the lock view to bank slot 2's access state, asks the manager
 * to update its log and starts tick observation. Each throttled onDataChanged replaces the entries
 * array from getTriggers and redraws only when the first entry's time differs. With session
 * version 2 or higher a clear button calls clearAlarms.
 */
package app.pages;

import alarm.Alarm;
import alarm.AlarmManager;
import alarm.Trigger;
import assets.StyleRegistry;
import app.model.Model;
import app.nav.Navigator;
import app.settings.ButtonBar;
import app.widgets.WidgetFactory;
import dial.ui.TableModel;
import dial.ui.TableView;
import i18n.Translations;
import dial.ui.Button;
import dial.ui.Label;
import functional.Consumer;
import style.Drawables;
import style.Icon;
import themes.Theme;

import java.util.Date;
import java.util.EnumSet;

public class AlarmLogPage extends ScrollPage
{
	private final AlarmManager alarmModel;
	private final EnumSet<ButtonBar.ButtonKind> menuItems;
	private Trigger[] entries;
	private TableView logList;
	private final Icon alarmOnIcon, ackIcon, ackOffIcon;
	
	private static final Icon plainIcon = Drawables.create(0, 1);
	
	public AlarmLogPage(Navigator<SettingsPage> page, Model session)
	{
		super(page, session, session.getVersion() >= 2);
		alarmModel = session.getBindings();
		menuItems = EnumSet.of(ButtonBar.ButtonKind.BACK);
		
		StyleRegistry styles = StyleRegistry.getInstance();
		alarmOnIcon = styles.icon("alarmEventOn");
		ackIcon = styles.icon("alarmEventAck");
		ackOffIcon = styles.icon("alarmEventAckOff");
		
		// Three columns, in the order cellValue fills them: 0 is the timestamp, 1 the description,
		// 2 the icon.
		logList = createList(createListAdapter(), TableView.SelectionMode.READONLY, new int[] {110, -1, 0});
		logList.setBorderStyle(Theme.current.headerFont);
		
		if (session.getVersion() >= 2)
		{
			Button button = new Button(Translations.translate("alarmLog.clear"));
			button.setOnClick(new Consumer<Label>()
				{
					@Override public void accept(Label source) {
						clearLog();
					}
				});
			content.add(button);
		}
	}
	
	private TableModel createListAdapter()
	{
		return new TableModel()
			{
				@Override public Object cellValue(int row, int col)
				{
					// Rows come from whatever array onDataChanged last stored; row must be below
					// rowCount, which is 0 until the first load.
					Trigger entry = entries[row];
					long time = entry.getTime();
					String text;
					
					switch (col)
					{
						case 1:
							text = describeAlarm(entry);
							break;
						
						case 2:
							return iconFor(entry);
						
						// Column 0 and any column other than 1 or 2 show the entry time formatted
						// with the date.dateTime pattern.
						default:
							text = Translations.formatDate("date.dateTime", new Date(time));
							break;
					}
					return text;
				}
				
				@Override public int rowCount()
				{
					return entries != null? entries.length : 0;
				}
				
				@Override public int columnCount() {
					return 3;
				}
				
			};
	}
	
	private void clearLog() {
		alarmModel.clearAlarms();
	}
	
	private Icon iconFor(Trigger entry)
	{
		// Wall-clock entries, which describeAlarm labels with arming keys, always get the plain
		// icon. Other entries are chosen by getDelay: 2 gives ack, 0 ack-off, 3 alarm-on, and any
		// other value, e.g. 1, the plain icon.
		if (entry.isWallClock())
			return plainIcon;
		
		int state = entry.getDelay();
		
		switch (state)
		{
			case 2:
				return ackIcon;
			
			case 0:
				return ackOffIcon;
			
			case 3:
				return alarmOnIcon;
		}
		return plainIcon;
	}
	
	/**
	 * The first entry's time, or 0 when entries is null or empty; onDataChanged compares it before
	 * and after reloading.
	 */
	private long getLatestTime()
	{
		return entries != null && entries.length > 0?
			entries[0].getTime() : 0;
	}
	
	/**
	 * Wall-clock entries map kind 1000, 1001 and 1002 to translated texts, with 1001 choosing
	 * armed_full when the state has arm modes. Other entries use the kind as an alarm id and show
	 * that alarm's tag. An unknown kind or a missing alarm yields "???".
	 */
	private String describeAlarm(Trigger entry)
	{
		int id = entry.getKind();
		String key = null;
		
		if (entry.isWallClock())
		{
			switch (id)
			{
				case 1000:
					key = "alarmLog.disarmed";
					break;
				
				case 1001:
					if (alarmModel.getState().hasArmModes())
						key = "alarmLog.armed_full";
					else
						key = "alarmLog.armed";
					break;
				
				case 1002:
					key = "alarmLog.armed_perim";
					break;
			}
			
			if (key != null)
				return Translations.translate(key);
		}
		else
		{
			Alarm alarm = alarmModel.getAlarm(id);
			if (alarm != null)
				return alarm.getTag();
		}
		return "???";
	}
	
	@Override protected SettingsPage getBackPage() {
		return SettingsPage.ALARMS;
	}
	
	@Override protected EnumSet<ButtonBar.ButtonKind> getMenuItems() {
		return menuItems;
	}
	
	@Override protected void onEnter()
	{
		setTitle(Translations.translate("alarmLog.title"));
		bindAccessState(session.getBank().getSlotState(2));
		alarmModel.updateLog();
		observeData();
	}
	
	@Override protected void onDataChanged()
	{
		// Only the first entry's time is compared: a new list whose first time matches the old one
		// leaves the table unredrawn, while clearing to an empty list turns it to 0 and triggers a
		// redraw.
		long latestTime = getLatestTime();
		entries = alarmModel.getTriggers();
		
		if (latestTime != getLatestTime())
			logList.refresh();
	}
	
	@Override protected SettingsPage getPageId() {
		return SettingsPage.ALARM_LOG;
	}
	
}
