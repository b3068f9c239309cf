/*
 * Holds one feeding record as plain int and String fields and can turn it into a JSONObject whose
 * keys repeat the field names. AlimentacaoDao fills instances column by column from the
 * ALIMENTACAO table. Through OperacaoInterface it reports the record's date text and a fixed
 * operation label. The aliSnSendOk flag is read as "N" for records still to send and set to "S"
 * once marked sent.
 */
package com.brivovo.a3mobile.data;

import com.brivovo.a3mobile.util.JsonEntity;

import org.json.JSONObject;

public class Alimentacao implements OperacaoInterface, JsonEntity {

    private int aliCodigo;
    private int aniCodigo;
    private String aliData;
    private int estCodigo;
    private int aliQtSaida;
    private String aliSnSendOk;

    /**
     * tpGrupo and refGrupo together name a group, and AlimentacaoDao.listByGrupo filters on both
     * at once.
     */
    private String tpGrupo;
    private int refGrupo;

    /**
     * Returns null instead of a half-filled object if any put throws, so callers must check for
     * null. With org.json, putting a null String removes that key, so a record with no aliData
     * yields JSON without an "aliData" entry.
     */
    @Override
    public JSONObject toJsonObject() {
        JSONObject json = null;
        try {
            json = new JSONObject();
            json.put("aliCodigo", aliCodigo);
            json.put("aniCodigo", aniCodigo);
            json.put("aliData", aliData);
            json.put("estCodigo", estCodigo);
            json.put("aliQtSaida", aliQtSaida);
            json.put("aliSnSendOk", aliSnSendOk);
            json.put("tpGrupo", tpGrupo);
            json.put("refGrupo", refGrupo);
        } catch (Exception e) {
            e.printStackTrace();
            json = null;
        }
        return json;
    }

    public int getAliCodigo() {
        return aliCodigo;
    }

    public void setAliCodigo(int aliCodigo) {
        this.aliCodigo = aliCodigo;
    }

    public int getAniCodigo() {
        return aniCodigo;
    }

    public void setAniCodigo(int aniCodigo) {
        this.aniCodigo = aniCodigo;
    }

    public String getAliData() {
        return aliData;
    }

    public void setAliData(String aliData) {
        this.aliData = aliData;
    }

    public int getEstCodigo() {
        return estCodigo;
    }

    public void setEstCodigo(int estCodigo) {
        this.estCodigo = estCodigo;
    }

    public int getAliQtSaida() {
        return aliQtSaida;
    }

    public void setAliQtSaida(int aliQtSaida) {
        this.aliQtSaida = aliQtSaida;
    }

    public String getAliSnSendOk() {
        return aliSnSendOk;
    }

    public void setAliSnSendOk(String aliSnSendOk) {
        this.aliSnSendOk = aliSnSendOk;
    }

    public String getTpGrupo() {
        return tpGrupo;
    }

    public void setTpGrupo(String tpGrupo) {
        this.tpGrupo = tpGrupo;
    }

    public int getRefGrupo() {
        return refGrupo;
    }

    public void setRefGrupo(int refGrupo) {
        this.refGrupo = refGrupo;
    }

	/**
	 * Gives OperacaoInterface the same raw date text that getAliData returns, with no parsing or
	 * formatting.
	 */
	@Override
	public String getData() {
		return this.aliData;
	}

	/**
	 * The label is constant for every instance and does not depend on any field.
	 */
	@Override
	public String getTipoOperacao() {
		return "Alimentação";
	}
	
	
}
