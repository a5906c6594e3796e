/*
 * A BaseRequest fixed to the POST method. The URL, body data, factory and message id pass through
 * unchanged.
 */
package net.jalvovia;

import http.HttpMethod;
import http.HttpRequestFactory;

public class PostRequest extends BaseRequest {
    public PostRequest(String url, String data, HttpRequestFactory httpRequestFactory, String msgId) {
        super(url, data, httpRequestFactory, HttpMethod.POST, msgId);
    }
}
