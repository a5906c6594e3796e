package com.jalrerio.cloudapp.remote.common.net;

import A2.Device;

import E2.HttpClientBuilder;

import R3.p_2;
import R3.w_2;
import R3.z_2;

import java.util.Map;

import app.core.Logger;

import app.reactive.j_2;
import app.reactive.k_2;

import t2.HttpCalls;

public class RemoteClient {

    private final j_2 session;
    private final Device credentials;
    private final HttpClientBuilder clientFactory;
    private final String defaultUrl;
    private final w_2 baseClient;
    private String baseUrl;
    private w_2 httpClient;
    private boolean customUrlSet;

    /**
     * The initial client and URL are kept so that setUrl(null) can restore them.
     */
    RemoteClient(j_2 session, Device credentials, String baseUrl, w_2 baseClient,
                 HttpClientBuilder clientFactory) {
        this.session = session;
        this.credentials = credentials;
        this.baseClient = this.httpClient = baseClient;
        this.clientFactory = clientFactory;
        this.defaultUrl = this.baseUrl = baseUrl;
    }

    private z_2.a_2 requestBuilder(String path) {
        z_2.a_2 b = new z_2.a_2()
                .i(baseUrl + "/" + path)
                .c("Authorization", "Bearer " + credentials.getAccessToken());
        return b;
    }

    public k_2<byte[]> getBytes(String path) {
        z_2 request = requestBuilder(path).a();

        return HttpCalls.fetchBytes(httpClient, request);
    }

    /**
     * Delegates to post with no parameters.
     */
    public k_2<String> get(String path) {
        return post(path, null);
    }

    public k_2<String> post(String path, Map<String, String> params) {
        p_2.a_2 b = new p_2.a_2();
        if (params != null) {
            for (Map.Entry<String, String> e : params.entrySet()) {
                b.a(e.getKey(), e.getValue());
            }
        }
        z_2 request = requestBuilder(path).f(b.b()).a();

        return HttpCalls.fetch(httpClient, request).o(session);
    }

    /**
     * A non-null url gets a newly built client that accepts only a certificate whose CN equals
     * this device's MAC address. null restores the default URL and the shared client.
     */
    public void setUrl(String url) {
        this.customUrlSet = url != null;
        if (customUrlSet) {
            this.baseUrl = url;
            this.httpClient = clientFactory.from(baseClient.z())
                    .hostnameVerifier(CommonNameVerifier.forHost(credentials.getMacAddress()))
                    .build();
        } else {
            this.baseUrl = defaultUrl;
            this.httpClient = this.baseClient;
        }
        Logger.trace("Using URL for remote: " + baseUrl);
    }

    public k_2<String> getText(String path) {
        z_2 request = requestBuilder(path).a();
        return HttpCalls.fetch(httpClient, request).o(session);
    }

    public boolean isCustomUrl() {
        return customUrlSet;
    }
}
