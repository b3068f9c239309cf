package com.brivovo.a3mobile.http;

import android.util.Log;

import java.net.URI;

import javax.net.ssl.HostnameVerifier;
import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.SSLSession;

/**
 * Aprova o certificado apenas quando o hostname é o do servidor de sincronização e o certificado é válido para ele.
 */
public class CustomHostNameVerifier implements HostnameVerifier {

   /**
    * Accepts a host only when it equals the sync server's host, ignoring case, and the platform's
    * default verifier also accepts the certificate for it.
    */
   @Override
   public boolean verify(String hostname, SSLSession sslSession) {
       // The host is taken from the base service URL, so it must stay in step with the URLs built
       // in IntraHttpApi.
       String hostServidor = URI.create("https://www.agro-sync.example/intraWs").getHost();
       boolean aprovado = false;
       // A null hostname is denied before any comparison is made.
       if (hostname != null && hostname.equalsIgnoreCase(hostServidor)
               && HttpsURLConnection.getDefaultHostnameVerifier().verify(hostname, sslSession)) {
           aprovado = true;
           Log.i("CustomHostNameVerifier", "Approving certificate for " + hostname);
       } else {
           aprovado = false;
           Log.i("CustomHostNameVerifier", "Denying certificate for " + hostname);
       }
       return aprovado;
   }
}
