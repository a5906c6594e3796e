/*
 * Holds the displayed state of a control: a numeric value with range, formatter and labels, an
 * options list with a selected index, fallback and override options, a mode, a kind and custom
 * text. The value, selection and custom text setters notify observers only when the stored value
 * actually changes; the other setters change state silently. getDisplayText uses the mode and kind
 * to choose between option text, the formatted value and custom text. setFormat must run before
 * any formatting call, because the formatter is only created there.
 */
package app.control;

import java.util.ArrayList;
import java.util.List;

import format.NumberFormatter;
import reactive.Observables;
import reactive.Subject;
import reactive.Subscription;
import util.Strings;

public class ValueControl extends ControlItem {
    private static final ControlOption[] NO_OPTIONS = new ControlOption[0];
    private final Subject<ValueControl> changes;
    private String customText;
    private String suffix;
    /**
     * Selection uses -2 for no selection, -1 for the fallback option, and 0 or more for an index
     * into options.
     */
    private int selection;
    protected double minValue;
    protected double maxValue;
    private int mode;
    private double value;
    private int kind;
    private ControlOption[] options;
    private ControlOption overrideOption;
    private ControlOption fallbackOption;
    private boolean hasOverride;
    private String minLabel;
    private NumberFormatter formatter;
    private String maxLabel;

    public ValueControl(int variant) {
        super(variant);
        // Starts at -2, meaning no selection.
        this.selection = -2;
        this.minValue = 0.0d;
        this.maxValue = 0.0d;
        this.options = NO_OPTIONS;
        this.hasOverride = false;
        ControlOption none = ControlOption.NONE;
        this.overrideOption = none;
        this.fallbackOption = none;
        this.customText = "";
        this.changes = Subject.create();
    }

    public void setOverride(ControlOption option) {
        this.hasOverride = true;
        this.overrideOption = option;
    }

    public void setFormat(int decimals, String suffix) {
        this.suffix = Strings.nullToEmpty(suffix);
        this.formatter = NumberFormatter.withDecimals(decimals);
    }

    public void setKind(int variant) {
        this.kind = variant;
    }

    public void setMaxValue(double value) {
        this.maxValue = value;
    }

    public void setMinValue(double value) {
        this.minValue = value;
    }

    public void setMaxLabel(String label) {
        if (Strings.isEmpty(label)) {
            label = null;
        }
        this.maxLabel = label;
    }

    public void setMode(int mode) {
        this.mode = mode;
    }

    public void setMinLabel(String label) {
        if (Strings.isEmpty(label)) {
            label = null;
        }
        this.minLabel = label;
    }

    public void setOptions(ControlOption[] options) {
        // A null list becomes the shared empty array, so later code can read its length without a
        // null check.
        this.options = options == null ? NO_OPTIONS : options;
        // A selection past the new list's end becomes no selection.
        if (this.selection >= this.options.length) {
            setSelection(-2);
        }
    }

    public void setSelection(int index) {
        // Accepted indexes are a valid options index, -1 only when a fallback other than NONE is
        // set, or -2; anything else, or the current index, is ignored without notifying. With
        // three options, 2 is accepted and 3 is ignored.
        if (this.selection != index && (index >= 0 && index < this.options.length || index == -1 && this.fallbackOption != ControlOption.NONE || index == -2)) {
            this.selection = index;
            notifyChanged();
        }
    }

    public void setValue(double value) {
        // Exact comparison, so setting the same number again sends no notification.
        if (this.value != value) {
            this.value = value;
            notifyChanged();
        }
    }

    public void setFallbackOption(ControlOption option) {
        this.fallbackOption = option;
    }

    public void setCustomText(String text) {
        String normalized = Strings.nullToEmpty(text);
        // Null counts as empty text, so clearing with null or "" when the text is already empty
        // does nothing.
        if (!this.customText.equals(normalized)) {
            this.customText = normalized;
            notifyChanged();
        }
    }

    public String[] getNames() {
        // Collects the names of all options, then the fallback and override names, skipping nulls;
        // returns null rather than an empty array when none has a name.
        ArrayList<String> list = new ArrayList<>(10);
        ControlOption[] currentOptions = this.options;
        for (ControlOption option : currentOptions) {
            if (option.name != null) {
                list.add(option.name);
            }
        }
        if (this.fallbackOption.name != null) {
            list.add(this.fallbackOption.name);
        }
        if (this.overrideOption.name != null) {
            list.add(this.overrideOption.name);
        }
        int size = list.size();
        return size > 0 ? list.toArray(new String[size]) : null;
    }

    public String formatValue(double value) {
        return formatValue(value, true);
    }

    public String formatValue(double value, boolean withSuffix) {
        String formatted = this.formatter.format(value);
        return withSuffix ? formatted + this.suffix : formatted;
    }

    public String formatForDisplay(double value) {
        String minLabel = this.minLabel;
        // The min label replaces values strictly below the minimum, and the max label replaces
        // values strictly above the maximum; values at the bounds or inside the range, or with no
        // label set, are formatted.
        if (minLabel == null || !(value < this.minValue)) {
            String maxLabel = this.maxLabel;
            return (maxLabel == null || !(value > this.maxValue)) ? formatValue(value) : maxLabel;
        }
        return minLabel;
    }

    public int toPercent(double value) {
        double min = this.minValue;
        // Maps the range onto 0..10000 and clamps: with range 10..30, 15 gives (5/20) * 10000 =
        // 2500, 5 gives 0 and 40 gives 10000. A zero-width range never reaches the division, since
        // every value is then at or past one of the bounds.
        if (value <= min) {
            return 0;
        }
        double max = this.maxValue;
        if (value >= max) {
            return 10000;
        }
        return (int) Math.round((((value - min) / (max - min)) * 10000.0d));
    }

    public int getKind() {
        return this.kind;
    }

    public ControlOption getSelected() {
        int selection = this.selection;
        if (selection == -2) {
            return ControlOption.NONE;
        }
        // Relies on setSelection and setOptions keeping the index inside the options list.
        return selection == -1 ? this.fallbackOption : this.options[selection];
    }

    public ControlOption[] getOptions() {
        return this.options;
    }

    public ControlOption getCurrentOption() {
        // Once setOverride has been called the override option always wins, since no method here
        // clears the flag.
        return this.hasOverride ? this.overrideOption : getSelected();
    }

    public double getValue() {
        return this.value;
    }

    public int getMode() {
        return this.mode;
    }

    public String getDisplayText() {
        // Mode 1 shows option text and, like getCurrentOption, prefers the override.
        if (this.mode == 1) {
            return this.hasOverride ? this.overrideOption.text : getSelected().text;
        }
        int kind = this.kind;
        // Kinds 4, 10, 11 and 16 show the custom text; kinds 5 to 9, 12 to 14, 5001 and 5003 show
        // the formatted value with its suffix; any other kind shows an empty string.
        if (kind != 16) {
            if (kind == 5001 || kind == 5003) {
                return formatValue(getValue());
            }
            switch (kind) {
                case 4:
                case 10:
                case 11:
                    break;
                case 5:
                case 6:
                case 7:
                case 8:
                case 9:
                case 12:
                case 13:
                case 14:
                    return formatValue(getValue());
                default:
                    return "";
            }
        }
        return this.customText;
    }

    public void notifyChanged() {
        // Emits the control itself, so one observer can serve many controls.
        this.changes.emit(this);
    }

    public Subscription observe(Observables.Observer<ValueControl> observer) {
        return this.changes.subscribe(observer);
    }
}
