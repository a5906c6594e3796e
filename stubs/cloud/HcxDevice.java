package cloud;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Stand-in for one hcx panel behind the cloud's device address (/devices/CLOUD_ID/CALL): it
 * answers the calls of app.gateway.Gateway from a JSON document (stubs/cloud/hcx-device.json:
 * configuration, preferences, status, alarms, log, zones, pages) and keeps what writes change.
 * Alarm states: 1 on, 3 on and acknowledged, 2 off and not acknowledged, 0 off.
 */
final class HcxDevice
{
    private final Map<String, Object> doc;
    /** The page (PIN) of the call being answered. */
    private String page;

    @SuppressWarnings("unchecked")
    HcxDevice(String text)
    {
        doc = (Map<String, Object>) new Json(text).value();
    }

    /** The reply to the call, or null when the device has no such call. */
    @SuppressWarnings("unchecked")
    String call(String call, Map<String, String> form)
    {
        Map<String, Object> status = (Map<String, Object>) doc.get("status");
        page = form.get("page");
        switch (call)
        {
            case "configuration":
            case "preferences":
                return Json.write(doc.get(call));
            case "status":
                return Json.write(opened(status));
            case "page/check":
                return result(((List<Object>) doc.get("pages")).contains(form.get("page")));
            case "zones/read":
                return Json.write(zone(form.get("zone")));
            case "zones/control":
                return control(form);
            case "alarms/ack":
            case "alarms/ackAll":
                for (Map<String, Object> alarm : (List<Map<String, Object>>) doc.get("alarms"))
                {
                    if (call.endsWith("All") || Json.write(alarm.get("id")).equals(form.get("id")))
                    {
                        Object state = alarm.get("state");
                        alarm.put("state", Double.valueOf(1).equals(state) ? 3.0 : Double.valueOf(2).equals(state) ? 0.0 : state);
                    }
                }
                return alarms(status);
            case "alarms/bypass":
                status.put("bypass", "true".equals(form.get("on")) ? "on" : "off");
                return alarms(status);
            case "alarms/detail":
                // The P-SIM's detail: id 1 turns it on, 0 off.
                status.put("psim", "1".equals(form.get("id")) ? "on" : "off");
            case "alarms":
                return alarms(status);
            case "log/clear":
                ((List<Object>) doc.get("log")).clear();
            case "log":
                return Json.write(Map.of("result", "ok", "events", doc.get("log")));
            default:
                return null;
        }
    }

    private static String result(boolean ok)
    {
        return Json.write(Map.of("result", ok ? "ok" : "error"));
    }

    private String alarms(Map<String, Object> status)
    {
        return Json.write(Map.of("result", "ok", "status", opened(status), "alarms", doc.get("alarms")));
    }

    /** The status as a request sees it: one carrying a valid page (PIN) gets the access level 3 it opens. */
    @SuppressWarnings("unchecked")
    private Map<String, Object> opened(Map<String, Object> status)
    {
        if (!((List<Object>) doc.get("pages")).contains(page))
        {
            return status;
        }
        Map<String, Object> seen = new LinkedHashMap<>(status);
        seen.put("access", 3.0);
        return seen;
    }

    @SuppressWarnings("unchecked")
    private Map<String, Object> zone(String id)
    {
        Map<String, Object> zones = (Map<String, Object>) doc.get("zones");
        // The app names a zone by its configured name; the state is kept under its id.
        for (Object z : (List<Object>) ((Map<String, Object>) doc.get("configuration")).get("zones"))
        {
            if (((Map<String, Object>) z).get("name").equals(id)) id = (String) ((Map<String, Object>) z).get("id");
        }
        Object zone = zones.get(id);
        return zone != null ? (Map<String, Object>) zone : Map.of("sections", new ArrayList<>());
    }

