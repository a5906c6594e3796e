package http;

import java.util.concurrent.TimeUnit;

import javax.net.ssl.HostnameVerifier;
import javax.net.ssl.SSLSocketFactory;
import javax.net.ssl.X509TrustManager;

import okhttp3.Cache;
import okhttp3.OkHttpClient;

/**
 * Builds OkHttp clients with one TLS set-up; from(..) starts each client, so one builder serves
 * many builds. Without a trust manager the platform's TLS set-up is kept.
 */
public class HttpClientBuilder
{
    private final SSLSocketFactory socketFactory;
    private final X509TrustManager trustManager;
    private OkHttpClient.Builder builder;

    HttpClientBuilder(SSLSocketFactory socketFactory, X509TrustManager trustManager)
    {
        this.socketFactory = socketFactory;
        this.trustManager = trustManager;
    }

    public HttpClientBuilder from(OkHttpClient.Builder builder)
    {
        HttpClientBuilder b = new HttpClientBuilder(socketFactory, trustManager);
        b.builder = builder;
        return b;
    }

    public HttpClientBuilder cache(Cache cache)
    {
        builder.cache(cache);
        return this;
    }

    public HttpClientBuilder hostnameVerifier(HostnameVerifier verifier)
    {
        builder.hostnameVerifier(verifier);
        return this;
    }

    /** Limits each of connect, read and write. */
    public HttpClientBuilder timeout(long timeout, TimeUnit unit)
    {
        builder.connectTimeout(timeout, unit).readTimeout(timeout, unit).writeTimeout(timeout, unit);
        return this;
    }

    public OkHttpClient build()
    {
        if (trustManager != null) builder.sslSocketFactory(socketFactory, trustManager);
        return builder.build();
    }
}
