/*
 * Drives a SideControl through a left and a right label. Their press, release, hold and cancel
 * events share static observers, which find the owning widget through the label's parent.
 * buttonMode picks the operation: step command, increase or decrease, enum step or toggle. It also
 * picks which buttons get release and hold bindings, and the source's inversion flag decides which
 * side each button acts as. In modes other than 1 and 4, with the timer on and a source that is
 * not an IncrementControl, a Scheduler ticks while attached and restores the source's state 750 ms
 * after the last press.
 */
package app.ui.widget;

import app.colorpicker.InfoPage;
import app.colorpicker.OptionGridPage;
import app.core.CloudApp;
import app.core.Logger;
import app.model.Descriptor;

import control.IncrementControl;
import control.ScaledControl;
import control.SideControl;

import scale.ValueScale;

import dial.ui.DelayedGestureHandler;

import i18n.Translations;

import reactive.Event;
import reactive.Observables;
import reactive.Result;
import reactive.Subscription;

import style.Spacing;
import style.StyleKey;
import style.StyleContext;
import style.StyleSet;

import toolkit.Scheduler;

import ui.StyledText;

public class DoubleButtonControl extends StatusWidget implements ValueSource {
    /**
     * The highlight style sets the gesture repeat delay value to 150 and normalStyle sets it to 0;
     * setupButtons applies the first and applyNormalStyle the second.
     */
    private static final StyleSet highlightStyle = StyleSet.of(DelayedGestureHandler.DEFAULT_REPEAT_DELAY.withValue(150));

    private static final StyleSet normalStyle = StyleSet.of(DelayedGestureHandler.DEFAULT_REPEAT_DELAY.withValue(0));

    private StyledText leftButton;
    private StyledText rightButton;
    private OptionGridPage listModel;
    private InfoPage subScene;
    private DoubleButtonControl subControl;
    /**
     * Holds the stage tick subscription for the hold timer; it starts as the empty subscription
     * and is replaced only in onAttach when a hold timer exists.
     */
    private Subscription pressState = Subscription.Empty.EMPTY;
    private Scheduler.Task pendingTask;
    /**
     * Runs when the scheduled delay elapses, restoring the source state and clearing pendingTask
     * so a later check sees nothing pending.
     */
    private final Runnable clearTask = new Runnable() {
        public void run() {
            ((SideControl) getSource()).restoreState();
            pendingTask = null;
        }
    };
    private final boolean enableTimer;
    private final int buttonMode;
    private Scheduler holdTimer;
    private static final Observables.Observer<StyleContext<?>> pressHandler = event -> onPress(event);
    private static final Observables.Observer<StyleContext<?>> cancelHandler = event -> onCancel(event);
    private static final Observables.Observer<StyleContext<?>> releaseHandler = event -> onRelease(event);
    private static final Observables.Observer<StyleContext<?>> holdHandler = event -> onHold(event);

    public DoubleButtonControl(SideControl source) {
        this(source, true);
    }

    private DoubleButtonControl(SideControl source, boolean timer) {
        super(source);
        int value = source.getKind();
        // Source kinds 2 and 3 reverse the layout, which swaps the visual positions of the two
        // buttons.
        if (value == 2 || value == 3)
            ((ConstraintLayout) getLayout()).setReversed(true);
        boolean leftEnabled;
        boolean rightEnabled;
        enableTimer = timer;
        buttonMode = source.getMode();
        // Mode 1 enables neither button for release and hold, and mode 4 enables each side from
        // the source's active sides. Other modes enable both sides unless the source is an
        // IncrementControl, and only that case with the timer flag creates the hold timer.
        switch (buttonMode) {
            case 1 -> {
                leftEnabled = false;
                rightEnabled = false;
            }
            case 4 -> {
                leftEnabled = source.isSideActive(SideControl.Side.LEFT);
                rightEnabled = source.isSideActive(SideControl.Side.RIGHT);
            }
            default -> {
                boolean increment = source instanceof IncrementControl;
                leftEnabled = !increment;
                rightEnabled = !increment;
                if (timer && !increment)
                    holdTimer = new Scheduler();
            }
        }
        setupButtons(leftEnabled, rightEnabled);
    }

    private void bindButton(StyledText node, boolean enabled) {
        node.bindPress(pressHandler);
        // Cancel is bound only when a hold timer exists, because the cancel handler only cancels
        // the scheduled restore task.
        if (holdTimer != null)
            node.bindCancel(cancelHandler);

        if (enabled) {
            node.bindRelease(releaseHandler);
            node.bindHold(holdHandler);
        }
    }

