/*
 * A BaseRequest fixed to the PUT method. The URL, body data, factory and message id pass through
 * unchanged.
 */
package net.jalvovia;

import http.HttpMethod;
import http.HttpRequestFactory;

public class PutRequest extends BaseRequest {
    public PutRequest(String url, String data, HttpRequestFactory httpRequestFactory, String msgId) {
        super(url, data, httpRequestFactory, HttpMethod.PUT, msgId);
    }
}
