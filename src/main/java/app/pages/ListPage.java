/*
 * Base for pages whose content, from createContent, sits in a vertical scroll pane with 5-unit
 * margins. createContent runs inside this constructor, before subclass field initialisers.
 */
package app.pages;

import app.model.Model;
import app.nav.Navigator;
import style.ScrollPane;
import style.Spacing;
import style.StyleContext;
import style.StyleKey;

public abstract class ListPage extends BasePage
{
	protected ListPage(Navigator<SettingsPage> navigator, Model session)
	{
		super(navigator, session);
		setHeaderStyle(session.getBackground(), true);
		setContent(new ScrollPane(createContent())
			.setOrientation(ScrollPane.Orientation.VERTICAL)
			.applyStyle(StyleKey.margin.withValue(Spacing.create().symmetric(5f, 5f))));
	}
	
	protected abstract StyleContext<?> createContent();
	
}
