/*
 * Builds the top-level settings menu on a grid of cells. Up to twelve section items are created
 * once, and on each entry six of them, picked by the current bank, are placed into cells. Fixed
 * timers and alarms entries take their own cells, or hide them when the model has none. The bank
 * comes from SharedState.registryVersion, which the MENU_1 and MENU_2 buttons set before
 * navigating back to this same page, so onEnter must read it before refreshItems runs.
 */
package app.pages;

import java.util.EnumSet;

import app.model.AccessState;
import app.model.Model;
import app.model.Section;
import app.settings.ButtonBar;
import app.ui.widget.DecoratedWidget;
import app.ui.widget.LabeledWidget;
import app.widgets.SharedState;
import flags.ScreenFlags;
import i18n.Translations;
import signals.Callback;
import app.nav.Navigator;
import style.Box;
import style.Panel;
import style.StyleContext;

/**
 * Menu screen holding up to 12 items, shown six at a time in two banks.
 * The menu items themselves are {@link DecoratedWidget} instances.
 */
public class MenuScreen extends GridPage {

	// --- Core State ---
	private final int timersRow;
	private final boolean bankSwitchable;

	private final DecoratedWidget[] items = new DecoratedWidget[12];
	private int bank;

	// --- Constructor ---
	public MenuScreen(Navigator<SettingsPage> pageSwitcher, Model model) {
		super(pageSwitcher, model);

		// Landscape puts the timers entry in row 3, among the item rows; portrait puts it in row
		// 6, after the six item rows.
		timersRow = model.isPortrait() ? 6 : 3;
		// Decided once, at construction: getMenuItems offers a bank switch button only when this
		// is true.
		bankSwitchable = model.anyVisibleIn(6, 12);

		initMenuItems(model);

		if (model.hasTimers()) {
			addMenuItem(timersRow, SettingsPage.TIMERS, true, "menu.timers", "timers");
		} else {
			cells[timersRow].setVisible(false);
		}

		if (model.hasBindings()) {
			addMenuItem(7, SettingsPage.ALARMS, null, "menu.alarms", "alarms");
		} else {
			cells[7].setVisible(false);
		}

		setHighlight(model.getBank().getGlobalValue(0));
		setHeader(model.getBackground());
	}

	// --- Initialization ---
	private void initMenuItems(Model model) {
		for (int i = 0; i < items.length; i++) {
			Section section = model.getSection(i);
			if (section != null) {
				items[i] = new DecoratedWidget(section);
				// Selecting an item opens its section through showSection; the panel argument is
				// not used.
				items[i].onSelect(panel -> onSlotActivated(section, panel));
			}
		}
	}

	private void onSlotActivated(Section section, LabeledWidget panel) {
		showSection(section, false);
	}

	private void refreshItems() {
		int bankOffset = bank * 6;
		for (int i = 0; i < 6; i++) {
			// outside compact mode the timers cell is skipped
			int row = (!ScreenFlags.portrait && i >= timersRow) ? i + 1 : i;
			// Example: in landscape with bank 1, i = 4 takes items[10] into row 5, skipping timers
			// row 3. A null slot leaves its cell hidden.
			DecoratedWidget item = items[bankOffset + i];
			cells[row].setChild(item);
			cells[row].setVisible(item != null);
		}
	}

	// --- Menu Action Dispatcher ---
	@Override
	public void onEvent(ButtonBar.ButtonKind kind) {
		switch (kind) {
			case MENU_1:
				// MENU_1 is offered only on bank 0, so storing 1 and re-entering this page
				// switches to bank 1; MENU_2 does the reverse.
				SharedState.registryVersion = 1;
				navigateTo(SettingsPage.MENU);
				break;
			case MENU_2:
				SharedState.registryVersion = 0;
				navigateTo(SettingsPage.MENU);
				break;
			default:
				super.onEvent(kind);
		}
	}

	@Override
	protected int getAccessLevel() {
		return 0;
	}

	@Override
	protected EnumSet<ButtonBar.ButtonKind> getMenuItems() {
		EnumSet<ButtonBar.ButtonKind> items = EnumSet.of(ButtonBar.ButtonKind.SETTINGS);

		if (bankSwitchable) {
			// Offers the button that leads to the other bank.
			items.add(bank == 0 ? ButtonBar.ButtonKind.MENU_1 : ButtonBar.ButtonKind.MENU_2);
		}
		// FAVS appears only when section 12 (the favourites) is present and access 0 reports ACCESS_OK.
		if (session.hasSection(12) && session.getBank().getSlotState(0).get() == AccessState.ACCESS_OK) {
			items.add(ButtonBar.ButtonKind.FAVS);
		}

		return items;
	}

	// --- Lifecycle ---
	@Override
	protected void onEnter() {
		setTitle(Translations.translate("menu.title"));
		// The bank must be read before refreshItems fills the cells.
		bank = SharedState.registryVersion;
		bindAccessState(session.getBank().getSlotState(0));
		refreshItems();
		observeData();
	}

	@Override
	protected void onDataChanged() {
		for (Box cell : cells) {
			StyleContext content = cell.getContent();
			// Only cells holding a DecoratedWidget have decorators to refresh; other children are
			// left as they are.
			if (content instanceof DecoratedWidget) {
				((DecoratedWidget) content).refreshDecorators();
			}
		}
	}

	protected LabeledWidget addMenuItem(int row, SettingsPage page, Object param, String labelKey, String icon) {
		String label = Translations.translate(labelKey);
		LabeledWidget field = new LabeledWidget(label, icon);
		field.onClick(new Callback() {
			@Override
			public void invoke() {
				// The param is passed through unchanged: true for timers, null for alarms.
				navigateWith(page, param);
			}
		});
		cells[row].setChild(field);
		return field;
	}

	// --- Utility ---
	@Override
	protected SettingsPage getPageId() {
		return SettingsPage.MENU;
	}
}
