/*
 * Wraps a LearnableControl in a widget whose press, release, cancel and alt-hold gestures go
 * through shared static observers to per-instance actions chosen by type. The constructor captures
 * type, mode and suppressUpdates from the control before setupControls runs, because setupControls
 * and the handlers read those fields. setupControls builds the labels and gesture bindings, then
 * registers a listener so refreshView reruns on each owner change. refreshView redraws the text or
 * icon unless suppressUpdates is set, then updates blinking. As a ValueSource it lazily builds and
 * caches an OptionGridPage for types 4 and 5; valueAt and the type 5 press path share that page.
 */
package app.ui.widget;

import style.ActionStyle;

import app.colorpicker.OptionGridPage;
import app.core.Logger;
import app.model.Descriptor;

import control.LearnableControl;


import reactive.Observables;
import reactive.Result;

import style.StyleContext;

import ui.StyledText;

public class ActionButtonControl extends BaseControl implements ValueSource {
    /**
     * Static, so one observer instance serves every button; asActionButton recovers the widget
     * from the event source, so the handler keeps no per-instance state.
     */
    private static final Observables.Observer<StyleContext<?>> pressHandler = event -> asActionButton(event).handleTimerAction(event);

    private static final Observables.Observer<StyleContext<?>> selectRightHandler = event -> selectRight(event);

    private static final Observables.Observer<StyleContext<?>> selectLeftHandler = event -> selectLeft(event);

    private static final Observables.Observer<StyleContext<?>> toggleHandler = event -> toggle(event);

    private OptionGridPage listModel;
    private Descriptor[] itemSpecs;
    private StyledText view;
    private StyledText textField;
    private final int type;
    private final int mode;
    private final boolean suppressUpdates;

    public ActionButtonControl(LearnableControl control) {
        super(control);
        type = control.getPosition();
        mode = control.getKind();
        suppressUpdates = control.hasConfigValue();
        setupControls(control);
    }

    private static ActionButtonControl asActionButton(StyleContext<?> entry) {
        // Events arrive either from the widget itself, registered with setOnPress and similar, or
        // from its view label; for a label the parent is cast to the widget.
        return entry instanceof ActionButtonControl that ? that : (ActionButtonControl) entry.getParent();
    }

    private static void selectLeft(StyleContext<?> entry) {
        asActionButton(entry).sendIndex(0);
    }

    private static void selectRight(StyleContext<?> entry) {
        asActionButton(entry).sendIndex(1);
    }

    private static void toggle(StyleContext<?> entry) {
        ActionButtonControl target = asActionButton(entry);
        // For type 6, release sets learn mode to true, pairing with press, which sets it false;
        // other types send index 1 on release, while press sends 0 for types 1 and 3.
        if (target.type == 6)
            target.sendBoolean(true);
        else
            target.sendIndex(1);
    }

    private void handleTimerAction(StyleContext<?> entry) {
        // Type 4 toggles the control's state, and type 5 opens the list page and sends the chosen
        // index once it resolves; unlisted types do nothing.
        switch (type) {
            case 1 -> sendIndex(0);
            case 4 -> sendClear();
            case 3 -> sendIndex(0);
            case 5 -> bindListSelection();
            case 6 -> sendBoolean(false);
            default -> { }
        }
    }

    private void sendBoolean(boolean value) {
        ((LearnableControl) getSource()).setLearnMode(value);
    }

    private void setupControls(LearnableControl owner) {
        createStyledTitle(owner.getName(), 10);
        Descriptor spec = owner.getDescriptor();
        // Mode 1 shows only a text label with the descriptor name. Other modes show a caption
        // label, tinted from the descriptor detail when present, and mode 3 adds a second title
        // holding the name.
        switch (mode) {
            case 1 -> view = createLabel(spec.name, 21);

            default -> {
                if (mode == 3)
                    textField = createStyledTitle(spec.name, 11);
                view = createTextLabel(spec.caption, 21);
                ActionStyle act = spec.detail;
                if (act != null)
                    view.setTint(act.tint);
            }
        }
        // 1: press only, 2: cancel and alt-hold, 3: press and release
        switch (resolveMode(owner)) {
            case 1 -> {
                view.bindPress(pressHandler);
                setOnPress(pressHandler);
            }
            case 3 -> {
                view.bindPress(pressHandler);
                setOnPress(pressHandler);
                view.bindRelease(toggleHandler);
                setOnRelease(toggleHandler);
            }
            case 2 -> {
                view.bindCancel(selectRightHandler);
                setOnCancel(selectRightHandler);
                view.bindAltHold(selectLeftHandler);
                setOnAltHold(selectLeftHandler);
            }
            default -> { }
        }
        // The listener keeps the view in step with later config changes; the direct call paints
        // the current state at once instead of waiting for the first change.
        owner.addListener(changed -> refreshView(owner));
        refreshView(owner);
    }

