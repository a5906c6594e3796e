/*
 * A numeric entry control of type 7. setValueFromString parses typed input, checks it against the
 * range, sends it and returns a status code. The min and max texts show the range bounds without
 * the suffix.
 */
package app.control;

import util.Strings;

public class TextControl extends ControlBase {
    private String text;

    private String errorText;

    /** The text shown for a value the control refuses. */
    public String getErrorText() {
        return this.errorText;
    }

    public void setErrorText(String errorText) {
        this.errorText = errorText;
    }

    public TextControl() {
        super(7);
    }

    public String getMaxText() {
        return formatValue(this.maxValue, false);
    }

    public String getMinText() {
        return formatValue(this.minValue, false);
    }

    public String getText() {
        return this.text;
    }

    public void setText(String text) {
        this.text = Strings.normalize(text);
    }

    public int setValueFromString(String input) {
        try {
            // A comma is accepted as the decimal separator, so "21,5" parses as 21.5. Results are
            // 2 below the minimum, 1 above the maximum, 0 after sending and 3 when parsing fails,
            // including for null input.
            double value = Double.parseDouble(input.replace(',', '.'));
            if (value < this.minValue) {
                return 2;
            }
            if (value > this.maxValue) {
                return 1;
            }
            sendNumeric(value);
            return 0;
        } catch (Exception e) {
            e.printStackTrace();
            return 3;
        }
    }
}
