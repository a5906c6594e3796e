/*
 * Builds and sends one HTTP call through a shared OkHttp client. Callers set query parameters at
 * construction and add headers and form parts through chained methods. `execute` assembles the
 * URL, headers and optional multipart body, and sends the call synchronously. It then hands the
 * raw response to `HttpResponse.fromResponse`.
 */
package http;

import okhttp3.RequestBody;
import okhttp3.CacheControl;
import okhttp3.HttpUrl;
import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;

import java.io.File;
import java.io.IOException;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.TimeUnit;

public class HttpRequest {
  /**
   * One client shared by all requests, with a 10 s connect timeout.
   */
  private static final OkHttpClient CLIENT = new OkHttpClient()
      .newBuilder()
      .connectTimeout(10000L, TimeUnit.MILLISECONDS)
      .build();
  private final HttpMethod method;
  private final String url;
  private final Map<String, String> queryParams;
  private final Map<String, String> headers;
  /**
   * Stays null until the first form field or file is added, which decides whether the request has
   * a body.
   */
  private MultipartBody.Builder formBuilder = null;

  public HttpRequest(HttpMethod method, String url, Map<String, String> queryParams) {
    this.method = method;
    this.url = url;
    this.queryParams = queryParams;
    this.headers = new HashMap<>();
  }

  private Request buildRequest() {
    // `noCache` makes every call go to the network for a fresh response.
    Request.Builder builder = new Request.Builder().cacheControl(new CacheControl.Builder().noCache().build());
    // `HttpUrl.parse` returns null for a malformed or non-HTTP(S) URL, so an invalid `url` fails
    // here with a `NullPointerException`.
    HttpUrl.Builder urlBuilder = HttpUrl
        .parse(url)
        .newBuilder();

    // `queryParams` must not be null; entries are appended in the map's iteration order.
    for (Map.Entry<String, String> queryParam : queryParams.entrySet()) {
      urlBuilder = urlBuilder.addQueryParameter(queryParam.getKey(), queryParam.getValue());
    }

    builder = builder.url(urlBuilder.build());

    for (Map.Entry<String, String> header : headers.entrySet()) {
      // `header` replaces any earlier value of the same name, which matches the map holding one
      // value per name.
      builder = builder.header(header.getKey(), header.getValue());
    }

    // OkHttp rejects a null body for POST and PUT and rejects any body for GET, so POST/PUT need
    // at least one form part and GET must have none.
    MultipartBody requestBody = formBuilder == null ? null : formBuilder.build();

    return builder
        .method(method.name(), requestBody)
        .build();
  }

  private MultipartBody.Builder getFormBuilder() {
    if (formBuilder == null) {
      formBuilder = new MultipartBody.Builder().setType(MultipartBody.FORM);
    }
    return formBuilder;
  }

  public HttpResponse execute() throws IOException {
    Request request = buildRequest();
    // Blocks the calling thread until the full response body has been read.
    return HttpResponse.fromResponse(CLIENT.newCall(request).execute());
  }

  /**
   * A repeated name overwrites the earlier value.
   */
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

  /**
   * Each call adds another part; the same field name can appear more than once.
   */
  public HttpRequest addFormField(String name, String value) {
    formBuilder = getFormBuilder().addFormDataPart(name, value);
    return this;
  }

  public HttpRequest addFormFile(String fieldName, String filename, String fileType, File value) {
    RequestBody fileBody = RequestBody.create(MediaType.parse(fileType), value);
    formBuilder = getFormBuilder().addFormDataPart(fieldName, filename, fileBody);
    return this;
  }
}
