package app.ui.widget;

import registry.StyleRegistry;

import style.StyleRef;

import ui.StyledText;

public class AlarmDecorator extends StyledText {
	private final boolean showWhenIdle;
	private final StyleRef redAlarmIcon, greenAlarmIcon, yellowAlarmIcon;
	private int alarmState;

	AlarmDecorator(boolean showWhenIdle) {
		super((StyleRef) null);

		StyleRegistry resources = StyleRegistry.getInstance();

		redAlarmIcon = resources.get("decoratorAlarmRed");
		greenAlarmIcon = resources.get("decoratorAlarmGreen");
		yellowAlarmIcon = resources.get("decoratorAlarmYellow");
		setImage(greenAlarmIcon);
		this.showWhenIdle = showWhenIdle;

		alarmState = 0;

		if (!showWhenIdle) {
			setVisible(false);
		}
	}

	void setAlarmState(int state) {
		// A repeated state is ignored, so the icon changes only on a transition.
		if (state == alarmState) {
			return;
		}

		StyleRef image;

		// 0 is green, 1 and 2 are yellow, and any other value, including a negative one, is red.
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

		setImage(image);

		if (!showWhenIdle) {
			// Visibility changes only on a transition to or from 0, so a hidden-when-idle icon is
			// invisible exactly while the state is 0.
			if (alarmState == 0 || state == 0) {
				setVisible(state != 0);
			}
		}

		alarmState = state;
	}
}
