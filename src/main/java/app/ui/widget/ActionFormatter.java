/*
 * Builds display labels and two-entry option lists for controls from their Descriptor options.
 * When an option has no usable name, it falls back to translated default texts.
 */
package app.ui.widget;

import style.ActionStyle;

import control.LearnableControl;
import control.ScaledControl;

import i18n.Translations;

import app.model.Descriptor;

import util.Strings;

class ActionFormatter {
	/**
	 * A missing option yields "-". An option with an empty name gets the translated off text for
	 * kind 0 and the on text for any other kind.
	 */
	static String getActionLabel(ScaledControl controlModel, int value) {
		Descriptor action = controlModel.getOption(value);
		String result;

		if (action != null) {
			result = action.name;

			if (Strings.isEmpty(result)) {
				result = Translations.translate("binary.action." + (action.kind == 0 ? "off" : "on"));
			}
		} else {
			result = "-";
		}

		return result;
	}

	static String getEnumLabel(ScaledControl controlModel, int index) {
		Descriptor action = controlModel.getOption(index);
		String result;

		if (action != null) {
			result = action.name;

			if (Strings.isEmpty(result)) {
				// The appended number is one-based, so index 2 is labelled "#3".
				result = Translations.translate("enum.action.option") + " #" + (index + 1);
			}
		} else {
			result = "-";
		}

		return result;
	}

	static Descriptor[] buildBinaryOptions(LearnableControl command) {
		int optionsMode = command.getKind();
		Descriptor optOff = command.getOption(0);
		Descriptor optOn = command.getOption(1);

		String colorOff = null;
		String colorOn = null;
		ActionStyle alertOff = null;
		ActionStyle alertOn = null;

		// Captions and styles are copied only in modes 2 and 3, and only when both options exist
		// with distinct non-null captions. Otherwise both entries get null for them.
		if ((optionsMode == 2 || optionsMode == 3) && optOff != null && optOn != null
				&& optOff.caption != null && optOn.caption != null && !optOff.caption.equals(optOn.caption)) {
			colorOff = optOff.caption;
			colorOn = optOn.caption;
			alertOff = optOff.detail;
			alertOn = optOn.detail;
		}

		String nameOff;
		String nameOn;

		// Names are kept only in modes 1 and 3, and only when both are non-empty and differ. Two
		// options both named "Open" fall back to the translated off/on texts.
		if ((optionsMode == 1 || optionsMode == 3) && optOff != null && optOn != null
				&& !Strings.isEmpty(optOff.name) && !Strings.isEmpty(optOn.name) && !optOff.name.equals(optOn.name)) {
			nameOff = optOff.name;
			nameOn = optOn.name;
		} else {
			nameOff = Translations.translate("binary.action.off");
			nameOn = Translations.translate("binary.action.on");
		}

		Descriptor[] options = {
			new Descriptor(0, nameOff, colorOff, alertOff),
			new Descriptor(1, nameOn, colorOn, alertOn)
		};

		return options;
	}
}