    private void cancelTask() {
        // Reads pendingTask into a local so the check and the cancel use the same task;
        // pendingTask itself stays set, and applyOperation overwrites it right after.
        Scheduler.Task task = pendingTask;
        if (task != null)
            task.cancel();
    }

    private static DoubleButtonControl getOwner(StyleContext<?> node) {
        return (DoubleButtonControl) node.getParent();
    }

    private static boolean isRightButton(StyleContext<?> node) {
        // Compares by identity with the owner's rightButton, so any other label counts as the left
        // button.
        return node == getOwner(node).rightButton;
    }

    private static void onPress(StyleContext<?> node) {
        // Press applies the operation with repeat false and release with repeat true; release is
        // bound only on enabled buttons, so other buttons act on press alone.
        getOwner(node).applyOperation(isRightButton(node), false);
    }

    private static void onCancel(StyleContext<?> node) {
        getOwner(node).cancelTask();
    }

    private static void onRelease(StyleContext<?> node) {
        getOwner(node).applyOperation(isRightButton(node), true);
    }

    private static void onHold(StyleContext<?> node) {
        getOwner(node).onHoldChanged(isRightButton(node));
    }

    private String actionLabel(int index) {
        return Translations.translate("scene.action." + (index == 0 ? "left" : "right"));
    }

    private static Integer mirrorIndex(boolean value, Integer index) {
        // When value is true the index is flipped, 0 to 1 and 1 to 0; otherwise it passes through
        // unchanged.
        return !value ? index : 1 - index;
    }

    private Result<Integer> getToggleModel() {
        SideControl owner = (SideControl) getSource();
        // An inverted source puts index 1 first. Example: inverted gives def 1 and no 0, so the
        // first entry carries index 1 with the left config, and mirrorIndex flips the picked
        // result back.
        int def = owner.isInverted() ? 1 : 0;
        // Cache
        if (listModel == null) {
            int no = 1 - def;
            Descriptor[] spec = {
                    new Descriptor(def, ActionFormatter.getActionLabel(owner, def),
                            owner.getLeftConfig().caption, owner.getLeftConfig().detail),
                    new Descriptor(no, ActionFormatter.getActionLabel(owner, no),
                            owner.getRightConfig().caption, owner.getRightConfig().detail),
            };

            listModel = new OptionGridPage(owner.getName(), spec, 3);
        }
        return listModel.getResult().map(index -> mirrorIndex(def != 0, index));
    }

    private static Integer readState(SideControl control, Void value) {
        return control.getSavedValue();
    }

    private static void releaseTask(SideControl control, Event completion) {
        control.clearSaved();
    }

    private Result<Integer> getNestedModel(int index) {
        SideControl owner = (SideControl) getSource();
        // The index is saved on the source before the page opens; readState returns the saved
        // value when the page completes, and releaseTask clears it once the result is done.
        owner.saveValue(index);
        if (subScene == null) {
            // The nested instance is built once with timer false, so it never creates a hold timer
            // or restore task; its blinking and margin are turned off, and updateStatus refreshes
            // it on each open.
            subControl = new DoubleButtonControl(owner, false);
            subControl.setBlinkEnabled(false);
            subControl.applyLayoutStyle(StyleKey.margin.withValue(Spacing.none()));
            subScene = new InfoPage(subControl);
        }
        subControl.updateStatus(owner);
        return subScene.show()
                .map(completion -> readState(owner, completion))
                .whenDone(result -> releaseTask(owner, result));
    }

    private Result<Integer> getChoiceModel() {
        SideControl owner = (SideControl) getSource();
        // Cache
        if (listModel == null) {
            // Unlike getToggleModel, the entries keep fixed indices 0 and 1 with translated left
            // and right labels, and the result is not mirrored.
            Descriptor[] spec = {
                    new Descriptor(0, actionLabel(0),
                            owner.getLeftConfig().caption, owner.getLeftConfig().detail),
                    new Descriptor(1, actionLabel(1),
                            owner.getRightConfig().caption, owner.getRightConfig().detail),
            };

            listModel = new OptionGridPage(owner.getName(), spec, 3);
        }
        return listModel.getResult();
    }

    @Override
    public boolean isAvailable() {
        return false;
    }

    @Override
    public Result<Integer> valueAt(int index) {
        // Mode 1 shows the toggle grid and mode 4 the two-choice grid; every other mode shows the
        // nested button page for the given index.
        return switch (buttonMode) {
            case 1 -> getToggleModel();
            case 4 -> getChoiceModel();
            default -> getNestedModel(index);
        };
    }

