/*
 * An immutable request record that a control emits through its request stream. The four static
 * factories fix the type and fill only the fields that type uses, leaving index 0, value 0.0 or
 * text null otherwise. Each command creates its own completion, which ControlBase hands back to
 * the sender so it can chain work on it.
 */
package app.control;

import reactive.Completion;

public class Command {
    public final Completion<Void> completion;
    private final ControlBase control;
    private final int index;
    private final CommandType type;
    private final double value;
    private final String text;

    public enum CommandType { INDEXED, NUMERIC, TEXT, COMMAND }

    private Command(CommandType type, ControlBase control, int index, double value, String text) {
        this.completion = Completion.create();
        this.type = type;
        this.control = control;
        this.index = index;
        this.value = value;
        this.text = text;
    }

    public static Command forCommand(ControlBase control, String text) {
        return new Command(CommandType.COMMAND, control, 0, 0.0d, text);
    }

    public static Command forIndexed(ControlBase control, int index) {
        return new Command(CommandType.INDEXED, control, index, 0.0d, null);
    }

    public static Command forNumeric(ControlBase control, double value) {
        return new Command(CommandType.NUMERIC, control, 0, value, null);
    }

    public static Command forText(ControlBase control, String text) {
        return new Command(CommandType.TEXT, control, 0, 0.0d, text);
    }

    public String getCommand() {
        // COMMAND and TEXT keep their string in the same text field, so each getter checks the
        // type: a command name is never returned as text, and text is never returned as a command.
        return this.type == CommandType.COMMAND ? this.text : null;
    }

    public int getIndex() {
        return this.index;
    }

    public double getValue() {
        return this.value;
    }

    public ControlBase getControl() {
        return this.control;
    }

    public String getText() {
        return this.type == CommandType.TEXT ? this.text : null;
    }

    public CommandType getType() {
        return this.type;
    }
}
