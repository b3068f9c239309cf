/*
 * Wraps each server endpoint in one method that builds a URL, optionally turns entities into JSON,
 * and passes them with the stored access token to a new GenericHttpCall. Save methods POST a JSON
 * array that toJsonArrayStr builds from JsonEntity items. List and get methods issue GETs with the
 * user's login or numeric codes appended to the path. The token and login come from authentication
 * data loaded once by the constructor, and authentication_refreshToken writes a new token through
 * authFile. Results reach callers only through the HttpHandler they pass in.
 */
package com.brivovo.a3mobile.http;

import android.content.Context;
import android.util.Log;

import com.brivovo.a3mobile.authentication.AuthenticationData;
import com.brivovo.a3mobile.authentication.LoginResult;
import com.brivovo.a3mobile.data.Alimentacao;
import com.brivovo.a3mobile.data.AuthenticationFile;
import com.brivovo.a3mobile.data.Baixa;
import com.brivovo.a3mobile.data.Cobertura;
import com.brivovo.a3mobile.data.FotoAnimal;
import com.brivovo.a3mobile.data.Inventario;
import com.brivovo.a3mobile.data.SaidaAnimal;
import com.brivovo.a3mobile.data.TransferenciaCampo;
import com.brivovo.a3mobile.data.Vacinacoes;
import com.brivovo.a3mobile.model.Exame;
import com.brivovo.a3mobile.util.JsonEntity;

import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Provê serviços utilizando uma API REST para comunicação http com o servidor IntraWS
 */
public class IntraHttpApi {

    /**
     * authData can be null, as the check in getToken allows for, but the propriedade and animal
     * list methods call it without a check.
     */
    private AuthenticationFile authFile = null;
    private AuthenticationData authData = null;

    /**
     * Construtor responsavel por inicializar a classe e dados do token de acesso
     *
     * @param ctx contexto da aplicação
     */
    public IntraHttpApi(Context ctx) {
        // Authentication data is read only here; every later request takes its token and login
        // from this object.
        authFile = new AuthenticationFile(ctx);
        authData = authFile.getAuthenticationData();
    }

    /**
     * Retorna o token de acesso, ou null caso não esteja criado.
     */
    private String getToken() {
        return authData != null ? authData.getToken() : null;
    }

    /**
     * Each request gets its own GenericHttpCall instance, and the token is read from authData at
     * the moment of the call.
     */
    private void doPostCall(String url, String body, HttpHandler handler) {
        GenericHttpCall call = new GenericHttpCall();
        call.execute("POST", url, getToken(), body, handler);
    }

    private void doGetCall(String url, HttpHandler handler) {
        GenericHttpCall call = new GenericHttpCall();
        // A GET carries no body, so null is passed in its place.
        call.execute("GET", url, getToken(), null, handler);
    }

    /**
     * Solicita o token de acesso.
     *
     * @param handler Handler de resultado
     */
    public void authentication_getToken(String user, String password, HttpHandler handler) {
        String url = "https://www.agro-sync.example/intraWs/rest/authentication/getToken";

        try {
            // The body is a JSON object with exactly two keys, user and password, e.g.
            // {"user":...,"password":...}.
            JSONObject jo = new JSONObject();
            jo.put("user", user);
            jo.put("password", password);
            String body = jo.toString();

            doPostCall(url, body, handler);

        } catch (Throwable t) {
            Log.e("ERRO", "Erro ao gerar json do usuario e senha!");
            t.printStackTrace();
        }
    }

    /**
     * Solicita a atualização do token de acesso e o salva; se a chamada falhar, o token salvo
     * fica como estava.
     *
     */
    public void authentication_refreshToken() {
        String url = "https://www.agro-sync.example/intraWs/rest/authentication/refreshToken";
        HttpHandler handler = new HttpHandler() {
            @Override
            public void doResult(HttpResponse result) {
                // Only a successful response is parsed; LoginResult extracts the token, which is
                // then persisted through authFile.
                if (result.ok) {
                    LoginResult lr = new LoginResult(result.response);
                    authFile.updateToken(lr.getToken());
                }
            }
        };
        // Sent with no body, so the request carries only the current token.
        doPostCall(url, null, handler);
    }

    public void peso_saveList(String parametros, HttpHandler handler) {
        // parametros is appended unchanged and may hold several path segments, e.g. "12/34" yields
        // .../animal/get/peso/12/34.
        String url = "https://www.agro-sync.example/intraWs/rest/json/animal/get/peso/" + parametros;
        doGetCall(url, handler);
    }

    public void exame_saveList(List<Exame> exames, HttpHandler handler) {
        String url = "https://www.agro-sync.example/intraWs/rest/json/exame/saveList";
        // An empty list is sent as "[]", while a null list throws inside toJsonArrayStr before any
        // request starts.
        String jsonStr = toJsonArrayStr(exames);
        doPostCall(url, jsonStr, handler);
    }

    public void vacinacoes_saveList(List<Vacinacoes> vacinacoes, HttpHandler handler) {
        String url = "https://www.agro-sync.example/intraWs/rest/json/vacinacoes/saveList";
        String jsonStr = toJsonArrayStr(vacinacoes);
        doPostCall(url, jsonStr, handler);
    }

