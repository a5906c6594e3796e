/*
 * Job that pushes one cached device to the API client and writes the returned copy back into the
 * cache. It keeps only the device id, so each run re-reads the latest local device, and holds one
 * update-gate permit until finally.
 */
package remote.device;

import jobqueue.JobBuilder;
import jobs.RetryableJob;

import java.io.Serializable;

import model.Device;
import app.core.AppContext;
import app.core.Logger;
import app.devices.DeviceRegistry;

public class SyncDeviceJob extends RetryableJob implements Serializable {

    private String deviceId;

    public SyncDeviceJob(Device device) {
        super(new JobBuilder(30).requireNetwork().persist().setTag("SyncDeviceJob-" + device.getId()));
        this.deviceId = device.getId();
    }

    @Override
    public void run() throws InterruptedException {

        AppContext context = AppContext.getInstance();
        DeviceRegistry cache = context.cache;

        cache.getUpdateGate().acquire();
        try {

            Device localDevice = cache.findDevice(deviceId);
            // A device removed from the cache since scheduling is logged as an error and skipped,
            // not uploaded.
            if (localDevice != null) {
                Device remoteDevice = context.apiClient.updateDevice(localDevice).await();
                cache.updateDevice(remoteDevice, true);
                Logger.trace("Remote device with id " + deviceId + " updated");
            } else {
                Logger.error("Remote device with id " + deviceId + " not found (?)");
            }

        } finally {
            cache.getUpdateGate().release();
        }
    }
}
