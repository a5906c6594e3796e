package cloud;

import java.util.Map;

/**
 * Stand-in for one verso panel behind the cloud's device address (/devices/CLOUD_ID/CALL): it
 * answers the reads of services.AlarmService from a JSON document (stubs/cloud/verso-device.json:
 * panel, theme, controls, timers, log).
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
    String call(String call)
    {
        String key = call.equals("alarms/log") ? "log" : call;
        Object answer = doc.get(key);
        return answer != null ? Json.write(answer) : null;
    }
}
