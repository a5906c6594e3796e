package http;

import java.security.GeneralSecurityException;
import java.security.cert.CertificateException;
import java.security.cert.X509Certificate;

import javax.net.ssl.SSLContext;
import javax.net.ssl.TrustManager;
import javax.net.ssl.X509TrustManager;

/**
 * Client builders for the cloud (the platform's trust) and for devices. A device serves its own
 * certificate, which no authority signs: the device builder accepts a certificate that is valid
 * now, and leaves the check of whose it is to the hostname verifier given to it (the CN check).
 */
public class HttpClientProvider
{
    public HttpClientBuilder createBuilder()
    {
        return new HttpClientBuilder(null, null);
    }

    public HttpClientBuilder createDeviceBuilder() throws GeneralSecurityException
    {
        X509TrustManager trustManager = new X509TrustManager()
        {
            @Override
            public void checkClientTrusted(X509Certificate[] chain, String authType) throws CertificateException
            {
                throw new CertificateException("Client certificates are not accepted");
            }

            @Override
            public void checkServerTrusted(X509Certificate[] chain, String authType) throws CertificateException
            {
                if (chain == null || chain.length == 0) throw new CertificateException("No certificate");
                chain[0].checkValidity();
            }

            @Override
            public X509Certificate[] getAcceptedIssuers()
            {
                return new X509Certificate[0];
            }
        };
        SSLContext context = SSLContext.getInstance("TLS");
        context.init(null, new TrustManager[] { trustManager }, null);
        return new HttpClientBuilder(context.getSocketFactory(), trustManager);
    }
}
