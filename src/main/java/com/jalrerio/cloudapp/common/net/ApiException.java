/*
 * Checked exception that carries an HTTP status code and the raw response body; its message
 * combines the code with the third argument, labelled as a path.
 */
package com.jalrerio.cloudapp.common.net;

public class ApiException extends Exception {

    private final int code;
    private final String body;

    public ApiException(int code, String body, String message) {
        super("Response code: " + code + ", path: " + message);
        this.code = code;
        this.body = body;
    }

    public String getBody() {
        return body;
    }

    public int getStatusCode() {
        return code;
    }
}
