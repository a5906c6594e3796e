/*
 * Links the current account to a device described by a spec string of the form "address;query". A
 * non-empty "c" code in the query goes through the cloud: it refreshes the session, claims the
 * code, then polls until the code reports linked, all within 30 seconds. Otherwise, if local
 * linking is allowed, it resolves the address on the LAN and posts the account's credentials as a
 * form to "<id>/link". All work is returned as lazy Completions that run on subscribe.
 */
package com.jalrerio.cloudapp.remote.common.net;

import okhttp3.FormBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;

import java.io.IOException;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import app.core.AppContext;

import reactive.CompletableSource;
import reactive.Completion;
import reactive.Observable;

import util.Strings;

import api.AuthTokens;

import http.HttpCalls;
import http.Query;

import threading.Threads;

public class DeviceLinker {

    public static class LocalLinkNotAllowedException extends IOException {
    }

    private final OkHttpClient client;

    DeviceLinker(OkHttpClient client) {
        this.client = client;
    }

    /**
     * Links with a pairing code from the device spec. The session is refreshed before the claim
     * and the linked checks for that code run.
     */
    private Completion linkByCode(String code) {
        AuthTokens authTokens = AppContext.getInstance().apiClient;

        // Completion.defer holds back the claim until the session refresh has finished. isLinked
        // is called again 5 seconds after each false result; takeUntil stops at the first true,
        // and ignoreElements turns that into plain completion.
        Completion claimAndAwaitLink =
                Completion.defer(() -> authTokens.claimLinkCode(code))
                        .andThen(
                                Observable.fromCallable(() -> authTokens.isLinked(code))
                                        .repeatWhen(r -> r.delay(5_000, TimeUnit.MILLISECONDS))
                                        .takeUntil(r -> r)
                                        .ignoreElements());
        // The 30-second timeout covers refresh, claim and polling together.
        return sessionSource(authTokens).andThen(claimAndAwaitLink)
                .timeout(30, TimeUnit.SECONDS);
    }

    private Completion linkOnLan(String address) {
        AppContext context = AppContext.getInstance();
        AuthTokens authTokens = context.apiClient;
        // The resolved id becomes the URL prefix in postLink. Because of defer, the credentials
        // are read only after refreshSession has run.
        return context.networkMonitor.lanRequired()
                .andThen(Query.resolve(address, 5_000))
                .flatMapCompletable(id -> sessionSource(authTokens).andThen(
                                Completion.defer(() -> linkWithCredentials(id, context, authTokens)))
                );
    }

    private CompletableSource linkWithCredentials(String id, AppContext context, AuthTokens authTokens) {
        return postLink(id, context.deviceName, authTokens.credentials);
    }

    /**
     * Splits on '&' and keeps pieces containing '=', splitting each at its first '=', so
     * "c=AB=1&x" gives {c: "AB=1"}. Pieces without '=' are dropped, a repeated key keeps its last
     * value, and nothing is URL-decoded.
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

    private Completion sessionSource(AuthTokens authTokens) {
        // subscribeOn makes refreshSession run on the io scheduler instead of the subscribing
        // thread.
        return Completion.fromAction(authTokens::refreshSession)
                .subscribeOn(Threads.io());
    }

    public Completion link(String deviceSpec) {
        // For example, "host;c=42" links by code "42". Both "host;c=" and "host" fall through to
        // LAN linking of "host", which fails with LocalLinkNotAllowedException when that option is
        // off.
        int queryStart = deviceSpec.indexOf(';');
        if (queryStart != -1) {
            Map<String, String> params = parseQuery(deviceSpec.substring(queryStart + 1));
            String code = params.get("c");
            if (!Strings.isNullOrEmpty(code)) {
                return linkByCode(code);
            }
        }
        if (!AppContext.getInstance().settings.options.isLocalLinkAllowed()) {
            return Completion.error(new LocalLinkNotAllowedException());
        }
        return linkOnLan(queryStart != -1 ? deviceSpec.substring(0, queryStart) : deviceSpec);
    }

    private Completion postLink(String id, String deviceName, AuthTokens.TokenCredentials credentials) {
        FormBody body = new FormBody.Builder()
                .add("access_token", credentials.accessToken)
                .add("username", credentials.username)
                .add("device", deviceName)
                .build();

        Request request = new Request.Builder()
                .url(id + "/link")
                .post(body)
                .build();

        // Only the success or failure of the POST matters; the response items are discarded.
        return HttpCalls.fetch(client, request).ignoreElements();
    }
}
