/*
 * Keypad dialog that builds a numeric string from key presses: a signed mantissa of up to ten
 * digits with an optional decimal point, then an optional exponent of up to two digits with its
 * own sign. onDigit is the single entry for keys, including the decimal and E buttons, which feed
 * it codes 20 and 22; it updates the entry fields and redraws the display through
 * buildDisplayText. show sets up buttons and mode, resets the state and opens the dialog; confirm
 * completes it with the same text the display shows.
 */
package app.dialog;

import app.theme.ScreenConfig;
import app.theme.WidgetFactory;

import dial.ui.Button;

import reactive.Result;

import i18n.Translations;

import dial.ui.Label;

public class NumberEntryPad extends KeypadDialog<String> {

    /**
     * When true, key code 10 inverts the sign and show enables the decimal, E and short clear
     * buttons; when false, code 10 clears.
     */
    private boolean clearAll = false;
    private final Button decimalButton = WidgetFactory.createStaticLabel(".");
    private final Button exponentButton;

    // Update display label to reflect new text
    private void refreshDisplay() {
        setDisplayText(buildDisplayText());
    }

    // Builds the resulting string value from the current entry state.
    private String buildDisplayText() {
        // Example: negative, mantissa "1.5", exponent "12" with exponentNegative gives "-1.5E-12";
        // the exponent part appears only once E is pressed and reads "E+0" until a digit is typed.
        StringBuilder s = new StringBuilder();
        if (negative) s.append('-');
        s.append(mantissa);
        if (inExponent) {
            s.append("E");
            char expSign = !exponentNegative ? '+' : '-';
            s.append(expSign);
            s.append(exponent);
        }
        return s.toString();
    }

    private void onDecimalPressed(Label event) {
        onDigit(20);
    }

    private void onExponentPressed(Label event) {
        onDigit(22);
    }

    @Override
    protected void onDigit(int digit) {
        // Map 'mode'/'clear' events onto the 'symbol' buttons when we're in that mode.
        if (digit == 10) {
            // Sign or Clear
            digit = clearAll ? 21 : 23;
        } else if (digit == 11) {
            // Clear
            digit = 23;
        }
        // Codes 20 to 23 are handled here and return; code 0 returns only when it would be a
        // leading zero, otherwise it falls through like digits 1 to 9 to be appended.
        switch (digit) {
            case 0:
                // While the mantissa or exponent still holds its initial "0", another 0 changes
                // nothing.
                if (inExponent) {
                    if (startOfExponent) return;
                } else if (startOfMantissa) return;
                break;
            case 20: // Decimal point
                // Only one point, and only in the mantissa; clearing startOfMantissa keeps the
                // "0", so entry reads "0." and later digits append.
                if (!hasDecimalPoint && !inExponent) {
                    hasDecimalPoint = true;
                    mantissa = mantissa + '.';
                    startOfMantissa = false;
                    refreshDisplay();
                }
                return;
            case 21: // +/- Invert sign
                if (inExponent) {
                    exponentNegative = !exponentNegative;
                } else {
                    negative = !negative;
                }
                refreshDisplay();
                return;
            case 22: // Exponent
                // E needs a typed mantissa digit or a decimal point first.
                if (!inExponent && !startOfMantissa) {
                    inExponent = true;
                    refreshDisplay();
                }
                return;
            case 23: // Clear
                reset();
                return;
        }

        // The first digit replaces the placeholder "0" without raising the count, which already
        // includes it. Example: from reset, 5 then 3 gives mantissa "53" with mantissaDigits 2;
        // the mantissa stops taking digits at 10, the exponent at 2.
        if (inExponent) {
            if (exponentDigits < 2) {
                final char c = (char) (digit + '0');
                exponent = startOfExponent ? String.valueOf(c) : exponent + c;
                if (!startOfExponent) exponentDigits++;
                startOfExponent = false;
                refreshDisplay();
            }
        } else {
            if (mantissaDigits < 10) {
                final char c = (char) (digit + '0');
                mantissa = startOfMantissa ? String.valueOf(c) : mantissa + c;
                if (!startOfMantissa) mantissaDigits++;
                startOfMantissa = false;
                refreshDisplay();
            }
        }
    }

    { // Initialization block
        // The extra keys above the keypad route through onDigit, so the entry rules stay in one
        // place.
        decimalButton.setSize(30 * ScreenConfig.density, 30 * ScreenConfig.density);
        decimalButton.setStyle(ScreenConfig.skin.keypadButtonStyle);
        decimalButton.setOnClick(this::onDecimalPressed);
        addTopButton(decimalButton);

        exponentButton = WidgetFactory.createStaticLabel("E");
        exponentButton.setSize(30 * ScreenConfig.density, 30 * ScreenConfig.density);
        exponentButton.setStyle(ScreenConfig.skin.keypadButtonStyle);
        exponentButton.setOnClick(this::onExponentPressed);
        addTopButton(exponentButton);
    }

    public NumberEntryPad() {
        super(120, "", "");
    }

    private int exponentDigits;
    private boolean exponentNegative;
    private boolean startOfExponent;
    private String exponent;
    private boolean inExponent;
    private boolean hasDecimalPoint;
    private boolean startOfMantissa;
    private boolean negative;
    private String mantissa;
    private int mantissaDigits;

    // Resets the keypad to its empty state
    private void reset() {
        // Both parts start as "0" with a count of 1 and their start flag set, so the first digit
        // replaces the zero.
        mantissa = "0";
        mantissaDigits = 1;
        negative = false;
        startOfMantissa = true;
        hasDecimalPoint = false;

        inExponent = false;
        exponent = "0";
        exponentDigits = 1;
        exponentNegative = false;
        startOfExponent = true;

        refreshDisplay();
    }

    public Result<String> show(final String title,
                               final boolean clearAll,
                               final boolean enableDecimal,
                               final boolean enableExponent) {
        setTitle(title);
        this.clearAll = clearAll;
        // Decimal and E buttons can only show in clearAll mode, and E also needs the decimal
        // button to be enabled.
        final boolean enableDecimalButton = clearAll && enableDecimal;
        final String negativeButtonLabel = clearAll ? "+/-" : Translations.translate("keypad.clear");
        final String clearLabel = this.clearAll ? Translations.translate("keypad.clear.short") : null;
        setMode(this.clearAll ? 2 : 1);
        setButtonLabels(negativeButtonLabel, clearLabel);
        decimalButton.setVisible(enableDecimalButton);
        exponentButton.setVisible(enableDecimalButton && enableExponent);

        // reset runs after the buttons are set up and also draws the initial "0".
        reset();

        return showDialog();
    }

    @Override
    protected void confirm() {
        // The result is the displayed text, e.g. "-0.5E+3", not a parsed number.
        complete(buildDisplayText());
    }
}
