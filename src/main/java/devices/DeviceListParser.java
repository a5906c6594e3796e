/*
 * Turns a JSON response holding a devices array into a list of Device objects, parsing each
 * element with a shared DeviceJsonMapper and keeping only devices whose link mode is supported.
 * Null is returned both for a missing array and for any exception, including one thrown while
 * mapping a single device, so callers must treat null apart from an empty list.
 */
package devices;

import model.Device;
import model.LinkMode;

import format.Json;

import app.core.Logger;

import java.util.ArrayList;
import java.util.List;

public class DeviceListParser
{
    private static final Json json = new Json();
    private static final DeviceJsonMapper deviceParser = new DeviceJsonMapper();

    public List<Device> parseDeviceList(String value)
    {
        try
        {
            Json.JsonObject jsondata = json.parse(value);
            Json.JsonArray<Json.JsonObject> jsonDevices = jsondata.getArray("devices", Json.JsonObject.class);
            if (jsonDevices == null)
            {
                Logger.error("Malformed response: " + value);
                return null;
            }

            List<Device> result = new ArrayList<Device>(jsonDevices.length());
            for (Json.JsonObject jsonDevice : jsonDevices)
            {
                Device device = deviceParser.parseDeviceObject(jsonDevice);

                LinkMode linkMode = device.getLinkMode();
                // A null link mode marks an unsupported device, which is logged and skipped.
                if (linkMode == null)
                {
                    Logger.trace("Discarding unsupported device: " + device);
                    continue;
                }
                
                // Modes that need a token link are kept only when the device's linkMode param
                // equals token exactly.
                if (linkMode.requiresTokenLink() && !"token".equals(device.getParam("linkMode")))
                {
                    Logger.trace("Discarding device with unsupported link mode: " + device);
                    continue;
                }
                
                result.add(device);
            }

            return result;

        }
        catch (Exception e)
        {
            Logger.error("Parse exception", e);
        }

        return null;
    }
}
