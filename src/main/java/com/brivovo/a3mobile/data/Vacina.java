/*
 * Holds one vaccine record (its code, a second integer code, a description and a type) built from
 * JSON and shown in list components through getLabel and getId. The string parser hands off to the
 * JSONObject parser, and listFromJson runs that parser on each array element. Parse errors are
 * printed and turned into null results instead of being thrown.
 */
package com.brivovo.a3mobile.data;

import com.brivovo.a3mobile.components.cs.Listable;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class Vacina implements Listable {

    private int vacCodigo;
    private int proCodigo;
    private String vacDescricao;
    private String vacTipo;

    /**
     * Returns null when the text is not a JSON object, and also when the object overload below
     * fails on a field.
     */
    public static Vacina fromJson(String jsonStr) {
        Vacina vacina = null;
        try {
            JSONObject jv = new JSONObject(jsonStr);
            vacina = fromJson(jv);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return vacina;
    }

    /**
     * All four keys must be present and of a usable type. If any one fails, the whole result is
     * null and no partly filled object escapes.
     */
    public static Vacina fromJson(JSONObject jv) {
        Vacina vacina = null;
        try {
            vacina = new Vacina();
            vacina.vacCodigo = jv.getInt("vacCodigo");
            vacina.proCodigo = jv.getInt("proCodigo");
            vacina.vacDescricao = jv.getString("vacDescricao");
            vacina.vacTipo = jv.getString("vacTipo");

        } catch (JSONException e) {
            e.printStackTrace();
            vacina = null;
        }
        return vacina;
    }

    /**
     * Returns null for null, blank or malformed text, and an empty list for "[]". An element that
     * is not an object aborts the whole list with null. An object with a missing key adds a null
     * entry instead, because fromJson returns null without throwing.
     */
    public static List<Vacina> listFromJson(String jsonListStr) {
        List<Vacina> list = null;
        if (jsonListStr != null && !jsonListStr.trim().isEmpty()) {
            try {
                JSONArray arr = new JSONArray(jsonListStr);
                list = new ArrayList<Vacina>();
                for (int i = 0; i < arr.length(); i++) {
                    list.add(fromJson(arr.getJSONObject(i)));
                }
            } catch (JSONException e) {
                e.printStackTrace();
                list = null;
            }
        }
        return list;
    }

    public int getVacCodigo() {
        return vacCodigo;
    }

    public void setVacCodigo(int vacCodigo) {
        this.vacCodigo = vacCodigo;
    }

    public int getProCodigo() {
        return proCodigo;
    }

    public void setProCodigo(int proCodigo) {
        this.proCodigo = proCodigo;
    }

    public String getVacDescricao() {
        return vacDescricao;
    }

    public void setVacDescricao(String vacDescricao) {
        this.vacDescricao = vacDescricao;
    }

    @Override
    public String getLabel() {
        return this.vacDescricao;
    }

    /**
     * The int code is widened to the long id that Listable expects.
     */
    @Override
    public long getId() {
        return this.vacCodigo;
    }

    public String getVacTipo() {
        return vacTipo;
    }

    public void setVacTipo(String vacTipo) {
        this.vacTipo = vacTipo;
    }
}
