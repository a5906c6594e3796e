package http;

import java.util.Map;

/**
 * Creates a new `HttpRequest` on each call and passes its arguments straight through.
 */
public class HttpRequestFactory {
  public HttpRequest newRequest(
      HttpMethod method,
      String url,
      Map<String, String> queryParams) {
    return new HttpRequest(method, url, queryParams);
  }
}
