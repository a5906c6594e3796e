package cloud;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Stand-in for one verso panel behind the cloud's device address (/devices/CLOUD_ID/CALL): it
 * answers the reads of services.AlarmService from a JSON document (stubs/cloud/verso-device.json:
 * panel, theme, controls, timers, log), and keeps the control values written (controls/write:
 * section, slot and {"value": v} or {"command": c}; toggle flips 0/1, inc and dec step by 1).
 */
final class VersoDevice
{
    private final Map<String, Object> doc;

    @SuppressWarnings("unchecked")
    VersoDevice(String text)
    {
        doc = (Map<String, Object>) new Json(text).value();
    }

    /** The reply to the call, or null when the device has no such call. */
    String call(String call, Map<String, String> form)
    {
        if (call.equals("controls/write"))
        {
            write(state(Integer.parseInt(form.get("section")), Integer.parseInt(form.get("slot"))), form.get("value"));
            return "{}";
        }
        String key = call.equals("alarms/log") ? "log" : call;
        Object answer = doc.get(key);
        return answer != null ? Json.write(answer) : null;
    }

    @SuppressWarnings("unchecked")
    private static void write(Map<String, Object> state, String payload)
    {
        Map<String, Object> written = (Map<String, Object>) new Json(payload).value();
        Object command = written.get("command");
        double value = state.get("value") instanceof Double ? (Double) state.get("value") : 0;
        if (written.containsKey("value"))
            state.put("value", written.get("value"));
        else if ("toggle".equals(command))
            state.put("value", value == 0 ? 1.0 : 0.0);
        else if ("inc".equals(command) || "dec".equals(command))
            state.put("value", value + ("inc".equals(command) ? 1 : -1));
        else
            state.put("command", command);
    }

    /** The state of the section's control in the controls document, added when missing. */
    @SuppressWarnings("unchecked")
    private Map<String, Object> state(int section, int slot)
    {
        Map<String, Object> controls = (Map<String, Object>) doc.computeIfAbsent("controls", k -> new LinkedHashMap<>());
        List<Object> sections = (List<Object>) controls.computeIfAbsent("sections", k -> new ArrayList<>());
        return entry(entry(sections, section).computeIfAbsent("controls", k -> new ArrayList<>()), slot);
    }

    @SuppressWarnings("unchecked")
    private static Map<String, Object> entry(Object list, int id)
    {
        for (Object item : (List<Object>) list)
            if (((Map<String, Object>) item).get("id") instanceof Double && ((Double) ((Map<String, Object>) item).get("id")).intValue() == id)
                return (Map<String, Object>) item;
        Map<String, Object> added = new LinkedHashMap<>();
        added.put("id", (double) id);
        ((List<Object>) list).add(added);
        return added;
    }
}
