/*
 * Maps the Exame model to the EXAME table on top of GenericDao. It supplies the table name, the
 * key column, the column list and a row mapper, and every query passes these to the inherited
 * list. save always stores EXA_SN_SEND_OK as "N" and markAsSent sets it to "S", so
 * listExamesNaoEnviados returns exactly the exams not yet marked.
 */
package com.brivovo.a3mobile.data;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;

import com.brivovo.a3mobile.model.Exame;

import java.util.List;

public class ExameDao extends GenericDao<Exame> {

    /**
     * The order of these columns must match the cursor indexes 0 to 7 used in rm.
     */
    private String[] campos =  {"EXA_CODIGO", "ANI_CODIGO", "EXA_DATA", "EXA_OBS", "EXA_DATA_VALIDADE", "EXA_SN_SEND_OK", "TP_GRUPO", "REF_GRUPO"};

    private RowMapper<Exame> rm = new RowMapper<Exame>() {
        public void map(Cursor cursor, Exame tc) {
            tc.setExaCodigo(cursor.getInt(0));
            tc.setAniCodigo(cursor.getInt(1));
            tc.setExaData(cursor.getString(2));
            tc.setExaObs(cursor.getString(3));
            tc.setExaDataValidade(cursor.getString(4));
            tc.setExaSnSendOk(cursor.getString(5));
            tc.setTpGrupo(cursor.getString(6));
            tc.setRefGrupo(cursor.getInt(7));
        }
    };


    public ExameDao(Context context){
        super(context);
    }

    @Override
    protected String getTableName() {
        return "EXAME";
    }

    @Override
    public String getPkField() {
        return "EXA_CODIGO";
    }

    /**
     * EXA_CODIGO is left out of the values. The exam's own send flag is ignored, so every saved
     * exam starts as unsent.
     */
    public void save(Exame tc){
        ContentValues valores;
        valores = new ContentValues();
        valores.put("ANI_CODIGO", tc.getAniCodigo());
        valores.put("EXA_DATA",tc.getExaData());
        valores.put("EXA_OBS", tc.getExaObs());
        valores.put("EXA_DATA_VALIDADE", tc.getExaDataValidade());
        valores.put("EXA_SN_SEND_OK", "N");
        valores.put("TP_GRUPO", tc.getTpGrupo());
        valores.put("REF_GRUPO", tc.getRefGrupo());
        doSimpleInsert(valores);
    }

    public List<Exame> listExamesNaoEnviados() {
        String where = "EXA_SN_SEND_OK = ?";
        String[] whereValues = {"N"};
        List<Exame> itens = list(campos, where, whereValues, rm, Exame.class);
        return itens;
    }

    public List<Exame> listByAnimal(int aniCodigo) {
        String where = "ANI_CODIGO = ?";
        // aniCodigo is bound as a string, so 7 becomes "7".
        String[] whereValues = {""+aniCodigo};
        List<Exame> itens = list(campos, where, whereValues, rm, Exame.class);
        return itens;
    }

    public List<Exame> listByGrupo(int refGrupo, String tpGrupo) {
        String where = "REF_GRUPO = ? and TP_GRUPO = ?";
        // Both conditions must hold, and the values follow the placeholder order: refGrupo first,
        // then tpGrupo.
        String[] whereValues = {""+refGrupo, tpGrupo};
        List<Exame> itens = list(campos, where, whereValues, rm, Exame.class);
        return itens;
    }

    /**
     * Only the send flag changes, and only on the row whose EXA_CODIGO equals exaCodigo.
     */
    public void markAsSent(int exaCodigo) {
        ContentValues contentValues = new ContentValues();
        contentValues.put("EXA_SN_SEND_OK", "S");
        updateFields("EXA_CODIGO", exaCodigo, contentValues);
    }

}
