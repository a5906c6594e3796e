/*
 * Immutable snapshot of an HTTP response: its status code, its body read fully into a string, and
 * its headers.
 */
package http;

import java.io.IOException;

import okhttp3.Headers;
import okhttp3.Response;

public class HttpResponse {
  private int code;
  private String body;
  private Headers headers;

  HttpResponse(int code, String body, Headers headers) {
    this.code = code;
    this.body = body;
    this.headers = headers;
  }

  /**
   * Reads the whole body into memory as a string, which consumes the body stream; the body stays
   * null when the response has none.
   */
  static HttpResponse fromResponse(Response response) throws IOException {
    String body = null;
    if (response.body() != null) {
      body = response.body()
          .string();
    }
    return new HttpResponse(response.code(), body, response.headers());
  }

  public String getBody() {
    return body;
  }

  public int getCode() {
    return code;
  }

  /**
   * Returns null when the header is absent; if the name repeats, OkHttp returns the last value.
   */
  public String getHeader(String name) {
    return headers.get(name);
  }
}
