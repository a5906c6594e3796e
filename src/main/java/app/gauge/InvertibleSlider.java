package app.gauge;

import app.core.Logger;

import reactive.Observables;
import reactive.Subscription;

import style.Position;

import app.theme.ScreenConfig;

import dial.ui.BindableValue;
import dial.ui.ResizablePanel;

/**
 * A vertical or horizontal slider that can be inverted.
 *
 * @see ResizablePanel
 */
public class InvertibleSlider extends ResizablePanel implements BindableValue<InvertibleSlider>
{
    private final boolean inverted;

    public InvertibleSlider(boolean isVertical, boolean inverted)
    {
        super(isVertical, 0f, 0f, 10000f);
        this.inverted = inverted;

        setStyle(inverted ? ScreenConfig.skin.sliderActiveStyles : ScreenConfig.skin.sliderThumbStyles);
    }

    /**
     * Notify the value change to the given observer, unless it comes from {@link #setValue}.
     *
     * @param observer       client function to notify
     * @param value          value
     */
    private void notifyFloat(Observables.Observer<InvertibleSlider> observer, Float value)
    {
        // reentryDepth is non-zero only inside setValue, so values set in code do not notify value
        // observers.
        if (reentryDepth == 0)
            observer.onChanged(this);
    }

    /**
     * Notify the position change to the given observer.
     *
     * @param observer       client function to notify
     * @param position       new position
     */
    private void notifyPosition(Observables.Observer<InvertibleSlider> observer, Position position)
    {
        observer.onChanged(this);
    }

    private int reentryDepth;

    /**
     * Sets the value to the given number (between [0;10000]).
     *
     * <h4>NOTE :</h4>
     * this method is not reentrant.
     *
     * @param v       value to set (between [0;10000]).
     */
    @Override
    public void setValue(int v)
    {
        // Nested calls trip the assertion. The depth brackets the set so that notifyFloat can tell
        // it apart.
        Logger.assertTrue(reentryDepth == 0, "setValue is not reentrant");
        reentryDepth++;
        // Inverted sliders store the complement: v 2500 is stored as 7500, and getValue maps it
        // back.
        value.set((float) (inverted ? 10000 - v : v));
        reentryDepth--;
    }

    @Override
    public Subscription addReleaseListener(Observables.Observer<InvertibleSlider> observer)
    {
        return positionSubject.subscribe(p -> notifyPosition(observer, p));
    }

    @Override
    public Subscription addChangeListener(Observables.Observer<InvertibleSlider> observer)
    {
        return value.subscribe(v -> notifyFloat(observer, v));
    }

    /**
     * @return the value (between [0;10000]).
     */
    @Override
    public int getValue()
    {
        // Rounded before inverting, so a stored 7499.6 reads as 2500 on an inverted slider.
        final int gp = Math.round(value.get());
        return inverted ? 10000 - gp : gp;
    }

    /**
     * Sets the knob position from the given fraction.
     *
     * @param position value to set
     */
    public void setFraction(float position)
    {
        setKnobPosition(Position.FORWARD.at(position));
    }

    /**
     * Sets the knob position from the given value, according to the slider's direction.
     *
     * @param position value to set
     */
    public void setSnappedValue(int position)
    {
        // The direction follows the inverted flag, as setValue does.
        setKnobPosition((inverted ? Position.REVERSED : Position.FORWARD).at(position / 10000f));
    }
}
