package app.devices;

import model.Device;

import app.storage.KeyValueStore;

import app.core.Defaults;
import app.core.Logger;

import devices.DeviceJsonMapper;

import java.util.ArrayList;
import java.util.List;

/**
 * Keeps an in-memory device list mirrored in storage. The ids are joined by ';' under "remotes",
 * and each device's JSON is stored under "remote." plus its id.
 */
public class DeviceRegistry {

    private final KeyValueStore storage;
    private final DeviceJsonMapper serializer;
    private final SyncGate updateGate;
    private List<Device> devices = new ArrayList<>();

    public DeviceRegistry(KeyValueStore storage) {
        this.storage = storage;
        this.serializer = new DeviceJsonMapper();
        this.updateGate = new SyncGate();
        // Runs from the constructor before the instance is shared, so it reads and fills the list
        // without the monitor.
        restoreDevices();
    }

    /**
     * Callers must hold the monitor. Returns the first match or -1, and id must not be null.
     */
    private int indexOfDevice(String id) {
        // Find the device inside the list by using the array
        // indices and comparing each id to the requested one.
        int i = 0, count = devices.size();
        for (; i < count; i++) {
            // The device contains the requested device id
            // - simply return the current index.
            if (id.equals(devices.get(i).getId())) {
                return i;
            }
        }
        // Nothing found
        return -1;
    }

    private Device loadDevice(String id) {
        String deviceJson = storage.getString("remote." + id);
        if (deviceJson != null) {
            Device device = serializer.parseDeviceJson(deviceJson);
            // Devices without a model are neither added nor returned, just like missing entries.
            if (device.getModel() != null) {
                // Add device to memory list
                devices.add(device);
                return device;
            } else {
                // Device model is absent, so the device is discarded
                Logger.trace("Discarding unsupported device: " + device);
                return null;
            }
        }
        return null;
    }

    private void restoreDevices() {
        // Fetch device list
        String deviceList = storage.getString("remotes");
        if (deviceList == null) {
            return;
        }
        // For example, "a;b;" yields ["a","b"], because split drops trailing empty strings.
        String[] devices = deviceList.split(";");
        for (String device : devices) {
            loadDevice(device);
        }
        if (this.devices.size() > 0) {
            Logger.trace("Restored " + this.devices.size() + " devices from storage");
        }
    }

    /**
     * deviceId must not be null. Linear scan that returns the first device with that id.
     */
    public synchronized Device findDevice(String deviceId) {
        for (Device device : devices) {
            if (deviceId.equals(device.getId())) {
                return device;
            }
        }
        return null;
    }

    public synchronized List<Device> listDevices() {
        // Always returns a new list. With a filter, only devices it maps to Boolean.TRUE are kept,
        // and a null result excludes the device.
        if (Defaults.DEFAULT_FILTER == null) {
            return new ArrayList<>(devices);
        }
        List<Device> filtered = new ArrayList<>();
        for (Device device : devices) {
            if (Boolean.TRUE.equals(Defaults.DEFAULT_FILTER.apply(device))) {
                filtered.add(device);
            }
        }
        return filtered;
    }

    public SyncGate getUpdateGate() {
        return updateGate;
    }

    /**
     * Updates a single device stored in the device list, replacing
     * it with the updated state.
     *
     * @param updated New device state
     */
    public synchronized void updateDevice(Device updated, boolean retainSecrets) {
        String deviceId = updated.getId();
        int index = indexOfDevice(deviceId);
        // An id not already in the list is logged and never stored.
        if (index == -1) {
            Logger.error("Updated device missing from list? " + updated);
            return;
        }
        // The stored instance supplies the fields that are
        // carried over to the updated one.
        Device current = devices.get(index);

        // The true branch mutates the passed instance. The false branch stores the rebuilt
        // instance, not necessarily the one passed in.
        if (retainSecrets) {
            // Hand both secrets of the stored device
            // over to the updated device.
            updated.setPairingKey(current.getPairingKey());
            updated.setAuthToken(current.getAuthToken());
        } else {
            // Rebuild the updated instance with the
            // credentials of the stored device.
            updated = updated.toBuilder().credentials(current.getCredentials()).build();
        }

        // Replace in-memory one
        devices.set(index, updated);

        // Replace stored one
        KeyValueStore.Editor batch = storage.edit();
        batch.putString("remote." + deviceId, serializer.toJson(updated));
        batch.apply();

        Logger.trace("Updated device: " + updated);
    }

    /**
     * Replaces the device list entirely with the one set passed here;
     * {@link Device} instances get added to the in-memory list, and
     * are also serialized to string and stored so they can
     * be loaded later on.
     *
     * @param updated Device list
     */
    public synchronized void saveDevices(List<Device> updated) {
        // Only the "remotes" key is removed. The per-device "remote.<id>" entries stay in storage.
        if (updated == null || updated.size() == 0) {
            // Perform full remove
            storage.remove("remotes");
            devices.clear();
            Logger.trace("Cleared device list");
            return;
        }

        String list = null;
        KeyValueStore.Editor batch = storage.edit();

        for (Device device : updated) {
            String deviceId = device.getId();

            // Ids are joined in input order, for example "a;b;c". A duplicate id appears twice,
            // and its JSON is written twice with the last one kept.
            if (list == null) {
                list = deviceId;
            } else {
                list += ";" + deviceId;
            }

            // Carry the secrets of an already known
            // device over to the new entry
            Device stored = findDevice(deviceId);
            if (stored == null) {
                stored = loadDevice(deviceId);
            }

            if (stored != null) {
                // Stored secrets overwrite the incoming ones even when the stored values are null.
                device.setPairingKey(stored.getPairingKey());
                device.setAuthToken(stored.getAuthToken());
            }

            batch.putString("remote." + deviceId, serializer.toJson(device));
        }

        batch.putString("remotes", list);
        batch.apply();

        // The caller's list becomes the registry list itself, not a copy.
        this.devices = updated;
        Logger.trace("Updated device list (" + updated.size() + " devices)");
    }

}
