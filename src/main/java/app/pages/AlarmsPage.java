/*
 * Lists current alarms with a level icon, tag and acknowledge checkbox, plus buttons to
 * acknowledge the selection, acknowledge all, and open the alarm log. onEnter drops the snapshot
 * array and clears the selection; the first onDataChanged then fetches fresh snapshots with
 * getAlarms, and later calls update that same array through refreshSnapshots, redrawing only when
 * it reports a change. A selected row index is mapped to its snapshot's alarm, which updateButtons
 * uses to enable the two acknowledge buttons.
 */
package app.pages;

import alarm.Alarm;
import alarm.AlarmManager;
import assets.StyleRegistry;
import app.model.Model;
import app.nav.Navigator;
import app.settings.ButtonBar;
import app.widgets.WidgetFactory;
import dial.ui.Button;
import dial.ui.Label;
import dial.ui.TableModel;
import dial.ui.TableView;
import i18n.Translations;
import style.Icon;
import widgets.ImageSet;

import java.util.EnumSet;

public class AlarmsPage extends ScrollPage
{
	private TableView alarmList;
	private final EnumSet<ButtonBar.ButtonKind> menuItems;
	private Button logButton, ackButton, ackAllButton;
	private AlarmManager.AlarmSnapshot[] alarmItems;
	private Alarm selectedAlarm;
	private Icon[] levelIcons;
	private ImageSet[] ackIcons;
	private final AlarmManager alarmModel;
	
	public AlarmsPage(Navigator<SettingsPage> page, Model session)
	{
		super(page, session, true);
		alarmModel = session.getBindings();
		menuItems = EnumSet.of(ButtonBar.ButtonKind.MENU);
		
		StyleRegistry styles = StyleRegistry.getInstance();
		// Indexed by Alarm.getState(), so states must be 0 to 3; states 1 and 2 share the yellow
		// icon.
		levelIcons = new Icon[] {
			styles.icon("alarmGreen"),
			styles.icon("alarmYellow"),
			styles.icon("alarmYellow"),
			styles.icon("alarmRed"),
		};
		
		Icon ackUncheckedIcon = styles.icon("ackUnchecked"),
			ackCheckedIcon = styles.icon("ackChecked");
		ImageSet uncheckedIcon = new ImageSet(new Icon[] {ackUncheckedIcon, styles.icon("ackUnchecked_sel")}),
			checkedIcon = new ImageSet(new Icon[] {ackCheckedIcon, styles.icon("ackChecked_sel")});
		
		// Also indexed by state: 0 shows no checkbox, 1 and 3 unchecked, 2 checked; each set pairs
		// the normal icon with its _sel variant.
		ackIcons = new ImageSet[] {
			ImageSet.NONE,
			uncheckedIcon,
			checkedIcon,
			uncheckedIcon,
		};
		
		alarmList = createList(createListAdapter(),
			TableView.SelectionMode.REGULAR, new int[] {0, -1, 0});
		alarmList.selectionValue().subscribe(this::onAlarmSelected);
		
		logButton = new Button(Translations.translate("alarmLog.title"));
		logButton.setOnClick(this::openAlarmLog);
		
		ackButton = new Button(styles.icon("ack_s"));
		// Starts disabled because nothing is selected; updateButtons enables it once an active
		// alarm is selected.
		ackButton.setEnabled(false);
		ackButton.setOnClick(this::onAckClicked);
		
		ackAllButton = new Button(styles.icon("ackAll_s"));
		ackAllButton.setOnClick(this::onAckAllClicked);
		
		content.add(ackButton);
		content.add(ackAllButton);
		content.add(logButton);
	}
	
	private void onAlarmSelected(Integer index)
	{
		AlarmManager.AlarmSnapshot[] items = alarmItems;
		// index is null when the selection is cleared, alarmItems is null before the first load,
		// and a row the model counts past the snapshot has no alarm; each gives no selection.
		selectedAlarm = items != null && index != null && index < items.length? items[index].alarm : null;
		updateButtons();
	}
	
	private void openAlarmLog(Label c) {
		navigateTo(SettingsPage.ALARM_LOG);
	}
	
	private void onAckClicked(Label c) {
		acknowledgeSelected();
	}
	
	private void onAckAllClicked(Label c) {
		acknowledgeAll();
	}
	
	private void updateButtons()
	{
		Alarm sa = this.selectedAlarm;
		// The single acknowledge needs an active selected alarm; acknowledge-all also turns on
		// when the manager has any active alarm. With no selection and hasActiveAlarm true, ack is
		// off and ack-all is on.
		boolean mute = sa != null && sa.isActive();
		boolean ack = mute || alarmModel.hasActiveAlarm();
		ackButton.setEnabled(mute);
		ackAllButton.setEnabled(ack);
	}
	
	private void acknowledgeAll()
	{
		alarmModel.acknowledgeAll();
		// Calling onDataChanged directly updates buttons and rows at once instead of waiting for
		// the next throttled tick.
		onDataChanged();
	}
	
	private void acknowledgeSelected()
	{
		Alarm sa = selectedAlarm;
		if (sa != null)
			alarmModel.acknowledge(sa);
		onDataChanged();
	}
	
	private TableModel createListAdapter()
	{
		return new TableModel()
			{
				@Override public int columnCount() {
					return 3;
				}
				
				@Override public int rowCount() {
					// The count comes from the manager, not the snapshot, so it can exceed
					// alarmItems; such rows get a null item, showing an empty tag, the state-0
					// icon and no checkbox.
					return alarmModel.getAlarmCount();
				}
				
				@Override public Object cellValue(int row, int col)
				{
					Alarm item;
					if (alarmItems != null && row < alarmItems.length)
						item = alarmItems[row].alarm;
					else
						item = null;
					
					int alarmLevel = item != null? item.getState() : 0;
					String text;
					
					switch (col)
					{
						case 1:
							text = item != null? item.getTag() : "";
							break;
						
						case 2:
							// Repeating alarms never show a checkbox.
							if (item == null || item.isRepeating())
								return ImageSet.NONE;
							
							return ackIcons[alarmLevel];
						
						default:
							return levelIcons[alarmLevel];
					}
					return text;
				}
			};
	}
	
	@Override protected EnumSet<ButtonBar.ButtonKind> getMenuItems() {
		return menuItems;
	}
	
	/**
	 * navigateWith asks for bank slot 2's password before showing this page unless that slot is
	 * already accessible.
	 */
	@Override protected int getAccessLevel() {
		return 2;
	}
	
	@Override protected void onEnter()
	{
		setTitle(Translations.translate("menu.alarms"));
		alarmModel.updateLog();
		// Nulling the snapshots makes the next onDataChanged take a fresh array from getAlarms
		// instead of refreshing the previous one.
		alarmItems = null;
		alarmList.selectRow(null);
		observeData();
		bindAccessState(session.getBank().getSlotState(2));
	}
	
	@Override protected void onDataChanged()
	{
		// Runs on every call, even when no row changed, so button states track the manager's
		// active alarms.
		updateButtons();
		
		boolean change = true;
		if (alarmItems == null)
			alarmItems = alarmModel.getAlarms();
		else
			change = alarmModel.refreshSnapshots(alarmItems);
		
		if (change)
			alarmList.refresh();
	}
	
	@Override protected SettingsPage getPageId() {
		return SettingsPage.ALARMS;
	}
	
}
