/*
 * Shows one web page inside the app: onCreate reads a URL extra from the launching intent and
 * passes it to openWebView. openWebView sets up JavaScript, file access, zoom and storage on the
 * WebView, attaches MyAppWebViewClient to route navigation, and loads the page. When a stored
 * login token exists, it is sent as an Authorization header.
 */
package com.brivovo.a3mobile;

import android.os.Bundle;
import android.support.design.widget.CollapsingToolbarLayout;
import android.support.design.widget.Snackbar;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;

import com.brivovo.a3mobile.authentication.AuthenticationData;
import com.brivovo.a3mobile.data.Tools;

import java.lang.reflect.Method;
import java.util.HashMap;
import java.util.Map;

public class ActivityWeb extends AppCompatActivity {

    /**
     * Content root set in onCreate; used as the anchor for the Snackbar shown when storage setup
     * fails.
     */
    private View parent_view;
    private CollapsingToolbarLayout collapsingToolbarLayout;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.row_web);
        parent_view = findViewById(android.R.id.content);

        // The caller must supply the URL under the extra key "URL"; its toString value goes
        // through Tools.nullEspaco before loading.
        final String externalUrl = Tools.nullEspaco(getIntent().getSerializableExtra("URL").toString());

        openWebView(externalUrl);
    }

    void openWebView(String externalUrl) {
        WebView wv = (WebView) findViewById(R.id.webView1);

        try {
            WebSettings.class.getMethod("setLightTouchEnabled", boolean.class);
        } catch (NoSuchMethodException e1) {
            e1.printStackTrace();
        }

        WebSettings ws = wv.getSettings();
        ws.setJavaScriptEnabled(true);
        ws.setAllowFileAccess(true);

        // Seitezoom abstellen!
        ws.setSupportZoom(false);

        // Armazenamento e cache configurados via reflexao
        Method m1;
        Method m2;
        Method m3;
        // All six settings are applied by reflection in one try block, so the first call that
        // fails skips the rest, and only the Snackbar reports it.
        try {
            m1 = WebSettings.class.getMethod("setDomStorageEnabled", boolean.class);
            m1.invoke(ws, Boolean.TRUE);

            m2 = WebSettings.class.getMethod("setDatabaseEnabled", boolean.class);
            m2.invoke(ws, Boolean.TRUE);

            m3 = WebSettings.class.getMethod("setDatabasePath", String.class);
            m3.invoke(ws, "/data/data/" + getPackageName() + "/databases/");

            m1 = WebSettings.class.getMethod("setAppCacheMaxSize", long.class);
            // 1024 * 1024 * 8 = 8,388,608 bytes; invoke widens the boxed int to the long
            // parameter.
            m1.invoke(ws, 1024 * 1024 * 8);

            m1 = WebSettings.class.getMethod("setAppCachePath", String.class);
            m1.invoke(ws, "/data/data/" + getPackageName() + "/cache/");

            m1 = WebSettings.class.getMethod("setAppCacheEnabled", boolean.class);
            m1.invoke(ws, Boolean.TRUE);

        } catch (Exception e) {
            String errTxt = "Error: " + e.getMessage();
            Snackbar.make(parent_view, errTxt, Snackbar.LENGTH_SHORT).show();
        }

        // Set before loadUrl so the client handles errors from this load and later link
        // navigation.
        wv.setWebViewClient(new MyAppWebViewClient(this));

        AuthenticationData authData = AuthenticationData.getAuthenticationData(getApplicationContext());

        Map<String, String> extraHeaders = new HashMap<String, String>();
        // Without stored login data the page loads with no extra headers; otherwise the token is
        // sent unchanged as the Authorization value.
        if (authData != null) {
            extraHeaders.put("Authorization", authData.getToken());
        }

        wv.loadUrl(externalUrl, extraHeaders);
    }

    @Override
    public void onBackPressed() {

        super.onBackPressed();
    }

}
