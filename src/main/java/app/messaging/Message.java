package app.messaging;

/**
 * A message for the job manager's thread. Its type tells the handler which subclass it is.
 */
public abstract class Message {
    private final MessageType type;

    protected Message(MessageType type) {
        this.type = type;
    }

    public MessageType getType() {
        return type;
    }

    /**
     * Drops what the message carries, so it can be used again.
     */
    protected abstract void reset();
}
