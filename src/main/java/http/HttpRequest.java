package http;

import R3.A_2;
import R3.d_2;
import R3.s_2;
import R3.u_2;
import R3.v_2;
import R3.w_2;
import R3.z_2;

import java.io.File;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.TimeUnit;

public class HttpRequest {
  private static final w_2 CLIENT = new w_2()
      .z()
      .d(10000L, TimeUnit.MILLISECONDS)
      .b();
  private final HttpMethod method;
  private final String url;
  private final Map<String, String> queryParams;
  private final Map<String, String> headers;
  private v_2.a_2 formBuilder = null;

  public HttpRequest(HttpMethod method, String url, Map<String, String> queryParams) {
    this.method = method;
    this.url = url;
    this.queryParams = queryParams;
    this.headers = new HashMap<>();
  }

  private z_2 buildRequest() {
    z_2.a_2 builder = new z_2.a_2().b(new d_2.a_2().c().a());
    s_2.a_2 urlBuilder = s_2
        .r(url)
        .p();

    for (Map.Entry<String, String> queryParam : queryParams.entrySet()) {
      urlBuilder = urlBuilder.a(queryParam.getKey(), queryParam.getValue());
    }

    builder = builder.h(urlBuilder.b());

    for (Map.Entry<String, String> header : headers.entrySet()) {
      builder = builder.c(header.getKey(), header.getValue());
    }

    v_2.a_2 formBuilder = this.formBuilder;
    v_2 requestBody = formBuilder == null ? null : formBuilder.d();

    return builder
        .e(method.name(), requestBody)
        .a();
  }

  private v_2.a_2 getFormBuilder() {
    if (formBuilder == null) {
      formBuilder = new v_2.a_2().e(v_2.j);
    }
    return formBuilder;
  }

  public HttpResponse execute() {
    z_2 request = buildRequest();
    return HttpResponse.fromResponse(CLIENT.A(request).i());
  }

  public HttpRequest addHeader(String name, String value) {
    headers.put(name, value);
    return this;
  }

  public HttpRequest addHeaderEntry(Map.Entry<String, String> header) {
    return addHeader(header.getKey(), header.getValue());
  }

  public String getMethodName() {
    return method.name();
  }

  public HttpRequest addFormField(String name, String value) {
    formBuilder = getFormBuilder().a(name, value);
    return this;
  }

  public HttpRequest addFormFile(String fieldName, String filename, String fileType, File value) {
    A_2 fileBody = A_2.c(u_2.d(fileType), value);
    formBuilder = getFormBuilder().b(fieldName, filename, fileBody);
    return this;
  }
}
