package ui.control;

import app.control.BlindController;
import app.control.ControlItem;
import app.control.LightController;
import app.control.ModeController;
import app.control.RangeController;
import app.control.SceneController;
import app.control.StepController;
import app.control.TextControl;

import app.dialog.BlindDialog;
import app.dialog.ColorModeDialog;
import app.dialog.Dialogs;
import app.dialog.GridDialog;
import app.dialog.TextSliderDialog;
import app.dialog.ToggleDialog;
import app.dialog.VolumeControl;

import java.util.ArrayList;
import java.util.List;

import reactive.Observables;
import reactive.Result;
import reactive.Subscription;

import ui.TouchFrame;

import i18n.Translations;

import scale.ValueScale;

/**
 * Binds each ControlItem kind to the pointer signals of a ControlView. Every builder returns one
 * Subscription that groups all of its connections, so the caller can replace them together.
 */
public class ControlBuilder {

    private static void runPrimaryStart (StepController control, TouchFrame view) {
        control.onUp();
    }

    private static void runPrimaryStop (StepController control, TouchFrame view) {
        control.onDown();
    }

    private static void runSecondaryStart (StepController control, TouchFrame view) {
        control.onPrimary();
    }

    private static void runSecondaryStop (StepController control, TouchFrame view) {
        control.onSecondary();
    }

    private static void bindSwitchAction (StepController control, TouchFrame view) {
        new GridDialog(control)
            .awaitSelection()
            .then(control::onSelect);
    }

    /**
     * Only 0 and 1 change the indicator. Any other state leaves it as it was. A null state throws
     * on unboxing.
     */
    private static void applyBooleanState (ControlView view, Integer state) {
        if (state == 0) {
            view.setIndicator(false);
        } else if (state == 1) {
            view.setIndicator(true);
        }
    }

    /**
     * A click on an active scene stops it. A click on an inactive scene opens the colour mode
     * dialog instead.
     */
    private static void handleToggleEvent (SceneController control, TouchFrame view) {
        if (control.isSelected()) {
            control.turnOff();
        } else {
            new ColorModeDialog()
                .open(control);
        }
    }

    /**
     * A long click always opens the dialog, whether or not the scene is active.
     */
    private static void forwardToggleEvent (SceneController control, TouchFrame view) {
        new ColorModeDialog()
            .open(control);
    }

    private static void runLevelStart (LightController control, TouchFrame view) {
        control.togglePower();
    }

    private static void applyLevel (LightController control, TouchFrame view) {
        new VolumeControl().bind(control);
    }

    /**
     * Classifications 1 and 2 report the range error, and a control's own message takes precedence
     * over the translated min/max text. Classification 3 reports invalid input. Every other
     * classification is accepted.
     */
    private static Result numberKeypadLabel (TextControl control, String inputText) {
        int classification = control.setValueFromString(inputText);
        String error = null;
        if (classification == 1 || classification == 2) {
            error = control.getErrorText();
            if (error == null) {
                error = Translations.formatMessage("controlSection.numberKeypad.range", control.getMinText(), control.getMaxText());
            }
        } else if (classification == 3) {
            error = Translations.translate("controlSection.numberKeypad.invalid");
        }
        return (error == null) ? Result.of(null) :Dialogs.error(error);
    }

    /**
     * The negative, decimal and enter flags are fixed when the view is bound. The validator runs
     * against the live control on each entered text.
     */
    private static void bindNumberKeypad (TextControl control, boolean negative, boolean decimal,
                                          boolean allowEnter, TouchFrame view) {
        Dialogs.numberInput(control.getDisplayName(), negative, decimal, allowEnter)
            .then((inputText) -> numberKeypadLabel(control, inputText));
    }

    private static void runButtonPress (RangeController control, TouchFrame view) {
        new TextSliderDialog().open(control);
    }

    private static void runButtonRelease (RangeController control, TouchFrame view) {
        new ToggleDialog().open(control);
    }

    /**
     * The title, initial value and max length are read from the control each time the dialog
     * opens, not when the view is bound.
     */
    private static void bindSliderValue (ModeController control, TouchFrame view) {
        int maxLength = control.getStateCode();
        Dialogs.textInput(control.getDisplayName(), control.getDisplayText(), maxLength, false)
            .then((result) -> control.setText(result));
    }

    private static Subscription buildPercentControl (ControlView view, BlindController control) {
        Observables.Observer<TouchFrame> handler = (listener) -> applyCounterValue(control, listener);
        return Subscription.combine(view.clicked().subscribe(handler),
            view.longClicked().subscribe(handler));
    }

