/*
 * Acts as the root of the home model: floors and zones are kept by id in insertion order,
 * alongside feature flags, per-section access levels, reactive status flags and the owned
 * scheduler, alarm and arming services. The traversal methods nest visitors, so forEachControl
 * goes through forEachChannel, which goes through forEachZone, and the collect methods are built
 * on those walks. Every status subject starts at FALSE, so a subscriber receives false until a new
 * value is pushed.
 */
package home.model;

import app.control.ControlItem;
import alarms.AlarmManager;
import app.gauge.ImageBackground;
import hardware.AlarmHardware;
import status.AlarmTracker;
import scene.Scheduler;
import events.EventBus;
import reactive.BehaviorSubject;
import functions.Visitor;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Set;

/** Root domain model. */
public class Home {
    /**
     * Each screen section carries a fixed label string and an access level that starts at 5.
     */
    public enum Section {
        HOME("home"),
        TIMERS("timers"),
        SECURITY("security"),
        CAMERAS("cameras"),
        SETTINGS("settings"),
        USER_SETTINGS("userSettings"),
        SYSTEM_SETTINGS("sysSettings"),
        SCENE_SETTINGS("sceneSettings"),
        PSIM_SETTINGS("psimSettings"),
        GSM_SETTINGS("gsmSettings"),
        EMAIL_SETTINGS("emailSettings"),
        HVAC_SETTINGS("hvacSettings");

        public final String label;
        /**
         * Stored on the enum constant, so it is shared by every Home: setAccess on one changes
         * it for all.
         */
        private int access = 5;

        Section(String label) { this.label = label; }
    }

    public enum Theme { LIGHT, DARK }

    /**
     * Declared as HashMap but built as LinkedHashMap, so getFloors, getZones and all visitor walks
     * follow insertion order; re-adding an id replaces the value but keeps its original position.
     */
    private final HashMap<String, Floor> floors = new LinkedHashMap<>();
    private final HashMap<String, Zone> zones = new LinkedHashMap<>();

    private String firstPage;
    private String defaultBackground;
    private String firmware;
    private String name;
    private ImageBackground background;
    private Theme theme = Theme.LIGHT;
    private Floor defaultFloor;
    private int version;
    private List<Group> groups;
    private int refreshInterval = 1000;
    private final Scheduler scheduler = new Scheduler();
    private final ArmingController armingController = new ArmingController();
    private final AlarmTracker psim = new AlarmTracker();
    private final AlarmManager alarmManager = new AlarmManager();

    private final EventBus eventBus = new EventBus();
    private boolean timers = false;
    private boolean doorPhone = false;
    private boolean cameras = false;
    private boolean gsm = false;
    private boolean email = false;

    private final AlarmHardware settingsTracker = new AlarmHardware();
    private final AlarmHardware commsTracker = new AlarmHardware();

    private final BehaviorSubject<Boolean> armed = BehaviorSubject.createDefault(Boolean.FALSE);
    private final BehaviorSubject<Boolean> online = BehaviorSubject.createDefault(Boolean.FALSE);
    private final BehaviorSubject<Boolean> gsmStatus = BehaviorSubject.createDefault(Boolean.FALSE);
    private final BehaviorSubject<Boolean> emailStatus = BehaviorSubject.createDefault(Boolean.FALSE);
    private final BehaviorSubject<Boolean> busy = BehaviorSubject.createDefault(Boolean.FALSE);
    private final BehaviorSubject<Integer> sectionIndex = BehaviorSubject.createDefault(1);
    /** Comms flags: true when the status poll reports an error. */
    private final BehaviorSubject<Boolean> knxStatus = BehaviorSubject.createDefault(Boolean.FALSE);
    private final BehaviorSubject<Boolean> ipStatus = BehaviorSubject.createDefault(Boolean.FALSE);
    private final BehaviorSubject<Boolean> hvacStatus = BehaviorSubject.createDefault(Boolean.FALSE);

    /**
     * Helpers for the nested walks: each one forwards the outer visitor into the next level down.
     */
    private static void notifyChannel(Visitor<ControlItem> visitor, Channel channel) {
        channel.forEachControl(visitor);
    }

    private static void notifyZone(Visitor<Channel> visitor, Zone zone) {
        zone.forEachChannel(visitor);
    }

    /**
     * Skips a control whose names array is null and any null entry; duplicate names collapse
     * according to the set passed in.
     */
    private static void addControlNames(Set set, ControlItem control) {
        String[] names = control.getNames();
        if (names != null) {
            for (String name : names) {
                if (name != null) set.add(name);
            }
        }
    }

    private static void addChannelIcon(Set set, Channel channel) {
        // Adds the icon even when null; whether that is allowed depends on the set passed in.
        set.add(channel.getIcon());
    }

    public boolean isReadOnly() { return false; }

    public EventBus getEventBus() { return eventBus; }

    public Zone getZone(String id) {
        return zones.get(id);
    }

    public BehaviorSubject<Boolean> getGsmStatus() { return gsmStatus; }

    public BehaviorSubject<Boolean> getKnxStatus() { return knxStatus; }

    public BehaviorSubject<Boolean> getIpStatus() { return ipStatus; }

    public BehaviorSubject<Boolean> getHvacStatus() { return hvacStatus; }

