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
        switch (call)
        {
            case "configuration":
            case "preferences":
            case "status":
                return Json.write(doc.get(call));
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
            case "alarms":
            case "alarms/detail":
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
        return Json.write(Map.of("result", "ok", "status", status, "alarms", doc.get("alarms")));
    }

    @SuppressWarnings("unchecked")
    private Map<String, Object> zone(String id)
    {
        Map<String, Object> zones = (Map<String, Object>) doc.get("zones");
        Object zone = zones.get(id);
        return zone != null ? (Map<String, Object>) zone : Map.of("sections", new ArrayList<>());
    }

    /** Keeps the command's value or text as the control's state, and answers with that state. */
    @SuppressWarnings("unchecked")
    private String control(Map<String, String> form)
    {
        Map<String, Object> command = (Map<String, Object>) new Json(form.get("command")).value();
        Map<String, Object> state = null;
        for (Object s : (List<Object>) zone(form.get("zone")).get("sections"))
        {
            Map<String, Object> section = (Map<String, Object>) s;
            if (Json.write(section.get("id")).equals(form.get("section")))
            {
                for (Object c : (List<Object>) section.get("controls"))
                {
                    if (Json.write(((Map<String, Object>) c).get("id")).equals(form.get("control")))
                    {
                        state = (Map<String, Object>) c;
                    }
                }
            }
        }
        if (state == null)
        {
            return result(false);
        }
        if (command.containsKey("value")) state.put("value", command.get("value"));
        if (command.containsKey("text")) state.put("text", command.get("text"));
        Map<String, Object> reply = new LinkedHashMap<>(state);
        reply.put("result", "ok");
        return Json.write(reply);
    }
}
