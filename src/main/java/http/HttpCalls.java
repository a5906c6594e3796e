/*
 * Runs one blocking OkHttp call each time the Observable is subscribed to. execute turns an answer
 * outside 2xx into ApiException, and fetch or fetchBytes read the whole body of a successful
 * answer as text or as bytes.
 */
package http;

import com.jalrerio.cloudapp.common.net.ApiException;

import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

import reactive.Observable;

/**
 * One HTTP call per subscription, run on the subscribing thread. An answer outside 2xx fails with
 * ApiException(code, body, path).
 */
public final class HttpCalls
{
    private static Response execute(OkHttpClient client, Request request) throws Exception
    {
        Response response = client.newCall(request).execute();
        if (!response.isSuccessful())
        {
            // The error body has to be read before close, which releases it. It is null when the
            // answer has none.
            String body = response.body() != null ? response.body().string() : null;
            response.close();
            throw new ApiException(response.code(), body, request.url().encodedPath());
        }
        return response;
    }

    public static Observable<String> fetch(OkHttpClient client, Request request)
    {
        return Observable.fromCallable(() -> {
            // Try-with-resources closes the response once the body has been read, and also when
            // reading throws.
            try (Response response = execute(client, request))
            {
                return response.body().string();
            }
        });
    }

    public static Observable<byte[]> fetchBytes(OkHttpClient client, Request request)
    {
        return Observable.fromCallable(() -> {
            try (Response response = execute(client, request))
            {
                return response.body().bytes();
            }
        });
    }
}