    // The timer ticks only while attached: a cached widget shown again (a page reopened) reconnects.
    @Override
    protected void onAttach() {
        if (holdTimer != null)
            pressState = CloudApp.instance.stage.addTickListener(holdTimer);
    }

    @Override
    protected void onDetach() {
        // Only while still attached does it release the tick subscription; if a restore is
        // pending, it cancels the task and runs the restore at once instead of waiting for the
        // timer.
        if (isAttached()) {
            pressState = Subscription.Empty.release(pressState);
            if (pendingTask != null) {
                cancelTask();
                clearTask.run();
            }
        }
    }

    protected void setupButtons(boolean leftOn, boolean rightOn) {
        SideControl owner = (SideControl) getSource();
        createStyledTitle(owner.getName(), 10);
        StyleKey.HorizontalAlign lefta;
        StyleKey.HorizontalAlign righta;
        if (buttonMode == 4) {
            ((ConstraintLayout) getLayout()).setStacked(true);
            lefta = righta = StyleKey.HorizontalAlign.CENTER;
        } else {
            ((ConstraintLayout) getLayout()).setStacked(true);
            lefta = StyleKey.HorizontalAlign.LEFT;
            righta = StyleKey.HorizontalAlign.RIGHT;
        }

        leftButton = createItemLabel(owner.getLeftConfig(), 20, lefta);
        rightButton = createItemLabel(owner.getRightConfig(), 22, righta);
        bindButton(leftButton, leftOn);
        bindButton(rightButton, rightOn);
        // The highlight repeat delay applies only outside mode 4, and only when at least one
        // button has release and hold bound.
        if (buttonMode != 4 && (leftOn || rightOn)) {
            leftButton.applyStyle(highlightStyle);
            rightButton.applyStyle(highlightStyle);
        }
    }

    protected void applyNormalStyle() {
        leftButton.applyStyle(normalStyle);
        rightButton.applyStyle(normalStyle);
    }

    @Override
    public String labelAt(int index) {
        // Mode 3 converts the index to a value at the owner's precision before formatting it.
        // Modes 1 and 2 use the shared formatter helpers, and mode 4 uses the translated left and
        // right text.
        ScaledControl owner = (SideControl) getSource();
        return switch (buttonMode) {
            case 4 -> actionLabel(index);
            case 2 -> ActionFormatter.getEnumLabel(owner, index);
            case 3 -> {
                double value = ValueScale.toValue(owner.getPrecision(), index);
                yield owner.getFormatter().format(value);
            }
            case 1 -> ActionFormatter.getActionLabel(owner, index);
            default -> "-";
        };
    }

    protected void applyOperation(boolean rightAction, boolean repeat) {
        SideControl owner = (SideControl) getSource();
        // XOR with the inversion flag swaps sides on inverted sources; for example, the right
        // button on an inverted source resolves to false and acts as left.
        boolean resolved = rightAction ^ owner.isInverted();
        switch (buttonMode) {
            case 3 -> {
                if (resolved)
                    owner.increase(repeat);
                else
                    owner.decrease(repeat);
            }

            case 4 ->
                    owner.sendStepCommand(resolved ? SideControl.Side.RIGHT : SideControl.Side.LEFT, repeat);

            case 2 -> {
                if (resolved)
                    owner.stepNext();
                else
                    owner.stepPrevious();
            }

            // With the timer, the resolved side sets the toggle index directly. Without it, as in
            // the nested instance, it steps only when that moves off the current side. Example:
            // right with index 0 steps next, while right with index 1 does nothing.
            case 1 -> {
                if (enableTimer)
                    owner.setToggleIndex(resolved);
                else {
                    boolean state = owner.getSelectedIndex() == 0;
                    if (resolved && state)
                        owner.stepNext();
                    else if (!resolved && !state)
                        owner.stepPrevious();
                }
            }

            default -> {
                Logger.error("DoubleButton operation mode not set");
                // Returns before the scheduling step, so an unknown mode never arms the restore
                // timer.
                return;
            }
        }

        // restore the state once presses stop for 750 ms
        if (holdTimer != null) {
            // Cancelling first means each new press pushes the restore back, so it runs only after
            // the final press.
            cancelTask();
            pendingTask = holdTimer.schedule(750, clearTask);
        }
    }

    protected void onHoldChanged(boolean rightAction) {
    }
}
