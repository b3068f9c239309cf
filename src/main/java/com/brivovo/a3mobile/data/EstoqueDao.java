/*
 * Keeps Estoque rows in the ESTOQUE SQLite table, opened through CriaBanco. Each method opens the
 * database, does one operation and closes it in finally, so the db field only holds the connection
 * of the call in progress. resetEstoques replaces the table by calling deleteAll and then save
 * once per item, and list reads rows back for a single proCodigo.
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

public class EstoqueDao {

    private CriaBanco banco;
    private SQLiteDatabase db;

    public EstoqueDao(Context context){
        banco = new CriaBanco(context);
    }

    /**
     * The table is cleared even when the list is null or empty, which leaves it empty. Rows are
     * then inserted one at a time, and each save opens and closes the database on its own.
     */
    public void resetEstoques(List<Estoque> estoques) {
        deleteAll();
        if (estoques != null && !estoques.isEmpty()) {
            for(Estoque e : estoques) {
                save(e);
            }
        }
    }

    public void save(Estoque estoque){
        ContentValues valores;
        db = banco.getWritableDatabase();
        try {

            valores = new ContentValues();
            valores.put("EST_CODIGO", estoque.getEstCodigo());
            valores.put("PRO_CODIGO",estoque.getProCodigo());
            valores.put("EST_DESCRICAO", estoque.getEstDescricao());
            valores.put("EST_ESTOQUE", estoque.getEstEstoque());
            valores.put("EST_MEDIDA", estoque.getEstMedida());

            db.insert("ESTOQUE", null, valores);
        } finally {
            db.close();
        }
    }

    public List<Estoque> list(int proCodigo)
    {
        List<Estoque> estoques = new ArrayList<>();
        Cursor cursor;
        Estoque e;

        // The column order here fixes the cursor indexes 0 to 4 read in the loop below.
        String[] campos =  {"EST_CODIGO", "PRO_CODIGO", "EST_DESCRICAO", "EST_ESTOQUE", "EST_MEDIDA"};
        String where = "PRO_CODIGO = ?";
        // The code is bound as a string argument, so proCodigo 12 matches rows where PRO_CODIGO =
        // '12'.
        String[] valores = {""+proCodigo};
        String order = "EST_DESCRICAO";

        db = banco.getReadableDatabase();
        try {

            cursor = db.query("ESTOQUE", campos, where, valores,null,null, order, null);

            // When no row matches, the loop never runs and an empty list is returned, never null.
            while (cursor.moveToNext()) {
                e = new Estoque();

                e.setEstCodigo(cursor.getInt(0));
                e.setProCodigo(cursor.getInt(1));
                e.setEstDescricao(cursor.getString(2));
                e.setEstEstoque(cursor.getString(3));
                e.setEstMedida(cursor.getString(4));

                estoques.add(e);
            }

            cursor.close();
        } finally {
            db.close();
        }

        return estoques;
    }

    public Estoque[] listAsArray(int proCodigo) {
        List<Estoque> estoques = list(proCodigo);
        Estoque[] arr = Util.toArray(estoques, Estoque.class);
        return arr;
    }

    public void deleteAll() {
        db = banco.getWritableDatabase();
        try {
            Log.e("NGVL", "Deletanto todos os estoques...");
            // Removes every row of every proCodigo.
            db.execSQL("delete from ESTOQUE");
        } finally {
            db.close();
        }
    }
}
