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
         * Stored on the enum constant, so it is shared by every Home: setPageSize on one changes
         * it for all.
         */
        private int pageSize = 5;

        Section(String label) { this.label = label; }
    }

    public enum Theme { LIGHT, DARK }

    /**
     * Linked maps keep insertion order for iteration. Adding with an existing id replaces the
     * entry but keeps its first position.
     */
    private final HashMap<String, Floor> floors = new LinkedHashMap<>();
    private final HashMap<String, Zone> zones = new LinkedHashMap<>();

    private String name;
    private String location;
    private String serial;
    private String firmware;
    private ImageBackground owner;
    private Theme theme = Theme.LIGHT;
    private Floor defaultFloor;
    private int sequence;
    private List<Group> groups;
    private int refreshInterval = 1000;
    private final Scheduler scheduler = new Scheduler();
    private final ArmingController armingController = new ArmingController();
    private final AlarmTracker alarmState = new AlarmTracker();
    private final AlarmManager commandQueue = new AlarmManager();

    private final EventBus eventBus = new EventBus();
    private boolean ready = false;
    private boolean connected = false;
    private boolean refreshing = false;
    private boolean syncing = false;
    private boolean loaded = false;

    private final AlarmHardware connectionEvents = new AlarmHardware();
    private final AlarmHardware commandEvents = new AlarmHardware();

    /**
     * Every state flag starts as false.
     */
    private final BehaviorSubject<Boolean> armed = BehaviorSubject.createDefault(Boolean.FALSE);
    private final BehaviorSubject<Boolean> online = BehaviorSubject.createDefault(Boolean.FALSE);
    private final BehaviorSubject<Boolean> alarmed = BehaviorSubject.createDefault(Boolean.FALSE);
    private final BehaviorSubject<Boolean> loading = BehaviorSubject.createDefault(Boolean.FALSE);
    private final BehaviorSubject<Boolean> busy = BehaviorSubject.createDefault(Boolean.FALSE);
    private final BehaviorSubject<Integer> sectionIndex = BehaviorSubject.createDefault(1);
    /** Comms flags: true when the status poll reports an error. */
    private final BehaviorSubject<Boolean> knxStatus = BehaviorSubject.createDefault(Boolean.FALSE);
    private final BehaviorSubject<Boolean> ipStatus = BehaviorSubject.createDefault(Boolean.FALSE);
    private final BehaviorSubject<Boolean> hvacStatus = BehaviorSubject.createDefault(Boolean.FALSE);

    private static void notifyChannel(Visitor<ControlItem> visitor, Channel channel) {
        channel.forEachSignal(visitor);
    }

    private static void notifyZone(Visitor<Channel> visitor, Zone zone) {
        zone.forEachChannel(visitor);
    }

    /**
     * Skips a null name array and null entries.
     */
    private static void addSignalNames(Set set, ControlItem signal) {
        String[] names = signal.getNames();
        if (names != null) {
            for (String name : names) {
                if (name != null) set.add(name);
            }
        }
    }

    private static void addChannelName(Set set, Channel channel) {
        // Adds the label even when null; whether that is allowed depends on the set passed in.
        set.add(channel.getLabel());
    }

    public boolean isReadOnly() { return false; }

    public EventBus getEventBus() { return eventBus; }

    public Zone getZone(String id) {
        return zones.get(id);
    }

    public BehaviorSubject<Boolean> getAlarmed() { return alarmed; }

    public BehaviorSubject<Boolean> getKnxStatus() { return knxStatus; }

    public BehaviorSubject<Boolean> getIpStatus() { return ipStatus; }

    public BehaviorSubject<Boolean> getHvacStatus() { return hvacStatus; }

    public boolean hasPendingCommands() {
        return commandQueue.getAlarmCount() > 0;
    }

    public boolean isRefreshing() { return refreshing; }

    public boolean isOffline() { return false; }

    public boolean isConnected() { return connected; }

    public boolean isLoaded() { return loaded; }

    public boolean isSyncing() { return syncing; }

    public boolean hasFloors() { return !floors.isEmpty(); }

    public boolean isAlarmed() { return alarmState.isActive(); }

    /**
     * True while commands are pending or an alarm is active.
     */
    public boolean needsAttention() { return hasPendingCommands() || isAlarmed(); }

    public boolean isPaused() { return false; }

    public boolean isReady() { return ready; }

    public BehaviorSubject<Boolean> getBusy() { return busy; }

    public BehaviorSubject<Boolean> getOnline() { return online; }

    public BehaviorSubject<Boolean> getArmed() { return armed; }

    public Collection<Floor> getFloors() { return floors.values(); }

    public void setPageSize(Section section, int pageSize) {
        section.pageSize = pageSize;
    }

    public void setSequence(int sequence) { this.sequence = sequence; }

    public void setFirmware(String firmware) { this.firmware = firmware; }

    public void setOwner(ImageBackground owner) { this.owner = owner; }

    public void setLocation(String location) { this.location = location; }

    public void setSerial(String serial) { this.serial = serial; }

    public void setName(String name) { this.name = name; }

    public void addFloor(Floor floor) {
        // A floor with an existing id replaces the old one. The first floor added becomes the
        // default and stays so, even after it is replaced.
        floors.put(floor.getId(), floor);
        if (defaultFloor == null) defaultFloor = floor;
    }

    public void setRefreshing(boolean refreshing) {
        this.refreshing = refreshing;
    }

    public void addGroup(Group group) {
        // Created on first add; until then getGroups returns an empty list.
        if (groups == null) groups = new ArrayList<>();
        groups.add(group);
    }

    public void addZone(Zone zone) {
        zones.put(zone.getId(), zone);
    }

    public void setConnected(boolean connected) { this.connected = connected; }

    public void setLoaded(boolean loaded) { this.loaded = loaded; }

    public BehaviorSubject<Boolean> getLoading() { return loading; }

    public void setSyncing(boolean syncing) { this.syncing = syncing; }

    public void forEachSignal(Visitor<ControlItem> visitor) {
        // Walks zones, then channels, then signals, in insertion order. Each channel gives all 8
        // slots, NONE placeholders included.
        forEachChannel((Channel c) -> notifyChannel(visitor, c));
    }

    public void setReady(boolean ready) { this.ready = ready; }

    public void forEachChannel(Visitor<Channel> visitor) {
        forEachZone((Zone z) -> notifyZone(visitor, z));
    }

    public void setTheme(Theme theme) { this.theme = theme; }

    public void forEachZone(Visitor<Zone> visitor) {
        for (Zone zone : zones.values()) {
            visitor.visit(zone);
        }
    }

    public Collection<Group> getGroups() {
        // Once groups exist this returns the live list, not a copy, so callers can change it.
        return groups == null ? Collections.emptyList() : groups;
    }

    public int getPageSize(Section section) { return section.pageSize; }

    /**
     * Live view of the map values; zones added later show through.
     */
    public Collection<Zone> getZones() { return zones.values(); }

    public void collectSignalNames(Set<String> out) {
        forEachSignal((ControlItem s) -> addSignalNames(out, s));
    }

    public ImageBackground getOwner() { return owner; }

    public String getLocation() { return location; }

    public Floor getDefaultFloor() { return defaultFloor; }

    public String getName() { return name; }

    public Floor getFloor(String id) { return floors.get(id); }

    public AlarmHardware getCommandEvents() { return commandEvents; }

    public AlarmTracker getAlarmState() { return alarmState; }

    public Scheduler getScheduler() { return scheduler; }

    public void collectChannelNames(Set<String> out) {
        forEachChannel((Channel c) -> addChannelName(out, c));
    }

    public AlarmManager getCommandQueue() { return commandQueue; }

    public AlarmHardware getConnectionEvents() { return connectionEvents; }

    public ArmingController getArmingController() { return armingController; }

    public Theme getTheme() { return theme; }
}
