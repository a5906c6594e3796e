/*
 * Job that downloads the full device list from the API client and saves it into the device cache,
 * holding the cache's update gate through acquireAll, where SyncDeviceJob takes it with a single
 * acquire.
 */
package remote.device;

import jobqueue.JobBuilder;
import jobs.RetryableJob;

import java.io.Serializable;
import java.util.List;

import model.Device;
import app.core.AppContext;
import app.core.Logger;
import app.devices.DeviceRegistry;

public class FetchDevicesJob extends RetryableJob implements Serializable {

    private static JobBuilder buildJob(boolean manual) {

        JobBuilder builder;
        // Manual fetches use 20 and an unconditional job; automatic ones use 40, require network
        // and are persisted.
        if (manual) {
            builder = new JobBuilder(20).setTag("FetchListJob-manual");
        } else {
            builder = new JobBuilder(40).setTag("FetchListJob-required").requireNetwork().persist();
        }
        return (builder);
    }

    public FetchDevicesJob(boolean manual) {
        super(buildJob(manual));
    }

    @Override
    protected boolean shouldRetry(Throwable err) {
        return (false);
    }

    @Override
    public void run() throws InterruptedException {

        AppContext context = AppContext.getInstance();
        DeviceRegistry cache = context.cache;

        // Released in finally so a failed or interrupted fetch never leaves the gate held.
        cache.getUpdateGate().acquireAll();
        try {
            List<Device> list = context.apiClient.fetchDevices().await();
            cache.saveDevices(list);
            Logger.trace("Remote devices updated");
        } finally {
            cache.getUpdateGate().releaseAll();
        }
    }
}
