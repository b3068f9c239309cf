/*
 * Login screen that shows one of three panels (form, progress or status), chosen by whether a
 * stored authentication record exists and whether a login request is in flight. onCreate reads the
 * stored record through AuthenticationFile. If one exists it shows the status panel with the
 * record's date and user; otherwise it shows the login form. Submitting the form checks that
 * neither field is empty, sends the credentials through IntraHttpApi and switches to the progress
 * panel. The callback then either stores the returned token, starts a background FirstSync and
 * finishes the activity, or deletes the stored record and returns to the form with a message.
 */
package com.brivovo.a3mobile;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.design.widget.Snackbar;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.AutoCompleteTextView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.brivovo.a3mobile.authentication.AuthenticationData;
import com.brivovo.a3mobile.authentication.LoginResult;
import com.brivovo.a3mobile.data.AuthenticationFile;
import com.brivovo.a3mobile.data.ConstantWs;
import com.brivovo.a3mobile.data.Tools;
import com.brivovo.a3mobile.http.HttpHandler;
import com.brivovo.a3mobile.http.HttpResponse;
import com.brivovo.a3mobile.http.IntraHttpApi;

public class ActivityAutenticar extends AppCompatActivity {

    private AutoCompleteTextView mUserView;
    private View mProgressView;
    private EditText mPasswordView;
    private Button mLoginButton;
    private LinearLayout mBlocoForm,mBlocoStatus,mBlocoProgress;
    private TextView mTvMensagemStatus;
    private TextView mTvEsqueceuSenha,mTvUser;
    private Button mBtnRefazerLogin;
    private View mLoginFormView;

