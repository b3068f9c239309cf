/*
 * Parses the JSON reply of a login request into token, status, status code and login name, and
 * provides named string constants for status and statusCode values.
 */
package com.brivovo.a3mobile.authentication;

import org.json.JSONException;
import org.json.JSONObject;

public class LoginResult {

    public final static String STATUS_CODE_OK = "OK";
    public final static String STATUS_CODE_CLIENTE_INATIVO = "CLIENTE_INATIVO";
    public final static String STATUS_CODE_USUARIO_INATIVO = "USUARIO_INATIVO";
    public final static String STATUS_CODE_ERRO_DESCONHECIDO = "ERRO_DESCONHECIDO";
    public final static String STATUS_CODE_USUARIO_SENHA_INVALIDOS = "USUARIO_SENHA_INVALIDOS";

    public final static String STATUS_OK = "OK";
    public final static String STATUS_ERROR = "ERROR";

    private String token;
    private String status;
    private String statusCode;
    private String usuLogin;

    /**
     * Parse failures are only logged. Malformed JSON leaves every field null. A missing status,
     * statusCode or usuLogin stops parsing at that key, so later fields stay null and earlier ones
     * keep their values. A missing token is not an error and yields null.
     */
    public LoginResult(String retorno) {
        JSONObject json;
        try {
            json = new JSONObject(retorno);

            if (json != null) {
                token = json.optString("token", null);
                status = json.getString("status");
                statusCode = json.getString("statusCode");
                usuLogin = json.getString("usuLogin");
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    public String getToken() {
        return token;
    }

    public void setToken(String token) {
        this.token = token;
    }

    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public String getStatusCode() {
        return statusCode;
    }

    public void setStatusCode(String statusCode) {
        this.statusCode = statusCode;
    }

    public String getUsuLogin() {
        return usuLogin;
    }

    public void setUsuLogin(String usuLogin) {
        this.usuLogin = usuLogin;
    }
}
