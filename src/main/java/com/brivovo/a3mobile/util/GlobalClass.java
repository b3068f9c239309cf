/*
 * Application subclass that keeps session values such as product, user, URL and device in static
 * fields, with plain getters and setters. It also converts between the display labels of the
 * handling operations and short operation keys, in both directions.
 */
package com.brivovo.a3mobile.util;

import android.app.Application;

public class GlobalClass extends Application {


    /**
     * Display labels for the handling operations. getOperacaoManejo and getOperacaoManejoDesc map
     * each label to its key and back.
     */
    public static final String BAIXA = "BAIXA / MORTE";
    public static final String MEDICACAO = "MEDICAÇÃO E VACINAÇÃO";
    public static final String EXAME = "ANOTAÇÃO / EXAME";
    public static final String TROCA_FRACAO = "TROCA DE FRAÇÃO / PIQUETE";
    public static final String VENDA = "VENDA DE ANIMAIS";
    public static final String ALIMENTACAO = "ALIMENTAÇÃO / DIETA";
    public static final String PESO = "PESAGEM (PESO TOTAL)";

    /**
     * Matches a display label exactly, case included, and returns its key: the PESO label gives
     * "PESO". An unknown label gives an empty string, and a null argument throws
     * NullPointerException.
     */
    public static String getOperacaoManejo(String pOperacao){
        if(pOperacao.equals(BAIXA))
            return "BAIXA";

        if(pOperacao.equals(MEDICACAO))
            return "MEDICACAO";

        if(pOperacao.equals(EXAME))
            return "EXAME";

        if(pOperacao.equals(TROCA_FRACAO))
            return "TROCA_FRACAO";

        if(pOperacao.equals(VENDA))
            return "VENDA";

        if(pOperacao.equals(ALIMENTACAO))
            return "ALIMENTACAO";

        if(pOperacao.equals(PESO))
            return "PESO";

        return "";
    }

    /**
     * Inverse of getOperacaoManejo: "PESO" returns the PESO label, so all seven operations
     * round-trip. An unknown key gives an empty string.
     */
    public static String getOperacaoManejoDesc(String pOperacao){
        if(pOperacao.equals("BAIXA"))
            return BAIXA;

        if(pOperacao.equals("MEDICACAO"))
            return MEDICACAO;

        if(pOperacao.equals("EXAME"))
            return EXAME;

        if(pOperacao.equals("TROCA_FRACAO"))
            return TROCA_FRACAO;

        if(pOperacao.equals("VENDA"))
            return VENDA;

        if(pOperacao.equals("ALIMENTACAO"))
            return ALIMENTACAO;

        if(pOperacao.equals("PESO"))
            return PESO;

        return "";
    }


    /**
     * Static, so one copy is shared across the process. Each field keeps its default (0 or null)
     * until its setter runs.
     */
    private static int proCodigo;
    private static String proDesc;
    private static int usuCodigo;
    private static String usuNome;
    private static String usuLogin;
    private static String URL;
    private static String device;

    public static int getProCodigo() {
        return proCodigo;
    }

    public static void setProCodigo(int pProCodigo) {proCodigo = pProCodigo;}

    public static int getUsuCodigo() {
        return usuCodigo;
    }

    public static void setUsuCodigo(int pUsuCodigo) {
        usuCodigo = pUsuCodigo;
    }

    public static String getProDesc() {
        return proDesc;
    }

    public static void setProDesc(String pProDesc) {
        proDesc = pProDesc;
    }

    public static String getUsuNome() {
        return usuNome;
    }

    public static void setUsuNome(String pUsuNome) {
        usuNome = pUsuNome;
    }

    public static String getUsuLogin() {
        return usuLogin;
    }

    public static void setUsuLogin(String pUsuLogin) {
        usuLogin = pUsuLogin;
    }

    public static String getURL() {
        return URL;
    }

    public static void setURL(String pURL) {
        URL = pURL;
    }

    public static String getDevice() {
        return device;
    }

    public static void setDevice(String pDevice) {
        device = pDevice;
    }
}
