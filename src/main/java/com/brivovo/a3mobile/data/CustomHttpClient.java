/*
 * Builds an Apache DefaultHttpClient whose https connections on port 443 go through the SSL socket
 * factory, with CustomHostnameVerifier set as its hostname check.
 */
package com.brivovo.a3mobile.data;

import org.apache.http.conn.scheme.Scheme;
import org.apache.http.conn.ssl.SSLSocketFactory;
import org.apache.http.impl.client.DefaultHttpClient;

/** HTTP client that registers the https scheme with a custom hostname verifier.
 */
public class CustomHttpClient extends DefaultHttpClient {

    public CustomHttpClient(){
        super();

        SSLSocketFactory socketFactory = SSLSocketFactory.getSocketFactory();
        // getSocketFactory returns the process-wide default instance, so this verifier also
        // applies to other clients that use that factory.
        socketFactory.setHostnameVerifier(new CustomHostnameVerifier());
        Scheme scheme = new Scheme("https", socketFactory, 443);
        getConnectionManager().getSchemeRegistry().register(scheme);
    }
}
