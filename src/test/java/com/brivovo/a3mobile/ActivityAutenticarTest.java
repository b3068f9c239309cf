/*
 * Robolectric tests of ActivityAutenticar, IntraHttpApi's token refresh and the web links, each
 * run against a freshly restarted StubServer. Helpers count rows in the app's SQLite database
 * through CriaBanco, wait for queued AsyncTasks with drain, and write a login straight to
 * AuthenticationFile. Assertions cover toasts, view visibility, the stored token and row counts,
 * with the expected counts taken from the FarmStore the server answers from.
 */
package com.brivovo.a3mobile;

import android.app.Application;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.DatabaseUtils;
import android.database.sqlite.SQLiteDatabase;
import android.os.AsyncTask;
import android.os.Looper;
import android.support.v7.app.AlertDialog;
import android.view.View;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.TextView;

import com.brivovo.a3mobile.authentication.AuthenticationData;
import com.brivovo.a3mobile.data.AuthenticationFile;
import com.brivovo.a3mobile.data.CriaBanco;
import com.brivovo.a3mobile.http.IntraHttpApi;
import com.brivovo.a3mobile.util.GlobalClass;

import org.json.JSONArray;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowWebView;

import java.util.concurrent.Callable;
import java.util.concurrent.atomic.AtomicBoolean;

import stubs.webservice.FarmStore;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The login screen, the first sync and the web pages, against the stand-in web service. */
@RunWith(RobolectricTestRunner.class)
public class ActivityAutenticarTest {

    private Application app;

    /**
     * GlobalClass is static, so without this reset a property code or login set by an earlier test
     * would carry into the next.
     */
    @Before
    public void freshProcess() {
        app = RuntimeEnvironment.getApplication();
        GlobalClass.setProCodigo(0);
        GlobalClass.setUsuLogin(null);
    }

    static long query(String sql) {
        // Each call opens its own helper and connection and closes it in finally, even when the
        // query throws, so no handle stays open between tests.
        SQLiteDatabase db = new CriaBanco(RuntimeEnvironment.getApplication()).getReadableDatabase();
        try {
            // longForQuery returns the first column of the first row, here a single COUNT(*).
            return DatabaseUtils.longForQuery(db, sql, null);
        } finally {
            db.close();
        }
    }

    static long count(String table, String where) {
        // where is pasted in as raw SQL, and null counts the whole table. For example,
        // count("ANIMAL", "PRO_CODIGO = 101") runs SELECT COUNT(*) FROM ANIMAL WHERE PRO_CODIGO =
        // 101.
        return query("SELECT COUNT(*) FROM " + table + (where == null ? "" : " WHERE " + where));
    }

    /** Idles until every HTTP call queued so far (AsyncTask's serial executor) has delivered. */
    static void drain() throws Exception {
        final AtomicBoolean done = new AtomicBoolean();
        // This no-op task queues behind every task already executed. Tasks started later, such as
        // from inside an earlier result handler, are not waited for.
        new AsyncTask<Void, Void, Void>() {
            protected Void doInBackground(Void... v) {
                return null;
            }

            protected void onPostExecute(Void v) {
                done.set(true);
            }
        }.execute();
        StubServer.idleUntil(new Callable<Boolean>() {
            public Boolean call() {
                return done.get();
            }
        });
    }

    /** Stores a login as a right login does, with a token the stand-in issued. */
    static String storeLogin(FarmStore store) throws Exception {
        // The token comes from the store's own login answer, so store.userForToken can map it back
        // to the test user.
        String token = store.login("joao", "1234").getString("token");
        new AuthenticationFile(RuntimeEnvironment.getApplication()).writeToken(token, "joao");
        return token;
    }

    private static ActivityAutenticar submit(String user, String password) {
        // setup runs the whole create-to-resume sequence, so the form exists before the fields are
        // filled and the sign-in button is clicked.
        ActivityAutenticar screen = Robolectric.buildActivity(ActivityAutenticar.class).setup().get();
        ((TextView) screen.findViewById(R.id.usuario_login)).setText(user);
        ((TextView) screen.findViewById(R.id.password)).setText(password);
        screen.findViewById(R.id.email_sign_in_button).performClick();
        // Returns right after the click, while any request it started is still pending; callers
        // wait with idleUntil or drain.
        return screen;
    }

    private AuthenticationData stored() {
        // Null when no login is stored, which these tests read as logged out.
        return new AuthenticationFile(app).getAuthenticationData();
    }

    private static int visibility(ActivityAutenticar screen, int id) {
        return screen.findViewById(id).getVisibility();
    }

