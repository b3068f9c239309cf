/*
 * Represents a field (camCodigo) of a property (proCodigo), built from JSON given as a single
 * object or as an array. Through Listable it exposes its description as the label and its code as
 * the id.
 */
package com.brivovo.a3mobile.data;

import com.brivovo.a3mobile.components.cs.Listable;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class Campo implements Listable {
	private int camCodigo;
	private int proCodigo;
	private String camDescricao;
	
	
	public static Campo fromJson(String jsonStr) {
		Campo campo;
		
		try {
			// Text that does not parse as a JSON object yields null; the object overload treats
			// missing keys the same way.
			JSONObject jv = new JSONObject(jsonStr);
			campo = Campo.fromJson(jv);
		} catch (JSONException e) {
			campo = null;
			e.printStackTrace();
		}
		
		return campo;
	}
	
	
	public static Campo fromJson(JSONObject jv) {
		Campo campo;
		
		try {
			campo = new Campo();
			
			// All three keys are required, and a missing or mistyped one makes the whole result
			// null.
			campo.camCodigo = jv.getInt("camCodigo");
			campo.proCodigo = jv.getInt("proCodigo");
			campo.camDescricao = jv.getString("camDescricao");
		} catch (JSONException e) {
			campo = null;
			e.printStackTrace();
		}

		return campo;
	}
	
	/**
	 * Converte uma lista JSON de campos em uma lista de objetos Campo
	 * @param jsonListStr lista JSON de campos
	 * @return lista de campos ou null se vazia ou invalida
	 */
	public static List<Campo> listFromJson(String jsonListStr) {
		List<Campo> list;
		
		// Null or blank text gives null, while "[]" parses and gives an empty list.
		if(jsonListStr != null && !jsonListStr.trim().isEmpty()) {
			try {
				JSONArray arr = new JSONArray(jsonListStr);
				list = new ArrayList<Campo>();
				
				for(int i = 0; i < arr.length(); i++) {
					// An element lacking a key is added as a null entry rather than skipped. A
					// non-object element aborts the whole parse and returns null.
					list.add(Campo.fromJson(arr.getJSONObject(i)));
				}
			} catch (JSONException e) {
				e.printStackTrace();
				list = null;
			}
		} else {
			list = null;
		}
		
		return list;
	}
	
	
	public int getCamCodigo() {
		return camCodigo;
	}
	public void setCamCodigo(int camCodigo) {
		this.camCodigo = camCodigo;
	}
	public int getProCodigo() {
		return proCodigo;
	}
	public void setProCodigo(int proCodigo) {
		this.proCodigo = proCodigo;
	}
	public String getCamDescricao() {
		return camDescricao;
	}
	public void setCamDescricao(String camDescricao) {
		this.camDescricao = camDescricao;
	}


	@Override
	public String getLabel() {
		return this.camDescricao;
	}


	@Override
	public long getId() {
		// The int code widens to the long id that Listable requires.
		return this.camCodigo;
	}
}
