package com.jalrerio.cloudapp.remote.common.net;

import R3.p_2;
import R3.w_2;
import R3.z_2;

import java.io.IOException;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import app.core.AppContext;

import app.reactive.b_2;
import app.reactive.k_2;
import app.reactive.d_2;

import u2.Strings;

import x2.AuthTokens;

import t2.HttpCalls;
import y2.Query;

public class DeviceLinker {

    public static class LocalLinkNotAllowedException extends IOException {
    }

    private final w_2 client;

    DeviceLinker(w_2 client) {
        this.client = client;
    }

    /**
     * Links with a pairing code from the device spec. The session is refreshed before the device
     * and status lookups for that code run.
     */
    private b_2 linkByCode(String code) {
        AuthTokens authTokens = AppContext.getInstance().apiClient;

        b_2 getDeviceAndWaitWhenReady =
                b_2.g(() -> authTokens.device(code))
                        .c(
                                k_2.c(() -> authTokens.status(code))
                                        .q(r -> r.k(5_000, TimeUnit.MILLISECONDS))
                                        .w(r -> r)
                                        .m());
        return sessionSource(authTokens).c(getDeviceAndWaitWhenReady)
                .w(30, TimeUnit.SECONDS);
    }

    private b_2 linkFromServer(String remote) {
        AppContext context = AppContext.getInstance();
        AuthTokens authTokens = context.apiClient;
        return context.networkMonitor.current()
                .d(Query.resolve(remote, 5_000))
                .j(id -> sessionSource(authTokens).c(
                                b_2.g(() -> linkWithCredentials(id, context, authTokens)))
                );
    }

    private d_2 linkWithCredentials(String id, AppContext context, AuthTokens authTokens) {
        return postLink(id, context.deviceName, authTokens.credentials);
    }

    /**
     * Example: "c=12&x=a=b" gives {c=12, x=a=b}. The value is split at the first '=' only, parts
     * without '=' are skipped, a repeated key keeps its last value, and nothing is URL-decoded.
     */
    private static Map<String, String> parseQuery(String q) {
        Map<String, String> result = new HashMap<>();
        for (String comp : q.split("&")) {
            int i = comp.indexOf('=');
            if (i != -1) {
                result.put(comp.substring(0, i), comp.substring(i + 1));
            }
        }
        return result;
    }

    private b_2 sessionSource(AuthTokens authTokens) {
        return b_2.l(authTokens::refreshSession)
                .v(N3.a_2.c());
    }

    /**
     * Format is "address;query". "dev1;c=1234" links by code 1234 even when local linking is off.
     * "dev1" or "dev1;x=1" links through "dev1" only if local linking is allowed. The refusal is
     * returned as an error value, not thrown.
     */
    public b_2 link(String deviceSpec) {
        int queryStart = deviceSpec.indexOf(';');
        if (queryStart != -1) {
            Map<String, String> params = parseQuery(deviceSpec.substring(queryStart + 1));
            String code = params.get("c");
            if (!Strings.isNullOrEmpty(code)) {
                return linkByCode(code);
            }
        }
        if (!AppContext.getInstance().settings.options.isLocalLinkAllowed()) {
            return b_2.k(new LocalLinkNotAllowedException());
        }
        // Only the part before ';' is passed on as the address.
        return linkFromServer(queryStart != -1 ? deviceSpec.substring(0, queryStart) : deviceSpec);
    }

    /**
     * The id is used as the URL prefix, so the form with access_token, username and device goes to
     * "<id>/link".
     */
    private b_2 postLink(String id, String deviceName, AuthTokens.TokenCredentials credentials) {
        p_2 body = new p_2.a_2()
                .a("access_token", credentials.accessToken)
                .a("username", credentials.username)
                .a("device", deviceName)
                .b();

        z_2 request = new z_2.a_2()
                .i(id + "/link")
                .f(body)
                .a();

        return HttpCalls.fetch(client, request).l();
    }
}