    /**
     * Maps type to the binding mode of setupControls, which calls this only once. Type 6 therefore
     * gets press-and-release only if the owner is learning at construction. Example: type 6 with
     * isLearning false gives 1, so release is never bound.
     */
    private int resolveMode(LearnableControl owner) {
        return switch (type) {
            case 2 -> 2;
            case 3 -> 3;
            case 6 -> owner.isLearning() ? 3 : 1;
            default -> 1;
        };
    }

    private void refreshView(LearnableControl owner) {
        // When suppressUpdates is true the view keeps what setupControls drew, but blink state is
        // still refreshed below.
        if (!suppressUpdates) {
            Descriptor spec = owner.getCurrentConfig();
            switch (mode) {
                // A null current config clears the text in mode 1 and the icon in modes 2 and 3;
                // the tint is cleared only when a config without detail is present.
                case 1 -> view.setText(spec != null ? spec.name : null);
                case 2, 3 -> {
                    if (spec != null) {
                        view.setIcon(resources.icon(spec.caption));
                        ActionStyle act = spec.detail;
                        if (act != null)
                            view.setTint(act.tint);
                        else
                            view.clearTint();
                    } else
                        view.setIcon(null);

                    if (mode == 3)
                        textField.setText(spec != null ? spec.name : null);
                }
                default -> { }
            }
        }
        updateBlink();
    }

    @Override
    public boolean isAvailable() {
        // Only types outside 2 to 5 report available, for example 1 and 6.
        return type != 2 && type != 3
                && type != 4 && type != 5;
    }

    @Override
    public Result<Integer> valueAt(int index) {
        // Only types 4 and 5 have a page; any other type logs an error and returns a failed Result
        // carrying UnsupportedOperationException.
        return switch (type) {
            case 4 -> getIndexModel();
            case 5 -> getListModel();
            default -> {
                Logger.error("Timer action dialog only implemented for CHOICE and TOGGLE buttons");
                yield Result.failure(new UnsupportedOperationException("Unsupported function " + type));
            }
        };
    }

    public Result<Integer> getIndexModel() {
        // Builds the page once from the two binary options, using column 2 when the first option
        // has a caption and 0 otherwise; later calls reuse the cached page and only fetch a new
        // result.
        if (listModel == null) {
            LearnableControl owner = (LearnableControl) getSource();
            // Cache
            if (itemSpecs == null)
                itemSpecs = ActionFormatter.buildBinaryOptions(owner);
            int column = itemSpecs[0].caption != null ? 2 : 0;
            listModel = new OptionGridPage(owner.getName(), itemSpecs, column);
        }
        return listModel.getResult();
    }

    private Result<Integer> getListModel() {
        if (listModel == null) {
            LearnableControl owner = (LearnableControl) getSource();
            Descriptor[] specs = owner.getOptions();
            int column = 0;
            // Owner mode 2 maps to column 1 and mode 3 to column 2; every other mode uses column
            // 0.
            switch (owner.getMode()) {
                case 2 -> column = 1;
                case 3 -> column = 2;
                default -> column = 0;
            }
            listModel = new OptionGridPage(owner.getName(), specs, column);
        }
        return listModel.getResult();
    }

    private void sendClear() {
        ((LearnableControl) getSource()).toggleState();
    }

    @Override
    public String labelAt(int index) {
        LearnableControl owner = (LearnableControl) getSource();
        return switch (type) {
            case 5 -> ActionFormatter.getEnumLabel(owner, index);

            case 4 -> {
                // The binary option list has only indices 0 and 1, so any other index yields "-"
                // before itemSpecs is read. Example: index 2 returns "-" rather than indexing the
                // array.
                if (index < 0 || index > 1) yield "-";

                // Cache
                if (itemSpecs == null)
                    itemSpecs = ActionFormatter.buildBinaryOptions(owner);

                yield itemSpecs[index].name;
            }

            default -> "";
        };
    }

    private void sendIndex(int index) {
        Logger.trace("sendIndexedValue: " + index);
        ((LearnableControl) getSource()).setIndexValue(index);
    }

    private void bindListSelection() {
        // The index is sent only when the page result arrives through then; the press itself sends
        // nothing directly.
        getListModel().then(this::sendIndex);
    }
}
