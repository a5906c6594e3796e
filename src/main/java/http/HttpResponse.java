package http;

import R3.B_2;
import R3.r_2;

public class HttpResponse {
  private int code;
  private String body;
  private r_2 headers;

  HttpResponse(int code, String body, r_2 headers) {
    this.code = code;
    this.body = body;
    this.headers = headers;
  }

  static HttpResponse fromResponse(B_2 response) {
    String body = null;
    if (response.a() != null) {
      body = response.a()
          .i();
    }
    return new HttpResponse(response.c(), body, response.h());
  }

  public String getBody() {
    return body;
  }

  public int getCode() {
    return code;
  }

  public String getHeader(String name) {
    return headers.c(name);
  }
}
