/*
 * Keypad that collects a four-digit PIN, shows it masked, and on completion either passes it to a
 * validator or completes with -1. requestPin cancels any pending request before installing the new
 * validator and opening the dialog.
 */
package app.colorpicker;

import reactive.Result;
import functional.Function;

public class PinKeypad extends KeypadBase<Integer> {

    private String pin;
    private Function<Integer, Result<Integer>> validator;

    public PinKeypad() {
        super(100, null, null);
    }

    private void clear() {
        pin = "";
        setDisplayText("");
    }

    @Override public void onKeyPressed(int key) {
        if (key >= 0 && key <= 9) {
            int digitCount = pin.length() + 1;
            // Digits beyond four are ignored; the display shows one bullet per entered digit,
            // separated by spaces.
            if (pin.length() < 4) {
                pin += (char)('0' + key);
                StringBuilder bullets = new StringBuilder();
                for (int i = 0; i < digitCount; i++) {
                    if (i != 0) bullets.append(" ");
                    bullets.append('\u2022');
                }
                setDisplayText(bullets.toString());
            }
        } else if (key == 200) {
            clear();
        }
    }

    public Result<Integer> requestPin(String title, Function<Integer, Result<Integer>> validator) {
        cancel();
        this.validator = validator;
        clear();
        setTitle(title);
        return openDialog();
    }

    @Override protected void completeWithValue() {
        // The PIN is parsed as an integer, so leading zeros are lost: 0042 reaches the validator
        // as 42.
        try {
            // A pin shorter than four digits completes with -1 and is not validated.
            if (pin.length() != 4) complete(-1);
            else bindResult(validator.apply(Integer.parseInt(pin)));
        } catch (NumberFormatException e) {
            fail(e);
        }
    }
}
