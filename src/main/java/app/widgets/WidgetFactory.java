/*
 * Builds UI pieces from models and the current theme. createWidget maps a control model's numeric
 * type to a widget class and casts the model to the type that widget needs. Unknown types are
 * logged and, like type 100, get a SimpleControl. The other static helpers create toggles,
 * spinners, labels and dividers, styled from Theme.current or the shared style registry, so
 * Theme.current must be set before the theme-based helpers are called.
 */
package app.widgets;

import assets.StyleRegistry;

import com.jalrerio.cloudapp.remote.verso.ui.awt.widgets.KeypadWidget;

import control.ColorControl;
import control.DimmerModel;
import control.LearnableControl;
import control.ScaledControl;
import control.SideControl;
import control.TextControl;
import control.TextWidgetModel;
import control.ToggleControl;

import app.settings.DateWheel;
import app.settings.StepSelector;
import app.settings.ToggleWidget;

import app.ui.widget.ActionButtonControl;
import app.ui.widget.ChoiceControl;
import app.ui.widget.BaseControl;
import app.ui.widget.DimmerWidget;
import app.ui.widget.DoubleButtonControl;
import app.ui.widget.SimpleControl;
import app.ui.widget.StatusWidget;
import app.ui.widget.TextEntryControl;
import app.ui.widget.TextWidget;

import app.core.Logger;

import layout.Divider;

import style.Icon;
import style.StyleKey;

import themes.Theme;

public class WidgetFactory {

    /**
     * Several type pairs share a widget: 1 and 2, 4 and 11, 5 and 6, and 8 and 9. A model whose
     * class doesn't match the cast for its type throws ClassCastException.
     */
    static BaseControl createWidget(control.BaseControl ctrl) {
        int type = ctrl.getType();
        // type 100 always falls back to the plain widget
        if (type != 100) {
            switch (type) {
                case 1:
                case 2:
                    return new StatusWidget((ScaledControl) ctrl);
                case 3:
                    return new ActionButtonControl((LearnableControl) ctrl);
                case 5:
                case 6:
                    return new ChoiceControl((ToggleControl) ctrl);
                case 8:
                case 9:
                    return new DimmerWidget((DimmerModel) ctrl);
                case 7:
                    return new KeypadWidget((TextControl) ctrl);
                case 4:
                case 11:
                    return new DoubleButtonControl((SideControl) ctrl);
                case 12:
                    return new TextWidget((TextWidgetModel) ctrl);
                case 10:
                    return new TextEntryControl((ColorControl) ctrl);
                default:
                    // Only unexpected types are logged here, while type 100 reaches the same
                    // SimpleControl fallback silently.
                    Logger.error("Don't know how to build a widget for type " + ctrl.getType());
                    return new SimpleControl(ctrl);
            }
        }
        return new SimpleControl(ctrl);
    }

    public static ToggleWidget createToggle(String text) {
        return createToggle(text, true);
    }

    public static ToggleWidget createToggle(String text, boolean checkbox) {
        // Without the checkbox flag the toggle gets null instead of the theme's checkbox images.
        return new ToggleWidget(text, checkbox ? Theme.current.checkboxImages : null);
    }

    /**
     * Spinner arrows come from the shared style registry, and part and layout pass to the wheel
     * unchanged.
     */
    public static StepSelector createSpinner(int part, int layout) {
        StyleRegistry reg = StyleRegistry.getInstance();
        Icon up = reg.icon("spinnerUp");
        Icon down = reg.icon("spinnerDown");

        return new DateWheel(up, down, part, layout);
    }

    public static dial.ui.Label createLabel(String text) {
        return createLabel(null, text);
    }

    public static dial.ui.Label createLabel(Icon icon) {
        return createLabel(icon, null);
    }

    /**
     * Both single-argument overloads land here with null for the missing icon or text. Every label
     * is centered and uses the theme's progress style.
     */
    public static dial.ui.Label createLabel(Icon icon, String text) {
        dial.ui.Label label = new dial.ui.Label(icon, text, StyleKey.HorizontalAlign.CENTER);
        label.setStyle(Theme.current.progressStyle);
        return label;
    }

    public static Divider createDivider() {
        Divider divider = new Divider();
        divider.setStyle(Theme.current.listBackground);
        return divider;
    }
}
