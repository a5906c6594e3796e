/*
 * Immutable message for an acknowledgement or log action: the shared constants cover the three
 * global types with a null alarm, and the package-private constructor builds ACK_ONE commands
 * carrying the acknowledged alarm.
 */
package alarm;

public class AlarmCommand {
   public static final AlarmCommand ACK_ALL_COMMAND = new AlarmCommand(CommandType.ACK_ALL);
   public static final AlarmCommand UPDATE_LOG_COMMAND = new AlarmCommand(CommandType.UPDATE_LOG);
   public static final AlarmCommand CLEAR_LOG_COMMAND = new AlarmCommand(CommandType.CLEAR_LOG);
   public final CommandType type;
   public final Alarm alarm;

   private AlarmCommand(CommandType type) {
      this.type = type;
      alarm = null;
   }

   AlarmCommand(Alarm alarm) {
      type = CommandType.ACK_ONE;
      this.alarm = alarm;
   }

   public static enum CommandType {
      ACK_ONE,
      ACK_ALL,
      UPDATE_LOG,
      CLEAR_LOG;
   }
}
