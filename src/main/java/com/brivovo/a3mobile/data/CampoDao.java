/*
 * Stores and reads Campo rows in the CAMPO table using connections from CriaBanco. Each method
 * opens its own connection, keeps it in the shared db field and closes it in a finally block.
 * resetCampos chains deleteAll and save to replace the whole table.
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

public class CampoDao {
	private SQLiteDatabase db;
	private CriaBanco banco;
	
	public CampoDao(Context context) {
		this.banco = new CriaBanco(context);
	}
	
	/**
	 * Remove os campos existentes e insere os campos 
	 * fornecidos.
	 * @param campos
	 */
	public void resetCampos(List<Campo> campos) {
		// Deletion runs first and always, so a null or empty list leaves the table empty.
		this.deleteAll();
		
		if(campos != null && !campos.isEmpty()) {
			for(Campo c : campos) {
				// Each save opens and closes its own connection, so n fields cost n separate
				// opens.
				this.save(c);
			}
		}
	}
	
	public void save(Campo campo) {
		ContentValues valores;
		
		valores = new ContentValues();
		this.db = banco.getWritableDatabase();
		
		try {
			// CAM_CODIGO is written from the object, so the stored row keeps the code received in
			// the JSON.
			valores.put("CAM_CODIGO", campo.getCamCodigo());
			valores.put("PRO_CODIGO", campo.getProCodigo());
			valores.put("CAM_DESCRICAO", campo.getCamDescricao());
			this.db.insert("CAMPO", null, valores);
		} finally {
			this.db.close();
		}

	}
	
	public List<Campo> list(int proCodigo) {
		List<Campo> campos = new ArrayList<Campo>();
		String[] camposQuery = { "CAM_CODIGO", "PRO_CODIGO", "CAM_DESCRICAO" };

		this.db = banco.getReadableDatabase();
		
		try {
            // Only fields of the given property are read, sorted by description.
            Cursor cursor = this.db.query("CAMPO", camposQuery, "PRO_CODIGO = ?", new String[] {""+proCodigo}, null, null, "CAM_DESCRICAO", null);
            
            while(cursor.moveToNext()) {
            	Campo e = new Campo();
            	e.setCamCodigo(cursor.getInt(0));
            	e.setProCodigo(cursor.getInt(1));
            	e.setCamDescricao(cursor.getString(2));
            	
            	campos.add(e);
            }
            
            cursor.close();
        } finally {
        	this.db.close();
        }

		return campos;
	}
	
	public Campo[] listAsArray(int proCodigo) {
		List<Campo> list = this.list(proCodigo);
		// Converts the ordered list into an array with the same order.
		Campo[] arr = Util.toArray(list, Campo.class);
		
		return arr;
	}
	
	public void deleteAll() {
		this.db = banco.getWritableDatabase();
		
		try {
			Log.e("NGVL", "Deletanto todos os campos..." );
			this.db.execSQL("delete from CAMPO");
		} finally {
			this.db.close();
		}
	}
}
