package cloud;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Stand-in for one verso panel behind the cloud's device address (/devices/CLOUD_ID/CALL): it
 * answers the reads of services.AlarmService from a JSON document (stubs/cloud/verso-device.json:
 * panel, theme, controls, timers with their programs, alarms and log) and keeps the timer and
 * alarm writes in it, and the control values written (controls/write: section, slot and
 * {"value": v}, kept as a colour control's "color", or {"command": c}; toggle flips 0/1, inc and
 * dec step by 1). A section of access
 * level 0, or any section with the document's "pin" as the token, is accessible (the controls
 * reply's section "access", sections/check).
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
    @SuppressWarnings("unchecked")
    String call(String call, Map<String, String> form)
    {
        Map<String, Object> log = (Map<String, Object>) doc.get("log");
        switch (call)
        {
            case "sections/check":
                return Json.write(Map.of("id", Double.valueOf(form.get("section")), "access", access(form.get("section"), form.get("token"))));
            case "controls":
                for (Object section : (List<Object>) ((Map<String, Object>) doc.get("controls")).get("sections"))
                    ((Map<String, Object>) section).put("access", access(Json.write(((Map<String, Object>) section).get("id")), form.get("token")));
                return Json.write(doc.get("controls"));
            case "controls/write":
                write(state(Integer.parseInt(form.get("section")), Integer.parseInt(form.get("slot"))), form.get("value"));
                return "{}";
            case "timers/program":
                return Json.write(Map.of("timerSpec", program(form)));
            case "timers/program/update":
                Map<String, Object> spec = program(form);
                for (String key : spec.keySet())
                {
                    String value = form.get(key);
                    spec.put(key, key.endsWith("Enabled") ? (Object) Boolean.valueOf(value) : (Object) Double.valueOf(value));
                }
                return "{}";
            case "timers/enable":
            case "timers/disable":
                Map<String, Object> timer = find((List<Object>) ((Map<String, Object>) doc.get("timers")).get("timers"), form.get("channel"));
                String state = (String) timer.get("state");
                timer.put("state", (state.startsWith("locked,") ? "locked," : "") + (call.endsWith("enable") ? "enabled" : "disabled"));
                return "{}";
            case "alarms/ack":
            case "alarms/ackAll":
                // As the panel acknowledges: an active alarm (1 or 3) goes to 0 or 2.
                for (Object a : (List<Object>) log.get("alarms"))
                {
                    Map<String, Object> alarm = (Map<String, Object>) a;
                    if (call.endsWith("All") || Json.write(alarm.get("id")).equals(form.get("id")))
                        alarm.put("state", ((Double) alarm.get("state")) == 3 ? 2.0 : ((Double) alarm.get("state")) == 1 ? 0.0 : alarm.get("state"));
                }
                return "{}";
            case "alarms/log/clear":
                ((List<Object>) log.get("log")).clear();
                return "{}";
            default:
                Object answer = doc.get(call.equals("alarms/log") ? "log" : call);
                return answer != null ? Json.write(answer) : null;
        }
    }

    /** The stored program of the form's channel and index. */
    @SuppressWarnings("unchecked")
    private Map<String, Object> program(Map<String, String> form)
    {
        List<Object> programs = (List<Object>) ((Map<String, Object>) doc.get("programs")).get(form.get("channel"));
        return (Map<String, Object>) programs.get(Integer.parseInt(form.get("index")));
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

    @SuppressWarnings("unchecked")
    private static void write(Map<String, Object> state, String payload)
    {
        Map<String, Object> written = (Map<String, Object>) new Json(payload).value();
        Object command = written.get("command");
        double value = state.get("value") instanceof Double ? (Double) state.get("value") : 0;
        if (written.containsKey("value"))
            state.put(state.containsKey("color") ? "color" : "value", written.get("value"));
        else if ("toggle".equals(command))
            state.put("value", value == 0 ? 1.0 : 0.0);
        else if ("inc".equals(command) || "dec".equals(command))
            state.put("value", value + ("inc".equals(command) ? 1 : -1));
        else
            state.put("command", command);
    }

    /** Whether the section is open to the token. */
    @SuppressWarnings("unchecked")
    private boolean access(String section, String token)
    {
        Map<String, Object> panelSection = find((List<Object>) ((Map<String, Object>) doc.get("panel")).get("sections"), section);
        return panelSection != null && ((Double) panelSection.get("access") == 0 || String.valueOf(doc.get("pin")).equals(token));
    }

    /** The state of the section's control in the controls document, added when missing. */
    @SuppressWarnings("unchecked")
    private Map<String, Object> state(int section, int slot)
    {
        Map<String, Object> controls = (Map<String, Object>) doc.computeIfAbsent("controls", k -> new LinkedHashMap<>());
        List<Object> sections = (List<Object>) controls.computeIfAbsent("sections", k -> new ArrayList<>());
        Map<String, Object> sectionState = find(sections, String.valueOf(section));
        if (sectionState == null)
            sections.add(sectionState = new LinkedHashMap<>(Map.of("id", (double) section)));
        List<Object> states = (List<Object>) sectionState.computeIfAbsent("controls", k -> new ArrayList<>());
        Map<String, Object> state = find(states, String.valueOf(slot));
        if (state == null)
            states.add(state = new LinkedHashMap<>(Map.of("id", (double) slot)));
        return state;
    }
}
