/*
 * Maps SaidaAnimal records to and from the SAIDA_ANIMAL table on top of GenericDao. The campos
 * array and the row mapper must keep the same column order, because the mapper reads cursor
 * columns by index. save builds ContentValues from the getters, storing decimals as text, and
 * inserts them. The list methods filter by send flag, animal, or group, and markAsSent flips the
 * flag after a successful upload.
 */
package com.brivovo.a3mobile.data;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;

import com.brivovo.a3mobile.util.Util;

import java.util.List;

public class SaidaAnimalDao extends GenericDao<SaidaAnimal> {

    /**
     * Column order defines cursor indexes 0 to 13 in rm; adding or moving a column here means
     * changing rm to match.
     */
    private String[] campos = {"SAI_CODIGO", "PRO_CODIGO", "ANI_CODIGO", "SAI_DATA"
    , "SAI_NOTA", "CON_CODIGO" , "SAI_PESO_KG", "SAI_APROVEITAMENTO", "SAI_PRECO_KG"
    , "SAI_VLR_UNITARIO", "SAI_VLR_SAIDA", "SAI_SN_SEND_OK", "TP_GRUPO", "REF_GRUPO"
    };


    /**
     * Fills a SaidaAnimal from one cursor row by position. Decimal columns are read as strings and
     * parsed with Util.nullSafeConvertBigDecimal, which mirrors the string form that save writes.
     */
    private RowMapper<SaidaAnimal> rm = new RowMapper<SaidaAnimal>() {
        @Override
        public void map(Cursor cursor, SaidaAnimal tc) {
            tc.setSaiCodigo(cursor.getInt(0));
            tc.setProCodigo(cursor.getInt(1));
            tc.setAniCodigo(cursor.getInt(2));
            tc.setSaiData(cursor.getString(3));
            tc.setSaiNota(cursor.getString(4));
            tc.setConCodigo(cursor.getInt(5));
            tc.setSaiPesoKg(Util.nullSafeConvertBigDecimal(cursor.getString(6)));
            tc.setSaiAproveitamento(cursor.getInt(7));
            tc.setSaiPrecoKg(Util.nullSafeConvertBigDecimal(cursor.getString(8)));
            tc.setSaiVlrUnitario(Util.nullSafeConvertBigDecimal(cursor.getString(9)));
            tc.setSaiVlrSaida(Util.nullSafeConvertBigDecimal(cursor.getString(10)));
            tc.setSaiSnSendOk(cursor.getString(11));
            tc.setTpGrupo(cursor.getString(12));
            tc.setRefGrupo(cursor.getInt(13));
        }
    };

    public SaidaAnimalDao(Context ctx) {
        super(ctx);
    }


    @Override
    protected String getTableName() {
        return "SAIDA_ANIMAL";
    }

    @Override
    public String getPkField() {
        return "SAI_CODIGO";
    }

    /**
     * SAI_CODIGO is left out of the values, so the stored key is not taken from the object.
     * Decimal amounts are written through the Str getters, as text.
     */
    public void save(SaidaAnimal tc) {

        ContentValues valores = new ContentValues();
        valores.put("PRO_CODIGO", tc.getProCodigo());
        valores.put("ANI_CODIGO", tc.getAniCodigo());
        valores.put("SAI_DATA", tc.getSaiData());
        valores.put("SAI_NOTA", tc.getSaiNota());
        valores.put("CON_CODIGO", tc.getConCodigo());
        valores.put("SAI_PESO_KG", tc.getSaiPesoKgStr());
        valores.put("SAI_APROVEITAMENTO", tc.getSaiAproveitamento());
        valores.put("SAI_PRECO_KG", tc.getSaiPrecoKgStr());
        valores.put("SAI_VLR_UNITARIO", tc.getSaiVlrUnitarioStr());
        valores.put("SAI_VLR_SAIDA", tc.getSaiVlrSaidaStr());
        valores.put("SAI_SN_SEND_OK", tc.getSaiSnSendOk());
        valores.put("TP_GRUPO", tc.getTpGrupo());
        valores.put("REF_GRUPO", tc.getRefGrupo());

        doSimpleInsert(valores);
    }


    /**
     * The argument is a SAI_CODIGO value, matched against getPkField(). Only the send flag
     * changes, to "S".
     */
    public void markAsSent(int venCodigo){
        ContentValues contentValues = new ContentValues();
        contentValues.put("SAI_SN_SEND_OK", "S");
        updateFields(getPkField(), venCodigo, contentValues);
    }

    /**
     * Returns the records still flagged "N", the ones waiting to be sent. Rows with any other
     * flag, including null, are not returned.
     */
    public List<SaidaAnimal> listSaidasNaoEnviadas() {
        String where = "SAI_SN_SEND_OK" + " = ?";
        String[] wherePars = new String[1];
        wherePars[0] = "N";

        return list(campos, where, wherePars, rm, SaidaAnimal.class);
    }

    /**
     * The int code is passed as a string selection argument, for example 42 becomes "42".
     */
    public List<SaidaAnimal> listByAnimal(int aniCodigo) {
        String where = "ANI_CODIGO" + " = ?";
        String[] wherePars = new String[1];
        wherePars[0] = ""+aniCodigo;

        return list(campos, where, wherePars, rm, SaidaAnimal.class);
    }

    /**
     * Both conditions must hold, so the same refGrupo under a different tpGrupo is excluded.
     */
    public List<SaidaAnimal> listByGrupo(int refGrupo, String tpGrupo) {
        String where = "REF_GRUPO" + " = ? and " + "TP_GRUPO" + " = ?";
        String[] wherePars = new String[2];
        wherePars[0] = ""+refGrupo;
        wherePars[1] = tpGrupo;

        return list(campos, where, wherePars, rm, SaidaAnimal.class);
    }

}
