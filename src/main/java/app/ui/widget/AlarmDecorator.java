/*
 * Shows an alarm icon that is green for state 0, yellow for states 1 and 2, and red for any other
 * value. It can optionally be hidden while the state is 0.
 */
package app.ui.widget;

import assets.StyleRegistry;

import style.Icon;

import ui.StyledText;

public class AlarmDecorator extends StyledText {
	private final boolean showWhenIdle;
	private final Icon redAlarmIcon, greenAlarmIcon, yellowAlarmIcon;
	private int alarmState;

	AlarmDecorator(boolean showWhenIdle) {
		super((Icon) null);

		StyleRegistry resources = StyleRegistry.getInstance();

		redAlarmIcon = resources.icon("decoratorAlarmRed");
		greenAlarmIcon = resources.icon("decoratorAlarmGreen");
		yellowAlarmIcon = resources.icon("decoratorAlarmYellow");
		setIcon(greenAlarmIcon);
		this.showWhenIdle = showWhenIdle;

		alarmState = 0;

		if (!showWhenIdle) {
			setVisible(false);
		}
	}

	void setAlarmState(int state) {
		if (state == alarmState) {
			return;
		}

		Icon image;

		switch (state) {
		case 0:
			image = greenAlarmIcon;
			break;

		case 1:
		case 2:
			image = yellowAlarmIcon;
			break;

		default:
			image = redAlarmIcon;
			break;
		}

		setIcon(image);

		// Visibility changes only when crossing to or from state 0. A repeated state returns early
		// above, so a first call with 0 changes nothing.
		if (!showWhenIdle) {
			if (alarmState == 0 || state == 0) {
				setVisible(state != 0);
			}
		}

		alarmState = state;
	}
}
