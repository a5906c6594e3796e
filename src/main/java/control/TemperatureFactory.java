package control;

/**
 * Builds the type 11 temperature control of a subtype: STEPPING sends "inc"/"dec" steps,
 * OFFSET shows a base value plus an offset, ABS sets the temperature itself.
 */
public final class TemperatureFactory {

    public enum Subtype {STEPPING, OFFSET, ABS}

    private TemperatureFactory() {
    }

    public static SideControl create(Subtype subtype) {

        switch (subtype) {
            case STEPPING:
                return new IncrementControl(11);
            case OFFSET:
                return new OffsetControl(11);
            default:
                return new SideControl(11, true);
        }
    }
}
