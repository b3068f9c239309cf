/*
 * Keeps vaccine records in the local SQLite table VACINA, opened through CriaBanco. resetVacinas
 * replaces the table contents by deleting every row and then saving each given record. The two
 * list queries split one proCodigo's rows by whether VAC_TIPO equals "S". Each method opens the
 * database and closes it in a finally block. The db field only holds the handle of the call in
 * progress.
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

public class VacinaDao {

    private CriaBanco banco;
    private SQLiteDatabase db;

    public VacinaDao(Context context) {
        this.banco = new CriaBanco(context);
    }

    // Método para zerar as vacinas..
    public void resetVacinas(List<Vacina> vacinas) {
        // Deletion runs first, so a null or empty list leaves the table empty. Each save opens and
        // closes its own connection, so the inserts do not share one transaction.
        this.deleteAll();
        if (vacinas != null && !vacinas.isEmpty()) {
            for (Vacina v : vacinas) {
                this.save(v);
            }
        }
    }

    /**
     * VAC_CODIGO is written from the object, so the caller's code is kept as the row's code.
     * SQLiteDatabase.insert reports failure by returning -1 rather than throwing.
     */
    public void save(Vacina vacina) {

        ContentValues valores = new ContentValues();
        db = banco.getWritableDatabase();

        try {
            valores.put("VAC_CODIGO", vacina.getVacCodigo());
            valores.put("PRO_CODIGO", vacina.getProCodigo());
            valores.put("VAC_DESCRICAO", vacina.getVacDescricao());
            valores.put("VAC_TIPO", vacina.getVacTipo());
            db.insert("VACINA", null, valores);
        } finally {
            db.close();
        }
    }

    public List<Vacina> list(int proCodigo) {
        List<Vacina> vacinas = new ArrayList<Vacina>();
        Cursor cursor;
        // VAC_TIPO is not selected, so the returned objects keep a null vacTipo.
        String[] campos = {"VAC_CODIGO", "PRO_CODIGO", "VAC_DESCRICAO"};
        db = banco.getReadableDatabase();
        try {
            // Rows whose VAC_TIPO is NULL are excluded as well, because an SQL comparison with
            // NULL is never true. Results are sorted by description.
            cursor = db.query("VACINA", campos, "PRO_CODIGO = ? and VAC_TIPO <> ?", new String[]{proCodigo + "", "S"}, null, null, "VAC_DESCRICAO", null);
            while (cursor.moveToNext()) {
                Vacina v = new Vacina();
                v.setVacCodigo(cursor.getInt(0));
                v.setProCodigo(cursor.getInt(1));
                v.setVacDescricao(cursor.getString(2));
                vacinas.add(v);
            }
            cursor.close();
        } finally {
            db.close();
        }

        return vacinas;
    }

    public List<Vacina> listSemen(int proCodigo) {
        List<Vacina> vacinas = new ArrayList<Vacina>();
        Cursor cursor;
        String[] campos = {"VAC_CODIGO", "PRO_CODIGO", "VAC_DESCRICAO", "VAC_TIPO"};
        db = banco.getReadableDatabase();
        try {
            // This is the same query with the type test inverted to equality, and it also reads
            // VAC_TIPO back.
            cursor = db.query("VACINA", campos, "PRO_CODIGO = ? and VAC_TIPO = ?", new String[]{proCodigo + "", "S"}, null, null, "VAC_DESCRICAO", null);
            while (cursor.moveToNext()) {
                Vacina v = new Vacina();
                v.setVacCodigo(cursor.getInt(0));
                v.setProCodigo(cursor.getInt(1));
                v.setVacDescricao(cursor.getString(2));
                v.setVacTipo(cursor.getString(3));
                vacinas.add(v);
            }
            cursor.close();
        } finally {
            db.close();
        }

        return vacinas;
    }

    /**
     * Goes through list, so the array carries the same filter and order.
     */
    public Vacina[] listAsArray(int proCodigo) {
        List<Vacina> itens = this.list(proCodigo);
        Vacina[] vacinasArr = Util.toArray(itens, Vacina.class);
        return vacinasArr;
    }

    /**
     * Removes every row of every proCodigo. The table itself remains.
     */
    public void deleteAll() {
        db = banco.getWritableDatabase();
        try {
            Log.e("NGVL", "Deletanto todas as vacinas...");
            db.execSQL("delete from VACINA");
        } finally {
            db.close();
        }
    }
}
