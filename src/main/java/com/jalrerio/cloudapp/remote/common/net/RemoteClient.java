/*
 * Sends authenticated requests to one device, appending each path to a base URL and adding the
 * device's access token as a Bearer header. The default base URL and shared client come from
 * RemoteClientFactory. setUrl swaps both for a custom URL with a client that accepts only a
 * certificate whose CN is the device's MAC, and it can switch back. Text responses pass through
 * the session transformer; byte responses do not.
 */
package com.jalrerio.cloudapp.remote.common.net;

import model.Device;

import http.HttpClientBuilder;

import okhttp3.FormBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;

import java.util.Map;

import app.core.Logger;

import reactive.Observable;
import reactive.Transformer;

import http.HttpCalls;

public class RemoteClient {

    private final Transformer session;
    private final Device device;
    private final HttpClientBuilder clientFactory;
    private final String defaultUrl;
    private final OkHttpClient baseClient;
    private String baseUrl;
    private OkHttpClient httpClient;
    private boolean customUrlSet;

    RemoteClient(Transformer session, Device device, String baseUrl, OkHttpClient baseClient,
                 HttpClientBuilder clientFactory) {
        this.session = session;
        this.device = device;
        // baseClient and defaultUrl keep the originals so that setUrl(null) can restore them.
        this.baseClient = this.httpClient = baseClient;
        this.clientFactory = clientFactory;
        this.defaultUrl = this.baseUrl = baseUrl;
    }

    private Request.Builder requestBuilder(String path) {
        // The token is read from the device each time a request is built, so later calls pick up a
        // changed token.
        return new Request.Builder()
                .url(baseUrl + "/" + path)
                .header("Authorization", "Bearer " + device.getAccessToken());
    }

    public Observable<byte[]> getBytes(String path) {
        Request request = requestBuilder(path).build();

        return HttpCalls.fetchBytes(httpClient, request);
    }

    public Observable<String> get(String path) {
        // Delegates to post with no params, so this sends a POST with an empty form body.
        return post(path, null);
    }

    public Observable<String> post(String path, Map<String, String> params) {
        FormBody.Builder b = new FormBody.Builder();
        if (params != null) {
            for (Map.Entry<String, String> e : params.entrySet()) {
                b.add(e.getKey(), e.getValue());
            }
        }
        Request request = requestBuilder(path).post(b.build()).build();

        return HttpCalls.fetch(httpClient, request).compose(session);
    }

    /**
     * Each non-null url builds a new client from baseClient with the verifier for the device's
     * MAC, so getMacAddress must return the 12 characters that formatMac expects. Null restores
     * the default URL and the shared client.
     */
    public void setUrl(String url) {
        this.customUrlSet = url != null;
        if (customUrlSet) {
            this.baseUrl = url;
            this.httpClient = clientFactory.from(baseClient.newBuilder())
                    .hostnameVerifier(CommonNameVerifier.forHost(device.getMacAddress()))
                    .build();
        } else {
            this.baseUrl = defaultUrl;
            this.httpClient = this.baseClient;
        }
        Logger.trace("Using URL for remote: " + baseUrl);
    }

    public Observable<String> getText(String path) {
        Request request = requestBuilder(path).build();
        return HttpCalls.fetch(httpClient, request).compose(session);
    }

    public boolean isCustomUrl() {
        return customUrlSet;
    }
}
