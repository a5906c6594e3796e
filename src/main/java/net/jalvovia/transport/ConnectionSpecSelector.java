/*
 * Walks a list of connection specs in order across connection attempts. selectSpec takes the first
 * spec, from the current position, that the socket accepts, configures the socket with it and
 * moves past it. shouldRetry is called after a failed attempt; it marks later attempts as
 * fallbacks and says whether another try is worthwhile. Each method reads state the other sets, so
 * selectSpec must run before shouldRetry for the answer to reflect the chosen spec.
 */
package net.jalvovia.transport;

import okhttp3.ConnectionSpec;

import platform.TlsSupport;

import java.io.IOException;
import java.io.InterruptedIOException;
import java.net.ProtocolException;
import java.net.UnknownServiceException;
import java.security.cert.CertificateException;
import java.util.Arrays;
import java.util.List;

import javax.net.ssl.SSLException;
import javax.net.ssl.SSLHandshakeException;
import javax.net.ssl.SSLPeerUnverifiedException;
import javax.net.ssl.SSLProtocolException;
import javax.net.ssl.SSLSocket;

/**
 * Picks the next connection spec that is compatible with a socket and decides
 * whether a failed attempt may be retried with a later spec.
 */
public final class ConnectionSpecSelector {
    private final List<ConnectionSpec> connectionSpecs;
    /**
     * Index of the first spec not yet tried; it only grows.
     */
    private int nextIndex = 0;
    private boolean fallback;
    /**
     * Whether a spec after the selected one is compatible with the socket.
     */
    private boolean compatibleAhead;

    public ConnectionSpecSelector(List<ConnectionSpec> connectionSpecs) {
        this.connectionSpecs = connectionSpecs;
    }

    private boolean hasCompatibleSpecFrom(SSLSocket socket) {
        for (int i = nextIndex; i < connectionSpecs.size(); i++) {
            ConnectionSpec spec = connectionSpecs.get(i);
            boolean isCompatible = spec.isCompatible(socket);
            if (isCompatible) {
                return true;
            }
        }

        return false;
    }

    /**
     * Example: with specs A, B and C and only B and C compatible, B is chosen, nextIndex becomes 2
     * and compatibleAhead is true; a second call picks C and leaves compatibleAhead false.
     */
    public ConnectionSpec selectSpec(SSLSocket socket) throws UnknownServiceException {
        ConnectionSpec selectedSpec = null;
        for (int i = nextIndex, n = connectionSpecs.size(); i < n; i++) {
            var currentSpec = connectionSpecs.get(i);
            var isCompatible = currentSpec.isCompatible(socket);
            if (isCompatible) {
                selectedSpec = currentSpec;
                nextIndex = i + 1;
                break;
            }
        }

        if (selectedSpec == null) {
            throw new UnknownServiceException(
                    "Unable to find acceptable protocols. isFallback=" + fallback + ", modes=" + connectionSpecs + ", supported protocols=" + Arrays.toString(socket.getEnabledProtocols()));
        }

        compatibleAhead = hasCompatibleSpecFrom(socket);
        TlsSupport.instance.configure(selectedSpec, socket, fallback);
        return selectedSpec;
    }

    public boolean shouldRetry(IOException e) {
        // Set before any check, so even a refused retry makes the next selection a fallback.
        fallback = true;

        if (!compatibleAhead) {
            return false;
        }

        if (e instanceof ProtocolException) {
            return false;
        }

        if (e instanceof InterruptedIOException) {
            return false;
        }
        boolean isSslHandshakeException = e instanceof SSLHandshakeException;
        if (isSslHandshakeException) {
            // A handshake that failed on a certificate is not retried.
            if (e.getCause() instanceof CertificateException) {
                return false;
            }
        }
        if (e instanceof SSLPeerUnverifiedException) {
            return false;
        }

        // Handshake, protocol and peer-unverified failures are all SSLException subclasses, which
        // is why the peer check has to come before this line; any other IOException that is not an
        // SSLException is not retried.
        return isSslHandshakeException || e instanceof SSLProtocolException
                || e instanceof SSLException;
    }
}
