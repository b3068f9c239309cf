/*
 * Holds one stock entry read from JSON and lets list components show it through Listable, with the
 * description as the label and the stock code as the id. The text parser hands off to the
 * JSONObject parser, and listFromJson calls that same parser for each array element. Every parser
 * catches JSONException, prints it and returns null instead of throwing.
 */
package com.brivovo.a3mobile.data;

import com.brivovo.a3mobile.components.cs.Listable;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class Estoque implements Listable {

    private int estCodigo;
    private int proCodigo;
    private String estDescricao;
    private String estEstoque;
    private String estMedida;

    /**
     * Malformed text returns null, and so does text whose object lacks any of the five keys.
     */
    public static Estoque fromJson(String jsonStr) {
        Estoque e = null;

        try {

            JSONObject jv = new JSONObject(jsonStr);
            e = fromJson(jv);

        } catch (JSONException ejson) {
            ejson.printStackTrace();
            e = null;
        }

        return e;
    }

    /**
     * All five keys are required, because getInt and getString throw on a missing key. The object
     * then becomes null as a whole rather than being returned half filled.
     */
    public static Estoque fromJson(JSONObject jv) {
        Estoque e = null;
        try {

            e = new Estoque();
            e.estCodigo = jv.getInt("estCodigo");
            e.proCodigo = jv.getInt("proCodigo");
            e.estDescricao = jv.getString("estDescricao");
            e.estEstoque = jv.getString("estEstoque");
            e.estMedida = jv.getString("estMedida");

        } catch (JSONException ejson) {
            ejson.printStackTrace();
            e = null;
        }

        return e;
    }

    /**
     * Null or blank input returns null, not an empty list, while "[]" returns an empty list. An
     * element missing a field is added as a null entry, since fromJson(JSONObject) returns null
     * instead of throwing. Only an element that is not an object makes the whole result null.
     */
    public static List<Estoque> listFromJson(String jsonListStr) {
        List<Estoque> list = null;

        if(jsonListStr == null || jsonListStr.trim().isEmpty()) {
            return list ;
        }

        try {

            JSONArray arr = new JSONArray(jsonListStr);
            list = new ArrayList<>();

            for (int i = 0; i < arr.length(); i++) {
                list.add(fromJson(arr.getJSONObject(i)));
            }

        } catch (JSONException ejson) {
            ejson.printStackTrace();
            list = null;
        }

        return list;
    }

    public int getEstCodigo() {
        return estCodigo;
    }

    public void setEstCodigo(int estCodigo) {
        this.estCodigo = estCodigo;
    }

    public int getProCodigo() {
        return proCodigo;
    }

    public void setProCodigo(int proCodigo) {
        this.proCodigo = proCodigo;
    }

    public String getEstDescricao() {
        return estDescricao;
    }

    public void setEstDescricao(String estDescricao) {
        this.estDescricao = estDescricao;
    }

    public String getEstEstoque() {
        return estEstoque;
    }

    public void setEstEstoque(String estEstoque) {
        this.estEstoque = estEstoque;
    }

    public String getEstMedida() {
        return estMedida;
    }

    public void setEstMedida(String estMedida) {
        this.estMedida = estMedida;
    }

    @Override
    public String getLabel() {
        return this.estDescricao;
    }

    @Override
    public long getId() {
        // The int stock code widens to long for the Listable id.
        return this.estCodigo;
    }
}
