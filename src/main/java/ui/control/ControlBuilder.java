package ui.control;

import N2.BlindController;
import N2.ControlItem;
import N2.LightController;
import N2.ModeController;
import N2.RangeController;
import N2.SceneController;
import N2.StepController;
import N2.TextControl;

import X2.BlindDialog;
import X2.ColorModeDialog;
import X2.Dialogs;
import X2.GridDialog;
import X2.TextSliderDialog;
import X2.ToggleDialog;
import X2.VolumeControl;

import java.util.ArrayList;
import java.util.List;

import l4.Observables;
import l4.Result;
import l4.Subscription;
import l4.SubscriptionGroup;

import style.StyleFrame;

import i18n.Translations;

import B2.ValueScale;

/**
 * Binds each ControlItem kind to the pointer signals of a ControlView. Every builder returns one
 * Subscription that groups all of its connections, so the caller can replace them together.
 */
public class ControlBuilder {

    private static void runPrimaryStart (StepController control, StyleFrame view) {
        control.startIncrement();
    }

    private static void runPrimaryStop (StepController control, StyleFrame view) {
        control.stopIncrement();
    }

    private static void runSecondaryStart (StepController control, StyleFrame view) {
        control.startDecrement();
    }

    private static void runSecondaryStop (StepController control, StyleFrame view) {
        control.stopDecrement();
    }

