package net.jalvovia;

import java.io.IOException;
import java.util.HashMap;

import http.HttpMethod;
import http.HttpRequest;
import http.HttpRequestFactory;
import http.HttpResponse;

/**
 * A call of one method to one url through the HttpRequestFactory. The data goes as the form field
 * "data" and the message id as the header "X-Message-Id"; either is left out when null.
 */
public abstract class BaseRequest {
    private final String url;
    private final String data;
    private final HttpRequestFactory httpRequestFactory;
    private final HttpMethod method;
    private final String msgId;

    public BaseRequest(String url, String data, HttpRequestFactory httpRequestFactory, HttpMethod method, String msgId) {
        this.url = url;
        this.data = data;
        this.httpRequestFactory = httpRequestFactory;
        this.method = method;
        this.msgId = msgId;
    }

    public HttpResponse execute() throws IOException {
        HttpRequest request = httpRequestFactory.newRequest(method, url, new HashMap<>());
        if (msgId != null) {
            request.addHeader("X-Message-Id", msgId);
        }
        if (data != null) {
            request.addFormField("data", data);
        }
        return request.execute();
    }
}
