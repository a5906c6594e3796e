/*
 * Maps each control model to the widget that WidgetFactory built for it. Registering the same
 * model again replaces its widget, and looking up an unregistered model returns null.
 */
package app.widgets;


import java.util.HashMap;

import app.ui.widget.BaseControl;

public class WidgetRegistry {
    private HashMap<control.BaseControl, BaseControl> widgets = new HashMap<>();

    public void registerWidget(control.BaseControl ctrl) {
        BaseControl widget = WidgetFactory.createWidget(ctrl);

        widgets.put(ctrl, widget);
    }

    public BaseControl getWidget(control.BaseControl ctrl) {
        return widgets.get(ctrl);
    }
}
