package com.brivovo.a3mobile.http;

import android.util.Log;

import java.net.HttpURLConnection;

import javax.net.ssl.HttpsURLConnection;

/**
 * Provê recursos HTTP SSL
 */
public class SSLUtility {

    /**
     * Connections that are not HTTPS are left unchanged.
     */
    public static void configHostNameVerifier(HttpURLConnection conn) {

        // assegura que é uma conexão https
        if(conn instanceof HttpsURLConnection) {

            Log.i("SSLUtility", "Configurando HostNameVierifier");

            // A new CustomHostNameVerifier is set on this connection only. The process-wide
            // default is not touched.
            HttpsURLConnection httpsConn = (HttpsURLConnection)conn;

            // configura verificador de host
            httpsConn.setHostnameVerifier(new CustomHostNameVerifier());
        }
    }

}
