package app.control;

import hardware.AlarmHardware;
import home.model.Channel;
import util.Strings;
import i18n.Translations;

/**
 * Base for all controls: index, name, channel, and a type fixed at construction.
 */
public class ControlItem {
    /**
     * Shared placeholder of type 0 with no name or channel.
     */
    public static final ControlItem NONE = new ControlItem(0);

    private int index;
    private String name;
    /**
     * Each item owns its own hardware instance.
     */
    protected final AlarmHardware hardware = new AlarmHardware();
    private Channel channel;
    private final int type;

    protected ControlItem(int type) {
        this.type = type;
    }

    public int getIndex() {
        return this.index;
    }

    public String getDisplayName() {
        // A null or empty name falls back to the translated unnamed label.
        return Strings.isEmpty(this.name) ? Translations.translate("control.unnamed") : this.name;
    }

    public String getName() {
        return this.name;
    }

    public boolean supports(AlarmHardware.Capability capability) {
        return this.hardware.supports(capability);
    }

    /** True when an answer stamped with the change may update this control. */
    public boolean matches(AlarmHardware.Change change) {
        return this.hardware.matches(change);
    }

    public Channel getChannel() {
        return this.channel;
    }

    public String[] getNames() {
        // Null means no names. Subclasses return an array only when they have names.
        return null;
    }

    /** The display mode of the control (0 unless its kind has modes). */
    public int getMode() {
        return 0;
    }

    /** The options of the control (none unless its kind has options). */
    public ControlOption[] getOptions() {
        return new ControlOption[0];
    }

    public int getType() {
        return this.type;
    }

    public void setIndex(int index) {
        this.index = index;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setChannel(Channel channel) {
        this.channel = channel;
    }
}
