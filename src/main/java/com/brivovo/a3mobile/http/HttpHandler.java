/*
 * Callback that receives the outcome of one HTTP call as an HttpResponse.
 */
package com.brivovo.a3mobile.http;

public interface HttpHandler {

    void doResult(HttpResponse result);

}
