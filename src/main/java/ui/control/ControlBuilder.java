/*
 * Connects a control view's touch signals to the matching model calls and dialogs for one control
 * item. buildControl reads the item's integer type code, casts the item to the matching controller
 * class and hands it to a per-type builder. Each builder subscribes small handlers to the view's
 * clicked, longClicked, pressed or released streams and merges those subscriptions into one.
 * ControlView stores that merged subscription and releases it when its control is replaced. Every
 * handler is a static method that takes the controller and the TouchFrame from the signal.
 */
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

public class ControlBuilder {

    /**
     * sendUp and sendDown are bound to press and release, and sendPrimary and sendSecondary to
     * click and long click, by buildStepControl; each forwards one call to the step controller.
     */
    private static void sendUp (StepController control, TouchFrame view) {
        control.onUp();
    }

    private static void sendDown (StepController control, TouchFrame view) {
        control.onDown();
    }

    private static void sendPrimary (StepController control, TouchFrame view) {
        control.onPrimary();
    }

    private static void sendSecondary (StepController control, TouchFrame view) {
        control.onSecondary();
    }

    /**
     * The grid dialog is created fresh on every gesture, and onSelect runs only once
     * awaitSelection's result delivers a choice.
     */
    private static void openGridDialog (StepController control, TouchFrame view) {
        new GridDialog(control)
            .awaitSelection()
            .then(control::onSelect);
    }

    /**
     * State codes from the step model: 0 turns the indicator off and 1 turns it on; any other
     * value, for example 2, leaves the indicator as it was.
     */
    private static void applyBooleanState (ControlView view, Integer state) {
        if (state == 0) {
            view.setIndicator(false);
        } else if (state == 1) {
            view.setIndicator(true);
        }
    }

    /**
     * A short tap on a selected scene turns it off, while a tap on an unselected scene opens the
     * colour mode dialog rather than selecting it directly.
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
     * Bound to long click, so the colour mode dialog opens whether or not the scene is selected.
     */
    private static void openColorModeDialog (SceneController control, TouchFrame view) {
        new ColorModeDialog()
            .open(control);
    }

    private static void togglePower (LightController control, TouchFrame view) {
        control.togglePower();
    }

    private static void openVolumeControl (LightController control, TouchFrame view) {
        new VolumeControl().bind(control);
    }

    /**
     * Feeds the typed text to the control and turns the control's classification code into either
     * an empty result or an error dialog.
     */
    private static Result validateNumber (TextControl control, String inputText) {
        int classification = control.setValueFromString(inputText);
        String error = null;
        // Codes 1 and 2 are both range failures; the control's own error text wins, and only when
        // it is null is a generic message built from the min and max texts.
        if (classification == 1 || classification == 2) {
            error = control.getErrorText();
            if (error == null) {
                error = Translations.formatMessage("controlSection.numberKeypad.range", control.getMinText(), control.getMaxText());
            }
        } else if (classification == 3) {
            // Code 3 means the text could not be read as a number; codes other than 1, 2 and 3,
            // such as 0, produce no error.
            error = Translations.translate("controlSection.numberKeypad.invalid");
        }
        // An empty Result means the input was accepted, and otherwise the result of the error
        // dialog is returned to the keypad's chain.
        return (error == null) ? Result.of(null) :Dialogs.error(error);
    }

    /**
     * The three flags come from buildTextControl and shape which keys the keypad offers; each
     * entered text is passed to validateNumber.
     */
    private static void openNumberKeypad (TextControl control, boolean negative, boolean decimal,
                                          boolean allowEnter, TouchFrame view) {
        Dialogs.numberInput(control.getDisplayName(), negative, decimal, allowEnter)
            .then((inputText) -> validateNumber(control, inputText));
    }

    private static void openTextSliderDialog (RangeController control, TouchFrame view) {
        new TextSliderDialog().open(control);
    }

    private static void openToggleDialog (RangeController control, TouchFrame view) {
        new ToggleDialog().open(control);
    }

    private static void openTextInput (ModeController control, TouchFrame view) {
        // The maximum text length is read from the control's state code at the moment the dialog
        // opens.
        int maxLength = control.getStateCode();
        // The dialog starts with the control's current display text, and the text it returns is
        // written back through setText.
        Dialogs.textInput(control.getDisplayName(), control.getDisplayText(), maxLength, false)
            .then((result) -> control.setText(result));
    }

    /**
     * Click and long click share one handler, so both gestures open a fresh blind dialog.
     */
    private static Subscription buildBlindControl (ControlView view, BlindController control) {
        Observables.Observer<TouchFrame> handler = (listener) -> openBlindDialog(control, listener);
        return Subscription.combine(view.clicked().subscribe(handler),
            view.longClicked().subscribe(handler));
    }

