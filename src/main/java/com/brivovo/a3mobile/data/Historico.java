/*
 * Holds one history event of an animal on a property, converts it to and from JSON, and exposes it
 * through OperacaoInterface as a date plus an operation label. fromJson reads one object, and
 * listFromJson parses a JSON array by calling fromJson on each element.
 */
package com.brivovo.a3mobile.data;

import com.brivovo.a3mobile.util.JsonEntity;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class Historico implements OperacaoInterface, JsonEntity {
	
	private int hisCodigo;
	private int hisId;
	private int proCodigo;
	private int aniCodigo;
	private String hisData;
	private String hisTipo;
	private String hisIdTipo;
	private String hisDescricao;

	/**
	 * Writes all eight fields, hisCodigo included; if anything fails the result is null rather
	 * than a partial object.
	 */
	@Override
	public JSONObject toJsonObject() {
		JSONObject json;
		try {
			json = new JSONObject();
			json.put("hisCodigo", hisCodigo);
			json.put("hisId", hisId);
			json.put("proCodigo", proCodigo);
			json.put("aniCodigo", aniCodigo);
			json.put("hisData", hisData);
			json.put("hisTipo", hisTipo);
			json.put("hisIdTipo", hisIdTipo);
			json.put("hisDescricao", hisDescricao);
		} catch (Exception e) {
			e.printStackTrace();
			json = null;
		}
		return json;
	}
	
	/**
	 * Reads every field except hisCodigo, which stays 0. A missing or mistyped key makes getInt or
	 * getString throw, and the whole item becomes null.
	 */
	public static Historico fromJson(JSONObject jv){
		Historico item;
		try {
			item = new Historico();
			item.setHisId(jv.getInt("hisId"));
			item.setProCodigo(jv.getInt("proCodigo"));
			item.setAniCodigo(jv.getInt("aniCodigo"));
			item.setHisData(jv.getString("hisData"));
			item.setHisTipo(jv.getString("hisTipo"));
			item.setHisDescricao(jv.getString("hisDescricao"));
			item.setHisIdTipo(jv.getString("hisIdTipo"));
		} catch (JSONException e) {
			e.printStackTrace();
			item = null;
		}
		return item;
	}
	
	/**
	 * Returns null for null or blank text and for text that is not a JSON array. An element that
	 * fails fromJson is added as null, so "[{valid}, {}]" gives a two-item list whose second entry
	 * is null.
	 */
	public static List<Historico> listFromJson(String json){
		List<Historico> itens;
		try {
			if(json == null || json.trim().isEmpty()){
				return null;
			}
			JSONArray jsonArray = new JSONArray(json);
			itens = new ArrayList<Historico>();
			for(int i = 0; i < jsonArray.length();i++){
				itens.add(Historico.fromJson(jsonArray.getJSONObject(i)));
			}
		} catch (JSONException e) {
			e.printStackTrace();
			itens = null;
		}
		return itens;
	}

	public int getHisCodigo() {
		return hisCodigo;
	}

	public void setHisCodigo(int hisCodigo) {
		this.hisCodigo = hisCodigo;
	}

	public int getHisId() {
		return hisId;
	}

	public void setHisId(int hisId) {
		this.hisId = hisId;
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

	public String getHisData() {
		return hisData;
	}

	public void setHisData(String hisData) {
		this.hisData = hisData;
	}

	public String getHisTipo() {
		return hisTipo;
	}

	public void setHisTipo(String hisTipo) {
		this.hisTipo = hisTipo;
	}

	public String getHisIdTipo() {
		return hisIdTipo;
	}

	public void setHisIdTipo(String hisIdTipo) {
		this.hisIdTipo = hisIdTipo;
	}

	public String getHisDescricao() {
		return hisDescricao;
	}

	public void setHisDescricao(String hisDescricao) {
		this.hisDescricao = hisDescricao;
	}

	/**
	 * The history date serves as the operation date.
	 */
	@Override
	public String getData() {
		return hisData;
	}

	/**
	 * Joins type and description, e.g. "A" and "B" give "A | B"; a null part appears as "null".
	 */
	@Override
	public String getTipoOperacao() {
		return hisTipo + " | " + hisDescricao;
	}

}
