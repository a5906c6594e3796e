package config;

import format.Json;

import app.control.Command;
import app.control.ControlOption;

/**
 * Writes a control's command as the JSON text the hcx device takes: {"value": option value} for a
 * chosen option (its key, or its index number), {"value": number}, {"text": text} or
 * {"command": name}.
 */
public final class CommandEncoder
{
    private CommandEncoder()
    {
    }

    public static String encode(Command command)
    {
        Json.JsonObjectBuilder out = new Json().newBuilder().object();
        switch (command.getType()) {
            case INDEXED:
                ControlOption option = command.getControl().getOptions()[command.getIndex()];
                out.value("value", option.key != null ? option.key : (Object) option.index);
                break;
            case NUMERIC:
                double value = command.getValue();
                out.value("value", value == Math.rint(value) ? (Object) (long) value : value);
                break;
            case TEXT:
                out.value("text", command.getText());
                break;
            case COMMAND:
                out.value("command", command.getCommand());
                break;
        }
        return out.end().write();
    }
}