    /**
     * Each capability adds its own connections, so a control with several flags gets all of them.
     * With both decrement and switch set, clicked and longClicked each fire two handlers. With no
     * flag set, the group is empty and nothing reacts.
     */
    private static Subscription buildSelectorControl (ControlView view, StepController control) {
        List<Subscription> subscriptions = new ArrayList<>();
        if (control.isKindTwo()) {
            subscriptions.add(view.pressed().subscribe(
                (listener) -> runPrimaryStart(control, listener)));
            subscriptions.add(view.released().subscribe(
                (listener) -> runPrimaryStop(control, listener)));
        }
        if (control.isKindFlagged()) {
            subscriptions.add(view.clicked().subscribe(
                (listener) -> runSecondaryStart(control, listener)));
            subscriptions.add(view.longClicked().subscribe(
                (listener) -> runSecondaryStop(control, listener)));
        }
        if (control.isKindFive()) {
            Observables.Observer<TouchFrame> handler = (listener) -> bindSwitchAction(control, listener);
            subscriptions.add(view.clicked().subscribe(handler));
            subscriptions.add(view.longClicked().subscribe(handler));
        }
        // This is the only builder that listens to the model. It is driven by observeChanges rather
        // than by the view's signals.
        if (control.isKindSix()) {
            subscriptions.add(control.observeChanges().subscribe(
                (state) -> applyBooleanState(view, state)));
        }
        return Subscription.combine(subscriptions.toArray(new Subscription[0]));
    }

    private static Subscription buildToggleControl (ControlView view, SceneController control) {
        Observables.Observer<TouchFrame> invokeHandler = (listener) -> handleToggleEvent(control, listener);
        Observables.Observer<TouchFrame> longInvokeHandler = (listener) -> forwardToggleEvent(control, listener);
        return Subscription.combine(view.clicked().subscribe(invokeHandler),
            view.longClicked().subscribe(longInvokeHandler));
    }

    /**
     * The kind decides which cast is applied, so an item whose class does not match its kind
     * throws ClassCastException. Unknown kinds, including 1 and 11, connect nothing and return
     * EMPTY.
     */
    public static Subscription buildControl (ControlView view, ControlItem item) {
        switch (item.getType()) {
            case 5:
                return buildButtonControl(view, (RangeController) item);
            case 6:
                return buildHoldControl(view, (RangeController) item);
            case 7:
                return buildNumberControl(view, (TextControl) item);
            case 8:
                return buildPairControl(view, (LightController) item);
            case 9:
                return buildPercentControl(view, (BlindController) item);
            case 3:
                return buildSelectorControl(view, (StepController) item);
            case 10:
                return buildToggleControl(view, (SceneController) item);
            case 20:
                return buildSliderControl(view, (ModeController) item);
            default:
                return Subscription.Empty.EMPTY;
        }
    }

    private static Subscription buildPairControl (ControlView view, LightController control) {
        return Subscription.combine(view.clicked().subscribe(
            (listener) -> runLevelStart(control, listener)),
            view.longClicked().subscribe((listener) -> applyLevel(control, listener)));
    }

    /**
     * The input type is read once. If it changes later, the flags are not recomputed until the
     * control is set again.
     */
    private static Subscription buildNumberControl (ControlView view, TextControl control) {
        int kind = control.getKind();
        boolean negative = ValueScale.allowsNegative(kind);
        boolean decimal = ValueScale.allowsDecimal(kind);
        // Only input type 14 allows the enter key.
        boolean allowEnter = kind == 14;
        Observables.Observer<TouchFrame> handler = (listener) -> bindNumberKeypad(control, negative, decimal, allowEnter, listener);
        return Subscription.combine(view.clicked().subscribe(handler),
            view.longClicked().subscribe(handler));
    }

    private static Subscription buildButtonControl (ControlView view, RangeController control) {
        Observables.Observer<TouchFrame> handler = (listener) -> runButtonPress(control, listener);
        return Subscription.combine(view.clicked().subscribe(handler),
            view.longClicked().subscribe(handler));
    }

    private static Subscription buildHoldControl (ControlView view, RangeController control) {
        Observables.Observer<TouchFrame> handler = (listener) -> runButtonRelease(control, listener);
        return Subscription.combine(view.clicked().subscribe(handler),
            view.longClicked().subscribe(handler));
    }

    private static Subscription buildSliderControl (ControlView view, ModeController control) {
        Observables.Observer<TouchFrame> handler = (listener) -> bindSliderValue(control, listener);
        return Subscription.combine(view.clicked().subscribe(handler),
            view.longClicked().subscribe(handler));
    }

    private static void applyCounterValue (BlindController control, TouchFrame view) {
        new BlindDialog().open(control);
    }
}
