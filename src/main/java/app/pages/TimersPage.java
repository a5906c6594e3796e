/*
 * Lists timer channels by name, shading each row by its channel state, and opens a channel's page
 * when a row is selected. The page is guarded by bank slot 1. On entry, a true navigator parameter
 * starts readChannelStates through startTask, redrawing on success and showing an error dialog
 * that returns to the menu on failure; otherwise the list is just redrawn. onLeave releases that
 * task's subscription.
 */
package app.pages;

import com.jalrerio.cloudapp.remote.common.util.RCloseableFuture;

import app.colorpicker.ErrorDialogs;
import common.Named;
import app.model.Model;
import app.nav.Navigator;
import reactive.Event;
import reactive.Subscription;
import app.settings.ButtonBar;
import channel.Channel;
import channel.ChannelManager;
import control.BaseControl;
import dial.ui.TableModel;
import dial.ui.TableView;
import i18n.Translations;
import style.StyleKey;
import style.StyleSet;
import themes.Theme;

import java.util.EnumSet;

public class TimersPage extends ScrollPage
{
	private Subscription subscription = Subscription.Util.NONE;
	private final TableView timerList;
	private final EnumSet<ButtonBar.ButtonKind> menuItems = EnumSet.of(ButtonBar.ButtonKind.MENU);
	private final Channel[] timers;
	private final ChannelManager timerModel;
	
	public TimersPage(Navigator<SettingsPage> page, Model session)
	{
		super(page, session, false);
		timerModel = session.getTimers();
		// Channels are read once here; the list shows this array for the page's lifetime.
		timers = timerModel.getChannels();
		
		timerList = createList(new TableModel()
			{
				@Override public Object cellValue(int row, int col) {
					return col == 0? timers[row].getName() : null;
				}
				
				@Override public int rowCount() {
					return timers.length;
				}
				
				@Override public int columnCount() {
					return 1;
				}
				
			}, TableView.SelectionMode.LINKED, new int[] {-1})
			.putStyler(0, new StateColors());
		
		timerList.getSelectedIndexes().subscribe(this::onTimerSelected);
	}
	
	private void onLoadError(Throwable t)
	{
		// ClosedException is ignored so a closed task shows no error dialog.
		if (!(t instanceof RCloseableFuture.ClosedException))
		{
			ErrorDialogs.show(Translations.translate("data.load_error"))
				.whenDone(this::goBackToMenu);
		}
	}
	
	private void openTimer(Channel timerChannel)
	{
		Named control = timerChannel.getControl();
		
		// Controls that are not a BaseControl open with no section check, only the page check of
		// navigateWith.
		if (control instanceof BaseControl)
		{
			// The control's section is checked first; navigateWith then applies the TIMER_CHANNEL
			// page's own access check as well.
			requestItemAccess((BaseControl)control)
				.then(bool -> onTimerConfirmed(timerChannel, bool));
		}
		else
			navigateWith(SettingsPage.TIMER_CHANNEL, timerChannel);
	}
	
	private void onTimerSelected(Integer index)
	{
		// index is unboxed, so it must be non-null and within timers.
		openTimer(timers[index]);
	}
	
	private void onTimerConfirmed(Channel timerChannel, Boolean bool)
	{
		if (bool)
			navigateWith(SettingsPage.TIMER_CHANNEL, timerChannel);
	}
	
	private void onTimersRefreshed(Void x)
	{
		timerList.refresh();
	}
	
	private void goBackToMenu(Event error)
	{
		navigateTo(SettingsPage.MENU);
	}
	
	@Override protected void onEnter()
	{
		setTitle(Translations.translate("menu.timers"));
		
		Boolean isPost = (Boolean)navigator.getParam();
		// A null or false parameter skips reloading channel states.
		if (isPost != null && isPost)
		{
			subscription = startTask(timerModel.readChannelStates())
				.then(this::onTimersRefreshed)
				.doOnError(this::onLoadError);
		}
		else
			timerList.refresh();
		
		bindAccessState(session.getBank().getSlotState(1));
	}
	
	@Override protected void onLeave()
	{
		subscription = Subscription.Empty.release(subscription);
	}
	
	@Override protected EnumSet<ButtonBar.ButtonKind> getMenuItems() {
		return menuItems;
	}
	
	@Override protected int getAccessLevel() {
		return 1;
	}
	
	@Override protected SettingsPage getPageId() {
		return SettingsPage.TIMERS;
	}
	
	private class StateColors implements TableView.CellStyler
	{
		private final StyleSet onStyle, offStyle;
		
		StateColors()
		{
			onStyle = StyleSet.of(StyleKey.shadowColor.withValue(Theme.current.windowColor));
			offStyle = StyleSet.of(StyleKey.shadowColor.withValue(Theme.current.iconTint));
		}
		
		@Override public StyleSet styleFor(Object value, int row, int col)
		{
			Channel t = timers[row];
			// State 1 gives the window-colour shadow; any other state the icon-tint shadow.
			return timerModel.getChannelState(t) == 1? onStyle : offStyle;
		}
		
	}
	
}
