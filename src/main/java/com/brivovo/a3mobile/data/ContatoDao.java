/*
 * Stores contacts in the CONTATO table that CriaBanco creates. resetContatos clears the table and
 * inserts a fresh list, and list reads every row sorted by name. Each method opens a handle
 * through the helper, keeps it in the shared db field and closes it in a finally block, so no
 * handle stays open between calls.
 */
package com.brivovo.a3mobile.data;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.util.Log;

import com.brivovo.a3mobile.util.Util;

import java.util.ArrayList;
import java.util.List;

public class ContatoDao {

	private SQLiteDatabase db;
	private CriaBanco banco;

	public ContatoDao(Context context){
		banco = new CriaBanco(context);
	}
		
	
	/**
	 * Clearing first lets the incoming codes go in as primary keys without clashing with old rows.
	 * A null or empty list just leaves the table empty.
	 */
	public void resetContatos(List<Contato> contatos){
		deleteAll();
		if(contatos != null && !contatos.isEmpty()){
			for(Contato c : contatos){
				save(c);
			}
		}
	}
	
	
	public void save(Contato contato) {
		ContentValues valores = new ContentValues();
		db = banco.getWritableDatabase();
		try {
			valores.put("CON_CODIGO", contato.getConCodigo());
			valores.put("CON_NOME", contato.getConNome());
			// The explicit CON_CODIGO is stored instead of a generated key. insert returns -1
			// instead of throwing when that code already exists.
			db.insert("CONTATO", null, valores); //Insere contato
		} finally {
			db.close();
		}
	}

	
	public List<Contato> list() {
		List<Contato> contatos = new ArrayList<Contato>();
		String[] camposQuery = new String[]{"CON_CODIGO","CON_NOME"};
		db = banco.getReadableDatabase();
		try {
			Cursor cursor = db.query("CONTATO",camposQuery, null, null, null, null, "CON_NOME", null);
			while (cursor.moveToNext()) {
				Contato e = new Contato();
				// Indexes 0 and 1 follow the order of camposQuery.
				e.setConCodigo(cursor.getInt(0));
				e.setConNome(cursor.getString(1));
				contatos.add(e);
			}
			cursor.close();
		} finally {
			db.close();
		}
		return contatos;
	}
	
	
	public Contato[] listAsArray(){
		List<Contato> lst = list();
		Contato[] arr =  Util.toArray(lst, Contato.class);
		return arr;
	}
	
	
	public void deleteAll() {
		db = banco.getWritableDatabase();
		try {			
			Log.e("NGVL", "Deletanto todos os contatos...");
			StringBuffer sql = new StringBuffer();			
			sql.append("delete from " + "CONTATO");			
			db.execSQL(sql.toString());			
		} finally {
			db.close();
		}
	}
	
	
}