    /**
     * Created in onCreate before lerToken, which depends on it, and shared by the login callback
     * and the redo-login dialog.
     */
    private AuthenticationFile mAuthFile;
    /**
     * Null when no login is stored; onCreate uses that null to pick the form panel instead of the
     * status panel.
     */
    private AuthenticationData authData;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_autenticar);
        setViewReferences();
        mAuthFile = new AuthenticationFile(getBaseContext());
        // Must run after setViewReferences, because lerToken writes into mTvMensagemStatus.
        lerToken();
        showBloco(authData==null?"form":"status");
        configActions();
    }

    /**
     * Reloads authData from the file and rebuilds the status text from it; it is called again
     * after a successful login so the text reflects the token just written.
     */
    private void lerToken() {
        authData = mAuthFile.getAuthenticationData();
        if (authData!=null){
            String msg = "Login Efetuado com Sucesso!";
            msg+="\n";
            msg+="Em "+authData.getData()+" com o usuário '"+authData.getUsuLogin()+"'.";
            mTvMensagemStatus.setText(msg);
        }else{
            mTvMensagemStatus.setText("SEM LOGIN");
        }
    }

    private void setViewReferences() {
        mUserView = (AutoCompleteTextView) findViewById(R.id.usuario_login);
        mLoginFormView = findViewById(R.id.login_form);
        mProgressView = findViewById(R.id.login_progress);
        mTvMensagemStatus = (TextView) findViewById(R.id.tv_mensagem_status);
        mBtnRefazerLogin = (Button) findViewById(R.id.bt_refazer_login);
        mPasswordView =  findViewById(R.id.password);
        mLoginButton =  findViewById(R.id.email_sign_in_button);
        mBlocoForm = findViewById(R.id.ll_bloco_form);
        mBlocoStatus = findViewById(R.id.ll_bloco_status);
        mBlocoProgress = findViewById(R.id.ll_bloco_progress);
        mTvEsqueceuSenha = findViewById(R.id.tv_esqueceu_senha);
        mTvUser = findViewById(R.id.tv_user);
    }

    private void configActions(){

        mBtnRefazerLogin.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                showConfirmRefazerLogin();
            }
        });

        mPasswordView.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView textView, int id, KeyEvent keyEvent) {
                // Either the custom login action id or IME_NULL (Enter on a hardware keyboard)
                // submits the form; returning true consumes the event, and any other action is
                // left to default handling.
                if (id == R.id.login || id == EditorInfo.IME_NULL) {
                    attemptLogin();
                    return true;
                }
                return false;
            }
        });

        mLoginButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                attemptLogin();
            }
        });

        mTvEsqueceuSenha.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showMensagemEsqueceuSenha();
            }
        });

        mTvUser.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showMensagemNaoTemUser();
            }
        });

    }

    /**
     * Exactly one panel ends up visible; only "status" and "progress" are matched literally, and
     * any other string, including "form", shows the form.
     */
    private void showBloco(String what){
        if(what.equals("status")){
            mBlocoForm.setVisibility(View.GONE);
            mBlocoStatus.setVisibility(View.VISIBLE);
            mBlocoProgress.setVisibility(View.GONE);
        }else if(what.equals("progress")){
            mBlocoForm.setVisibility(View.GONE);
            mBlocoStatus.setVisibility(View.GONE);
            mBlocoProgress.setVisibility(View.VISIBLE);
        }else{
            mBlocoForm.setVisibility(View.VISIBLE);
            mBlocoStatus.setVisibility(View.GONE);
            mBlocoProgress.setVisibility(View.GONE);
        }
    }

    private void attemptLogin() {
        mUserView.setError(null);
        mPasswordView.setError(null);

        String user = mUserView.getText().toString();
        String password = mPasswordView.getText().toString();

        boolean cancel = false;
        View focusView = null;

        // The password is checked before the user, so when both are empty both fields get errors
        // but focusView ends on the user field, the later of the two checks.
        if (TextUtils.isEmpty(password) ) {
            mPasswordView.setError("Informe a senha!");
            focusView = mPasswordView;
            cancel = true;
        }

        if (TextUtils.isEmpty(user)) {
            mUserView.setError("Informe o seu nome de usuário");
            focusView = mUserView;
            cancel = true;
        }

        // focusView is never null here, because every branch that sets cancel also sets focusView.
        if (cancel) {
            focusView.requestFocus();
        } else {

            HttpHandler handler = new HttpHandler() {
                @Override
                public void doResult(HttpResponse result) {

                    // A response that is not ok is treated as a connection failure: any stored
                    // login is deleted and the form is shown again.
                    if (!result.ok){
                        Toast.makeText(ActivityAutenticar.this, "Não foi possível conectar-se ao servidor, verifique sua conexão de internet e tente novamente!", Toast.LENGTH_LONG).show();
                        mAuthFile.delete();
                        showBloco("form");
                    }else {
                        LoginResult lr = new LoginResult(result.response);
                        if (lr.getStatus().equals("OK")) {

                            // The token is written before lerToken so the status text reads the
                            // new record; FirstSync runs on its own thread while the activity
                            // finishes right after, so the status panel and toast appear only
                            // briefly.
                            mAuthFile.writeToken(lr.getToken(), lr.getUsuLogin());
                            new FirstSync().execute(getApplicationContext());
                            lerToken();
                            mBtnRefazerLogin.setVisibility(View.GONE);
                            showBloco("status");
                            Toast.makeText(ActivityAutenticar.this, "Login Efetuado com Sucesso!", Toast.LENGTH_LONG).show();
                            ActivityAutenticar.this.finish();

                        }else{

                            String msg;

                            // Maps the server's status code to a message, with a generic text for
                            // any unrecognised code; every failure path deletes the stored record
                            // before showing the form again.
                            if(lr.getStatusCode().equals("CLIENTE_INATIVO")) {
                                msg="Não foi possível realizar o login, cliente inativo!";
                            }else{
                                if(lr.getStatusCode().equals("USUARIO_INATIVO")){
                                    msg="Não foi possível realizar o login, usuário inativo!";
                                }else{
                                    if(lr.getStatusCode().equals("USUARIO_SENHA_INVALIDOS")){
                                        msg="Não foi possível realizar o login, usuário ou senha inválidos!";
                                    }else{
                                        msg="Não foi possível realizar o login...";
                                    }
                                }
                            }

                            mAuthFile.delete();
                            showBloco("form");
                            Toast.makeText(ActivityAutenticar.this, msg, Toast.LENGTH_LONG).show();
                        }

                    }

                }

            };

            // The progress panel is shown once the request has been issued; doResult later
            // replaces it with the form or the status panel.
            IntraHttpApi intraApi = new IntraHttpApi(getApplicationContext());
            intraApi.authentication_getToken(user, password, handler);
            showBloco("progress");


        }
    }

    // Downloads the initial data after a successful login
    public class FirstSync extends AsyncTask<Context, Void, Void> {
        /**
         * Runs the eight ConstantWs reads one after another on the AsyncTask background thread,
         * all with the single context passed to execute; nothing is handed back to the UI thread.
         */
        @Override
        protected Void doInBackground(Context... params) {
            ConstantWs.lerPropriedades(params[0], false);
            ConstantWs.lerHistorico(params[0]);
            ConstantWs.lerTodasVacinas(params[0]);
            ConstantWs.lerTodosEstoques(params[0]);
            ConstantWs.lerTodosCampos(params[0]);
            ConstantWs.lerTodosContatos(params[0]);
            ConstantWs.lerTodasCoberturas(params[0]);
            ConstantWs.lerTodasFotosAnimais(params[0]);
            return null;
        }
    }

    /**
     * "SIM" deletes the stored record and shows the form without reloading authData or the status
     * text; "NÃO" only dismisses the dialog.
     */
    private void showConfirmRefazerLogin(){

        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle("Exclusão de login");
        builder.setMessage("Deseja excluir o login atual para fazer outro?");
        builder.setPositiveButton("SIM", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                mAuthFile.delete();
                showBloco("form");
                dialog.dismiss();
            }
        });

        builder.setNegativeButton("NÃO", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        });

        AlertDialog alert = builder.create();
        alert.show();
    }

    /**
     * Opens ActivityWeb on the password-reset page, passing the address through Tools.nullEspaco
     * under the "URL" extra that ActivityWeb reads.
     */
    private void showMensagemEsqueceuSenha(){
        Intent i = new Intent(this.getApplicationContext(), ActivityWeb.class);
        i.putExtra("URL", Tools.nullEspaco("https://www.farm-portal.example/web/adm/newPassword"));
        startActivity(i);
    }

    /**
     * Same pattern as showMensagemEsqueceuSenha, but for the registration page.
     */
    private void showMensagemNaoTemUser(){
        Intent i = new Intent(this.getApplicationContext(), ActivityWeb.class);
        i.putExtra("URL",Tools.nullEspaco("https://www.farm-portal.example/web/adm/registration"));
        startActivity(i);
    }


    /**
     * Checks connectivity through AppStatus first and shows a Snackbar when offline; otherwise it
     * starts an ACTION_VIEW intent for the url, and any exception from startActivity, such as no
     * app able to handle it, is shown in a Snackbar.
     */
    void openBrowser(String url) {
        final View parent_view = findViewById(R.id.login_form);
        if (!AppStatus.getInstance().isOnline(this.getApplicationContext())) {
            Snackbar.make(parent_view, "Sem acesso a internet...", Snackbar.LENGTH_SHORT).show();
        } else {
            Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
            intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            try {
                startActivity(intent);
            } catch (Exception e) {
                CharSequence text = "Error: " + e.getMessage();
                Snackbar.make(parent_view, text, Snackbar.LENGTH_SHORT).show();
            }
        }
    }

}
