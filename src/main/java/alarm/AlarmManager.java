/*
 * Keeps up to 96 alarms, looked up by index, and publishes the highest state among them through
 * maxState. Registered alarms report state changes back through onAlarmStateChanged, while
 * acknowledgements bypass that path and are followed by an explicit recompute. Each acknowledge,
 * clear or log request also emits an AlarmCommand to subscribers added with addListener. getAlarms
 * and refreshSnapshots give a state-ordered view that callers can keep and update in place.
 */
package alarm;

import app.core.Logger;
import reactive.BehaviorSubject;
import reactive.IntegerSubject;
import reactive.Observables;
import reactive.Subject;

public class AlarmManager {
   private final Subject<AlarmCommand> commands = Subject.create();
   public final BehaviorSubject<Integer> maxState = new IntegerSubject(0);
   /**
    * Densely packed: entries 0 to count-1 are the registered alarms in registration order.
    */
   private Alarm[] alarms;
   private int count;
   /**
    * Maps an alarm's index to its position in alarms, or -1 when no alarm with that index is
    * registered.
    */
   private int[] slots;
   private Trigger[] triggers;
   private ScheduleState scheduleState;

   public AlarmManager() {
      // Indexes must lie in 0..95; registerAlarm with a larger or negative index throws
      // ArrayIndexOutOfBoundsException.
      this.alarms = new Alarm[96];
      this.slots = new int[96];

      for(int i = 0; i < 96; ++i) {
         this.slots[i] = -1;
      }

      this.triggers = new Trigger[0];
      this.scheduleState = new ScheduleState();
   }

   /**
    * Copies every alarm whose state equals state into snapshots from position next, reusing any
    * snapshot objects already there, and returns the next free position.
    */
   private int fillSnapshots(AlarmManager.AlarmSnapshot[] snapshots, int state, int next) {
      for(int i = 0; i < count; ++i) {
         Alarm alarm = this.alarms[i];
         if (alarm.getState() == state) {
            if (snapshots[next] == null) {
               snapshots[next] = new AlarmManager.AlarmSnapshot();
            }

            AlarmManager.AlarmSnapshot snapshot = snapshots[next];
            snapshot.alarm = alarm;
            snapshot.type = state;
            ++next;
         }
      }

      return next;
   }

   private void recomputeMaxState() {
      int highest = 0;

      for(int i = 0; i < count; ++i) {
         int state = this.alarms[i].getState();
         if (state > highest) {
            highest = state;
         }
      }

      this.maxState.setValue(highest);
   }

   public void acknowledgeAll() {
      // The command goes out before any state changes, so listeners see it ahead of the new
      // maxState.
      this.commands.emit(AlarmCommand.ACK_ALL_COMMAND);
      boolean changed = false;

      for(int i = 0; i < count; ++i) {
         changed |= this.alarms[i].acknowledge();
      }

      if (changed) {
         this.recomputeMaxState();
      }

   }

   public void acknowledge(Alarm alarm) {
      this.commands.emit(new AlarmCommand(alarm));
      if (alarm.acknowledge()) {
         this.recomputeMaxState();
      }

   }

   /**
    * A duplicate index is logged and ignored, leaving the first alarm registered and the second
    * without an owner.
    */
   public void registerAlarm(Alarm alarm) {
      int id = alarm.getIndex();
      if (this.slots[id] != -1) {
         Logger.error("Duplicate alarm id: " + id);
      } else {
         this.slots[id] = this.count;
         Alarm[] registered = this.alarms;
         int slot = this.count;
         this.count = slot + 1;
         registered[slot] = alarm;
         alarm.setOwner(this);
      }

   }

   void onAlarmStateChanged(Alarm alarm, int oldState, int newState) {
      int current = this.maxState.get();
      // A rise can be set directly, but a drop needs a full scan: with two alarms at 3, one
      // falling to 2 leaves the maximum at 3.
      if (newState > current) {
         this.maxState.setValue(newState);
      } else if (newState < current) {
         this.recomputeMaxState();
      }

   }

   /**
    * Only the triggers are reset; registered alarms and their states stay as they are.
    */
   public void clearAlarms() {
      this.commands.emit(AlarmCommand.CLEAR_LOG_COMMAND);
      this.setTriggers(new Trigger[0]);
   }

   public Alarm getAlarm(int id) {
      if (id >= 0 && id < this.slots.length) {
         int slot = this.slots[id];
         return slot != -1 ? this.alarms[slot] : null;
      } else {
         return null;
      }
   }

   public int getAlarmCount() {
      return count;
   }

   public AlarmSnapshot[] getAlarms() {
      int total = this.getAlarmCount();
      AlarmSnapshot[] snapshots = new AlarmSnapshot[total];
      // Grouped by state in the order 3, 1, 2, 0
      int filled = this.fillSnapshots(snapshots, 3, 0);
      filled = this.fillSnapshots(snapshots, 1, filled);
      filled = this.fillSnapshots(snapshots, 2, filled);
      filled = this.fillSnapshots(snapshots, 0, filled);
      // An alarm whose state is outside 0..3 is never copied, so filled falls short and the last
      // entries stay null; five alarms with one at state 4 fill only four.
      if (filled != total) {
         StringBuilder message = new StringBuilder();
         message.append("fillAlarmInfo mismatch; count=");
         message.append(filled);
         message.append(", alarmCount=");
         message.append(total);
         Logger.error(message.toString());
      }

      return snapshots;
   }

   public Trigger[] getTriggers() {
      return this.triggers;
   }

   public ScheduleState getState() {
      return this.scheduleState;
   }

   public boolean hasActiveAlarm() {
      for(int i = 0; i < count; ++i) {
         if (this.alarms[i].isActive()) {
            return true;
         }
      }

      return false;
   }

   public void addListener(Observables.Observer<AlarmCommand> observer) {
      this.commands.subscribe(observer);
   }

   public void updateLog() {
      this.commands.emit(AlarmCommand.UPDATE_LOG_COMMAND);
   }

   public void setTriggers(Trigger[] triggers) {
      this.triggers = triggers;
   }

   /**
    * Rewrites each snapshot's type from its alarm and reports whether any changed; the order from
    * getAlarms is not re-sorted.
    */
   public boolean refreshSnapshots(AlarmSnapshot[] snapshots) {
      AlarmManager.AlarmSnapshot[] array = snapshots;
      int length = snapshots.length;
      boolean changed = false;

      for(int i = 0; i < length; ++i) {
         AlarmManager.AlarmSnapshot snapshot = array[i];
         int state = snapshot.alarm.getState();
         changed |= snapshot.type != state;
         snapshot.type = state;
      }

      return changed;
   }

   public static class AlarmSnapshot {
      public Alarm alarm;
      public int type;
   }
}
