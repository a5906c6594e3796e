package app.ui.widget;

import app.model.Section;

public class DecoratedWidget extends LabeledWidget {
	private AlarmDecorator alarmDecorator;
	private TimerDecorator timerDecorator;
	private Section config;

	public DecoratedWidget(Section config) {
		super(config.getName(), config.getDescription());
		this.config = config;

		// Decorators exist only when the section flags ask for them, and refreshDecorators updates
		// only those.
		if (config.isCollapsed()) {
			alarmDecorator = new AlarmDecorator(false);
			applyPrimaryStyle(alarmDecorator);
		}

		if (config.isModified()) {
			timerDecorator = new TimerDecorator();
			applySecondaryStyle(timerDecorator);
		}
	}

	public void refreshDecorators() {
		if (alarmDecorator != null) {
			// This alarm icon starts hidden and shows only while the state is nonzero.
			alarmDecorator.setAlarmState(config.maxControlValue());
		}

		if (timerDecorator != null) {
			timerDecorator.setTimerRunning(config.hasActiveControl());
		}
	}
}