    /**
     * Derived from the alarm manager's count at the time of the call rather than from a stored
     * flag.
     */
    public boolean hasAlarms() {
        return alarmManager.getAlarmCount() > 0;
    }

    public boolean hasCameras() { return cameras; }

    public boolean isOffline() { return false; }

    public boolean hasDoorPhone() { return doorPhone; }

    public boolean hasEmail() { return email; }

    public boolean hasGsm() { return gsm; }

    public boolean hasFloors() { return !floors.isEmpty(); }

    public boolean isPsimActive() { return psim.isActive(); }

    /**
     * True when the panel has alarms or its P-SIM is on.
     */
    public boolean hasSecurity() { return hasAlarms() || isPsimActive(); }

    public boolean isPaused() { return false; }

    public boolean hasTimers() { return timers; }

    public BehaviorSubject<Boolean> getBusy() { return busy; }

    public BehaviorSubject<Boolean> getOnline() { return online; }

    public BehaviorSubject<Boolean> getArmed() { return armed; }

    public Collection<Floor> getFloors() { return floors.values(); }

    public void setAccess(Section section, int access) {
        section.access = access;
    }

    public void setVersion(int version) { this.version = version; }

    public void setName(String name) { this.name = name; }

    public void setBackground(ImageBackground background) { this.background = background; }

    public void setDefaultBackground(String defaultBackground) { this.defaultBackground = defaultBackground; }

    public void setFirmware(String firmware) { this.firmware = firmware; }

    public void setFirstPage(String firstPage) { this.firstPage = firstPage; }

    /**
     * The first floor added becomes the default floor and stays so; a later floor with the same id
     * replaces the map entry while defaultFloor still refers to the earlier object. A null floor
     * throws NullPointerException from getId.
     */
    public void addFloor(Floor floor) {
        floors.put(floor.getId(), floor);
        if (defaultFloor == null) defaultFloor = floor;
    }

    public void setHasCameras(boolean cameras) {
        this.cameras = cameras;
    }

    /**
     * The group list is created on first add, so getGroups must handle the case where nothing was
     * ever added.
     */
    public void addGroup(Group group) {
        if (groups == null) groups = new ArrayList<>();
        groups.add(group);
    }

    /**
     * As with floors, a zone with an existing id replaces the earlier one in place; zones have no
     * default.
     */
    public void addZone(Zone zone) {
        zones.put(zone.getId(), zone);
    }

    public void setHasDoorPhone(boolean doorPhone) { this.doorPhone = doorPhone; }

    public void setHasEmail(boolean email) { this.email = email; }

    public BehaviorSubject<Boolean> getEmailStatus() { return emailStatus; }

    public void setHasGsm(boolean gsm) { this.gsm = gsm; }

    public void forEachControl(Visitor<ControlItem> visitor) {
        // Walks zones, then channels, then controls, in insertion order. Each channel gives all 8
        // slots, NONE placeholders included.
        forEachChannel((Channel c) -> notifyChannel(visitor, c));
    }

    public void setHasTimers(boolean timers) { this.timers = timers; }

    /**
     * Visits every channel of every zone, zone by zone, in each zone's channel order.
     */
    public void forEachChannel(Visitor<Channel> visitor) {
        forEachZone((Zone z) -> notifyZone(visitor, z));
    }

    public void setTheme(Theme theme) { this.theme = theme; }

    /**
     * Iterates the zone map's values directly, so adding a new zone id from inside the visitor
     * changes the map mid-iteration, which the LinkedHashMap iterator rejects with
     * ConcurrentModificationException.
     */
    public void forEachZone(Visitor<Zone> visitor) {
        for (Zone zone : zones.values()) {
            visitor.visit(zone);
        }
    }

    /**
     * Returns an immutable empty list before any group is added and the live internal list
     * afterwards, so changes made through it after the first add reach this Home.
     */
    public Collection<Group> getGroups() {
        return groups == null ? Collections.emptyList() : groups;
    }

    /**
     * A section whose access was never set reports the starting value 5.
     */
    public int getAccess(Section section) { return section.access; }

    public Collection<Zone> getZones() { return zones.values(); }

    /**
     * Collects the non-null names of every control slot, placeholders included, into out; out is
     * not cleared first, so its earlier contents stay.
     */
    public void collectControlNames(Set<String> out) {
        forEachControl((ControlItem s) -> addControlNames(out, s));
    }

    public ImageBackground getBackground() { return background; }

    public String getDefaultBackground() { return defaultBackground; }

    public Floor getDefaultFloor() { return defaultFloor; }

    public String getFirstPage() { return firstPage; }

    public Floor getFloor(String id) { return floors.get(id); }

    public AlarmHardware getCommsTracker() { return commsTracker; }

    public AlarmTracker getPsim() { return psim; }

    public Scheduler getScheduler() { return scheduler; }

    /**
     * Adds one icon per channel across all zones to out, with duplicates merged by the set.
     */
    public void collectChannelIcons(Set<String> out) {
        forEachChannel((Channel c) -> addChannelIcon(out, c));
    }

    public AlarmManager getAlarmManager() { return alarmManager; }

    public AlarmHardware getSettingsTracker() { return settingsTracker; }

    public ArmingController getArmingController() { return armingController; }

    public Theme getTheme() { return theme; }
}
