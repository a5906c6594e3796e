/*
 * Shows a labeled tile for a Section that may add an alarm icon in the leading slot and a timer
 * icon in the trailing slot. refreshDecorators must be called to bring them in line with the
 * section's alarm state and active controls.
 */
package app.ui.widget;

import app.model.Section;

public class DecoratedWidget extends LabeledWidget {
	private AlarmDecorator alarmDecorator;
	private TimerDecorator timerDecorator;
	private Section section;

	public DecoratedWidget(Section section) {
		super(section.getName(), section.getIcon());
		this.section = section;

		// Decorators exist only when the section has alarms or timers, and refreshDecorators updates
		// only those.
		if (section.hasAlarms()) {
			alarmDecorator = new AlarmDecorator(false);
			applyPrimaryStyle(alarmDecorator);
		}

		if (section.hasTimers()) {
			timerDecorator = new TimerDecorator();
			applySecondaryStyle(timerDecorator);
		}
	}

	public void refreshDecorators() {
		if (alarmDecorator != null) {
			alarmDecorator.setAlarmState(section.maxAlarmState());
		}

		if (timerDecorator != null) {
			timerDecorator.setTimerRunning(section.hasActiveControl());
		}
	}
}
