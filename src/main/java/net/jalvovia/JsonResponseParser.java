/*
 * Turns an HTTP response into a JSONObject, with checkSize passed on each call.
 */
package net.jalvovia;

import org.json.JSONObject;

import http.HttpResponse;

public interface JsonResponseParser {

    JSONObject parseJson(HttpResponse httpResponse, boolean checkSize);

}
