package com.jalrerio.cloudapp.remote.common.net;

import E2.HttpClientBuilder;
import E2.HttpClientProvider;

import R3.c_2;
import R3.w_2;

import java.io.File;
import java.security.GeneralSecurityException;
import java.util.concurrent.TimeUnit;

import app.core.Logger;
import app.core.CloudApp;

import A2.Device;

import app.reactive.j_2;

/**
 * Creates network clients for remote devices.
 */
public class RemoteClientFactory {
    private final w_2 client;
    private final HttpClientBuilder clientFactory;
    private final String domain;
    private final w_2 deviceClient;

    /**
     * A null cacheDir means no disk cache. Otherwise a cache of 16 * 1024 * 1024 = 16,777,216
     * bytes lives in cacheDir/okhttp_devices. A GeneralSecurityException is rethrown unchecked, so
     * construction fails.
     */
    public RemoteClientFactory(File cacheDir, HttpClientProvider clientFactory, String domain) {

        try {
            c_2 cache = null;
            if (cacheDir != null) {
                File cacheSubDir = new File(cacheDir, "okhttp_devices");
                if (!cacheSubDir.exists()) {
                    cacheSubDir.mkdirs();
                }
                cache = new c_2(cacheSubDir, 16 * 1024 * 1024);
            }
            this.clientFactory = clientFactory.createDeviceBuilder();
            this.client = clientFactory.createBuilder()
                    .from(new w_2.b_2())
                    .cache(cache)
                    .build();
            // Used only for linking. Its verifier accepts any MAC-shaped CN, and its timeout is 35
            // seconds.
            this.deviceClient = this.clientFactory.from(client.z())
                    .hostnameVerifier(CommonNameVerifier.getDefaultVerifier())
                    .timeout(35_000, TimeUnit.MILLISECONDS)
                    .build();
            this.domain = domain;

        } catch (GeneralSecurityException e) {
            Logger.error("Can't initialize SSL configurations", e);
            throw new RuntimeException(e);
        }
    }

    private String toBaseUrl(String s) {
        return s.startsWith("https://") || s.startsWith("http://") ?
                s :
                "https://" + s + "." + domain;
    }

    public RemoteClient createRemoteClient(CloudApp context, Device credentials) {
        j_2 session = context.networkTools.getSession();
        String baseUrl = toBaseUrl(credentials.getAddress());
        // All remote clients share one base client until setUrl gives one its own.
        return new RemoteClient(session, credentials, baseUrl, client, clientFactory);
    }

    public DeviceLinker createDeviceLinker() {
        return new DeviceLinker(deviceClient);
    }
}
