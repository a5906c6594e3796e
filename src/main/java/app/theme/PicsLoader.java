/*
 * Collects the picture, alternate-picture, knob and status names the current home needs into four
 * sets, then has the style registry pack or alias them from theme directories. prepare drives all
 * of it: it creates the sets, fills them through addPictureNames, fixed lists and the home's own
 * collectors, swaps names through the icon map, packs each set, registers aliases and finally
 * drops the sets. The sets exist only while prepare runs, so addPictureNames can only be called
 * from inside it. Each name in the alternate set is registered a second time under an "r_" prefix,
 * always from the "/w" directory.
 */
package app.theme;

import assets.StyleRegistry;
import home.model.Group;
import home.model.Home;
import home.model.IconMap;

import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

/**
 * Assembles the list of picture names for the current theme and
 * registers them with the asset registry.
 */
public class PicsLoader {

    private final Home home;
    private final StyleRegistry styles;
    private HashSet<String> pictureNames;
    private HashSet<String> altPictureNames;
    private HashSet<String> knobNames;
    private HashSet<String> statusNames;

    public PicsLoader(Home home, StyleRegistry styles) {
        this.home = home;
        this.styles = styles;
    }

    private void addPictureNames() {
        // With floors, the optional menu names go to the alternate set; without floors they land
        // in the main set itself. Names added to pictureNames below go to the main set either way.
        Set<String> extraNames = home.hasFloors() ? altPictureNames : pictureNames;
        extraNames.add("settings");
        if (home.hasFloors()) {
            extraNames.add("zoomIn");
            extraNames.add("zoomOut");
        }
        if (home.hasTimers()) {
            extraNames.add("timers");
        }
        if (home.hasSecurity()) {
            extraNames.add("security");
            if (home.isPsimActive()) {
                pictureNames.addAll(Arrays.asList("psim", "psimSettings", "day", "night", "dayNight"));
                statusNames.addAll(Arrays.asList("statusPsim", "statusDay", "statusNight"));
            }
        }
        if (home.hasGsm()) {
            pictureNames.addAll(Arrays.asList("gsmSettings", "gsmStatus"));
            statusNames.add("statusGsm");
        }
        if (home.hasEmail()) {
            pictureNames.addAll(Arrays.asList("emailSettings", "emailStatus"));
            statusNames.add("statusEmail");
        }
        // Door-phone pictures also load while the home is paused; the offline branch needs only
        // the ring picture.
        if (home.hasDoorPhone() || home.isPaused()) {
            extraNames.add("doorPhone");
            pictureNames.addAll(Arrays.asList("doorPhone", "doorOpen", "doorOpen1", "doorOpen2",
                    "doorAudio", "audioMic", "audioVol", "audioRing",
                    "phonebook", "sipSettings"));
            statusNames.addAll(Arrays.asList("sys_phonePick", "sys_phoneHang",
                    "statusDoorPhoneRinging", "statusDoorPhoneOnCall",
                    "phoneCall", "phoneCallInv"));
        } else if (home.isOffline()) {
            pictureNames.add("audioRing");
        }
        if (home.hasCameras()) {
            extraNames.add("cameras");
            pictureNames.add("cameras");
        }
        // Group icon names join the same set as the optional menu names, and a repeated icon adds
        // nothing because the target is a set.
        for (Group group : home.getGroups()) {
            extraNames.add(group.getIcon());
        }
    }

    /**
     * Replaces each name that is a key of the map with its value, and ignores keys absent from the
     * set, so the map may hold more names than are in use. Example: with an entry K to V and K in
     * the set, the set afterwards holds V and no longer holds K.
     */
    private void applyRenames(Set<String> nameSet, HashMap<String, String> renameMap) {
        for (Map.Entry<String, String> entry : renameMap.entrySet()) {
            if (nameSet.remove(entry.getKey())) {
                nameSet.add(entry.getValue());
            }
        }
    }

