package net.jalvovia;

import http.HttpMethod;
import http.HttpRequestFactory;

public class PutRequest extends BaseRequest {
    public PutRequest(String url, String str, HttpRequestFactory httpRequestFactory, String data) {
        // Passes arguments in the same positions as PostRequest; only the method is fixed to PUT.
        super(url, str, httpRequestFactory, HttpMethod.PUT, data);
    }
}
