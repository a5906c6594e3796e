/*
 * HTTP verbs supported by `HttpRequest`; each constant's `name()` is sent as the method string.
 */
package http;

public enum HttpMethod {
    GET,
    POST,
    PUT,
    DELETE
}
