package com.brivovo.a3mobile.http;

import android.os.AsyncTask;
import android.util.Log;

import com.brivovo.a3mobile.data.Tools;

import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * Runs one HTTP request off the main thread and hands the result to the handler on the main
 * thread. Run as execute(method, url, tokenOrNull, bodyOrNull, handler); a new instance is needed
 * for each call.
 */
public class GenericHttpCall extends AsyncTask<Object, Void, HttpResponse> {

    private HttpHandler handler;

    @Override
    protected HttpResponse doInBackground(Object... params) {
        String method = (String) params[0];
        String url = (String) params[1];
        String token = (String) params[2];
        String body = (String) params[3];
        handler = (HttpHandler) params[4];

        HttpURLConnection conn = null;
        try {
            conn = (HttpURLConnection) new URL(url).openConnection();
            SSLUtility.configHostNameVerifier(conn);
            conn.setRequestMethod(method);

            // The token is sent raw, without a scheme prefix.
            if (token != null) {
                conn.setRequestProperty("Authorization", token);
            }

            // A POST without a body sends an empty one.
            if ("POST".equals(method)) {
                conn.setDoOutput(true);
                conn.setRequestProperty("Content-Type", "application/json; charset=UTF-8");
                OutputStream os = conn.getOutputStream();
                os.write((body == null ? "" : body).getBytes("UTF-8"));
                os.close();
            }

            int status = conn.getResponseCode();
            boolean ok = status >= 200 && status < 300;

            // On a failure status the body is read from the error stream, which is null when
            // the server sent none.
            InputStream is = ok ? conn.getInputStream() : conn.getErrorStream();
            String resposta = null;
            if (is != null) {
                resposta = new String(Tools.getBytes(is), "UTF-8");
                is.close();
            }

            return new HttpResponse(ok, resposta);

        } catch (Exception e) {
            Log.e("GenericHttpCall", "Falha ao acessar " + url, e);
            return new HttpResponse(false, null);
        } finally {
            if (conn != null) {
                conn.disconnect();
            }
        }
    }

    @Override
    protected void onPostExecute(HttpResponse result) {
        handler.doResult(result);
    }
}
