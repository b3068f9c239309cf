/*
 * Reads and writes the PROPRIEDADE table through the CriaBanco helper. Each method opens a
 * database, stores it in the shared db field and closes it in a finally block, so no connection
 * stays open between calls. The selected property is the row whose PRO_SN_SELECIONADA is "S".
 * Lookups return an empty Propriedade instead of null when no row matches.
 */
package com.brivovo.a3mobile.data;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.util.Log;

import com.brivovo.a3mobile.model.Propriedade;

public class PropriedadeDao
{

    /**
     * Reassigned on every call, so it only refers to the connection of the method currently
     * running.
     */
    private SQLiteDatabase db;
    private CriaBanco banco;

    public PropriedadeDao( Context context ) {
        banco = new CriaBanco( context );
    }

    /**
     * Only the first matching row is used; PRO_CODIGO is read as a string and converted with
     * Integer.parseInt.
     */
    public Propriedade getPropriedade( int proCodigo )
    {
        final Propriedade propriedade = new Propriedade();

        db = banco.getReadableDatabase();

        try
        {
            final String[] campos = { "PRO_CODIGO", "PRO_DESCRICAO", "PRO_SN_SELECIONADA" };

            final Cursor cursor = db.query( "PROPRIEDADE", campos,
                    "PRO_CODIGO = ?", new String[]{ String.valueOf( proCodigo ) }, null, null, null, null );

            final int count = cursor.getCount();
            if( count > 0 )
            {
                cursor.moveToFirst();

                propriedade.setProCodigo( Integer.parseInt( cursor.getString( 0 ) ) );
                propriedade.setProDescricao( cursor.getString( 1 ) );
            }
            cursor.close();

        }
        finally
        {
            db.close();
        }

        return propriedade;
    }

    public Cursor getAllPropriedade()
    {
        Cursor cursor;
        db = banco.getReadableDatabase();
        try
        {
            String[] campos = { "PRO_CODIGO", "PRO_DESCRICAO" };
            cursor = db.query( "PROPRIEDADE", campos, null, null, null, null, null, null );

            // The query result goes through CriaBanco.fecharComCursor before the database is
            // closed in finally, and the returned cursor is moved to its first row when not null.
            cursor = CriaBanco.fecharComCursor( cursor, db );

            if ( cursor != null )
                cursor.moveToFirst();

        }
        finally
        {
            db.close();
        }

        return cursor;
    }

    //Inseri dados no banco de dados
    public boolean addPropriedade( int proCodigo, String proDescricao, String proSnSelecionada,
            int usuCodigo, String usuNome, String usuLogin )
    {
        // SQLiteDatabase.insert returns -1 on failure, so true means a row was inserted.
        long resultado;
        //Abre o banco de dados para escrita
        db = banco.getWritableDatabase();
        try
        {
            //Define valores a serem inseridos
            ContentValues valores = new ContentValues();
            valores.put( "PRO_CODIGO", proCodigo );
            valores.put( "PRO_DESCRICAO", proDescricao );
            valores.put( "PRO_SN_SELECIONADA", proSnSelecionada );
            valores.put( "USU_CODIGO", usuCodigo );
            valores.put( "USU_NOME", usuNome );
            valores.put( "USU_LOGIN", usuLogin );

            //Insere os dados na tabela
            resultado = db.insert( "PROPRIEDADE", null, valores );
        }
        finally
        {
            //Fecha banco de dados
            db.close();
        }

        return ( resultado != - 1 );
    }

    /**
     * Updates the description and flag of one property by code; update returns the number of rows
     * changed, so true means at least one row matched.
     */
    public boolean alterPropriedade( int proCodigo, String proDescricao, String proSnSelecionada )
    {
        long resultado;
        //Abre o banco de dados para escrita
        db = banco.getWritableDatabase();
        try
        {
            //Define valores a serem atualizados
            ContentValues valores = new ContentValues();
            valores.put( "PRO_DESCRICAO", proDescricao );
            valores.put( "PRO_SN_SELECIONADA", proSnSelecionada );

            //Atualiza os dados na tabela
            resultado = db.update( "PROPRIEDADE", valores, "PRO_CODIGO = ?",
                    new String[] { String.valueOf( proCodigo ) } );
        }
        finally
        {
            //Fecha banco de dados
            db.close();
        }

        return ( resultado > 0 );
    }

    /**
     * The empty where clause applies the flag to every row. update returns a count, never -1, so
     * this returns true even when no rows exist.
     */
    public boolean alterPropriedade( String proSnSelecionada )
    {
        long resultado;
        //Abre o banco de dados para escrita
        db = banco.getWritableDatabase();
        try
        {
            //Define valores a serem atualizados
            ContentValues valores = new ContentValues();
            valores.put( "PRO_SN_SELECIONADA", proSnSelecionada );
            //Atualiza os dados de todas as propriedades
            resultado = db.update( "PROPRIEDADE", valores, "", null );
        }
        finally
        {
            //Fecha banco de dados
            db.close();
        }

        return ( resultado != - 1 );
    }

    /**
     * If several rows are flagged "S", only the first one the query returns is used.
     */
    public Propriedade getProSelecionada()
    {
        final Propriedade propriedade = new Propriedade();

        final String[] campos = { "PRO_CODIGO", "PRO_DESCRICAO", "USU_CODIGO", "USU_NOME",
                                "USU_LOGIN" };
        final String where = "PRO_SN_SELECIONADA = ?";
        db = banco.getReadableDatabase();

        try
        {
            final Cursor cursor = db
                    .query( "PROPRIEDADE", campos, where, new String[] { "S" }, null, null, null, null );
            final int count = cursor.getCount();

            if( count > 0 )
            {
                cursor.moveToFirst();
                propriedade.setProCodigo( Integer.parseInt( cursor.getString( 0 ) ) );
                propriedade.setProDescricao( cursor.getString( 1 ) );
                propriedade.setUsuCodigo( cursor.getString( 2 ) );
                propriedade.setUsuNome( cursor.getString( 3 ) );
                propriedade.setUsuLogin( cursor.getString( 4 ) );
            }
            cursor.close();
        }
        finally
        {
            db.close();
        }

        return propriedade;
    }

    /**
     * Matches the description exactly; unlike getProSelecionada, the user login is not read.
     */
    public Propriedade getProSelecionadaByDesc( String desc )
    {
        final Propriedade propriedade  = new Propriedade();
        final String[] campos = { "PRO_CODIGO", "PRO_DESCRICAO", "USU_CODIGO", "USU_NOME" };
        final String where = "PRO_DESCRICAO = ?";
        db = banco.getReadableDatabase();

        try
        {
            final Cursor cursor = db.query( "PROPRIEDADE", campos, where, new String[] { desc }, null,
                                                                                        null, null, null );
            final int count = cursor.getCount();

            if( count > 0 )
            {
                cursor.moveToFirst();
                propriedade.setProCodigo( Integer.parseInt( cursor.getString( 0 ) ) );
                propriedade.setProDescricao( cursor.getString( 1 ) );
                propriedade.setUsuCodigo( cursor.getString( 2 ) );
                propriedade.setUsuNome( cursor.getString( 3 ) );
            }
            cursor.close();
        }
        finally
        {
            db.close();
        }

        return propriedade;
    }

    public void deleteAll()
    {
        db = banco.getWritableDatabase();

        try
        {
            // Logged at error level under tag "NGVL" before every row of PROPRIEDADE is removed.
            Log.e( "NGVL", "Deletanto todas as propriedades..." );
            db.execSQL( "delete from PROPRIEDADE" );
        }
        finally
        {
            db.close();
        }
    }
}
