package platform;

import javax.net.ssl.SSLSocket;

import okhttp3.ConnectionSpec;
import okhttp3.OkHttpClient;
import okhttp3.internal.Internal;

/**
 * Applies a connection spec's TLS versions and cipher suites to a socket, the fallback marker
 * included on a fallback attempt (OkHttp does the work).
 */
public final class TlsSupport
{
    public static final TlsSupport instance = new TlsSupport();

    public void configure(ConnectionSpec spec, SSLSocket socket, boolean fallback)
    {
        if (Internal.instance == null) new OkHttpClient();
        Internal.instance.apply(spec, socket, fallback);
    }
}
