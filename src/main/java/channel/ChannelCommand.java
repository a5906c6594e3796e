/*
 * Describes one request about a channel as a fixed value: a command type, the channel id and slot
 * index it targets, an optional program, and a completion that signals when the request is done.
 * The static factories fill the fields a command type does not use with -1 or null. ChannelManager
 * publishes these commands to its subscribers.
 */
package channel;

import reactive.Completion;

public class ChannelCommand {
    public enum CommandType {
        READ_CHANNEL_STATES,
        READ_CHANNEL,
        READ_PROGRAM,
        ENABLE_CHANNEL,
        DISABLE_CHANNEL,
        UPDATE_PROGRAM,
    }

    public final CommandType type;
    public final int channel;
    public final int index;
    public final Program program;

    /**
     * Each command gets its own completion, and ChannelManager returns it as the caller's Result,
     * so only that caller's request is settled by it.
     */
    public final Completion<Void> completion = Completion.create();

    private ChannelCommand(CommandType type, int channel, int index, Program program) {
        this.type = type;
        this.channel = channel;
        this.index = index;
        this.program = program;
    }

    public static ChannelCommand disableChannel(int channel) {
        return new ChannelCommand(CommandType.DISABLE_CHANNEL, channel, -1, null);
    }

    public static ChannelCommand enableChannel(int channel) {
        return new ChannelCommand(CommandType.ENABLE_CHANNEL, channel, -1, null);
    }

    public static ChannelCommand readChannelStates() {
        // This reads the states of all channels, so it targets no channel and the channel field
        // stays -1.
        return new ChannelCommand(CommandType.READ_CHANNEL_STATES, -1, -1, null);
    }

    public static ChannelCommand readProgram(int channel, int index) {
        return new ChannelCommand(CommandType.READ_PROGRAM, channel, index, null);
    }

    /**
     * Keeps the program reference it is given. ChannelManager.updateProgram passes a clone here,
     * so later edits to the caller's program do not change this command.
     */
    public static ChannelCommand updateProgram(int channel, int index, Program program) {
        return new ChannelCommand(CommandType.UPDATE_PROGRAM, channel, index, program);
    }
}