    /**
     * Registers one alias per map entry, passing the value first and the key second; a non-null
     * prefix goes in front of both, as "r_" does for the alternate set.
     */
    private void addRenames(HashMap<String, String> renameMap, String storagePrefix) {
        for (Map.Entry<String, String> entry : renameMap.entrySet()) {
            String original = entry.getKey();
            String renamed = entry.getValue();
            if (storagePrefix != null) {
                renamed = storagePrefix + renamed;
                original = storagePrefix + original;
            }
            styles.addAlias(renamed, original);
        }
    }

    public void prepare() {
        boolean lightTheme = !ScreenConfig.skin.dark;
        pictureNames = new HashSet<>();
        altPictureNames = new HashSet<>();
        knobNames = new HashSet<>();
        statusNames = new HashSet<>();
        HashMap<String, String> renameMap = IconMap.getIconMap();
        styles.setDirectory("hcx/pics");
        addPictureNames();
        // "timers", "security" and "settings" are conditional in addPictureNames only for the
        // alternate set; the main set always gets them here.
        pictureNames.addAll(Arrays.asList(
                "timers", "security", "settings", "date", "password", "defaults", "recalibrate",
                "none", "buzzer", "audio", "language", "contrast", "parameters", "cleanScreen",
                "theme", "userSettings", "hvacSettings", "installSettings", "webSettings",
                "options", "info", "log", "ack", "ackAll", "bypass", "edit", "tcp", "reset"));
        knobNames.addAll(Arrays.asList("knob_bg"));
        statusNames.addAll(Arrays.asList(
                "thumb", "knob_dial", "alarmRed", "alarmYellow", "alarmGreen", "statusAlarm",
                "statusBypass", "statusKnxComms", "statusIpComms",
                "statusHvacNoOp", "statusHvacError",
                "padlock_large", "colorWheel", "option1", "option2"));
        home.collectControlNames(pictureNames);
        home.collectChannelIcons(altPictureNames);
        pictureNames.addAll(Arrays.asList(
                "arrowLeft", "arrowLeftFast", "arrowRight", "arrowRightFast",
                "arrowUp", "arrowDown", "arrow2Left", "arrow2Right", "arrow2Up", "arrow2Down",
                "iconLampDec", "iconLampInc", "iconLampOff", "iconLampOn", "iconLampReg",
                "iconBlindMoveDown", "iconBlindMoveUp", "iconBlindStepDown", "iconBlindStepUp",
                "iconBlindDown", "iconBlindUp", "iconBlindMiddle",
                "iconDeviceOff", "iconDeviceOn", "iconUnforce", "iconForceOff", "iconForceOn",
                "iconScene", "iconA"));
        // Renames run before the names added next, so "ok", "cancel" and the rest are never
        // swapped by the map.
        applyRenames(pictureNames, renameMap);
        applyRenames(altPictureNames, renameMap);
        pictureNames.addAll(Arrays.asList("ok", "cancel", "back", "close", "save"));
        altPictureNames.addAll(Arrays.asList("ok", "cancel", "back", "close"));
        // Status pictures come from the base directory whatever the theme; pictures and the knob
        // come from "/w" in a light theme and from "/b" in a dark one.
        styles.setDirectory("hcx/pics");
        styles.packNames(statusNames);
        styles.setDirectory("hcx/pics" + (lightTheme ? "/w" : "/b"));
        styles.packNames(pictureNames);
        styles.packNames(knobNames);
        // Runs only after the main and knob sets have been packed.
        addRenames(renameMap, null);
        // The alternate set always loads from "/w": a light theme is already there, and a dark one
        // switches to it here.
        if (!lightTheme) {
            styles.setDirectory("hcx/pics" + "/w");
        }
        // In a light theme, a name that is also in the main set was already packed from this same
        // directory, so its "r_" form only gets an alias; otherwise the picture is packed under
        // the "r_" name.
        for (String name : altPictureNames) {
            String renamed = "r_" + name;
            if (lightTheme && pictureNames.contains(name)) {
                styles.addAlias(name, renamed);
            } else {
                styles.packAs(name, renamed);
            }
        }
        addRenames(renameMap, "r_");
        // Dropping the sets lets them be collected; the next prepare call builds them afresh.
        pictureNames = null;
        altPictureNames = null;
        knobNames = null;
        statusNames = null;
    }
}
