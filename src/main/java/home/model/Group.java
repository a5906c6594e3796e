package home.model;

/**
 * A shortcut of the home screen: its icon and the zone it opens.
 */
public class Group {
    private final String icon;
    private final String zoneId;

    public Group(String icon, String zoneId) {
        this.icon = icon;
        this.zoneId = zoneId;
    }

    /** The icon's name. */
    public String getIcon() { return icon; }

    public String getZoneId() { return zoneId; }
}
