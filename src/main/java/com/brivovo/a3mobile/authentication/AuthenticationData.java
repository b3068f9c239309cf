/*
 * Holds the stored login of the current user (token, login name and a data string). Its static
 * lookups read that login from the device through AuthenticationFile.
 */
package com.brivovo.a3mobile.authentication;

import android.content.Context;

import com.brivovo.a3mobile.data.AuthenticationFile;

public class AuthenticationData {

    private String token;
    private String usuLogin;
    private String data;

    /**
     * Reads the file anew on each call; the result may be null, which callers here check before
     * use.
     */
    public static AuthenticationData getAuthenticationData(Context ctx) {
        //Recupera os dados locais do usuario
        AuthenticationFile authFile = new AuthenticationFile(ctx);
        AuthenticationData authData = authFile.getAuthenticationData();

        return authData;
    }

    /**
     * Returns null when no stored login data is found.
     */
    public static String getUsuLogin(Context ctx) {
        AuthenticationData authData = getAuthenticationData(ctx);

        String usuLogin = null;
        if (authData != null) {
            usuLogin = authData.getUsuLogin();
        }

        return usuLogin;
    }

    public String getToken() {
        return token;
    }

    public void setToken(String token) {
        this.token = token;
    }

    public String getUsuLogin() {
        return usuLogin;
    }

    public void setUsuLogin(String usuLogin) {
        this.usuLogin = usuLogin;
    }

    public String getData() {
        return data;
    }

    public void setData(String data) {
        this.data = data;
    }
}
