/*
 * Shows a ColorControl as a stacked pair. An icon resets the control's state when pressed, and a
 * dial field shows the formatted color and binds the control to a lazily created color edit page
 * when clicked. A listener on the control reruns updateLabel on every change, which rewrites the
 * text and refreshes blinking. The call at the end of initialize paints the starting value. As a
 * ValueSource it binds the shared edit page to the device for an index, and it labels each index
 * with a Slot.
 */
package app.ui.widget;

import style.ActionStyle;

import app.colorpicker.ColorEditPage;
import app.model.Descriptor;
import app.model.Slot;

import color.ColorFormat;

import control.ColorControl;

import dial.ui.DialField;
import dial.ui.Label;

import reactive.Result;

import style.StyleContext;

import themes.Theme;

import ui.StyledText;

public class TextEntryControl extends BaseControl implements ValueSource {
    private DialField label;
    private StyledText editor;
    private ColorEditPage pageModel;

    public TextEntryControl(ColorControl source) {
        super(source);
        initialize(source);
    }

    @Override
    public boolean isAvailable() {
        return false;
    }

    @Override
    public Result<Integer> valueAt(int index) {
        return getPageModel().bindDevice((ColorControl) getSource(), index, false);
    }

    @Override
    public Object labelAt(int index) {
        return new Slot(index);
    }

    private void initialize(ColorControl control) {
        ((ConstraintLayout) getLayout()).setStacked(true);
        Descriptor config = control.getDescriptor();
        editor = new StyledText(resources.icon(config.caption));
        ActionStyle act = config.detail;
        if (act != null)
            editor.setTint(act.tint);

        editor.bindPress(node -> commitEdit(control, node));

        label = new DialField(36.0f);
        label.setOutlineColor(Theme.current.maxLines);
        label.setBoxColor(Theme.current.backgroundColor);
        label.setOnClick(dialField -> {
            openPage(control, dialField);
        });

        applyAlignmentStyle(editor, 20);
        applyAlignmentStyle(label, 22);
        createStyledTitle(control.getName(), 10);
        control.addListener(changed -> onRefresh(control, changed));

        updateLabel(control);
    }

    private ColorEditPage getPageModel() {
        // One page is created on first use and shared by valueAt and clicks on the dial field.
        if (pageModel == null)
            pageModel = new ColorEditPage();
        return pageModel;
    }

    private static void commitEdit(ColorControl source, StyleContext<?> node) {
        source.resetState();
    }

    private void openPage(ColorControl source, Label label) {
        getPageModel().bindDefault(source);
    }

    private void onRefresh(ColorControl source, control.BaseControl value) {
        updateLabel(source);
    }

    private void updateLabel(ColorControl source) {
        label.setTextValue(ColorFormat.format(source.getColor()));
        updateBlink();
    }
}
