package cloud;

import java.util.List;
import java.util.Map;

/**
 * Stand-in for one verso panel behind the cloud's device address (/devices/CLOUD_ID/CALL): it
 * answers the reads of services.AlarmService from a JSON document (stubs/cloud/verso-device.json:
 * panel, theme, controls, timers with their programs, alarms and log) and keeps the timer and
 * alarm writes in it. A section of access level n is open to the token that is pin n of "pins"
 * (level 0 to any token).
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
                Map<String, Object> section = find((List<Object>) ((Map<String, Object>) doc.get("panel")).get("sections"), form.get("section"));
                String level = Json.write(section.get("access"));
                boolean open = level.equals("0") || ((Map<String, Object>) doc.get("pins")).get(level).equals(form.get("token"));
                return Json.write(Map.of("id", section.get("id"), "access", open));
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
}
