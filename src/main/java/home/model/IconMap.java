/*
 * Provides a fixed table that maps one icon name to another, filled once when the class loads, so
 * callers can swap a requested icon name for the name to draw. Several keys share a target, such
 * as secTimers and iconTimer both mapping to timers.
 */
package home.model;

import java.util.HashMap;

public class IconMap {
    private static final HashMap<String, String> iconMap = new HashMap<>();

    static {
        iconMap.put("ack", "ok");
        iconMap.put("secLamp", "iconLampOn");
        iconMap.put("secAppliance", "iconDeviceStandby");
        iconMap.put("secBlind", "iconBlindDown");
        iconMap.put("secScene", "iconScene");
        iconMap.put("secSecurity", "security");
        iconMap.put("secSecurity2", "iconLocked");
        iconMap.put("secSecurity3", "password");
        iconMap.put("secSprinkler", "iconSprinklerOn");
        iconMap.put("secWater", "iconAlarmWater");
        iconMap.put("secHvacCool", "hvacMModeCool");
        iconMap.put("secHvacHeat", "hvacMModeHeat");
        iconMap.put("secTimers", "timers");
        iconMap.put("iconTimer", "timers");
        iconMap.put("iconAudioOn", "audio");
        iconMap.put("iconHomeIn", "hvacTModeComfort");
        iconMap.put("iconHomeOut", "hvacTModeStandby");
        iconMap.put("night", "hvacTModeEconomy");
        iconMap.put("day", "secHvacHeat2");
        iconMap.put("hvacUnknown", "secMisc");
        // The ten sec digit names map one-to-one onto the matching icon digit names.
        iconMap.put("sec0", "icon0");
        iconMap.put("sec1", "icon1");
        iconMap.put("sec2", "icon2");
        iconMap.put("sec3", "icon3");
        iconMap.put("sec4", "icon4");
        iconMap.put("sec5", "icon5");
        iconMap.put("sec6", "icon6");
        iconMap.put("sec7", "icon7");
        iconMap.put("sec8", "icon8");
        iconMap.put("sec9", "icon9");
        iconMap.put("audioRing", "secAlarm3");
        iconMap.put("audioVol", "audio");
        iconMap.put("doorAudio", "audio");
        iconMap.put("zoomOut", "icon298");
        iconMap.put("zoomIn", "icon295");
    }

    /**
     * Returns the shared mutable map itself, so a put or remove by any caller changes lookups for
     * all; a name not in the table yields null from get.
     */
    public static HashMap<String, String> getIconMap() { return iconMap; }


}
