/*
 * Runs device-linking tests under Robolectric against a test cloud that is started fresh for each
 * test. setUp starts the cloud, sets the local-link property, and builds an AppContext whose
 * network monitor reports the mutable `network` field. It then installs that context as the shared
 * instance and logs in. tearDown stops the cloud and clears both system properties. Each test gets
 * a device linker from the context, links a code, and checks either the account's device list or
 * the type of the error.
 */
package com.jalrerio.cloudapp.remote.common.net;

import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.content.Context;

import com.jalrerio.cloudapp.NetworkMonitor;

import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import app.core.AppContext;
import app.core.Flavor;
import cloud.CloudServer;
import cloud.TestDevices;
import cloud.DeviceEndpoint;
import http.Query;
import model.Device;
import store.PreferenceStore;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class DeviceLinkerTest
{
    private CloudServer cloud;
    /**
     * The anonymous monitor reads this field on every call, so a test can change the reported
     * connection after setup. It starts as LAN.
     */
    private NetworkMonitor.ConnectionState network = NetworkMonitor.ConnectionState.CONNECTED_LAN;
    private AppContext context;

    @Before
    public void setUp() throws Exception
    {
        cloud = TestDevices.startAppCloud();
        // Cleared in tearDown so the property does not carry over to later tests in the same JVM.
        System.setProperty(AppContext.Options.LOCAL_LINK_PROPERTY, "true");
        Application app = RuntimeEnvironment.getApplication();
        context = new AppContext(new PreferenceStore(app.getSharedPreferences("cloudapp", Context.MODE_PRIVATE)),
                null, Flavor.parse("acme", "generic"), new NetworkMonitor()
                {
                    @Override
                    public ConnectionState getConnectionState()
                    {
                        return network;
                    }
                });
        context.deviceName = "Phone";
        AppContext.setInstance(context);
        // Every test needs a logged-in client. A null error means the login completed without
        // failing.
        assertNull(context.apiClient.login("ben@example.com", "ben-secret-2").ignoreElements().getError());
    }

    @After
    public void tearDown()
    {
        TestDevices.stopAppCloud(cloud);
        System.clearProperty(AppContext.Options.LOCAL_LINK_PROPERTY);
        System.clearProperty(Query.URL_PROPERTY);
    }

    private boolean accountHas(String cloudId)
    {
        // Blocks on the full device list from the cloud. The result is true if any device's cloud
        // id matches exactly.
        List<Device> devices = context.apiClient.fetchDevices().await();
        return devices.stream().anyMatch(d -> d.getCloudId().equals(cloudId));
    }

    @Test
    public void aCloudCodeLinksThePendingDevice()
    {
        // A code with a ";c=" part is a cloud code here. Linking must succeed, and the id before
        // the semicolon must then appear in the account.
        assertNull(context.remoteClientFactory.createDeviceLinker().link("hcx-3001;c=LINK4711").getError());
        assertTrue(accountHas("hcx-3001"));
    }

    @Test
    public void aLanCodeLinksThroughTheDevicesOwnCertificate() throws Exception
    {
        // Starts a device endpoint tied to the test cloud and points Query's URL property at its
        // base URL, so the LAN link goes to this endpoint.
        DeviceEndpoint device = DeviceEndpoint.start(0, cloud);
        System.setProperty(Query.URL_PROPERTY, device.getBaseUrl());
        try
        {
            assertNull(context.remoteClientFactory.createDeviceLinker().link("hcx-4001").getError());
            assertTrue(accountHas("hcx-4001"));
        }
        finally
        {
            // The stop is in finally so a failed assertion still frees the endpoint. tearDown
            // clears the URL property.
            device.stop();
        }
    }

    @Test
    public void aLanCodeWithoutLanFails()
    {
        // A plain connection without LAN makes a bare device code fail with
        // NoLanAvailableException instead of linking.
        network = NetworkMonitor.ConnectionState.CONNECTED;
        assertTrue(context.remoteClientFactory.createDeviceLinker().link("hcx-4001").getError()
                instanceof NetworkMonitor.NoLanAvailableException);
    }
}