    /**
     * Applies the command to the control's state and answers with the new state: a value picks the
     * option of that value for a control with options ("selection"), else it is the control's
     * value; a text is its text; a named command changes the value as the device would (on/off and
     * dimming of a light's level, moves and steps of a blind's position, toggles) and is kept as
     * the control's "lastCommand".
     */
    @SuppressWarnings("unchecked")
    private String control(Map<String, String> form)
    {
        Map<String, Object> command = (Map<String, Object>) new Json(form.get("command")).value();
        Map<String, Object> config = controlConfig(form.get("zone"), form.get("section"), form.get("control"));
        if (config == null)
        {
            return result(false);
        }
        Map<String, Object> state = controlState(form.get("zone"), form.get("section"), form.get("control"));
        List<Object> enums = (List<Object>) config.get("enums");
        if (command.containsKey("value") && enums != null)
        {
            for (int i = 0; i < enums.size(); i++)
            {
                if (((Map<String, Object>) enums.get(i)).get("value").equals(command.get("value"))) state.put("selection", (double) i);
            }
        }
        else if (command.containsKey("value"))
        {
            state.put("value", command.get("value"));
        }
        if (command.containsKey("text")) state.put("text", command.get("text"));
        if (command.containsKey("command"))
        {
            String name = (String) command.get("command");
            double type = (Double) config.get("type");
            double value = state.get("value") instanceof Double ? (Double) state.get("value") : 0;
            switch (name)
            {
                case "on": value = 100; break;
                case "off": value = 0; break;
                case "dimUp": case "stepDown": case "moveDown": value = name.startsWith("move") ? 100 : Math.min(100, value + 10); break;
                case "dimDown": case "stepUp": case "moveUp": value = name.startsWith("move") ? 0 : Math.max(0, value - 10); break;
                case "toggle":
                    if (type == 10) value = value != 0 ? 0 : 0xFFFFFFFF;
                    else state.put("selection", Double.valueOf(0).equals(state.get("selection")) ? 1.0 : 0.0);
                    break;
                default: break;
            }
            if (type == 8 || type == 9 || type == 10) state.put("value", value);
            state.put("lastCommand", name);
        }
        Map<String, Object> reply = new LinkedHashMap<>(state);
        reply.put("result", "ok");
        return Json.write(reply);
    }

    /** The configuration of the control (zone by name or id, section and control by id), or null. */
    @SuppressWarnings("unchecked")
    private Map<String, Object> controlConfig(String zoneName, String section, String control)
    {
        for (Object z : (List<Object>) ((Map<String, Object>) doc.get("configuration")).get("zones"))
        {
            if (!((Map<String, Object>) z).get("name").equals(zoneName) && !((Map<String, Object>) z).get("id").equals(zoneName)) continue;
            Map<String, Object> s = find((List<Object>) ((Map<String, Object>) z).get("sections"), section);
            return s == null ? null : find((List<Object>) s.get("controls"), control);
        }
        return null;
    }

    /** The kept state of the control, made empty when the zone had none. */
    @SuppressWarnings("unchecked")
    private Map<String, Object> controlState(String zoneName, String section, String control)
    {
        String zoneId = zoneName;
        for (Object z : (List<Object>) ((Map<String, Object>) doc.get("configuration")).get("zones"))
        {
            if (((Map<String, Object>) z).get("name").equals(zoneName)) zoneId = (String) ((Map<String, Object>) z).get("id");
        }
        Map<String, Object> zones = (Map<String, Object>) doc.get("zones");
        Map<String, Object> zone = (Map<String, Object>) zones.computeIfAbsent(zoneId, k -> new LinkedHashMap<>(Map.of("sections", new ArrayList<>())));
        List<Object> sections = (List<Object>) zone.get("sections");
        Map<String, Object> s = find(sections, section);
        if (s == null)
        {
            sections.add(s = new LinkedHashMap<>(Map.of("id", Double.valueOf(section), "controls", new ArrayList<>())));
        }
        Map<String, Object> state = find((List<Object>) s.get("controls"), control);
        if (state == null)
        {
            ((List<Object>) s.get("controls")).add(state = new LinkedHashMap<>(Map.of("id", Double.valueOf(control))));
        }
        return state;
    }

    @SuppressWarnings("unchecked")
    private static Map<String, Object> find(List<Object> items, String id)
    {
        for (Object item : items)
        {
            if (Json.write(((Map<String, Object>) item).get("id")).equals(id)) return (Map<String, Object>) item;
        }
        return null;
    }
}
