package com.brivovo.a3mobile.data;

import android.util.Log;

import java.net.URI;

import javax.net.ssl.SSLException;

import org.apache.http.conn.ssl.AbstractVerifier;

/**
 * Hostname verifier for CustomHttpClient: approves a certificate only when the host is the one of
 * ConstantWs.BASE_WS_URL_INTRA and the certificate is valid for it.
 */
public class CustomHostnameVerifier extends AbstractVerifier {

    /**
     * Throws to deny. The host must equal the sync server's host, ignoring case, and the
     * certificate names must match it under the strict rule (a wildcard covers one label only).
     */
    @Override
    public void verify(String host, String[] cns, String[] subjectAlts) throws SSLException {
        String hostServidor = URI.create(ConstantWs.BASE_WS_URL_INTRA).getHost();
        if (host == null || !host.equalsIgnoreCase(hostServidor)) {
            Log.i("CustomHostnameVerifier", "Denying certificate for " + host);
            throw new SSLException("Host não aprovado: " + host);
        }
        verify(host, cns, subjectAlts, true);
        Log.i("CustomHostnameVerifier", "Approving certificate for " + host);
    }
}
