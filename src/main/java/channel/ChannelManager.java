/*
 * Stores the known channels by id and turns API calls into ChannelCommands that it pushes to a
 * subject, which passes them to subscribers. setChannelEnabled and updateProgram first change the
 * local Channel or Slot and only then enqueue, so the local model has already changed when a
 * subscriber receives the command. The read calls only enqueue. The public setters change local
 * state without sending any command.
 */
package channel;

import java.util.LinkedHashMap;
import java.util.Map;

import reactive.Observables;
import reactive.Result;
import reactive.Subject;

public class ChannelManager {
    /**
     * A LinkedHashMap keeps insertion order, so getChannels lists channels in the order they were
     * added. Adding a channel whose id is already present replaces the old channel but keeps its
     * place in the order.
     */
    private final Map<Integer, Channel> channels = new LinkedHashMap<>();
    private final Subject<ChannelCommand> commands = Subject.create();

    /**
     * Returns the command's own completion, so the caller's result follows however a subscriber
     * finishes that command.
     */
    private Result<Void> enqueue(ChannelCommand command) {
        commands.onNext(command);
        return command.completion;
    }

    // PUBLIC GETTERS

    public void addChannel(Channel channel) {
        channels.put(channel.getId(), channel);
    }

    /**
     * Returns null for an id that was never added.
     */
    public Channel getChannel(int channelId) {
        return channels.get(channelId);
    }

    public int getChannelState(Channel channel) {
        return channel.getState();
    }

    public Channel[] getChannels() {
        // Builds a new array on each call, so changing it does not affect the map.
        return this.channels.values().toArray(new Channel[0]);
    }

    public Program getProgram(Slot slot) {
        return slot.getProgram();
    }

    // PUBLIC API

    public void subscribe(Observables.Listener<ChannelCommand> observer) {
        this.commands.subscribe(observer);
    }

    public Result<Void> readProgram(Slot slot) {
        return enqueue(ChannelCommand.readProgram(slot.getChannel(), slot.getIndex()));
    }

    public Result<Void> readChannelStates() {
        return enqueue(ChannelCommand.readChannelStates());
    }

    public Result<Void> setChannelEnabled(Channel channel, boolean enabled) {
        // 1) update local state
        setEnabled(channel, enabled);

        // 2) send command
        return enqueue(enabled
                ? ChannelCommand.enableChannel(channel.getId())
                : ChannelCommand.disableChannel(channel.getId()));
    }
    
    /**
     * The command carries its own clone of the program, and the slot stores a separate clone, so
     * later changes to the caller's object reach neither.
     */
    public Result<Void> updateProgram(Slot slot, Program program) {
        // 1) update local state
        setProgram(slot, program);

        // 2) send command
        return enqueue(ChannelCommand.updateProgram(slot.getChannel(), slot.getIndex(), program.clone()));
    }

    public void setEnabled(Channel channel, boolean enabled) {
        channel.setEnabled(enabled);
    }

    public void setState(Channel channel, int state) {
        channel.setState(state);
    }

    public void setProgram(Slot slot, Program program) {
        slot.setProgram(program);
    }
}
