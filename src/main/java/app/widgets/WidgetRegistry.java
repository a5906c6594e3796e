package app.widgets;

import control.BaseControl;

import java.util.HashMap;

import views.ControlWidget;

public class WidgetRegistry {
    private HashMap<BaseControl, ControlWidget> widgets = new HashMap<>();

    /**
     * Builds the widget at once. Registering the same control again replaces its earlier widget.
     */
    public void registerWidget(BaseControl ctrl) {
        ControlWidget widget = WidgetFactory.createWidget(ctrl);

        widgets.put(ctrl, widget);
    }

    /**
     * Returns null for a control that was never registered.
     */
    public ControlWidget getWidget(BaseControl ctrl) {
        return widgets.get(ctrl);
    }
}
