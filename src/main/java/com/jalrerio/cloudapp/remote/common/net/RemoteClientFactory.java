/*
 * Builds the HTTP clients used for devices. The constructor creates one shared client with an
 * optional 16 MiB disk cache, then derives a linking client that uses the MAC-pattern CN verifier
 * and a 35-second timeout. createRemoteClient gives each RemoteClient the shared client and the
 * device builder, and createDeviceLinker gives the linker the linking client.
 */
package com.jalrerio.cloudapp.remote.common.net;

import http.HttpClientBuilder;
import http.HttpClientProvider;

import okhttp3.Cache;
import okhttp3.OkHttpClient;

import java.io.File;
import java.security.GeneralSecurityException;
import java.util.concurrent.TimeUnit;

import app.core.Logger;
import app.core.CloudApp;

import model.Device;

import reactive.Transformer;

/**
 * Creates network clients for remote devices.
 */
public class RemoteClientFactory {
    private final OkHttpClient client;
    private final HttpClientBuilder clientFactory;
    private final String domain;
    private final OkHttpClient deviceClient;

    public RemoteClientFactory(File cacheDir, HttpClientProvider clientFactory, String domain) {

        try {
            // With no cacheDir the cache stays null and responses are not cached on disk.
            Cache cache = null;
            if (cacheDir != null) {
                File cacheSubDir = new File(cacheDir, "okhttp_devices");
                if (!cacheSubDir.exists()) {
                    cacheSubDir.mkdirs();
                }
                cache = new Cache(cacheSubDir, 16 * 1024 * 1024);
            }
            this.clientFactory = clientFactory.createDeviceBuilder();
            this.client = clientFactory.createBuilder()
                    .from(new OkHttpClient.Builder())
                    .cache(cache)
                    .build();
            // It is derived from client.newBuilder(), so the linking client shares the same cache
            // and base settings.
            this.deviceClient = this.clientFactory.from(client.newBuilder())
                    .hostnameVerifier(CommonNameVerifier.getDefaultVerifier())
                    .timeout(35_000, TimeUnit.MILLISECONDS)
                    .build();
            this.domain = domain;

        } catch (GeneralSecurityException e) {
            // SSL setup failures from the provider are logged and rethrown unchecked, so
            // construction fails.
            Logger.error("Can't initialize SSL configurations", e);
            throw new RuntimeException(e);
        }
    }

    private String toBaseUrl(String s) {
        return s.startsWith("https://") || s.startsWith("http://") ?
                s :
                "https://" + s + "." + domain;
    }

    public RemoteClient createRemoteClient(CloudApp context, Device device) {
        Transformer session = context.networkTools.getSession();
        String baseUrl = toBaseUrl(device.getAddress());
        return new RemoteClient(session, device, baseUrl, client, clientFactory);
    }

    public DeviceLinker createDeviceLinker() {
        return new DeviceLinker(deviceClient);
    }
}
