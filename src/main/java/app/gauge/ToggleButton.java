/*
 * A Label whose behavior tracks press and hover, and can latch on release when toggleable. It
 * reports pointer activity through three subjects: press, release and click. The button is
 * highlighted while it is pressed or latched. The public methods cast the behavior to
 * ToggleBehavior, which the constructor installs through createBehavior.
 */
package app.gauge;

import dial.ui.Label;
import reactive.Observables.Observer;
import reactive.Subject;
import scene.PointerEvent;
import style.Icon;
import style.Behavior;
import style.Element;
import style.StyleContext;
import style.StyleKey;

public class ToggleButton extends Label {

    private class ToggleBehavior<T extends StyleContext<T>> extends Behavior<T> {

        private final Subject<T> pressEvents = Subject.create();

        private final Subject<T> releaseEvents = Subject.create();

        private final Subject<T> changeEvents = Subject.create();

        /**
         * True while the pointer is pressed and over the button; hovering sets it too.
         */
        private boolean pressed = false;

        /**
         * The toggle state; it changes only on a release that follows pressed.
         */
        private boolean latched = false;

        private boolean toggleable;

        public ToggleBehavior(T container) {
            super(container);
        }

        @Override
        public void onCancel(PointerEvent event) {
            pressed = false;
            setHighlighted(false);
        }

        @Override
        public void onClick(PointerEvent e) {
            changeEvents.emit(target);
        }

        @Override
        public void onHover(PointerEvent event, boolean mouseOver) {
            // Moving off clears pressed, so a release outside neither toggles nor unhighlights
            // through the release path.
            pressed = mouseOver;
            setHighlighted(mouseOver);
        }

        @Override
        public void onPress(PointerEvent event) {
            pressed = true;
            setHighlighted(true);
            pressEvents.emit(target);
        }

        @Override
        public boolean onRelease(PointerEvent event) {
            boolean oldPressed = pressed;
            pressed = false;
            if (oldPressed) {
                // A toggleable button flips its latch; a non-toggleable one always clears it. For
                // example, two pressed releases go true, then false.
                latched = (toggleable) ? !latched : false;
                setHighlighted(false);
            }
            // The release event fires even when the button was not pressed, and the return value
            // reports whether it was.
            releaseEvents.emit(target);
            return oldPressed;
        }

        @Override
        protected boolean setHighlighted(boolean force) {
            // A latched button stays highlighted even when asked to turn the highlight off.
            return super.setHighlighted(force || latched);
        }

        public void setToggleable(boolean toggleMode) {
            this.toggleable = toggleMode;
        }

        public void clearLatch() {
            latched = false;
            // The highlight stays on if the pointer is still pressed.
            setHighlighted(pressed);
        }
    }

    public ToggleButton(Icon relay, String text) {
        super(relay, text, StyleKey.HorizontalAlign.CENTER);
        behavior = createBehavior();
    }

    @Override
    public ToggleButton addClickListener(Observer<? super Element> listener) {
        ((ToggleBehavior) behavior).changeEvents.subscribe(listener);
        return this;
    }

    public ToggleButton addPressListener(Observer<? super Element> listener) {
        ((ToggleBehavior) behavior).pressEvents.subscribe(listener);
        return this;
    }

    public ToggleButton addReleaseListener(Observer<? super Element> listener) {
        ((ToggleBehavior) behavior).releaseEvents.subscribe(listener);
        return this;
    }

    public void setToggleable(boolean toggleMode) {
        ((ToggleBehavior) behavior).setToggleable(toggleMode);
    }

    public void clearLatch() {
        ((ToggleBehavior) behavior).clearLatch();
    }

    @Override
    protected Behavior<Element> createBehavior() {
        return new ToggleBehavior<>(this);
    }
}