    @Test
    public void rightLoginStoresTheTokenAndTheFirstSyncFillsTheHerdTheLauncherShows() throws Exception {
        // restart gives a fresh server and store, so every expected count below comes from that
        // store's data only.
        final FarmStore store = StubServer.restart().store();
        ActivityAutenticar screen = submit("joao", "1234");
        final int fotos = store.fotos("joao", 101).length();
        // Each row holds a table, a WHERE clause or null for all rows, and the count the store
        // reports for the same data. Property 101 must be the one flagged as selected.
        Object[][] expected = {
                {"PROPRIEDADE", null, store.propriedades("joao").length()},
                {"PROPRIEDADE", "PRO_CODIGO = 101 AND PRO_SN_SELECIONADA = 'S'", 1},
                {"ANIMAL", "PRO_CODIGO = 101", store.animais("joao", 101).length()},
                {"ANIMAL", "PRO_CODIGO = 102", store.animais("joao", 102).length()},
                {"HISTORICO", null, store.historico("joao", 101).length()},
                {"VACINA", null, store.perUser("joao", "vacinas").length()},
                {"ESTOQUE", null, store.perUser("joao", "estoques").length()},
                {"CAMPO", null, store.perUser("joao", "campos").length()},
                {"CONTATO", null, store.perUser("joao", "contatos").length()},
                {"COBERTURA", null, store.coberturas("joao").length()},
                {"FOTO_ANIMAL", "FOT_SN_THUMB_OK = 'S'", fotos}};
        // Waits until every photo's thumbnail is flagged, then drains whatever calls are still
        // queued.
        StubServer.idleUntil(new Callable<Boolean>() {
            public Boolean call() {
                return count("FOTO_ANIMAL", "FOT_SN_THUMB_OK = 'S'") == fotos;
            }
        });
        drain();

        assertEquals("Login Efetuado com Sucesso!", ShadowToast.getTextOfLatestToast());
        assertTrue(screen.isFinishing());
        assertEquals("joao", stored().getUsuLogin());
        assertEquals("joao", store.userForToken(stored().getToken()));
        // The message joins table and clause, so a failure names the count that differed.
        for (Object[] e : expected) {
            assertEquals(e[0] + " " + e[1], ((Integer) e[2]).longValue(), count((String) e[0], (String) e[1]));
        }
        // Sums the quantidade field over every animal the store returns for property 101. This
        // total can differ from the number of animal rows.
        int head = 0;
        JSONArray animals = store.animais("joao", 101);
        for (int i = 0; i < animals.length(); i++) {
            head += animals.getJSONObject(i).getInt("quantidade");
        }
        // Built after the sync, the launcher must list a total row with that sum; quantities 3 and
        // 5 would give "FAZENDA | TOTAL GERAL - 8 animais".
        ActivityPrincipal launcher = Robolectric.buildActivity(ActivityPrincipal.class).setup().get();
        assertTrue(ActivityPrincipalTest.rows(launcher).toString(),
                ActivityPrincipalTest.rows(launcher).contains("FAZENDA | TOTAL GERAL - " + head + " animais"));
    }

    @Test
    public void aRejectedLoginShowsTheMessageOfItsStatusCodeAndStoresNoToken() throws Exception {
        StubServer.restart();
        // Each case holds a user, a password and the toast expected for the server's answer to
        // that login.
        String[][] cases = {
                {"joao", "errada", "Não foi possível realizar o login, usuário ou senha inválidos!"},
                {"maria", "4321", "Não foi possível realizar o login, usuário inativo!"},
                {"carlos", "abcd", "Não foi possível realizar o login, cliente inativo!"}};
        for (String[] c : cases) {
            // Reset so the wait below sees only this case's toast, not the one left by the
            // previous case.
            ShadowToast.reset();
            ActivityAutenticar screen = submit(c[0], c[1]);
            StubServer.idleUntil(new Callable<Boolean>() {
                public Boolean call() {
                    return ShadowToast.getLatestToast() != null;
                }
            });
            assertEquals(c[2], ShadowToast.getTextOfLatestToast());
            // A rejected login stores nothing, shows the form again and hides the progress block.
            assertNull(stored());
            assertEquals(View.VISIBLE, visibility(screen, R.id.ll_bloco_form));
            assertEquals(View.GONE, visibility(screen, R.id.ll_bloco_progress));
        }
    }

    @Test
    public void aRefusedTokenRefreshKeepsTheStoredLogin() throws Exception {
        StubServer.restart();
        // Written straight to the file rather than obtained from the store, so the store refuses
        // this token on refresh.
        new AuthenticationFile(app).writeToken("vencido", "joao");
        new IntraHttpApi(app).authentication_refreshToken();
        drain();
        // A refused refresh leaves both the token and the login as they were.
        assertEquals("vencido", stored().getToken());
        assertEquals("joao", stored().getUsuLogin());
    }

