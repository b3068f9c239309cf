/*
 * Serializable inventory of one property, holding its header fields and, optionally, the list of
 * inventoried animals. toJsonObject exports the header and, when the list is present, each animal
 * through that animal's own toJsonObject; this class does no JSON import. toString gives a
 * one-line summary for display.
 */
package com.brivovo.a3mobile.data;

import com.brivovo.a3mobile.util.JsonEntity;

import java.io.Serializable;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class Inventario implements JsonEntity,Serializable {

    public static final String EXTRA_IDENTIFIER = "INVENTARIO_EXTRA_IDENTIFIER";

    public static final String STATUS_ABERTO = "ABERTO";
    public static final String STATUS_FECHADO = "FECHADO";

    private int invCodigo;
    private int proCodigo;
    private String invData;
    private String invStatus;
    private int qtAnimais;
    private String invDataFechado;
    private String invSnSendOk;

    /**
     * For Java serialization of an instance with a non-null list to succeed, the list and its
     * elements must be serializable.
     */
    private List<InventarioAnimal> animaisInventario;

    /**
     * qtAnimais is not exported. The animaisInventario key is written only when the list is
     * non-null, and any failure, including one raised by an element, makes the result null.
     */
    @Override
    public JSONObject toJsonObject() {
        JSONObject json;
        try {
            json = new JSONObject();
            json.put("invCodigo", invCodigo);
            json.put("proCodigo", proCodigo);
            json.put("invData", invData);
            json.put("invStatus", invStatus);
            json.put("invDataFechado", invDataFechado);
            json.put("invSnSendOk", invSnSendOk);

            if(animaisInventario != null){
                JSONArray jsonList = new JSONArray();
                for(InventarioAnimal ia : animaisInventario){
                    jsonList.put(ia.toJsonObject());
                }
                json.put("animaisInventario",jsonList);
            }
        } catch (Exception e) {
            e.printStackTrace();
            json = null;
        }
        return json;
    }

    /**
     * Example: invData "d", status ABERTO and 7 animals give "d | ABERTO | QT: 7".
     */
    @Override
    public String toString(){
        return invData + " | " + invStatus + " | QT: " + qtAnimais;
    }

    public int getInvCodigo() {
        return invCodigo;
    }

    public void setInvCodigo(int invCodigo) {
        this.invCodigo = invCodigo;
    }

    public int getProCodigo() {
        return proCodigo;
    }

    public void setProCodigo(int proCodigo) {
        this.proCodigo = proCodigo;
    }

    public String getInvData() {
        return invData;
    }

    public void setInvData(String invData) {
        this.invData = invData;
    }

    public String getInvStatus() {
        return invStatus;
    }

    public void setInvStatus(String invStatus) {
        this.invStatus = invStatus;
    }

    public int getQtAnimais() {
        return qtAnimais;
    }

    public void setQtAnimais(int qtAnimais) {
        this.qtAnimais = qtAnimais;
    }

    public String getInvDataFechado() {
        return invDataFechado;
    }

    public void setInvDataFechado(String invDataFechado) {
        this.invDataFechado = invDataFechado;
    }

    public String getInvSnSendOk() {
        return invSnSendOk;
    }

    public void setInvSnSendOk(String invSnSendOk) {
        this.invSnSendOk = invSnSendOk;
    }

    public List<InventarioAnimal> getAnimaisInventario() {
        return animaisInventario;
    }

    public void setAnimaisInventario(List<InventarioAnimal> animaisInventario) {
        this.animaisInventario = animaisInventario;
    }
}
