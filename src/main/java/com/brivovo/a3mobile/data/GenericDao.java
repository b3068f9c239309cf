/*
 * Base class for table access objects. Each helper opens a database from the CriaBanco helper,
 * runs one insert, update, delete or query against the table the subclass names, and closes the
 * database in a finally block. Every call reassigns the shared db field, so that field holds the
 * connection of the latest call and is closed once the call returns. Errors are caught as
 * Throwable and logged under the tag ERRO_BANCO, and the method then returns its default: an empty
 * or partial list, null, 0 or -1. Subclasses supply getTableName and getPkField, which are spliced
 * into the SQL text.
 */
package com.brivovo.a3mobile.data;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.util.Log;

import java.util.ArrayList;
import java.util.List;

public abstract class GenericDao<T>{

    /**
     * Connection of the most recent call; each method reopens it at the start and closes it in its
     * finally block.
     */
    protected SQLiteDatabase db;
	
    protected CriaBanco banco;

    public GenericDao(Context ctx){
    	// One helper per DAO instance; every method asks it for a fresh readable or writable
    	// database.
    	banco = new CriaBanco(ctx);
    }
    
    /**
     * Table used in every statement and error message of this class.
     */
    abstract protected  String getTableName();
    
    /**
     * Retorna o nome do campo PK da tabela referente ao DAO
     */
    abstract protected String getPkField();

    /**
     * Executa inserções simples no banco
     */
    protected void  doSimpleInsert(ContentValues valores){
    	db = banco.getWritableDatabase();
        // Insert failures are logged, not thrown, so the caller gets no signal whether the row was
        // written.
        try{
            db.insert(getTableName(), null, valores);
        }
        catch (Throwable t) {
            Log.e("ERRO_BANCO", "Erro ao inserir na tabela " + getTableName(), t);
        } finally {
            this.db.close();
        }
    }
    
    protected  void updateFields(String idField, Object idValue, ContentValues contentValues){
        this.db = this.banco.getWritableDatabase();
        try {
            // The where clause is built as text from idValue's string form, e.g.
            // updateFields("HIS_CODIGO", 5, cv) runs with "HIS_CODIGO = 5"; no selection arguments
            // are passed.
            this.db.update(getTableName(), contentValues, idField + " = " + idValue, null);

        } catch (Throwable t) {
            Log.e("ERRO_BANCO", "Erro ao atualizar a tabela " + getTableName(), t);
        } finally {
            this.db.close();
        }
    }

    protected  void updateFieldsById(Object idValue, ContentValues contentValues){
        // Same update, keyed on the subclass's primary-key column.
        updateFields(this.getPkField(), idValue, contentValues);
    }
    
    /**
     * Runs a query with where and its ? arguments in valores, and builds one T per row through
     * tipo's no-argument constructor and the row mapper. If an error occurs partway, the rows
     * already mapped are still returned.
     */
    public  List<T> list(String[] campos, String where, String[] valores, RowMapper<T> rm, Class<T> tipo) {
        List<T> itens = new ArrayList<T>();

        this.db = this.banco.getReadableDatabase();
        try {

            Cursor c = this.db.query(getTableName(), campos, where, valores, null, null, null, null);

            while (c.moveToNext()) {
                T item = tipo.newInstance();
                rm.map(c, item);
                itens.add(item);
            }
            c.close();
        } catch (Throwable t) {
            Log.e("ERRO_BANCO", "Erro ao consultar tabela " + getTableName(), t);
        } finally {
            this.db.close();
        }
        return itens;
    }
    
    
    /**
     * Walks every matching row and keeps the object mapped from the last one, so with three
     * matches the third is returned; null when nothing matches or the query fails.
     */
    public T uniqueResult(String[] campos, String where, String[] valores, RowMapper<T> rm, Class<T> tipo){
    	T obj = null;
    	this.db = this.banco.getReadableDatabase();
        try {

            Cursor c = this.db.query(getTableName(), campos, where, valores, null, null, null, null);

            while (c.moveToNext()) {
                T item = tipo.newInstance();
                rm.map(c, item);
                obj = item;
            }
            c.close();
        } catch (Throwable t) {
            Log.e("ERRO_BANCO", "Erro ao consultar tabela " + getTableName(), t);
        } finally {
            this.db.close();
        }
        return obj;
    }
    
