/*
 * Builds an eight-cell grid as the page content, four columns by two rows in portrait and two by
 * four in landscape, with theme padding around it. Subclasses fill the cells array, and
 * setHighlight forwards a number to the grid layout's setSpan.
 */
package app.pages;

import app.layout.EdgeLayout;
import app.model.Model;
import app.nav.Navigator;
import dial.ui.GridLayout;
import style.Box;
import style.Panel;
import style.Spacing;
import style.StyleKey;
import themes.Theme;

abstract class GridPage extends BasePage
{
	protected Box[] cells;
	private Panel grid;
	private GridLayout gridLayout;
	
	protected GridPage(Navigator<SettingsPage> navigator, Model session)
	{
		super(navigator, session);
		buildGrid(session.isPortrait());
	}
	
	private void buildGrid(boolean vertical)
	{
		int cols = vertical? 4 : 2;
		int rows = vertical? 2 : 4;
		
		gridLayout = new GridLayout(cols, rows, Theme.current.paddingLeft, Theme.current.paddingRight);
		grid = new Panel(gridLayout).applyStyle(StyleKey.margin.withValue(Spacing.create().symmetric(Theme.current.paddingTop, Theme.current.paddingBottom)))
			.setLayoutData(EdgeLayout.CENTER);
		
		// Eight cells fill both 4×2 and 2×4 exactly.
		cells = new Box[8];
		for (int i = 0; i < 8; ++i)
		{
			cells[i] = new Box();
			grid.add(cells[i]);
		}
		setContent(grid);
	}
	
	protected void setHighlight(int no) {
		gridLayout.setSpan(no);
	}
	
}
