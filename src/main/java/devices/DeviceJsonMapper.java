/*
 * Converts between Device objects and a flat JSON object whose keys differ from the Device
 * getters; for example, friendly_name holds the name and device_token the token. parseDeviceJson
 * parses text with the shared Json instance and hands the object to parseDeviceObject, which
 * DeviceListParser also calls for each array element. toJson writes the same ten keys back.
 */
package devices;

import model.Device;

import display.OrientationType;

import format.Json;

import app.core.AppContext;

public class DeviceJsonMapper
{
    private static final Json json = new Json();

    Device parseDeviceObject(Json.JsonObject obj)
    {
        String deviceId = obj.getString("deviceId");
        String cloudId= obj.getString("cloudId");
        String model = obj.getString("model");
        String name = obj.getString("friendly_name");
        String displayName = obj.getString("comment");
        String dsn = obj.getString("device_token");
        String uri = obj.getString("updatekey");
        String settingsUri = obj.getString("params");
        String pin = obj.getString("pin");
        String orientation = obj.getString("orientation");

        // A null or empty friendly_name is replaced by the catalog's default name for the model,
        // read through the AppContext singleton.
        if (name == null || name.isEmpty()) {
            AppContext appContext = AppContext.getInstance();
            name = appContext.flavor.catalog.getDefaultName(model);
        }

        Device device = new Device(deviceId, cloudId, model, name, displayName, dsn, uri, settingsUri);
        device.setPin(pin);
        // Orientation is optional here; when it is absent, setOrientation is not called, so the
        // Device keeps whatever orientation its constructor gave it.
        if (orientation != null)
        {
            device.setOrientation(OrientationType.valueOf(orientation));
        }

        return device;
    }

    public Device parseDeviceJson(String json)
    {
        // this.json names the static Json field, because the parameter called json shadows it.
        return parseDeviceObject(this.json.parse(json));
    }

    public String toJson(Device device)
    {
        Json.JsonObjectBuilder builder = this.json.newBuilder();

        return builder
                .object()
                .value("deviceId", device.getId())
                .value("cloudId", device.getCloudId())
                .value("model", device.getModel())
                .value("friendly_name", device.getName())
                .value("comment", device.getDescription())
                .value("device_token", device.getDeviceToken())
                .value("updatekey", device.getUpdateKey())
                .value("params", device.getParams())
                .value("pin", device.getPin())
                .value("orientation", device.getOrientation().toString())
                .end()
                .write();
    }
}