    @Test
    public void anEmptyFieldShowsItsErrorAndSendsNothing() throws Exception {
        StubServer.restart();
        // The empty user is rejected on the click itself, before any request is queued.
        ActivityAutenticar screen = submit("", "1234");
        EditText user = (EditText) screen.findViewById(R.id.usuario_login);
        EditText password = (EditText) screen.findViewById(R.id.password);
        assertEquals("Informe o seu nome de usuário", String.valueOf(user.getError()));

        user.setText("joao");
        password.setText("");
        // The editor action with id R.id.login also submits; filling the user clears that field's
        // error.
        password.onEditorAction(R.id.login);
        assertNull(user.getError());
        assertEquals("Informe a senha!", String.valueOf(password.getError()));

        // drain shows that no request was queued: no toast appears and the form stays shown.
        drain();
        assertNull(ShadowToast.getLatestToast());
        assertEquals(View.VISIBLE, visibility(screen, R.id.ll_bloco_form));
        assertEquals(View.GONE, visibility(screen, R.id.ll_bloco_progress));
    }

    @Test
    public void refazerLoginDeletesTheStoredLoginOnlyWhenConfirmed() throws Exception {
        storeLogin(StubServer.restart().store());
        // Fixtures.herd fills the database, so the deletion can be checked on PROPRIEDADE and
        // ANIMAL.
        Fixtures.herd(app);
        ActivityAutenticar screen = Robolectric.buildActivity(ActivityAutenticar.class).setup().get();
        assertEquals(View.VISIBLE, visibility(screen, R.id.ll_bloco_status));
        assertTrue(((TextView) screen.findViewById(R.id.tv_mensagem_status)).getText().toString()
                .endsWith("com o usuário 'joao'."));

        // Cancel first, then confirm, on the same screen; the stored login must survive the
        // cancel.
        int[] answers = {DialogInterface.BUTTON_NEGATIVE, DialogInterface.BUTTON_POSITIVE};
        for (int answer : answers) {
            screen.findViewById(R.id.bt_refazer_login).performClick();
            ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(answer).performClick();
            // The main looper is idled so work queued by the dialog click runs before the checks.
            shadowOf(Looper.getMainLooper()).idle();
            if (answer == DialogInterface.BUTTON_NEGATIVE) {
                assertNotNull(stored());
                assertEquals(View.VISIBLE, visibility(screen, R.id.ll_bloco_status));
            }
        }
        // Confirming removes the stored login, empties both tables and brings back the login form.
        assertNull(stored());
        assertEquals(0, count("PROPRIEDADE", null));
        assertEquals(0, count("ANIMAL", null));
        assertEquals(View.VISIBLE, visibility(screen, R.id.ll_bloco_form));
        assertEquals(View.GONE, visibility(screen, R.id.ll_bloco_status));
    }

    @Test
    public void aTokenRefreshAnsweredAfterTheLoginWasDeletedStoresNothing() throws Exception {
        storeLogin(StubServer.restart().store());
        // The refresh is queued and the login deleted before the answer is delivered; when drain
        // lets the answer arrive, it must not write a token back.
        new IntraHttpApi(app).authentication_refreshToken();
        new AuthenticationFile(app).delete();
        drain();
        assertNull(stored());
    }

    @Test
    public void theLinksOpenTheirPagesInActivityWebWithTheStoredTokenAsAuthorization() throws Exception {
        String token = storeLogin(StubServer.restart().store());
        ActivityAutenticar screen = Robolectric.buildActivity(ActivityAutenticar.class).setup().get();
        // links[i] must open pages[i]; each click's intent is used to build the ActivityWeb that
        // is checked.
        int[] links = {R.id.tv_esqueceu_senha, R.id.tv_user};
        String[] pages = {"https://www.farm-portal.example/web/adm/newPassword",
                "https://www.farm-portal.example/web/adm/registration"};
        for (int i = 0; i < links.length; i++) {
            screen.findViewById(links[i]).performClick();
            Intent intent = shadowOf(screen).getNextStartedActivity();
            assertEquals(ActivityWeb.class.getName(), intent.getComponent().getClassName());
            ActivityWeb web = Robolectric.buildActivity(ActivityWeb.class, intent).setup().get();
            ShadowWebView page = shadowOf((WebView) web.findViewById(R.id.webView1));
            assertEquals(pages[i], page.getLastLoadedUrl());
            // The stored token is sent as it is as the Authorization header of the page load.
            assertEquals(token, page.getLastAdditionalHttpHeaders().get("Authorization"));
        }
    }

    @Test
    public void theInfoScreenOpensThePortalPagesInTheBrowser() {
        // Needs no login or server; only the started intents are checked. The first button opens
        // the portal's home page, and the second opens its registration page through ACTION_VIEW.
        ActivityInfo info = Robolectric.buildActivity(ActivityInfo.class).setup().get();
        info.findViewById(R.id.bt_site).performClick();
        assertEquals("https://www.farm-portal.example/", shadowOf(info).getNextStartedActivity().getDataString());
        info.findViewById(R.id.bt_user).performClick();
        Intent intent = shadowOf(info).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, intent.getAction());
        assertEquals("https://www.farm-portal.example/web/adm/registration", intent.getDataString());
    }
}
