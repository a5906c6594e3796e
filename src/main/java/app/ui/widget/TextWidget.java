/*
 * Shows a control's title and, when the model has text, a centered label; neither accepts touches.
 */
package app.ui.widget;

import control.TextWidgetModel;

public class TextWidget extends BaseControl {
	public TextWidget(TextWidgetModel model) {
		super(model);

		createStyledTitle(model.getName(), 10).setTouchable(false);

		String text = model.getText();

		if (text != null) {
			createTextLabel(text, 21).setTouchable(false);
		}
	}
}
