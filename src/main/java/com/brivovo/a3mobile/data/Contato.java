/*
 * Holds a contact's numeric code and name, built from JSON objects with the keys conCodigo and
 * conNome, and exposes them to lists through getLabel and getId.
 */
package com.brivovo.a3mobile.data;

import com.brivovo.a3mobile.components.cs.Listable;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class Contato implements Listable {
	
	private int conCodigo;
	private String conNome;
	
	
	public static Contato fromJson(String s){
		Contato contato = null;
		try {
			JSONObject jv = new JSONObject(s);
			contato = fromJson(jv);
		} catch (JSONException e) {
			e.printStackTrace();
			contato = null;
		}
		return contato;
	}
	
	
	/**
	 * Returns null rather than a half-filled object when either key is absent.
	 */
	public static Contato fromJson(JSONObject jv){
		Contato contato = null;
		try {
			contato = new Contato();
			contato.conCodigo = jv.getInt("conCodigo");
			contato.conNome = jv.getString("conNome");
		} catch (JSONException e) {
			e.printStackTrace();
			contato = null;
		}
		return contato;
	}

	
	/**
	 * Null or blank text, or text that is not a JSON array of objects, yields null. An object that
	 * lacks a key still adds a null entry, so the list keeps one slot per array element.
	 */
	public static List<Contato> listFromJson(String s){
		List<Contato> list = null;
		if (s != null && !s.trim().isEmpty()) {
			try {
				JSONArray arr = new JSONArray(s);
				list = new ArrayList<Contato>();
				for (int i=0; i < arr.length(); i++)
					list.add(fromJson(arr.getJSONObject(i)));
			} catch (JSONException e) {
				e.printStackTrace();
				list = null;
			}
		}
		return list;
	}
	
	
	/* Métodos Getters & Setters */
		
		
	public int getConCodigo() {
		return conCodigo;
	}


	public void setConCodigo(int conCodigo) {
		this.conCodigo = conCodigo;
	}


	public String getConNome() {
		return conNome;
	}


	public void setConNome(String conNome) {
		this.conNome = conNome;
	}
	
	
	//Implementacao da interface.
	@Override
	public String getLabel() {
		return conNome;
	}


	@Override
	public long getId() {
		// The int code widens to long without loss.
		return conCodigo;
	}
	
	
	
}
