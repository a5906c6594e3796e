package app.settings;

import app.core.Logger;
import reactive.Observables;
import reactive.Subscription;
import dial.ui.BindableValue;
import dial.ui.ResizablePanel;
import style.Position;
import themes.Theme;

/**
 Slider on a 0 to 10000 range whose direction can be reversed.

 <p>Call {@link #setReversed(boolean)} to toggle direction. {@link #getValue()} and
 {@link #setValue(int)} always use the logical value (0 = minimum, 10000 = maximum) — only
 the stored position flips.</p>
 */
public class ReversibleSlider extends ResizablePanel implements BindableValue<ReversibleSlider> {

   /**
    Whether the slider direction is reversed.
    */
   private boolean reversed;

   /**
    Last level passed to {@link #setStyle(int)}; reapplied when the direction changes.
    */
   private int savedStyle;

   /**
    Fan-out suppression depth — see {@link #updateFloat}.
    */
   private int updateDepth;

   /**
    Construct a slider.

    @param isX Orientation flag passed on to the panel.
    */
   public ReversibleSlider(boolean isX) {
      // The 10000 here is the same bound that setValue and getValue mirror against when reversed.
      super(isX, 0.0f, 0.0f, 10000.0f);
      // Applies the forward track style. savedStyle is still 0 at this point, so no level is
      // reapplied.
      setReversed(false);
   }

   /**
    Forward a value change to {@code onChanged}. Suppressed during {@code setValue} to
    prevent refire loops.

    @param onChanged Listener notified with this slider.
    @param v New float value.
    */
   private void updateFloat(Observables.Observer<ReversibleSlider> onChanged, Float v) {
      // setValue raises updateDepth around its own write. Listeners therefore hear only value
      // changes that setValue did not cause.
      if(updateDepth == 0) {
         onChanged.onChanged(this);
      }
   }

   /**
    Forward a position change to {@code onChanged}.

    @param onChanged Listener notified with this slider.
    @param sideKeys New position.
    */
   private void updateStyle(Observables.Observer<ReversibleSlider> onChanged, Position sideKeys) {
      onChanged.onChanged(this);
   }

   @Override
   public void setValue(int value) {
      // The depth counter only works for one level. A nested setValue would fail this check rather
      // than silently skip a notification.
      Logger.assertTrue(updateDepth == 0, "setValue is not reentrant");

      updateDepth++;
      // The stored position is mirrored when reversed. For example, a logical 2500 is stored as
      // 7500.
      this.value.set((float) ((reversed) ? 10000 - value : value));
      updateDepth--;
   }

   @Override
   public Subscription addReleaseListener(Observables.Observer<ReversibleSlider> onChanged) {
      final ReversibleSlider resizable = this;
      return positionSubject.subscribe((Position value)-> {
         resizable.updateStyle(onChanged, value);
      });
   }

   @Override
   public Subscription addChangeListener(Observables.Observer<ReversibleSlider> onChanged) {
      final ReversibleSlider resizable = this;
      return value.subscribe((Float value)-> {
         resizable.updateFloat(onChanged, value);
      });
   }

   @Override
   public int getValue() {
      // The stored float is rounded first. For example, 7499.6 becomes 7500, which is returned as
      // 2500 when reversed.
      int v = Math.round(value.get());
      return (reversed) ? 10000 - v : v;
   }

   /**
    Adjust the slide level to correspond with a fraction between `0` and `1`.

    @param f Fraction between `0` and `1`.
    */
   public void setFraction(float f) {
      setKnobPosition(Position.FORWARD.at(f));
   }

   /**
    Set the widget orientation, switch to the matching track style and reapply the saved
    level, if any.

    @param b Whether to reverse the widget direction.
    */
   public void setReversed(boolean b) {
      // The logical value stays: its stored position is mirrored for the new direction.
      int level = getValue();
      reversed = b;
      setValue(level);
      setBaseStyle(reversed? Theme.current.checkboxCheckedStyle : Theme.current.checkboxUncheckedStyle);
      // 0 serves as "no level saved", so a saved level of 0 is never reapplied on a direction
      // change.
      if(savedStyle != 0) {
         setStyle(savedStyle);
      }
   }

   /**
    Set the current level of the slider, anchored on the side that matches the current
    direction, and remember it.

    @param i Level of the slider.
    */
   public void setStyle(int i) {
      // A reversed slider anchors its level on START and a forward one on END, so flipping
      // direction moves the fill to the other side.
      Position side = reversed ? Position.REVERSED : Position.FORWARD;
      setKnobPosition(side.at(i / 10000f));
      savedStyle = i;
   }
}
