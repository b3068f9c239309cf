/*
 * Shows an information screen whose two buttons open fixed web pages in the device's browser.
 * onCreate finds the views and attaches a click handler to each button. Each handler checks
 * connectivity through AppStatus and either shows a snackbar on the root view or passes its
 * address to openBrowser. openBrowser fires an ACTION_VIEW intent and turns any launch exception
 * into a snackbar. The class also holds small helpers for the keyboard, focus and email checks,
 * plus a background task that waits about a second.
 */
package com.brivovo.a3mobile;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.design.widget.Snackbar;
import android.support.design.widget.TextInputLayout;
import android.support.v7.app.AppCompatActivity;
import android.text.TextUtils;
import android.util.Patterns;
import android.view.View;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ProgressBar;

import com.brivovo.a3mobile.data.Constant;
import com.brivovo.a3mobile.data.Tools;

public class ActivityInfo extends AppCompatActivity {

    /**
     * Root content view of the activity, used as the anchor for every snackbar this screen shows.
     */
    private View parent_view;

    private Button    btnSite, btnUser;
    private ProgressBar progressBar;
    private TextInputLayout inputLayoutProp, inputLayoutPassword;
    private EditText inputProp;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_info);
        parent_view = findViewById(android.R.id.content);

        inputLayoutProp = (TextInputLayout) findViewById(R.id.input_layout_prop);
        progressBar = (ProgressBar) findViewById(R.id.progressBar);

                Tools.systemBarLolipop(this);

            Constant.getPropriedadeData(ActivityInfo.this);


            btnSite=(Button)findViewById(R.id.bt_site);
            progressBar=(ProgressBar)findViewById(R.id.progressBar);
            btnSite.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    submitSite();
                }
            });
            btnUser=(Button)findViewById(R.id.bt_user);
            progressBar=(ProgressBar)findViewById(R.id.progressBar);
            btnUser.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    submitUser();
                }
            });



    }

    /**
     * getCurrentFocus returns null when no view has focus, so the keyboard is only hidden when a
     * focused view can supply the window token that hideSoftInputFromWindow needs.
     */
    private void hideKeyboard() {
        View view = getCurrentFocus();
        if (view != null) {
            InputMethodManager imm = (InputMethodManager)getSystemService(Context.INPUT_METHOD_SERVICE);
            imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
        }
    }

    /**
     * Checks connectivity before calling openBrowser, so no browser intent is started from here
     * while offline.
     */
    private void submitSite() {
        if (!AppStatus.getInstance().isOnline(getApplicationContext())) {
            Snackbar.make(parent_view, "Sem acesso a internet", Snackbar.LENGTH_SHORT).show();
        } else {
            openBrowser("https://www.farm-portal.example/");
        }
    }

    private void submitUser() {
        if (!AppStatus.getInstance().isOnline(getApplicationContext())) {
            Snackbar.make(parent_view, "Sem acesso a internet", Snackbar.LENGTH_SHORT).show();
        } else {
            openBrowser("https://www.farm-portal.example/web/adm/registration");
        }
    }

    /**
     * Builds an ACTION_VIEW intent for the given address. Launching inside try/catch means a
     * failure, such as no app able to open the link, shows the exception message in a snackbar
     * instead of ending the activity.
     */
    void openBrowser(String URL){
        if (!AppStatus.getInstance().isOnline(getApplicationContext() ) ) {
            Snackbar.make(parent_view, "Sem acesso a internet...", Snackbar.LENGTH_SHORT).show();
        }
        Intent browserIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(URL));
        browserIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        try {
            startActivity(browserIntent);
        } catch (Exception e) {
            Snackbar.make(parent_view, "Error: "+e.getMessage(), Snackbar.LENGTH_SHORT).show();
        }
    }

    /**
     * TextUtils.isEmpty is true for both null and "", so those return false before the matcher
     * runs; other strings must fully match Android's Patterns.EMAIL_ADDRESS.
     */
    private static boolean isValidEmail(String email) {
        return !TextUtils.isEmpty(email) && Patterns.EMAIL_ADDRESS.matcher(email).matches();
    }

    /**
     * requestFocus returns false when the view cannot take focus, and in that case the soft
     * keyboard mode is left unchanged.
     */
    private void requestFocus(View view) {
        if (view.requestFocus()) {
            getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_VISIBLE);
        }
    }
    /**
     * onPreExecute and onPostExecute run on the UI thread and may touch views; doInBackground runs
     * off it, sleeps 1000 ms and returns null.
     */
    private class AttempUpdateTask extends AsyncTask<String, String, String> {
        @Override
        protected void onPreExecute() {

            progressBar.setVisibility(View.VISIBLE);
            super.onPreExecute();
        }

        @Override
        protected String doInBackground(String... args) {
            try {
                Thread.sleep(1000);
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
           return null;
        }
        @Override
        protected void onPostExecute(String result) {


            hideKeyboard();
            super.onPostExecute(result);
        }
    }

}
