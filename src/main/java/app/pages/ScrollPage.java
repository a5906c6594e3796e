/*
 * Lays out a page around one main view added through addContent. With grid true, content is a
 * right-aligned flow panel for buttons at the bottom of an edge-layout panel, and the main view
 * goes in its centre. With grid false, content stays null and the main view becomes the page
 * content directly.
 */
package app.pages;

import app.layout.EdgeLayout;
import app.layout.FlowLayout;
import app.model.Model;
import app.nav.Navigator;
import dial.ui.TableModel;
import dial.ui.TableView;
import style.Panel;
import style.Spacing;
import style.StyleContext;
import style.StyleKey;

abstract class ScrollPage extends BasePage
{
	private final Panel scroller;
	protected Panel content;
	
	protected ScrollPage(Navigator<SettingsPage> navigator, Model session, boolean grid)
	{
		super(navigator, session);
		setHeaderStyle(session.getBackground(), true);
		
		if (grid)
		{
			Panel scroller = new Panel(new EdgeLayout());
			this.scroller = scroller;
			super.setContent(scroller);
			
			FlowLayout layout = new FlowLayout().setSpacing(10.f);
			content = new Panel(layout)
				.applyStyle(StyleKey.horizontalAlign.withValue(StyleKey.HorizontalAlign.RIGHT),
					StyleKey.margin.withValue(Spacing.create().withPadding(5.f, 15.f, 10.f, 5.f)));
			scroller.add(content.setLayoutData(EdgeLayout.BOTTOM));
		}
		else
			scroller = null;
	}
	
	/**
	 * Gives the view 5-unit margins; without the edge panel, each call replaces the page content
	 * set by the previous one.
	 */
	protected <T extends StyleContext<?>> T addContent(T c)
	{
		c.applyStyle(StyleKey.margin.withValue(Spacing.create().symmetric(5f, 5f)));
		if (scroller != null)
			scroller.add(c.setLayoutData(EdgeLayout.CENTER));
		else
			super.setContent(c);
		return c;
	}
	
	protected TableView createList(TableModel adapter, TableView.SelectionMode mode, int[] layout)
	{
		return addContent(new TableView(adapter, mode, layout));
	}
	
}