    /**
     * The capability flags are read once here, so a control whose flags change needs a new build
     * through ControlView.setControl. Each flag adds its own subscriptions, and the checks are
     * independent of each other.
     */
    private static Subscription buildStepControl (ControlView view, StepController control) {
        List<Subscription> subscriptions = new ArrayList<>();
        if (control.sendsUpAndDown()) {
            // Press sends up and release sends down, so one touch produces both calls in that
            // order.
            subscriptions.add(view.pressed().subscribe(
                (listener) -> sendUp(control, listener)));
            subscriptions.add(view.released().subscribe(
                (listener) -> sendDown(control, listener)));
        }
        if (control.sendsPrimary()) {
            subscriptions.add(view.clicked().subscribe(
                (listener) -> sendPrimary(control, listener)));
            subscriptions.add(view.longClicked().subscribe(
                (listener) -> sendSecondary(control, listener)));
        }
        if (control.opensOptionGrid()) {
            Observables.Observer<TouchFrame> handler = (listener) -> openGridDialog(control, listener);
            subscriptions.add(view.clicked().subscribe(handler));
            subscriptions.add(view.longClicked().subscribe(handler));
        }
        // This is the only builder that listens to the model. It is driven by observeChanges rather
        // than by the view's signals.
        if (control.showsIndicator()) {
            subscriptions.add(control.observeChanges().subscribe(
                (state) -> applyBooleanState(view, state)));
        }
        // Merges however many subscriptions were collected, including none when no flag is set.
        return Subscription.combine(subscriptions.toArray(new Subscription[0]));
    }

    /**
     * Short tap toggles or opens the colour dialog through handleToggleEvent, while long tap
     * always opens the colour dialog.
     */
    private static Subscription buildSceneControl (ControlView view, SceneController control) {
        Observables.Observer<TouchFrame> invokeHandler = (listener) -> handleToggleEvent(control, listener);
        Observables.Observer<TouchFrame> longInvokeHandler = (listener) -> openColorModeDialog(control, listener);
        return Subscription.combine(view.clicked().subscribe(invokeHandler),
            view.longClicked().subscribe(longInvokeHandler));
    }

    /**
     * Dispatch by type code: 5 slider range, 6 knob range, 7 text, 8 light, 9 blind, 3 step, 10
     * scene and 20 mode; the cast in each branch depends on the item of that type being that
     * controller class.
     */
    public static Subscription buildControl (ControlView view, ControlItem item) {
        switch (item.getType()) {
            case 5:
                return buildSliderRangeControl(view, (RangeController) item);
            case 6:
                return buildKnobRangeControl(view, (RangeController) item);
            case 7:
                return buildTextControl(view, (TextControl) item);
            case 8:
                return buildLightControl(view, (LightController) item);
            case 9:
                return buildBlindControl(view, (BlindController) item);
            case 3:
                return buildStepControl(view, (StepController) item);
            case 10:
                return buildSceneControl(view, (SceneController) item);
            case 20:
                return buildModeControl(view, (ModeController) item);
            default:
                // Other codes, such as 1 or 11, get no input handling here and return the shared
                // empty subscription.
                return Subscription.Empty.EMPTY;
        }
    }

    /**
     * Short tap toggles power directly and long tap opens the volume control bound to the same
     * light controller.
     */
    private static Subscription buildLightControl (ControlView view, LightController control) {
        return Subscription.combine(view.clicked().subscribe(
            (listener) -> togglePower(control, listener)),
            view.longClicked().subscribe((listener) -> openVolumeControl(control, listener)));
    }

    private static Subscription buildTextControl (ControlView view, TextControl control) {
        // The kind decides the keypad: ValueScale reports whether negatives and decimals are
        // allowed for it.
        int kind = control.getKind();
        boolean negative = ValueScale.allowsNegative(kind);
        boolean decimal = ValueScale.allowsDecimal(kind);
        // Only kind 14 enables the enter key; for any other kind, such as 13, allowEnter is false.
        boolean allowEnter = kind == 14;
        Observables.Observer<TouchFrame> handler = (listener) -> openNumberKeypad(control, negative, decimal, allowEnter, listener);
        return Subscription.combine(view.clicked().subscribe(handler),
            view.longClicked().subscribe(handler));
    }

    /**
     * Both gestures open the text slider dialog for this range control.
     */
    private static Subscription buildSliderRangeControl (ControlView view, RangeController control) {
        Observables.Observer<TouchFrame> handler = (listener) -> openTextSliderDialog(control, listener);
        return Subscription.combine(view.clicked().subscribe(handler),
            view.longClicked().subscribe(handler));
    }

    /**
     * Both gestures open the toggle dialog for this range control, unlike the slider variant
     * above.
     */
    private static Subscription buildKnobRangeControl (ControlView view, RangeController control) {
        Observables.Observer<TouchFrame> handler = (listener) -> openToggleDialog(control, listener);
        return Subscription.combine(view.clicked().subscribe(handler),
            view.longClicked().subscribe(handler));
    }

    /**
     * Both gestures open the text input dialog for the mode control.
     */
    private static Subscription buildModeControl (ControlView view, ModeController control) {
        Observables.Observer<TouchFrame> handler = (listener) -> openTextInput(control, listener);
        return Subscription.combine(view.clicked().subscribe(handler),
            view.longClicked().subscribe(handler));
    }

    private static void openBlindDialog (BlindController control, TouchFrame view) {
        new BlindDialog().open(control);
    }
}
