/*
 * Turns analytics events into breadcrumb strings. Once setListener stores a sink, each onEvent
 * call copies the event's bundle into a JSON object with "name" and "parameters" fields, prefixes
 * it with "$A$:" and passes it to the sink's record method. Events that arrive before a sink is
 * set are dropped, and a serialization failure is only logged as a warning.
 */
package app.analytics;

import android.os.Bundle;

import breadcrumbs.BreadcrumbSink;
import breadcrumbs.BreadcrumbSource;

import crashlog.CrashLogger;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Integrates a Firebase analytics event listener with crumb recorder.
 */
public class AnalyticsBreadcrumbs implements AnalyticsListener, BreadcrumbSource {
    private BreadcrumbSink listener;

    public AnalyticsBreadcrumbs() {

    }

    private static String toEventJson(String name, Bundle params) throws JSONException {
        JSONObject evt = new JSONObject();
        JSONObject parameters = new JSONObject();

        for(String key : params.keySet()) {
            parameters.put(key, params.get(key));
        }

        evt.put("name", name);
        evt.put("parameters", parameters);
        return evt.toString();
    }

    @Override
    public void setListener(BreadcrumbSink listener) {
        this.listener = listener;
        CrashLogger.getLogger().debug("Registered Firebase Analytics event receiver for breadcrumbs");
    }

    @Override
    public void onEvent(String eventName, Bundle params) {
        // Reads the field once into a local, so the null check and the record call use the same
        // sink even if setListener runs in between.
        BreadcrumbSink l = this.listener;

        if(l != null) {
            try {
                String json = toEventJson(eventName, params);
                String stamped = "$A$:" + json;
                l.record(stamped);
            } catch (JSONException ex) {
                CrashLogger.getLogger().warn("Unable to serialize Firebase Analytics event to breadcrumb.");
            }
        }
    }
}
