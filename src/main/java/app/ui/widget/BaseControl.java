/*
 * Base widget that ties a control.BaseControl source to a styled title, a theme style and an
 * optional blinking timer decorator. The decorator exists only when the source index is not -1.
 * updateBlink runs it while blinking is enabled and the source is active, and subclasses call
 * updateBlink after each refresh.
 */
package app.ui.widget;

import style.StyleSet;

import themes.Theme;

public abstract class BaseControl extends BaseWidgetFactory {
    private final control.BaseControl source;
    private TimerDecorator blinker;
    private boolean blinkEnabled;

    protected BaseControl(control.BaseControl source) {
        this.source = source;
        createStyledTitle(source.getName(), 10);
        boolean allocated = source.getIndex() != -1;
        if (allocated) {
            blinker = new TimerDecorator();
            blinkEnabled = true;
            applySecondaryStyle(blinker);
        }

        // Source types 1 and 2 get the selected style; every other type gets the idle style.
        StyleSet style = source.getType() == 1 || source.getType() == 2
                ? Theme.current.selectedStyle : Theme.current.idleStyle;
        applyStyle(style);
    }

    protected control.BaseControl getSource() {
        return source;
    }

    public void setBlinkEnabled(boolean value) {
        blinkEnabled = value;
    }

    public void updateBlink() {
        if (blinker != null) {
            boolean running = blinkEnabled && source.isActive();
            blinker.setTimerRunning(running);
        }
    }
}
