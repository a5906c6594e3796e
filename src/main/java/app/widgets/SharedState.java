/*
 * Static slots for one widget registry and an integer version number.
 */
package app.widgets;

public class SharedState {

    public static int registryVersion;

    public static WidgetRegistry registry;
}
