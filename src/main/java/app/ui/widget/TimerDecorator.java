/*
 * Timer icon that starts hidden and is visible only while setTimerRunning was last given true.
 */
package app.ui.widget;

import assets.StyleRegistry;

import ui.StyledText;

public class TimerDecorator extends StyledText {
	TimerDecorator() {
		super(StyleRegistry.getInstance().icon("decoratorTimer"));
		setVisible(false);
	}

	void setTimerRunning(boolean value) {
		if (value != isVisible()) {
			setVisible(value);
		}
	}

}
