/*
 * Stores and reads feeding records in the ALIMENTACAO table through the GenericDao helpers. save
 * inserts a record, markAsSent sets its send flag to "S", and three list queries read records back
 * by send flag, by animal or by group. All three reads share the campos column list and the rm
 * mapper. The mapper reads by position, so its indexes must keep the order of campos.
 */
package com.brivovo.a3mobile.data;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;

import java.util.List;

public class AlimentacaoDao extends GenericDao<Alimentacao> {

	/**
	 * rm reads each column by its place in this array, e.g. ALI_DATA at 2 and REF_GRUPO at 7.
	 * Inserting or reordering a name shifts every index after it.
	 */
	String[] campos = new String[]{"ALI_CODIGO",
			"ANI_CODIGO",
			"ALI_DATA",
			"EST_CODIGO",
			"ALI_QT_SAIDA",
			"ALI_SN_SEND_OK",
			"TP_GRUPO",
			"REF_GRUPO"};

	private RowMapper<Alimentacao> rm = new RowMapper<Alimentacao>(){

        @Override
        public void map(Cursor rs, Alimentacao obj) {
            obj.setAliCodigo(rs.getInt(0));
            obj.setAniCodigo(rs.getInt(1));
            obj.setAliData(rs.getString(2));
            obj.setEstCodigo(rs.getInt(3));
            obj.setAliQtSaida(rs.getInt(4));
            obj.setAliSnSendOk(rs.getString(5));
            obj.setTpGrupo(rs.getString(6));
            obj.setRefGrupo(rs.getInt(7));
        }
    };	
	
	public AlimentacaoDao(Context ctx) {
		super(ctx);
	}

	@Override
	public String getTableName() {
		return "ALIMENTACAO";
	}

	@Override
	public String getPkField() {
		return "ALI_CODIGO";
	}
	
	/**
	 * ALI_CODIGO is not written, so any aliCodigo already set on a is ignored on insert.
	 */
	public void save(Alimentacao a) {

		ContentValues values = new ContentValues();

		values.put("ANI_CODIGO", a.getAniCodigo());
		values.put("ALI_DATA", a.getAliData());
		values.put("EST_CODIGO", a.getEstCodigo());
		values.put("ALI_QT_SAIDA", a.getAliQtSaida());
		values.put("ALI_SN_SEND_OK", a.getAliSnSendOk());
		values.put("TP_GRUPO", a.getTpGrupo());
		values.put("REF_GRUPO", a.getRefGrupo());
		
		doSimpleInsert(values);
	}
	
	/**
	 * Changes only ALI_SN_SEND_OK on the row whose ALI_CODIGO matches and leaves every other
	 * column as it was.
	 */
	public void markAsSent(int aliCodigo) {
		ContentValues contentValues = new ContentValues();
		contentValues.put("ALI_SN_SEND_OK", "S");
		updateFields("ALI_CODIGO", aliCodigo, contentValues);
	}
	
	/**
	 * Returns the rows still flagged "N". Once markAsSent flags a row "S", it no longer shows up
	 * here.
	 */
	public List<Alimentacao> listAlimentacoesNaoEnviadas() {
		String where = "ALI_SN_SEND_OK = ?";
		String[] whereValues = new String[] {"N"};

        List<Alimentacao> itens = list(
                campos,
                where,
                whereValues,
                rm,
                Alimentacao.class
        );

        return itens;
	}

	
	public List<Alimentacao> listByAnimal(int aniCodigo) {
		String where = "ANI_CODIGO = ?";
		// Selection arguments are strings, so the int code is turned into text, e.g. 42 becomes
		// "42".
		String[] whereValues = new String[] {aniCodigo+""};

        List<Alimentacao> itens = list(
                campos,
                where,
                whereValues,
                rm,
                Alimentacao.class
        );

        return itens;
	}
	
	/**
	 * A row is returned only when both REF_GRUPO and TP_GRUPO match. The same refGrupo under a
	 * different tpGrupo is excluded.
	 */
	public List<Alimentacao> listByGrupo(int refGrupo, String tpGrupo) {
		String where = "REF_GRUPO = ? and TP_GRUPO = ?";
		String[] whereValues = new String[] {refGrupo+"", tpGrupo};

        List<Alimentacao> itens = list(
                campos,
                where,
                whereValues,
                rm,
                Alimentacao.class
        );

        return itens;
	}
	
	
	
	
}
