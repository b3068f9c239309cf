/*
 * Builds the list of animal groupings for one property (PRO_CODIGO) from the ANIMAL table. Three
 * grouped queries sum QT per lot, category and fraction, and listTodosParaComparacao turns their
 * rows into Group objects, drops those without id or name, and appends a whole-property entry from
 * the overall sum. The class opens its own database through CriaBanco instead of extending
 * GenericDao, and unlike GenericDao lets exceptions propagate after closing the database. It also
 * reads the GRUPO table's AUTOINCREMENT counter and can empty GRUPO.
 */
package com.brivovo.a3mobile.data;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.util.Log;

import com.brivovo.a3mobile.model.Group;

import java.util.ArrayList;
import java.util.List;

public class GroupDao{

	private SQLiteDatabase db;
	
	private CriaBanco banco;

	public GroupDao(Context ctx){
		banco = new CriaBanco(ctx);
	}
	/**
	 * An aggregate without GROUP BY yields exactly one row, so moveToFirst lands on the property's
	 * total.
	 */
	public int getQtdTotalAnimal(int proCodigo){
		int qt = 0;
		db = banco.getReadableDatabase();
		try{
			Cursor cursor  = db.rawQuery("select SUM(QT) FROM ANIMAL WHERE PRO_CODIGO = ?",
					new String[] {String.valueOf(proCodigo)});
			if (cursor == null)
				return qt;
			
			cursor.moveToFirst();
			qt = cursor.getInt(0);
			cursor.close();
		}finally{
			db.close();
		}
		return qt;
	}

    /**
     * Result columns are 0 = summed QT, 1 = name, 2 = id, the layout listTodosParaComparacao reads
     * by position; the caller closes the returned cursor.
     */
    public Cursor getAllFracao(int proCodigo) {
		Cursor cursor;
		db = banco.getReadableDatabase();
		try{
			cursor = db.rawQuery("select SUM(QT), FRACAO, ID_FRACAO FROM ANIMAL WHERE PRO_CODIGO = ? GROUP BY FRACAO, ID_FRACAO", 
					new String[] {String.valueOf(proCodigo)});
			cursor = CriaBanco.fecharComCursor(cursor, db);
			if (cursor != null) {
				cursor.moveToFirst();
			}
		}finally{
			db.close();
		}
		return cursor;
	}
    
    /**
     * Same column layout as getAllFracao, grouped by category name and id.
     */
    public Cursor getAllCategoria(int proCodigo) {
		Cursor cursor;
		db = banco.getReadableDatabase();
		try{
			cursor = db.rawQuery("select SUM(QT), CATEGORIA, ID_CATEGORIA FROM ANIMAL WHERE PRO_CODIGO = ? GROUP BY CATEGORIA, ID_CATEGORIA", 
					new String[] {String.valueOf(proCodigo)});
			cursor = CriaBanco.fecharComCursor(cursor, db);
			if (cursor != null) {
				cursor.moveToFirst();
			}
		}finally{
			db.close();
		}
		return cursor;
	}
    
    /**
     * Same column layout, one row per LOTE value.
     */
    public Cursor getAllLote(int proCodigo) {
		Cursor cursor;
		db = banco.getReadableDatabase();
		try{
			cursor = db.rawQuery("select SUM(QT), LOTE, ID_LOTE FROM ANIMAL WHERE PRO_CODIGO = ? GROUP BY LOTE", 
					new String[] {String.valueOf(proCodigo)});
			cursor = CriaBanco.fecharComCursor(cursor, db);
			if (cursor != null) {
				cursor.moveToFirst();
			}
		}finally{
			db.close();
		}
		return cursor;
	}
    
    public List<Group> listTodosParaComparacao(int proCodigo){
    	List<Group> itens = new ArrayList<Group>();

        Cursor c = getAllLote(proCodigo);
        // moveToFirst then moveToPrevious parks the cursor before the first row, so the loop's
        // moveToNext visits every row starting with the first.
        c.moveToFirst();
        c.moveToPrevious();
        while(c.moveToNext()){
            Group lote = new Group();
            lote.setName(c.getString(1));
            lote.setQtAnimal(c.getInt(0));
            lote.setRefGroup(c.getInt(2));
            lote.setTpGroup("LOT");
            // Example: a row with id 0, or with name "  ", is skipped, and its sum does not appear
            // in any other entry.
            if(validGroup(c.getInt(2), c.getString(1)))
                itens.add(lote);
        }
        c.close();

        c = getAllCategoria(proCodigo);
		c.moveToFirst();
		c.moveToPrevious();
        while(c.moveToNext()){
            Group categoria = new Group();
            categoria.setName(c.getString(1));
            categoria.setQtAnimal(c.getInt(0));
            categoria.setRefGroup(c.getInt(2));
            categoria.setTpGroup("CAT");
            if(validGroup(c.getInt(2), c.getString(1)))
                itens.add(categoria);
        }
        c.close();

        c = getAllFracao(proCodigo);
		c.moveToFirst();
		c.moveToPrevious();
        while(c.moveToNext()){
            Group fracao = new Group();
            fracao.setName(c.getString(1));
            fracao.setQtAnimal(c.getInt(0));
            fracao.setRefGroup(c.getInt(2));
            fracao.setTpGroup("FRA");
            if(validGroup(c.getInt(2), c.getString(1)))
                itens.add(fracao);
        }
        c.close();

        // Always appended last and never filtered; its reference is the property code itself and
        // its count is the total over all ANIMAL rows of the property.
        Group fazenda = new Group();
        fazenda.setName("TODA FAZENDA");
        fazenda.setQtAnimal(getQtdTotalAnimal(proCodigo));
        fazenda.setTpGroup("PRO");
        fazenda.setRefGroup(proCodigo);

        itens.add(fazenda);

        return itens;
	 }

    //Descarta fracoes/lotes/categorias sem id ou com nome vazio
    private boolean validGroup(int id,String name){

        // Trims before the emptiness check, so a whitespace-only name counts as empty.
        return (id != 0 && name != null && !name.trim().isEmpty());
    }

    /**
     * sqlite_sequence keeps the largest AUTOINCREMENT row id issued per table, so this returns the
     * last id given to a GRUPO row, or 0 when GRUPO has no entry there.
     */
    public long getLastInsertId(){

        long index = 0;
        try{
            db = banco.getWritableDatabase();
            Cursor c = db.query("sqlite_sequence",
                    new String[]{"seq"},
                    "name = ?",
                    new String[]{"GRUPO"}, null, null, null, null);

            if(c.moveToFirst()){
                index = c.getLong( c.getColumnIndex("seq"));
            }
            c.close();
        }finally{
            db.close();
        }
        return index;
    }

    /**
     * Empties GRUPO without touching its sqlite_sequence entry, so getLastInsertId still returns
     * the previous value afterwards.
     */
    public void deleteAll(){
        db = banco.getWritableDatabase();
        try {
            Log.e("NGVL", "Deletanto todos os grupos...");
            db.execSQL("delete from GRUPO");
        }finally{
            db.close();
        }
    }

}
