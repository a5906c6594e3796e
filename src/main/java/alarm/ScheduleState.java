package alarm;

import reactive.BehaviorSubject;
import reactive.IntegerSubject;

public class ScheduleState {
   public final BehaviorSubject<Integer> counter = new IntegerSubject(0);
   private boolean active;

   /**
    * Package-private, so only code in this package creates one. counter starts at 0 and active
    * starts false.
    */
   ScheduleState() {
   }

   public void setActive(boolean active) {
      this.active = active;
   }

   public boolean isActive() {
      return this.active;
   }

   public void setCounter(int value) {
      this.counter.setValue(value);
   }
}
