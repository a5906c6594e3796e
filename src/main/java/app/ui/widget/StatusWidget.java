/*
 * Shows a control's title plus a status display chosen by the model's kind, kept current by a
 * listener that reruns updateStatus on each change. Mode 1 shows the current option's name, 2 its
 * icon, 3 both, 4 the formatted value, 5 a text and a linear gauge, and 6 a circular gauge alone.
 * Mode 0 shows just the title.
 */
package app.ui.widget;

import style.ActionStyle;

import control.ControlEvent;
import control.ObservedControl;
import control.ScaledControl;
import control.SideControl;

import app.core.Logger;

import format.ValueFormatter;

import app.model.Descriptor;

import app.settings.CircularGaugeWidget;
import app.settings.GaugeWidget;
import app.settings.LinearGaugeWidget;

import themes.Theme;

import ui.StyledText;

public class StatusWidget extends BaseControl {
	private final int statusMode;
	protected final ValueFormatter formatter;
	private AlarmDecorator alarmDecorator;
	private GaugeWidget<?> valueWidget;
	private StyledText primaryWidget;
	private StyledText secondaryWidget;

	public StatusWidget(ScaledControl controlModel) {
		super(controlModel);

		statusMode = controlModel.getKind();
		formatter = controlModel.getFormatter();

		// Type 2 adds an always-visible alarm icon. updateStatus then casts the model to
		// ObservedControl, so such a model must be one.
		if (controlModel.getType() == 2) {
			alarmDecorator = new AlarmDecorator(true);
			applyPrimaryStyle(alarmDecorator);
		}

		setupStatusWidgets(controlModel);
	}

	private GaugeWidget<?> styleValue(GaugeWidget<?> widget) {
		applyAlignmentStyle(widget, 0);
		return widget;
	}

	private void setupStatusWidgets(ScaledControl controlModel) {
		boolean largeFont = controlModel instanceof SideControl;

		createStyledTitle(controlModel.getName(), 10);

		switch (statusMode) {
		case 0:
			break;

		case 1:
		case 4:
			// Side controls get kind 11 (text font, start slot); others get kind 12 (value font,
			// centered).
			int textAlign = largeFont ? 11 : 12;

			primaryWidget = createStyledTitle(null, textAlign);
			break;

		// Mode 3 adds a text in the start slot, then falls through to also create the mode 2 icon.
		case 3:
			secondaryWidget = createStyledTitle(null, 11);

		case 2:
			primaryWidget = createIcon(null);

			if (largeFont) {
				primaryWidget.setImageSize(Theme.current.sideImageSize);
			}
			break;

		case 5:
			primaryWidget = createStyledTitle(null, 11);
			valueWidget = styleValue(new LinearGaugeWidget());
			break;

		case 6:
			valueWidget = styleValue(new CircularGaugeWidget());
			break;

		default:
			Logger.trace("Not implemented: statusMode=" + statusMode);
			break;
		}

		controlModel.addListener((change) -> this.onStatusChanged(controlModel, change));
		// Called once now so the widgets show the current state before the first change.
		updateStatus(controlModel);
	}

	private void onStatusChanged(ScaledControl controlModel, control.BaseControl change) {
		updateStatus(controlModel);
	}

	protected void updateStatus(ScaledControl controlModel) {
		switch (statusMode) {
		case 1: {
				Descriptor item = controlModel.getCurrentConfig();
				String name = item != null ? item.name : null;

			primaryWidget.setText(name);
			break;
			}

		case 2:
		case 3: {
				Descriptor item = controlModel.getCurrentConfig();

				if (item != null) {
					primaryWidget.setIcon(resources.icon(item.caption));

					ActionStyle style = item.detail;

					if (style != null) {
						primaryWidget.setTint(style.tint);
					} else {
						primaryWidget.clearTint();
					}
				} else {
					primaryWidget.setIcon(null);
				}

			if (statusMode == 3) {
					String name = item != null ? item.name : null;

				secondaryWidget.setText(name);
			}
			break;
			}

		case 4: {
			double rawValue = controlModel.getRawValue();
			primaryWidget.setText(formatter.format(rawValue));
			break;
			}

		case 5:
		case 6: {
				double rawValue = controlModel.getRawValue();
				int index = controlModel.toIndex(rawValue);
				String text = formatter.format(rawValue);

				// Only mode 5 has a text widget. Mode 6 instead passes both the index and the text
				// to its gauge.
				if (primaryWidget != null) {
				primaryWidget.setText(text);
				valueWidget.setValue(index);
				} else {
				valueWidget.setLabel(index, text);
				}
			}
			break;

		default:
			break;
		}

		// The alarm state is read from the model's binding on every status change, before
		// updateBlink.
		if (alarmDecorator != null) {
			alarmDecorator.setAlarmState(((ObservedControl) controlModel).getBinding().getState());
		}

		updateBlink();
	}
}
