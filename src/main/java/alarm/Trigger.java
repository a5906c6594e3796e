/*
 * Immutable record of a trigger's kind, code, delay and time; a kind of 1000 or more counts as
 * wall-clock, so kind 1000 is wall-clock and 999 is not.
 */
package alarm;

public class Trigger {
   private final int kind;
   private final int code;
   private final long time;
   private final int delay;

   public Trigger(int kind, int code, int delay, long time) {
      this.kind = kind;
      this.code = code;
      this.delay = delay;
      this.time = time;
   }

   public int getKind() {
      return kind;
   }

   public int getDelay() {
      return delay;
   }

   public long getTime() {
      return time;
   }

   public boolean isWallClock() {
      boolean wallClock;
      if (kind >= 1000) {
         wallClock = true;
      } else {
         wallClock = false;
      }

      return wallClock;
   }
}
