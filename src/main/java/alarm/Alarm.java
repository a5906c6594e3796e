/*
 * Tracks one alarm's integer state alongside a fixed index and a repeating flag. Every state
 * change goes through changeState, which does nothing for an unchanged value, notifies the
 * optional listener first and then, when asked, the owning AlarmManager so it can update its
 * maximum state. A non-repeating alarm in state 1 or 3 counts as active and can be acknowledged,
 * which lowers its state without telling the owner.
 */
package alarm;

import control.BaseControl;
import control.ObservedControl;

public class Alarm {
   private final int index;
   private String tag;
   private int state;
   private final boolean repeating;
   private AlarmManager owner;
   private ObservedControl listener;

   public Alarm(int index, boolean repeating) {
      this.index = index;
      state = 0;
      this.repeating = repeating;
   }

   /**
    * Moves state 3 to 2 and state 1 to 0 without notifying the owner. Callers that rely on
    * maxState must recompute it themselves.
    */
   boolean acknowledge() {
      boolean acknowledged = false;
      // A repeating alarm is never active, so acknowledge always returns false for it and leaves
      // its state alone.
      if (this.isActive()) {
         int newState;
         if (state == 3) {
            newState = 2;
         } else {
            newState = 0;
         }

         this.changeState(newState, false);
         acknowledged = true;
      }

      return acknowledged;
   }

   public int getIndex() {
      return index;
   }

   public String getTag() {
      return tag;
   }

   public int getState() {
      return state;
   }

   public boolean isActive() {
      boolean active;
      if (!repeating) {
         if (state != 3 && state != 1) {
            active = false;
         } else {
            active = true;
         }
      } else {
         active = false;
      }

      return active;
   }

   public boolean isRepeating() {
      return repeating;
   }

   void setOwner(AlarmManager owner) {
      this.owner = owner;
   }

   public void setTag(String tag) {
      this.tag = tag;
   }

   public void setListener(ObservedControl listener) {
      this.listener = listener;
   }

   public void setState(int state) {
      this.changeState(state, true);
   }

   /**
    * setState passes true; acknowledge passes false so AlarmManager can recompute the maximum once
    * after many changes.
    */
   void changeState(int newState, boolean notifyOwner) {
      int oldState = state;
      if (oldState != newState) {
         state = newState;
         BaseControl control = listener;
         if (control != null) {
            control.notifyChange();
         }

         AlarmManager manager = owner;
         if (manager != null && notifyOwner) {
            manager.onAlarmStateChanged(this, oldState, newState);
         }

      }
   }
}
