package alarm;

import reactive.BehaviorSubject;
import reactive.IntegerSubject;

public class ScheduleState {
   public final BehaviorSubject<Integer> armedCount = new IntegerSubject(0);
   private boolean armModes;

   /**
    * Package-private, so only code in this package creates one. armedCount starts at 0 and
    * armModes starts false.
    */
   ScheduleState() {
   }

   public void setArmModes(boolean armModes) {
      this.armModes = armModes;
   }

   public boolean hasArmModes() {
      return this.armModes;
   }

   public void setArmedCount(int value) {
      this.armedCount.setValue(value);
   }
}
