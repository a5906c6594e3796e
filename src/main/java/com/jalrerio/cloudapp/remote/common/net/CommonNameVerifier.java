/*
 * Builds TLS HostnameVerifiers that decide from the CN of the peer certificate's subject. The
 * shared default instance accepts any CN shaped like a colon-separated MAC address. forHost
 * returns a verifier that accepts only a CN equal to the given device MAC, compared
 * case-insensitively. RemoteClientFactory uses the default for linking, and RemoteClient uses
 * forHost when a custom URL is set.
 */
package com.jalrerio.cloudapp.remote.common.net;

import java.util.regex.Pattern;

import javax.net.ssl.HostnameVerifier;
import javax.net.ssl.SSLSession;
import javax.security.auth.x500.X500Principal;

import app.core.Logger;

class CommonNameVerifier {
    private final static HostnameVerifier defaultVerifier = createVerifier(null);
    private final static Pattern macPattern =
            Pattern.compile("^([a-f0-9]{2}:){5}[a-f0-9]{2}$", Pattern.CASE_INSENSITIVE);

    static HostnameVerifier getDefaultVerifier() {
        return defaultVerifier;
    }

    static HostnameVerifier forHost(String host) {
        return createVerifier(host);
    }

    private static HostnameVerifier createVerifier(String host) {
        final String mac = formatMac(host);
        return new HostnameVerifier() {
            @Override
            public boolean verify(String s, SSLSession peerSession) {
                try {
                    X500Principal pr = (X500Principal) peerSession.getPeerPrincipal();
                    final String prName = pr.getName();
                    // Takes the text after the first "CN=" up to the next comma, so
                    // "CN=a1:b2:c3:d4:e5:f6,O=X" gives "a1:b2:c3:d4:e5:f6". A subject without
                    // "CN=" is rejected.
                    int cnPos = prName.indexOf("CN=");
                    if (cnPos == -1) return false;
                    cnPos += 3;
                    int cnEnd = prName.indexOf(",", cnPos);
                    String cn;
                    if (cnEnd != -1) {
                        cn = prName.substring(cnPos, cnEnd);
                    } else {
                        cn = prName.substring(cnPos);
                    }
                    boolean result = mac != null ?
                            cn.equalsIgnoreCase(mac) :
                            macPattern.matcher(cn).matches();
                    if (!result) {
                        Logger.trace("Not verified: CN: " + cn + ", target CN: " + mac);
                    }
                    return result;
                } catch (Throwable e) {
                    return false;
                }
            }
        };
    }

    /**
     * Turns 12 characters into six colon-separated pairs, so "a1b2c3d4e5f6" becomes
     * "a1:b2:c3:d4:e5:f6". Null yields null, which selects pattern matching. Characters past the
     * twelfth are ignored, and shorter input makes append throw.
     */
    private static String formatMac(String mac) {
        if (mac == null) return null;
        Logger.assertTrue(mac.length() == 12);
        StringBuilder result = new StringBuilder();
        for (int i = 0; i < 12; i += 2) {
            if (i != 0) {
                result.append(':');
            }
            result.append(mac, i, i + 2);
        }
        return result.toString();
    }
}
