/*
 * Decides where each link in the web view goes. URLs containing acao=reportPdf open in an external
 * viewer with the current cookie and User-Agent; all others stay in the web view. Load errors
 * replace the page with a blank one and show a toast.
 */
package com.brivovo.a3mobile;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.provider.Browser;
import android.webkit.CookieManager;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Toast;

public class MyAppWebViewClient extends WebViewClient {

    private Context context;

    public MyAppWebViewClient(Context context) {
        this.context = context;
    }

    @Override
    public boolean shouldOverrideUrlLoading(WebView view, String url) {
        // True tells the WebView the app handled the URL; false lets the WebView load it itself.
        boolean ret = true;

        boolean isOnline = AppStatus.getInstance().isOnline(context);

        // Offline, the current load is stopped and the cache cleared, but there is no early
        // return, so the URL is still routed below.
        if (!isOnline) {
            Toast.makeText(context, "Sem acesso a internet", Toast.LENGTH_LONG).show();

            view.stopLoading();
            view.clearCache(true);
        }

        if (!url.contains("acao=reportPdf")) {
            // Demais URLs sao carregadas no proprio WebView
            ret = false;
        } else {
            // Relatorios em PDF sao abertos externamente, levando cookie e User-Agent
            Intent intent = new Intent(android.content.Intent.ACTION_VIEW, Uri.parse(url));

            Bundle headers = new Bundle();
            // Cookies are read for one fixed host, not for the URL being opened, and sent through
            // Browser.EXTRA_HEADERS so the viewer can reuse the session.
            String cookie = CookieManager.getInstance().getCookie("https://livestock-app.example");
            headers.putString("cookie", cookie);
            headers.putString("User-Agent", view.getSettings().getUserAgentString());
            intent.putExtra(Browser.EXTRA_HEADERS, headers);

            intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            try {
                view.getContext().startActivity(intent);
            } catch (Exception e) {
                String errTxt = "Error: " + e.getMessage();
                Toast.makeText(context, errTxt,
                    Toast.LENGTH_LONG).show();
            }
        }

        return ret;
    }

    @Override
    public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
        super.onReceivedError(view, errorCode, description, failingUrl);

        // Replaces the default error page so no partial content stays on screen.
        view.loadUrl("about:blank");

        Toast.makeText(context, "Sem acesso a Internet", Toast.LENGTH_LONG).show();
    }
}
