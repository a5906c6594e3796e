/*
 * Shows one section's controls in the eight-cell grid of GridPage, taking the section from the
 * navigator parameter on entry. PREV and NEXT open neighbouring sections found through the
 * session, and the toolbar offers them only when such neighbours exist. Section 12 is the
 * favourites section, with its own title and FAVS button.
 */
package app.pages;

import app.model.Model;
import app.model.Section;
import app.nav.Navigator;
import app.settings.ButtonBar;
import app.widgets.SharedState;
import control.BaseControl;
import i18n.Translations;

import java.util.EnumSet;

public class ControlsPage extends GridPage
{
	private Section section;
	
	public ControlsPage(Navigator<SettingsPage> navigator, Model session)
	{
		super(navigator, session);
	}
	
	private void stepSection(boolean next)
	{
		// -1 means there is no neighbour. A neighbour opens with force, skipping the section
		// password; populateSection then binds the lock view to that section's status.
		int no = next?
			session.nextSection(section.getNumber()) :
			session.previousSection(section.getNumber());
		
		if (no != -1)
			openSection(no, true);
	}
	
	private void populateSection()
	{
		Section sec = section;
		
		setHeader(sec.getBackground());
		setTitle(sec.getNumber() == 12?
											Translations.translate("favorites.title") : sec.getName());
		
		// Cells whose control has no registered widget are hidden.
		for (int i = 0; i < 8; ++i)
		{
			BaseControl zone = sec.getControl(i);
			app.ui.widget.BaseControl visual = SharedState.registry.getWidget(zone);
			
			cells[i].setChild(visual);
			cells[i].setVisible(visual != null);
		}
		
		setHighlight(sec.getLayout());
		bindAccessState(sec.status);
	}
	
	@Override protected EnumSet<ButtonBar.ButtonKind> getMenuItems()
	{
		int no = section.getNumber();
		EnumSet<ButtonBar.ButtonKind> items = EnumSet.of(ButtonBar.ButtonKind.MENU);
		
		if (session.previousSection(no) != -1)
			items.add(ButtonBar.ButtonKind.PREV);
		if (session.nextSection(no) != -1)
			items.add(ButtonBar.ButtonKind.NEXT);
		// FAVS appears only away from section 12 and only if it exists; BasePage.onEvent opens it
		// with an access check.
		if (no != 12 && session.hasSection(12))
			items.add(ButtonBar.ButtonKind.FAVS);
		
		return items;
	}
	
	@Override public void onEvent(ButtonBar.ButtonKind selection)
	{
		switch (selection)
		{
			case PREV:
				stepSection(false);
				break;
			case NEXT:
				stepSection(true);
				break;
			default:
				super.onEvent(selection);
				break;
		}
	}
	
	@Override protected void onEnter()
	{
		section = (Section)navigator.getParam();
		populateSection();
	}
	
	/**
	 * Tapping the lock re-runs the section access check for the current section instead of
	 * renavigating to the page.
	 */
	@Override protected void reopenPage() {
		showSection(section, false);
	}
	
	@Override protected SettingsPage getPageId() {
		return SettingsPage.CONTROLS;
	}
	
}
