/*
 * Describes one animal photo that travels as JSON through JsonEntity and as a Java Serializable
 * object. toJsonObject writes the same fifteen keys that fromJson(JSONObject) reads, and
 * fromJson(String) and listFromJson both end in that object parser. fotSnArquivoOk, fotSnThumbOk
 * and selected are not part of the JSON, so a JSON round trip loses them while Java serialization
 * keeps them. FotoAnimalDao stores the same record in FOTO_ANIMAL except for the two Base64
 * fields.
 */
package com.brivovo.a3mobile.data;

import com.brivovo.a3mobile.util.JsonEntity;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class FotoAnimal implements JsonEntity, Serializable{

    /**
     * Local key, stored in FOT_CODIGO_APP and used by FotoAnimalDao.markAsSent and markAsCapa to
     * find the row.
     */
    private int fotCodigoApp;
    /**
     * Web key, written by FotoAnimalDao.markAsSent and used to match rows in markAsThumbOk and
     * markAsExcluido.
     */
    private int fotCodigoWeb;
    private int proCodigo;
    private int aniCodigo;
    private String fotNomeArquivo;
    private String fotNomeArquivoThumb;
    private String fotCaminhoArquivo;
    private String fotCaminhoArquivoThumb;
    private String fotData;
    private String fotReducao;
    /**
     * This and the other fotSn fields hold "S" or "N", the values FotoAnimalDao compares them
     * against in its queries.
     */
    private String fotSnSendOk;
    private String fotSnCapa;
    private String fotSnArquivoOk;
    private String fotSnThumbOk;
    private String fotSnExcluido;
    /**
     * File contents as Base64 text, carried only in JSON; FotoAnimalDao neither writes nor reads
     * this field or arquivoThumbBase64.
     */
    private String arquivoBase64;
    private String arquivoThumbBase64;

    /**
     * Not written to JSON or to the database, but kept by Java serialization because it is not
     * transient.
     */
    private boolean selected;

    /**
     * Any exception while building the object gives null rather than a partial object. Under the
     * org.json rule that putting a null value removes the key, a null string field is left out,
     * and fromJson then fails on that missing key.
     */
    @Override
    public JSONObject toJsonObject() {
        JSONObject obj = null;
        try {
            obj = new JSONObject();
            obj.put("fotCodigoApp", getFotCodigoApp());
            obj.put("fotCodigoWeb", getFotCodigoWeb());
            obj.put("proCodigo", proCodigo);
            obj.put("aniCodigo", aniCodigo);
            obj.put("fotNomeArquivo", fotNomeArquivo);
            obj.put("fotNomeArquivoThumb", fotNomeArquivoThumb);
            obj.put("fotCaminhoArquivo", fotCaminhoArquivo);
            obj.put("fotCaminhoArquivoThumb", fotCaminhoArquivoThumb);
            obj.put("fotData", fotData);
            obj.put("fotReducao", fotReducao);
            obj.put("fotSnSendOk", fotSnSendOk);
            obj.put("fotSnCapa", fotSnCapa);
            obj.put("arquivoBase64", getArquivoBase64());
            obj.put("arquivoThumbBase64", getArquivoThumbBase64());
            obj.put("fotSnExcluido", fotSnExcluido);
        } catch (Exception e) {
            e.printStackTrace();
            obj = null;
        }
        return obj;
    }

    /**
     * All fifteen keys must be present, or the result is null. fotSnArquivoOk and fotSnThumbOk
     * stay null and selected stays false, since the JSON does not carry them.
     */
    public static FotoAnimal fromJson(JSONObject jv){
        FotoAnimal fotoAnimal = null;

        try {

            fotoAnimal = new FotoAnimal();
            fotoAnimal.setFotCodigoApp(jv.getInt("fotCodigoApp"));
            fotoAnimal.setFotCodigoWeb(jv.getInt("fotCodigoWeb"));
            fotoAnimal.setProCodigo(jv.getInt("proCodigo"));
            fotoAnimal.setAniCodigo(jv.getInt("aniCodigo"));
            fotoAnimal.setFotNomeArquivo(jv.getString("fotNomeArquivo"));
            fotoAnimal.setFotNomeArquivoThumb(jv.getString("fotNomeArquivoThumb"));
            fotoAnimal.setFotCaminhoArquivo(jv.getString("fotCaminhoArquivo"));
            fotoAnimal.setFotCaminhoArquivoThumb(jv.getString("fotCaminhoArquivoThumb"));
            fotoAnimal.setFotData(jv.getString("fotData"));
            fotoAnimal.setFotReducao(jv.getString("fotReducao"));
            fotoAnimal.setFotSnSendOk(jv.getString("fotSnSendOk"));
            fotoAnimal.setFotSnCapa(jv.getString("fotSnCapa"));
            fotoAnimal.setArquivoBase64(jv.getString("arquivoBase64"));
            fotoAnimal.setArquivoThumbBase64(jv.getString("arquivoThumbBase64"));
            fotoAnimal.setFotSnExcluido(jv.getString("fotSnExcluido"));

        } catch (JSONException e) {
            e.printStackTrace();
            fotoAnimal = null;
        }

        return fotoAnimal;
    }

    /**
     * Malformed text returns null, and so does an object that fails the field parse.
     */
    public static FotoAnimal fromJson(String jstonStr){
        FotoAnimal fotoAnimal = null;

        try {
            JSONObject obj = new JSONObject(jstonStr);
            fotoAnimal = fromJson(obj);

        } catch (JSONException e) {
            e.printStackTrace();
            fotoAnimal = null;
        }

        return fotoAnimal;
    }

    /**
     * Null or blank input returns null, while "[]" returns an empty list. An element missing a key
     * becomes a null entry, and a non-object element makes the whole result null.
     */
    public static List<FotoAnimal> listFromJson(String jsonListStr) {
        List<FotoAnimal> lista = null;

        if(jsonListStr == null || jsonListStr.trim().isEmpty()) {
            return lista;
        }

        try {

            JSONArray arr = new JSONArray(jsonListStr);
            lista = new ArrayList<>();

            for (int i = 0; i < arr.length(); i++) {
                lista.add(fromJson(arr.getJSONObject(i)));
            }

        } catch (JSONException ejson) {
            ejson.printStackTrace();
            lista = null;
        }

        return lista;
    }

    public int getProCodigo() {
        return proCodigo;
    }

    public void setProCodigo(int proCodigo) {
        this.proCodigo = proCodigo;
    }

    public int getAniCodigo() {
        return aniCodigo;
    }

    public void setAniCodigo(int aniCodigo) {
        this.aniCodigo = aniCodigo;
    }

    public String getFotNomeArquivo() {
        return fotNomeArquivo;
    }

    public void setFotNomeArquivo(String fotNomeArquivo) {
        this.fotNomeArquivo = fotNomeArquivo;
    }

    public String getFotCaminhoArquivo() {
        return fotCaminhoArquivo;
    }

    public void setFotCaminhoArquivo(String fotCaminhoArquivo) {
        this.fotCaminhoArquivo = fotCaminhoArquivo;
    }

    public String getFotCaminhoArquivoThumb() {
        return fotCaminhoArquivoThumb;
    }

    public void setFotCaminhoArquivoThumb(String fotCaminhoArquivoThumb) {
        this.fotCaminhoArquivoThumb = fotCaminhoArquivoThumb;
    }

    public String getFotData() {
        return fotData;
    }

    public void setFotData(String fotData) {
        this.fotData = fotData;
    }

    public String getFotReducao() {
        return fotReducao;
    }

    public void setFotReducao(String fotReducao) {
        this.fotReducao = fotReducao;
    }

    public String getFotSnSendOk() {
        return fotSnSendOk;
    }

    public void setFotSnSendOk(String fotSnSendOk) {
        this.fotSnSendOk = fotSnSendOk;
    }

    public String getArquivoBase64() {
        return arquivoBase64;
    }

    public void setArquivoBase64(String arquivoBase64) {
        this.arquivoBase64 = arquivoBase64;
    }

    public String getArquivoThumbBase64() {
        return arquivoThumbBase64;
    }

    public void setArquivoThumbBase64(String arquivoThumbBase64) {
        this.arquivoThumbBase64 = arquivoThumbBase64;
    }

    public int getFotCodigoApp() {
        return fotCodigoApp;
    }

    public void setFotCodigoApp(int fotCodigoApp) {
        this.fotCodigoApp = fotCodigoApp;
    }

    public int getFotCodigoWeb() {
        return fotCodigoWeb;
    }

    public void setFotCodigoWeb(int fotCodigoWeb) {
        this.fotCodigoWeb = fotCodigoWeb;
    }

    public String getFotSnCapa() {
        return fotSnCapa;
    }

    public void setFotSnCapa(String fotSnCapa) {
        this.fotSnCapa = fotSnCapa;
    }

    public String getFotSnArquivoOk() {
        return fotSnArquivoOk;
    }

    public void setFotSnArquivoOk(String fotSnArquivoOk) {
        this.fotSnArquivoOk = fotSnArquivoOk;
    }

    public String getFotSnThumbOk() {
        return fotSnThumbOk;
    }

    public void setFotSnThumbOk(String fotSnThumbOk) {
        this.fotSnThumbOk = fotSnThumbOk;
    }

    public String getFotNomeArquivoThumb() {
        return fotNomeArquivoThumb;
    }

    public void setFotNomeArquivoThumb(String fotNomeArquivoThumb) {
        this.fotNomeArquivoThumb = fotNomeArquivoThumb;
    }

    public boolean isSelected() {
        return selected;
    }

    public void setSelected(boolean selected) {
        this.selected = selected;
    }

    public String getFotSnExcluido() {
        return fotSnExcluido;
    }

    public void setFotSnExcluido(String fotSnExcluido) {
        this.fotSnExcluido = fotSnExcluido;
    }

}
