/*
 * Numeric keypad that builds a decimal string from key codes and parses it to a Double on
 * completion. showInput sets the digit limits and extra key labels, then resets and opens the
 * dialog; onKeyPressed edits the text and counters, and completeWithValue parses the text.
 */
package app.colorpicker;

import reactive.Result;

public class DecimalKeypad extends KeypadBase<Double> {

    private int maxIntDigits;
    private int maxFracDigits;
    private int intCount;
    private int fracCount;
    private boolean negative;
    private boolean hasDecimal;
    private String text;

    private void reset() {
        intCount = 0;
        fracCount = 0;
        negative = false;
        hasDecimal = false;
        text = "0";
        setDisplayText("0");
    }

    private Result<Double> startInput(String title) {
        reset();
        setTitle(title);
        return openDialog();
    }

    @Override protected void onKeyPressed(int key) {
        // Key codes: 0 to 9 are digits, 100 toggles the sign, 101 is the decimal point and 200
        // clears.
        if (key == 200) {
            reset();
            return;
        }

        String negChar = "-";

        if (key >= 0 && key <= 9) {
            int digitsNeeded = hasDecimal ? maxFracDigits : maxIntDigits;
            int digitsInPart = hasDecimal ? fracCount : intCount;
            // Each part has its own limit: with 2 integer and 1 fraction digits, keys 1 2 3 . 5
            // give 12.5, and the 3 is ignored.
            if (digitsInPart == digitsNeeded) return;

            if (intCount == 0 && !hasDecimal) { // First digit, so clear the '0'.
                if (key == 0) return; // Ignore leading zeros.
                text = (!negative ? "" : negChar) + (char)('0' + key);
            } else {
                text += (char)('0' + key);
            }

            if (hasDecimal)
                fracCount++;
            else
                intCount++;

        } else if (key == 100) { // Sign toggle.
            // Negative text always starts with the minus, so dropping the first character undoes
            // it; toggling before any digit gives -0, which the first digit replaces.
            text = negative ? text.substring(1) : (text = negChar + text);
            negative = !negative;
        } else if (key == 101 && !hasDecimal) { // Decimal point.
            text += '.';
            hasDecimal = true;
        }

        setDisplayText(text);
    }

    public Result<Double> showInput(String title, boolean allowNegative, int maxInt, int maxFrac) {
        maxIntDigits = maxInt;
        maxFracDigits = maxFrac;
        setExtraLabels(allowNegative ? "+/-" : null, maxFrac > 0 ? "." : null);
        return startInput(title);
    }

    @Override protected void completeWithValue() {
        // A parse failure fails the result instead of throwing.
        try { complete(Double.valueOf(text)); }
        catch (NumberFormatException e) { fail(e); }
    }
}
