package app.dialog;

import reactive.Result;
import reactive.Transformer;

import i18n.Translations;

import app.theme.ScreenConfig;

import util.Strings;

/**
 * This dialog is used to type in a digit pin
 */
public class PinDialog<T> extends KeypadDialog<T> {
	private String              pin;
	private int                 pinLength;
	private Transformer<String, Result<T>> verifier;
	
	public PinDialog() {
		super(Translations.translate("keypad.clear"));
		setDisplayIcon(ScreenConfig.skin.ICON_CLEAR);
	}
	
	private void clearPin() {
		pin = "";
		setDisplayText(pin);
	}

	@Override
	protected void onDigit(int index) {
		// Index 10 is the action key labelled "keypad.clear". Index 11 is ignored because this
		// dialog passes no second label, so that key stays hidden.
		if (index == 10) {
			// "Clear" button
			clearPin();
		} else if (index >= 0 && index <= 9) {
			// Digit button
			int len = pin.length();
			// A digit pressed once the pin already holds pinLength digits clears the whole pin
			// rather than being dropped.
			if (len < pinLength) {
				pin += (char) (index + '0');
				len++;
				// The display shows one bullet per entered digit and never the digits themselves.
				setDisplayText(Strings.repeat('•', len));
				
			} else clearPin();
		}
	}
	
	/**
	 * Enter the results of digit pressed, until clear or enter is pressed.
	 * On confirm, verifier is called
	 * @param title 
	 * 		The title of the dialog
	 * @param length 
	 * 		The amount of digits to be entered
	 * @param v
	 * 		The Function that verifies the pin on confirm
	 * @return
	 * 		The result of the dialog
	 */
	public Result<T> open(String title, int length, Transformer<String, Result<T>> v) {
		pinLength = length;
		verifier = v;
		// A length of at least 1 is required. With 0, every digit press would fall into the clear
		// branch.
		if (length <= 0) throw new IllegalArgumentException("Invalid length");
		clearPin();
		setTitle(title);
		return showDialog();
	}
	
	/**
	 * Checks if entered pin is correct
	 */
	@Override
	protected void confirm() {
		// Passes the digits to the verifier. A second confirm while a verification is still
		// pending makes awaitResult throw IllegalStateException.
		awaitResult(verifier.apply(pin));
	}
}
