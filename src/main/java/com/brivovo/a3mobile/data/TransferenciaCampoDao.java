/*
 * Maps TransferenciaCampo records to the TRANSFERENCIA_CAMPO table through GenericDao. It can
 * save, list by send flag, animal or group, and mark records as sent. It also has four methods
 * that write the new field id and description into ANIMAL rows, each selecting rows by a different
 * column: fraction, lot, category within the current property, or property. Those update methods
 * use the inherited banco and db fields: each opens a writable database, runs one update, and
 * closes it in a finally block.
 */
package com.brivovo.a3mobile.data;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;

import com.brivovo.a3mobile.util.GlobalClass;

import java.util.List;

public class TransferenciaCampoDao extends GenericDao<TransferenciaCampo> {

    /**
     * Column order sets the cursor indexes 0 to 8 used by rm; the two must change together.
     */
    private String[] campos = {"TCAM_CODIGO", "PRO_CODIGO", "ANI_CODIGO", "CAM_CODIGO"
    , "TCAM_DATA_SAIDA", "TCAM_QUANTIDADE", "TCAM_SN_SEND_OK", "TP_GRUPO", "REF_GRUPO"
    };


    /**
     * Copies one cursor row into a TransferenciaCampo by column position, matching the order in
     * campos.
     */
    private RowMapper<TransferenciaCampo> rm = new RowMapper<TransferenciaCampo>() {
        @Override
        public void map(Cursor cursor, TransferenciaCampo tc) {
            tc.setTcamCodigo(cursor.getInt(0));
            tc.setProCodigo(cursor.getInt(1));
            tc.setAniCodigo(cursor.getInt(2));
            tc.setCamCodigo(cursor.getInt(3));
            tc.setTcamDataSaida(cursor.getString(4));
            tc.setTcamQuantidade(cursor.getInt(5));
            tc.setTcamSnSendOk(cursor.getString(6));
            tc.setTpGrupo(cursor.getString(7));
            tc.setRefGrupo(cursor.getInt(8));
        }
    };

    public TransferenciaCampoDao(Context ctx) {
        super(ctx);
    }


    @Override
    protected String getTableName() {
        return "TRANSFERENCIA_CAMPO";
    }

    @Override
    public String getPkField() {
        return "TCAM_CODIGO";
    }

    /**
     * The key column is left out, so the stored key is not taken from the object.
     */
    public void save(TransferenciaCampo tc) {

        ContentValues valores = new ContentValues();
        valores.put("PRO_CODIGO", tc.getProCodigo());
        valores.put("ANI_CODIGO", tc.getAniCodigo());
        valores.put("CAM_CODIGO", tc.getCamCodigo());
        valores.put("TCAM_DATA_SAIDA", tc.getTcamDataSaida());
        valores.put("TCAM_QUANTIDADE", tc.getTcamQuantidade());
        valores.put("TCAM_SN_SEND_OK", tc.getTcamSnSendOk());
        valores.put("TP_GRUPO", tc.getTpGrupo());
        valores.put("REF_GRUPO", tc.getRefGrupo());

        doSimpleInsert(valores);
    }


    /**
     * Moves every ANIMAL row whose ID_FRACAO equals idRef to idFracaoNew and sets the FRACAO text.
     * It returns true when at least one row changed, so a group with no animals returns false. If
     * getWritableDatabase throws, the exception reaches the caller before the try block starts.
     */
    public boolean updateFracaoGrupo(int idRef, int idFracaoNew, String camDescricao) {
        db = banco.getWritableDatabase();
        int resultado;
        try {
            String where = "ID_FRACAO = " + idRef;
            ContentValues valores = new ContentValues();
            valores.put("ID_FRACAO", idFracaoNew);
            valores.put("FRACAO", camDescricao);
            resultado = db.update("ANIMAL", valores, where, null);  //atualizar A TABELA ANIMAL
        } finally {
            db.close();
        }
        return (resultado > 0);
    }

