/*
 * Carries one baixa record between the local BAIXA table and JSON. BaixaDao fills it column by
 * column and stores it back, while toJsonObject writes every field under a key of the same name.
 * As an OperacaoInterface it reports its date from baiData and a fixed type label. The baiSnSendOk
 * flag records whether it has been sent.
 */
package com.brivovo.a3mobile.data;

import com.brivovo.a3mobile.util.JsonEntity;

import org.json.JSONObject;

public class Baixa implements OperacaoInterface, JsonEntity {
	private int baiCodigo;
	private int aniCodigo;
	private String baiData;
	private String baiTipo;
	private String baiCausa;
	/**
	 * Send flag: BaixaDao lists records whose value is "N", and markAsSent sets it to "S".
	 */
	private String baiSnSendOk;
	private String baiObs;
	private String tpGrupo;
	private int refGrupo;
	private int baiQt;

	@Override
	public JSONObject toJsonObject() {
		JSONObject object;

		// Any exception while building discards the object, so callers get null instead of a
		// partly filled JSON.
		try {
			object = new JSONObject();
			object.put("baiCodigo", this.baiCodigo);
			object.put("aniCodigo", this.aniCodigo);
			object.put("baiData", this.baiData);
			object.put("baiTipo", this.baiTipo);
			object.put("baiCausa", this.baiCausa);
			object.put("baiObs", this.baiObs);
			object.put("baiSnSendOk", this.baiSnSendOk);
			object.put("tpGrupo", this.tpGrupo);
			object.put("refGrupo", this.refGrupo);
			object.put("baiQt", this.baiQt);
		} catch (Exception e) {
			object = null;
			e.printStackTrace();
		}

		return object;
	}

	public int getBaiCodigo() {
		return baiCodigo;
	}

	public void setBaiCodigo(int baiCodigo) {
		this.baiCodigo = baiCodigo;
	}

	public int getAniCodigo() {
		return aniCodigo;
	}

	public void setAniCodigo(int aniCodigo) {
		this.aniCodigo = aniCodigo;
	}

	public String getBaiData() {
		return baiData;
	}

	public void setBaiData(String baiData) {
		this.baiData = baiData;
	}

	public String getBaiTipo() {
		return baiTipo;
	}

	public void setBaiTipo(String baiTipo) {
		this.baiTipo = baiTipo;
	}

	public String getBaiCausa() {
		return baiCausa;
	}

	public void setBaiCausa(String baiCausa) {
		this.baiCausa = baiCausa;
	}

	public String getBaiSnSendOk() {
		return baiSnSendOk;
	}

	public void setBaiSnSendOk(String baiSnSendOk) {
		this.baiSnSendOk = baiSnSendOk;
	}

	public String getBaiObs() {
		return baiObs;
	}

	public void setBaiObs(String baiObs) {
		this.baiObs = baiObs;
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
	 * The operation date is baiData itself, so setBaiData changes what both getters return.
	 */
	@Override
	public String getData() {
		return this.baiData;
	}

	@Override
	public String getTipoOperacao() {
		// The fixed label is the same for every Baixa, whatever its baiTipo.
		return "Baixa";
	}

	public int getBaiQt() {
		return baiQt;
	}

	public void setBaiQt(int baiQt) {
		this.baiQt = baiQt;
	}
}