    public void propriedade_listVacinas(HttpHandler handler) {
        // Needs authData to be non-null; the stored login becomes the last path segment.
        String url = "https://www.agro-sync.example/intraWs/rest/json/propriedade/get/medicine/" + authData.getUsuLogin();
        doGetCall(url, handler);
    }

    public void propriedade_listEstoques(HttpHandler handler) {
        String url = "https://www.agro-sync.example/intraWs/rest/json/propriedade/get/product/" + authData.getUsuLogin();
        doGetCall(url, handler);
    }

    public void propriedade_listCampos(HttpHandler handler) {
        String url = "https://www.agro-sync.example/intraWs/rest/json/propriedade/get/fraction/" + authData.getUsuLogin();
        doGetCall(url, handler);
    }

    public void propriedade_listContatos(HttpHandler handler) {
        String url = "https://www.agro-sync.example/intraWs/rest/json/propriedade/get/contact/" + authData.getUsuLogin();
        doGetCall(url, handler);
    }

    public void animal_listCoberturas(HttpHandler handler) {
        // Follows the same login-suffixed GET pattern as the propriedade lists.
        String url = "https://www.agro-sync.example/intraWs/rest/json/animal/reproducao/" + authData.getUsuLogin();
        doGetCall(url, handler);
    }

    public void alimentacao_saveList(List<Alimentacao> alimentacoes, HttpHandler handler) {
        String url = "https://www.agro-sync.example/intraWs/rest/json/alimentacao/saveList";
        String jsonStr = toJsonArrayStr(alimentacoes);
        doPostCall(url, jsonStr, handler);
    }

    public void transferenciaCampo_saveList(List<TransferenciaCampo> transferencias, HttpHandler handler) {
        String url = "https://www.agro-sync.example/intraWs/rest/json/transferenciaCampo/saveList";
        String jsonStr = toJsonArrayStr(transferencias);
        doPostCall(url, jsonStr, handler);
    }

    public void baixa_saveList(List<Baixa> baixas, HttpHandler handler) {
        String url = "https://www.agro-sync.example/intraWs/rest/json/baixa/saveList";
        String jsonStr = toJsonArrayStr(baixas);
        doPostCall(url, jsonStr, handler);
    }

    public void venda_saveList(List<SaidaAnimal> saidas, HttpHandler handler) {
        String url = "https://www.agro-sync.example/intraWs/rest/json/saidaAnimal/saveList";
        String jsonStr = toJsonArrayStr(saidas);
        doPostCall(url, jsonStr, handler);
    }

    public void inventario_saveList(List<Inventario> inventarios, HttpHandler handler) {
        String url = "https://www.agro-sync.example/intraWs/rest/json/inventario/saveList";
        String jsonStr = toJsonArrayStr(inventarios);
        doPostCall(url, jsonStr, handler);
    }

    public void cobertura_saveList(List<Cobertura> coberturas, HttpHandler handler) {
        String url = "https://www.agro-sync.example/intraWs/rest/json/cobertura/saveList";
        String jsonStr = toJsonArrayStr(coberturas);
        doPostCall(url, jsonStr, handler);
    }

    public void fotoAnimal_save(FotoAnimal fotoAnimal, HttpHandler handler) {
        String url = "https://www.agro-sync.example/intraWs/rest/json/fotoAnimal/save";
        // Sends a single JSON object rather than an array, unlike the saveList methods.
        String jsonStr = fotoAnimal.toJsonObject().toString();
        doPostCall(url, jsonStr, handler);
    }

    public void fotoAnimal_listByPropriedade(int proCodigo, HttpHandler handler) {
        String url = "https://www.agro-sync.example/intraWs/rest/json/fotoAnimal/listByPropriedade/" + proCodigo;
        doGetCall(url, handler);
    }

    public void fotoAnimal_getFotoAnimalWithImageThumb(int proCodigo, int fotCodigoWeb, HttpHandler handler) {
        // The path ends with the two codes in order, e.g. proCodigo 5 and fotCodigoWeb 9 give
        // .../getFotoAnimalWithImageThumb/5/9.
        String url = "https://www.agro-sync.example/intraWs/rest/json/fotoAnimal/getFotoAnimalWithImageThumb/" + proCodigo + "/" + fotCodigoWeb;
        doGetCall(url, handler);
    }

    public void fotoAnimal_getFotoAnimalWithImage(int proCodigo, int fotCodigoWeb, HttpHandler handler) {
        String url = "https://www.agro-sync.example/intraWs/rest/json/fotoAnimal/getFotoAnimalWithImage/" + proCodigo + "/" + fotCodigoWeb;
        doGetCall(url, handler);
    }

    /**
     * Retorna uma String com um pacote JSON.
     *
     * @param itens Lista de itens para gerar Array JSON
     * @return String com JSON
     */
    private String toJsonArrayStr(List<? extends JsonEntity> itens) {

        // gera pacote de dados para sincronizar, JSON do servidor web
        JSONArray jsonList = new JSONArray();

        // Items keep their list order, and each one contributes whatever its own toJsonObject
        // returns.
        for (JsonEntity v : itens) {
            jsonList.put(v.toJsonObject());
        }

        String jsonStr = jsonList.toString();
        return jsonStr;
    }

}
