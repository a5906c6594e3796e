/*
 * Two-button control for a DimmerModel that works in one of two ways. Scaled models map indices to
 * percents through ValueScale and read values from a lazily made TileView that works in hundredths
 * of a percent. Other models offer a two-entry option grid labelled on/off for lights and up/down
 * otherwise. Button operations reach the model as directions XORed with its inverted flag, or, for
 * deferred scaled models, as a committed value.
 */
package app.ui.widget;

import app.colorpicker.OptionGridPage;
import app.colorpicker.TileView;

import control.DimmerModel;

import i18n.Translations;

import app.model.Descriptor;

import reactive.Observables;
import reactive.Result;

import scale.ValueScale;

public class DimmerWidget extends DoubleButtonControl {
	private final Observables.Observer<Integer> valueListener = (value) -> applyValue(value);
	private boolean isScaled;
	private boolean isDeferred;
	private TileView dimmerController;
	private OptionGridPage valueItems;
	private Descriptor[] options;

	public DimmerWidget(DimmerModel model) {
		super(model);

		isScaled = model.isScaled();
		isDeferred = model.isDeferred();

		if (!isScaled || isDeferred) {
			applyNormalStyle();
		}

		// Kind 0 adds a blank text in the start slot.
		if (model.getKind() == 0) {
			createStyledTitle(" ", 11);
		}
	}

	/**
	 * Values arrive in hundredths and are rounded to whole percents: 4250 gives (4250 + 50) / 100
	 * = 43.
	 */
	private void applyValue(Integer value) {
		int percent = (int) ((value + 50) / 100);
		DimmerModel controlModel = (DimmerModel) getSource();

		controlModel.setNumericValue(percent);
	}

	private Integer getOptionValue(Integer index) {
		return options[index].kind;
	}

	private static Integer roundToPercent(Integer value) {
		return (value + 50) / 100;
	}

	private Result<Integer> valueObservable(int percent) {
		return getModelStore().open(getSource().getName(), percent * 100).map(DimmerWidget::roundToPercent);
	}

	/**
	 * Rounds the raw value to a whole percent and opens the store at percent × 100, so 42.6 opens
	 * at 4300. With touch the listener is registered with the store; otherwise it runs once the
	 * result arrives.
	 */
	private void commitValue(boolean touch) {
		DimmerModel dimmer = (DimmerModel) getSource();
		int percent = (int) Math.round(dimmer.getRawValue());

		if (touch) {
			getModelStore().openWithListener(dimmer.getName(), percent * 100, valueListener);
		} else {
			getModelStore().open(dimmer.getName(), percent * 100).then(valueListener::onChanged);
		}
	}

	/**
	 * Also fills options, which getOptionValue depends on. Inverted models swap the kinds, so the
	 * first entry, labelled on or up, carries kind 0.
	 */
	private OptionGridPage createOptions() {
		DimmerModel controlModel = (DimmerModel) getSource();
		int optionOn;
		int optionOff;

		if (controlModel.isLight()) {
			optionOn = 1;
			optionOff = 0;

			if (controlModel.isInverted()) {
				optionOn = 0;
				optionOff = 1;
			}
		} else {
			optionOn = 1;
			optionOff = 0;

			if (controlModel.isInverted()) {
				optionOn = 0;
				optionOff = 1;
			}
		}

		options = new Descriptor[] {
				new Descriptor(optionOn, labelAt(optionOn), controlModel.getFirstOption().caption,
						controlModel.getFirstOption().detail),
				new Descriptor(optionOff, labelAt(optionOff), controlModel.getSecondOption().caption,
						controlModel.getSecondOption().detail) };

		return new OptionGridPage(controlModel.getName(), options, 3);
	}

	@Override
	public Result<Integer> valueAt(int index) {
		if (isScaled) {
			// Maps the index to a percent, the percent to a store value, and the rounded percent
			// back to an index.
			return valueObservable(ValueScale.toPercent(index)).map(ValueScale::toIndex);
		} else {
			if (valueItems == null) {
				valueItems = createOptions();
			}

			// The grid's chosen entry index becomes that option's kind.
			return valueItems.getResult().map(this::getOptionValue);
		}
	}

	private TileView getModelStore() {
		if (dimmerController == null) {
			DimmerModel controlModel = (DimmerModel) getSource();
			dimmerController = new TileView(controlModel.getFormatter(), controlModel.isLight());
		}

		return dimmerController;
	}

	@Override
	public String labelAt(int index) {
		if (isScaled) {
			return ((DimmerModel) getSource()).getFormatter().format(ValueScale.toPercent(index));
		} else {
			DimmerModel controlModel = (DimmerModel) getSource();
			String translated;

			if (controlModel.isLight()) {
				translated = Translations.translate(index == 0 ? "lamp.action.on" : "lamp.action.off");
			} else {
				translated = Translations.translate(index == 0 ? "shutter.action.up" : "shutter.action.down");
			}

			return translated;
		}
	}

	@Override
	protected void onHoldChanged(boolean down) {
		DimmerModel controlModel = (DimmerModel) getSource();

		if (controlModel.isLight() && !isScaled) {
			controlModel.holdDirection(down ^ controlModel.isInverted());
		}
	}

	/**
	 * Without overrideDeferred, the direction goes to applyDirection. With it, deferred scaled
	 * models commit the current value, other scaled ones use the superclass, and unscaled ones
	 * commit the direction.
	 */
	@Override
	protected void applyOperation(boolean confirm, boolean overrideDeferred) {
		DimmerModel controlModel = (DimmerModel) getSource();
		boolean value = controlModel.isInverted() ^ confirm;

		if (overrideDeferred) {
			if (isScaled) {
				if (isDeferred) {
					commitValue(controlModel.isImmediate());
				} else {
					super.applyOperation(confirm, true);
				}
			} else {
				controlModel.commitDirection(value);
			}
		} else {
			controlModel.applyDirection(value);
		}
	}
}