    /**
     * Collects the first column of each row as an int, e.g. a query returning ids 4 and 9 gives
     * [4, 9]; empty on no rows or failure.
     */
    protected  List<Integer> doQueryIntList(String query,String[] valores){
        List<Integer> itens = new ArrayList<Integer>();

        this.db = this.banco.getReadableDatabase();
        try {
            Cursor c = this.db.rawQuery(query,valores);
            while (c.moveToNext()) {
                Integer val = c.getInt(0);
                itens.add(val);
            }
            c.close();
        } catch (Throwable t) {
            Log.e("ERRO_BANCO", "Erro ao executar query via metodo doQueryIntList ", t);
        } finally {
            this.db.close();
        }
        return itens;
    }

    /**
     * Returns the first column of the last row, or 0 when there are no rows or the query fails, so
     * a failure looks the same as a real 0.
     */
    protected  int doQueryInt(String query,String[] valores){
        int val = 0;

        this.db = this.banco.getReadableDatabase();

        try {
            Cursor c = this.db.rawQuery(query,valores);
            while (c.moveToNext()) {
                val = c.getInt(0);
            }
            c.close();
        } catch (Throwable t) {
            Log.e("ERRO_BANCO", "Erro ao executar query via metodo doQueryInt ", t);
        } finally {
            this.db.close();
        }
        return val;
    }
    
    /**
     * Same as doQueryIntList but reads the first column as text.
     */
    protected  List<String> doQueryStringList(String query,String[] valores){
        List<String> itens = new ArrayList<String>();

        this.db = this.banco.getReadableDatabase();

        try {

            Cursor c = this.db.rawQuery(query,valores);

            while (c.moveToNext()) {
                String val = c.getString(0);
                itens.add(val);
            }
            c.close();
        } catch (Throwable t) {
            Log.e("ERRO_BANCO", "Erro ao executar query via metodo doQueryStringList ", t);
        } finally {
            this.db.close();
        }
        return itens;
    }
    
    /**
     * Starts at -1 so a failed query or one with no rows stays distinct from a count of 0: "select
     * count(*)" on an empty table returns 0, an error returns -1.
     */
    protected  Integer doQueryCount(String query,String[] valores){
    	Integer result = -1;

        this.db = this.banco.getReadableDatabase();

        try {

            Cursor c = this.db.rawQuery(query,valores);

            while (c.moveToNext()) {
            	result = c.getInt(0);
            }
            c.close();
        } catch (Throwable t) {
            Log.e("ERRO_BANCO", "Erro ao executar query via metodo doQueryCount", t);
        } finally {
            this.db.close();
        }
        return result;
    }
    
    /**
     * Returns each row as a String array sized to the cursor's column count, values in column
     * order.
     */
    protected  List<String[]> doQuery(String query,String[] valores){
        List<String[]> itens = new ArrayList<String[]>();

        this.db = banco.getReadableDatabase();

        try {
            Cursor c = this.db.rawQuery(query,valores);
            while (c.moveToNext()) {
                String[] item = new String[c.getColumnCount()];
                for(int i = 0; i < c.getColumnCount();i++){
                    item[i] = c.getString(i);
                }
                itens.add(item);
            }
            c.close();

        } catch (Throwable t) {
            Log.e("ERRO_BANCO", "Erro ao executar query via metodo doQueryCount", t);
        } finally {
        	this.db.close();
        }
        return itens;
    }
    
    /**
     * Removes every row of the subclass's table, logging under the tag NGVL at error level before
     * running.
     */
    public void deleteAll(){
    	db = banco.getWritableDatabase();
        try {
        	Log.e("NGVL", "Deletanto todos os itens da tabela " + getTableName() + "...");
        	db.execSQL("delete from " + getTableName());
        } catch (Throwable t) {
            Log.e("ERRO_BANCO", "Erro ao excluir itens da tabela " + getTableName(), t);
        } finally {
        	db.close();
        }
    }

    /**
     * Deletes the row whose primary-key column equals id, with the number written into the
     * statement text.
     */
    public void deleteById(int id){
        db = banco.getWritableDatabase();
        try {
            Log.e("NGVL", "Deletanto o item de codigo: " + id + ", da tabela " + getTableName() + "...");
            db.execSQL("delete from " + getTableName() + " where " + getPkField() + " = " + id);
        } catch (Throwable t) {
            Log.e("ERRO_BANCO", "Erro ao excluir item da tabela " + getTableName(), t);
        } finally {
            db.close();
        }
    }

}