    /**
     * Same ANIMAL update, but rows are chosen by ID_LOTE. Every animal of lot idRef gets the new
     * ID_FRACAO and FRACAO. The result is true only if some row changed.
     */
    public boolean updateLoteGrupo(int idRef, int idFracaoNew, String camDescricao) {
        db = banco.getWritableDatabase();
        int resultado;
        try {
            String where = "ID_LOTE = " + idRef;
            ContentValues valores = new ContentValues();
            valores.put("ID_FRACAO", idFracaoNew);
            valores.put("FRACAO", camDescricao);
            resultado = db.update("ANIMAL", valores, where, null);  //atualizar A TABELA ANIMAL
        } finally {
            db.close();
        }
        return (resultado > 0);
    }

    /**
     * Same update of ID_FRACAO and FRACAO in ANIMAL, but it selects the selected property's animals
     * by ID_CATEGORIA.
     */
    public boolean updateCatGrupo(int idRef, int idFracaoNew, String camDescricao) {
        // Limits the update to animals of the property that GlobalClass.getProCodigo() returns at
        // call time, passed as the bound "?" argument, while idRef is joined into the SQL text.
        db = banco.getWritableDatabase();
        int resultado;
        try {
            String where = "ID_CATEGORIA = " + idRef + " AND PRO_CODIGO = ?";
            ContentValues valores = new ContentValues();
            valores.put("ID_FRACAO", idFracaoNew);
            valores.put("FRACAO", camDescricao);
            resultado = db.update("ANIMAL", valores, where, new String[]{String.valueOf(GlobalClass.getProCodigo())});  //atualizar A TABELA ANIMAL
        } finally {
            db.close();
        }
        return (resultado > 0);
    }

    /**
     * Selects ANIMAL rows by PRO_CODIGO = idRef, so every animal of that property moves to the new
     * fraction. The result is true when at least one row was updated.
     */
    public boolean updateProGrupo(int idRef, int idFracaoNew, String camDescricao) {
        db = banco.getWritableDatabase();
        int resultado;
        try {
            String where = "PRO_CODIGO = " + idRef;
            ContentValues valores = new ContentValues();
            valores.put("ID_FRACAO", idFracaoNew);
            valores.put("FRACAO", camDescricao);
            resultado = db.update("ANIMAL", valores, where, null);  //atualizar A TABELA ANIMAL
        } finally {
            db.close();
        }
        return (resultado > 0);
    }

    /**
     * Sets only TCAM_SN_SEND_OK to "S" for the row whose key equals tcamCodigo.
     */
    public void markAsSent(int tcamCodigo){
        ContentValues contentValues = new ContentValues();
        contentValues.put("TCAM_SN_SEND_OK", "S");
        updateFields(getPkField(), tcamCodigo, contentValues);
    }

    /**
     * Returns the records whose flag is exactly "N"; a null flag is not matched.
     */
    public List<TransferenciaCampo> listTransferenciasNaoEnviadas() {
        String where = "TCAM_SN_SEND_OK" + " = ?";
        String[] wherePars = new String[1];
        wherePars[0] = "N";

        return list(campos, where, wherePars, rm, TransferenciaCampo.class);
    }

    /**
     * The animal code is passed as a string selection argument.
     */
    public List<TransferenciaCampo> listByAnimal(int aniCodigo) {
        String where = "ANI_CODIGO" + " = ?";
        String[] wherePars = new String[1];
        wherePars[0] = ""+aniCodigo;

        return list(campos, where, wherePars, rm, TransferenciaCampo.class);
    }

    /**
     * Both refGrupo and tpGrupo must match, since the same number can refer to different group
     * types.
     */
    public List<TransferenciaCampo> listByGrupo(int refGrupo, String tpGrupo) {
        String where = "REF_GRUPO" + " = ? and " + "TP_GRUPO" + " = ?";
        String[] wherePars = new String[2];
        wherePars[0] = ""+refGrupo;
        wherePars[1] = tpGrupo;

        return list(campos, where, wherePars, rm, TransferenciaCampo.class);
    }

}
