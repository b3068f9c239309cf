/*
 * Persists vaccination events in the VACINACOES table through GenericDao, which this class
 * configures with the table name and key column. save inserts a new row with the send flag set to
 * "N". listVacinacoesNaoEnviadas returns those pending rows, and markAsSent sets one row's flag to
 * "S" once it has been sent. Every read shares one column list and one row mapper. The order of
 * campos must therefore match the cursor positions 0 to 9 that map reads.
 */
package com.brivovo.a3mobile.data;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;

import java.math.BigDecimal;
import java.util.List;

public class VacinacoesDao extends GenericDao<Vacinacoes> {

    /**
     * Positions matter: the mapper reads index 3 as VAC_CODIGO and index 4 as the dose, so
     * reordering this array breaks every list.
     */
    private String[] campos = {"VACI_CODIGO", "ANI_CODIGO", "VACI_DATA", "VAC_CODIGO", "VACI_QTD_DOSE", "VACI_OBS",
            "VACI_DATA_VALIDADE", "VACI_SN_SEND_OK", "TP_GRUPO", "REF_GRUPO"};

    /**
     * Copies one cursor row, by column position, into the object it is given.
     */
    private RowMapper<Vacinacoes> rowMapper = new RowMapper<Vacinacoes>() {

        @Override
        public void map(Cursor cursor, Vacinacoes v) {
            v.setVaciCodigo(cursor.getInt(0));
            v.setAniCodigo(cursor.getInt(1));
            v.setVaciData(cursor.getString(2));
            v.setVacCodigo(cursor.getInt(3));
            // A NULL VACI_QTD_DOSE, which save stores for a record with no dose, reads back as null.
            v.setVaciQtdDose(cursor.isNull(4) ? null : new BigDecimal(cursor.getString(4)));
            v.setVaciObs(cursor.getString(5));
            v.setVaciDataValidade(cursor.getString(6));
            v.setVaciSnSendOk(cursor.getString(7));
            v.setTpGrupo(cursor.getString(8));
            v.setRefGrupo(cursor.getInt(9));
        }
    };

    public VacinacoesDao(Context context) {
        super(context);
    }

    @Override
    public String getTableName() {
        return "VACINACOES";
    }

    @Override
    public String getPkField() {
        return "VACI_CODIGO";
    }

    /**
     * VACI_CODIGO is not supplied, so the object's own code is ignored on insert. The send flag is
     * forced to "N" whatever the object holds, so every new row starts out pending.
     */
    public void save(Vacinacoes vacinacoes) {

        ContentValues valores = new ContentValues();
        valores.put("ANI_CODIGO", vacinacoes.getAniCodigo());
        valores.put("VACI_DATA", vacinacoes.getVaciData());
        valores.put("VAC_CODIGO", vacinacoes.getVacCodigo());
        // A null dose puts a NULL value, which the mapper turns back into a null BigDecimal.
        valores.put("VACI_QTD_DOSE", vacinacoes.getVaciQtdDoseStr());
        valores.put("VACI_OBS", vacinacoes.getVaciObs());
        valores.put("VACI_DATA_VALIDADE", vacinacoes.getVaciDataValidade());
        valores.put("VACI_SN_SEND_OK", "N");
        valores.put("TP_GRUPO", vacinacoes.getTpGrupo());
        valores.put("REF_GRUPO", vacinacoes.getRefGrupo());
        this.doSimpleInsert(valores);
    }

    /**
     * Changes only the flag column of the row matching the given key.
     */
    public void markAsSent(int vaciCodigo) {
        ContentValues contentValues = new ContentValues();
        contentValues.put("VACI_SN_SEND_OK", "S");
        this.updateFields("VACI_CODIGO", vaciCodigo, contentValues);
    }

    public List<Vacinacoes> listVacinacoesNaoEnviadas() {
        String where = "VACI_SN_SEND_OK = ?";
        String[] whereValues = {"N"};
        List<Vacinacoes> itens = this.list(campos, where, whereValues, rowMapper, Vacinacoes.class);
        return itens;
    }

    public List<Vacinacoes> listByAnimal(int aniCodigo) {
        String where = "ANI_CODIGO = ?";
        // The int is turned into text because selection arguments are strings.
        String[] whereValues = {"" + aniCodigo};
        List<Vacinacoes> itens = this.list(campos, where, whereValues, rowMapper, Vacinacoes.class);
        return itens;
    }

    public List<Vacinacoes> listByGrupo(int refGrupo, String tpGrupo) {
        String where = "REF_GRUPO = ? and TP_GRUPO = ?";
        // tpGrupo must be non-null, because Android rejects null selection arguments.
        String[] whereValues = {"" + refGrupo, tpGrupo};
        List<Vacinacoes> itens = this.list(campos, where, whereValues, rowMapper, Vacinacoes.class);
        return itens;
    }
}