    private static void bindSwitchAction (StepController control, StyleFrame view) {
        new GridDialog(control)
            .awaitSelection()
            .onResult(control::selectIndex);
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
    private static void handleToggleEvent (SceneController control, StyleFrame view) {
        if (control.isActive()) {
            control.stopScene();
        } else {
            new ColorModeDialog()
                .open(control);
        }
    }

    /**
     * A long click always opens the dialog, whether or not the scene is active.
     */
    private static void forwardToggleEvent (SceneController control, StyleFrame view) {
        new ColorModeDialog()
            .open(control);
    }

    private static void runLevelStart (LightController control, StyleFrame view) {
        control.startChange();
    }

    private static void applyLevel (LightController control, StyleFrame view) {
        new VolumeControl().bind(control);
    }

    /**
     * Classifications 1 and 2 report the range error, and a control's own message takes precedence
     * over the translated min/max text. Classification 3 reports invalid input. Every other
     * classification is accepted.
     */
    private static Result numberKeypadLabel (TextControl control, String inputText) {
        int classification = control.classify(inputText);
        String error = null;
        if (classification == 1 || classification == 2) {
            error = control.getCustomMessage();
            if (error == null) {
                error = Translations.formatMessage("controlSection.numberKeypad.range", control.getMin(), control.getMax());
            }
        } else if (classification == 3) {
            error = Translations.translate("controlSection.numberKeypad.invalid");
        }
        return (error == null) ? Result.ok() :Dialogs.error(error);
    }

    /**
     * The negative, decimal and enter flags are fixed when the view is bound. The validator runs
     * against the live control on each entered text.
     */
    private static void bindNumberKeypad (TextControl control, boolean negative, boolean decimal,
                                          boolean allowEnter, StyleFrame view) {
        Dialogs.numberInput(control.getDialogTitle(), negative, decimal, allowEnter)
            .validate((inputText) -> numberKeypadLabel(control, inputText));
    }

    private static void runButtonPress (RangeController control, StyleFrame view) {
        new TextSliderDialog().open(control);
    }

    private static void runButtonRelease (RangeController control, StyleFrame view) {
        new ToggleDialog().open(control);
    }

    /**
     * The title, initial value and max length are read from the control each time the dialog
     * opens, not when the view is bound.
     */
    private static void bindSliderValue (ModeController control, StyleFrame view) {
        int maxLength = control.getMaxLength();
        Dialogs.textInput(control.getPromptTitle(), control.getInitialValue(), maxLength, false)
            .onResult((result) -> control.applyText(result));
    }

    private static Subscription buildPercentControl (ControlView view, BlindController control) {
        Observables.Observer<StyleFrame> handler = (listener) -> applyCounterValue(control, listener);
        return SubscriptionGroup.of(view.clicked().connect(handler),
            view.longClicked().connect(handler));
    }

    /**
     * Each capability adds its own connections, so a control with several flags gets all of them.
     * With both decrement and switch set, clicked and longClicked each fire two handlers. With no
     * flag set, the group is empty and nothing reacts.
     */
    private static Subscription buildSelectorControl (ControlView view, StepController control) {
        List<SubscriptionGroup> subscriptions = new ArrayList<>();
        if (control.hasIncrement()) {
            subscriptions.add(view.pressed().connect(
                (listener) -> runPrimaryStart(control, listener)));
            subscriptions.add(view.released().connect(
                (listener) -> runPrimaryStop(control, listener)));
        }
        if (control.hasDecrement()) {
            subscriptions.add(view.clicked().connect(
                (listener) -> runSecondaryStart(control, listener)));
            subscriptions.add(view.longClicked().connect(
                (listener) -> runSecondaryStop(control, listener)));
        }
        if (control.hasSwitch()) {
            Observables.Observer<StyleFrame> handler = (listener) -> bindSwitchAction(control, listener);
            subscriptions.add(view.clicked().connect(handler));
            subscriptions.add(view.longClicked().connect(handler));
        }
        // This is the only builder that listens to the model. It is driven by valueEvents rather
        // than by the view's signals.
        if (control.hasToggle()) {
            subscriptions.add(control.valueEvents().connect(
                (state) -> applyBooleanState(view, state)));
        }
        return SubscriptionGroup.of(subscriptions.toArray(new SubscriptionGroup[0]));
    }

    private static Subscription buildToggleControl (ControlView view, SceneController control) {
        Observables.Observer<StyleFrame> invokeHandler = (listener) -> handleToggleEvent(control, listener);
        Observables.Observer<StyleFrame> longInvokeHandler = (listener) -> forwardToggleEvent(control, listener);
        return SubscriptionGroup.of(view.clicked().connect(invokeHandler),
            view.longClicked().connect(longInvokeHandler));
    }

    /**
     * The kind decides which cast is applied, so an item whose class does not match its kind
     * throws ClassCastException. Unknown kinds, including 1 and 11, connect nothing and return
     * EMPTY.
     */
    public static Subscription buildControl (ControlView view, ControlItem item) {
        switch (item.getKind()) {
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
        return SubscriptionGroup.of(view.clicked().connect(
            (listener) -> runLevelStart(control, listener)),
            view.longClicked().connect((listener) -> applyLevel(control, listener)));
    }

    /**
     * The input type is read once. If it changes later, the flags are not recomputed until the
     * control is set again.
     */
    private static Subscription buildNumberControl (ControlView view, TextControl control) {
        int kind = control.getInputType();
        boolean negative = ValueScale.allowsNegative(kind);
        boolean decimal = ValueScale.allowsDecimal(kind);
        // Only input type 14 allows the enter key.
        boolean allowEnter = kind == 14;
        Observables.Observer<StyleFrame> handler = (listener) -> bindNumberKeypad(control, negative, decimal, allowEnter, listener);
        return SubscriptionGroup.of(view.clicked().connect(handler),
            view.longClicked().connect(handler));
    }

    private static Subscription buildButtonControl (ControlView view, RangeController control) {
        Observables.Observer<StyleFrame> handler = (listener) -> runButtonPress(control, listener);
        return SubscriptionGroup.of(view.clicked().connect(handler),
            view.longClicked().connect(handler));
    }

    private static Subscription buildHoldControl (ControlView view, RangeController control) {
        Observables.Observer<StyleFrame> handler = (listener) -> runButtonRelease(control, listener);
        return SubscriptionGroup.of(view.clicked().connect(handler),
            view.longClicked().connect(handler));
    }

    private static Subscription buildSliderControl (ControlView view, ModeController control) {
        Observables.Observer<StyleFrame> handler = (listener) -> bindSliderValue(control, listener);
        return SubscriptionGroup.of(view.clicked().connect(handler),
            view.longClicked().connect(handler));
    }

    private static void applyCounterValue (BlindController control, StyleFrame view) {
        new BlindDialog().open(control);
    }
}
