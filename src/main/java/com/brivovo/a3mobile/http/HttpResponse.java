/*
 * Carries one HTTP call's outcome: ok flags success, and response holds the text that came back as
 * a plain string.
 */
package com.brivovo.a3mobile.http;

public class HttpResponse {

    public boolean ok;
    public String response;

    public HttpResponse() {
    }

    public HttpResponse(boolean ok, String response) {
        this.ok = ok;
        this.response = response;
    }

    @Override
    public String toString() {
        return "ok: " + ok + ", response: " + response;
    }
}
