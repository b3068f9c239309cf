/*
 * Persists Baixa records in the BAIXA table through the GenericDao helpers. It supplies the table
 * name, key column, column list and a cursor mapper. The send flag moves from "N" to "S" through
 * markAsSent. Reads filter by send flag, by animal or by group.
 */
package com.brivovo.a3mobile.data;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;

import java.util.List;

public class BaixaDao 		extends GenericDao<Baixa>{

	/**
	 * Column order here fixes the cursor indexes that rm reads, so reordering one list requires
	 * reordering the other.
	 */
	private String[] campos = {
			"BAI_CODIGO", "ANI_CODIGO", "BAI_DATA", "BAI_TIPO", 
			"BAI_CAUSA", "BAI_SN_SEND_OK", "BAI_OBS", "TP_GRUPO", "REF_GRUPO", "BAI_QT"
	};

	private RowMapper<Baixa> rm = new RowMapper<Baixa>() {
		
		@Override
		public void map(Cursor cursor, Baixa tc) {
			// Index 0 is BAI_CODIGO and 9 is BAI_QT, following campos position by position.
			tc.setBaiCodigo(cursor.getInt(0));
			tc.setAniCodigo(cursor.getInt(1));
			tc.setBaiData(cursor.getString(2));
			tc.setBaiTipo(cursor.getString(3));
			tc.setBaiCausa(cursor.getString(4));
			tc.setBaiSnSendOk(cursor.getString(5));
			tc.setBaiObs(cursor.getString(6));
			tc.setTpGrupo(cursor.getString(7));
			tc.setRefGrupo(cursor.getInt(8));
			tc.setBaiQt(cursor.getInt(9));
		}
	};

	public BaixaDao(Context ctx) {
		super(ctx);
	}

	@Override
	protected String getTableName() {
		return "BAIXA";
	}

	@Override
	public String getPkField() {
		return "BAI_CODIGO";
	}

	public void save(Baixa tc) {
		// BAI_CODIGO is not put, so the inserted row does not take its key from tc.getBaiCodigo().
		ContentValues valores = new ContentValues();
		valores.put("ANI_CODIGO", tc.getAniCodigo());
		valores.put("BAI_DATA", tc.getBaiData());
		valores.put("BAI_TIPO", tc.getBaiTipo());
		valores.put("BAI_CAUSA", tc.getBaiCausa());
		valores.put("BAI_OBS", tc.getBaiObs());
		valores.put("BAI_SN_SEND_OK", tc.getBaiSnSendOk());
		valores.put("TP_GRUPO", tc.getTpGrupo());
		valores.put("REF_GRUPO", tc.getRefGrupo());
		valores.put("BAI_QT", tc.getBaiQt());

		this.doSimpleInsert(valores);
	}

	public void markAsSent(int baiCodigo) {
		ContentValues contentValues = new ContentValues();
		// Only the flag column is changed; every other field of the row keeps its value.
		contentValues.put("BAI_SN_SEND_OK", "S");

		this.updateFields("BAI_CODIGO", baiCodigo, contentValues);
	}

	public List<Baixa> listBaixasNaoEnviadas() {
		String where = "BAI_SN_SEND_OK = ?";
		// Only rows whose flag is exactly "N" are returned; rows already marked "S" are left out.
		String[] whereValues = {"N"};
		List<Baixa> itens = this.list(this.campos, where, whereValues, rm, Baixa.class);
		return itens;
	}

	public List<Baixa> listByAnimal(int aniCodigo) {
		String where = "ANI_CODIGO = ?";
		// Selection arguments are bound as text, so the integer code is turned into a string, e.g.
		// 42 becomes "42".
		String[] whereValues = {"" + aniCodigo};
		List<Baixa> itens = this.list(this.campos, where, whereValues, rm, Baixa.class);
		return itens;
	}

	public List<Baixa> listByGrupo(int refGrupo, String tpGrupo) {
		String where = "REF_GRUPO = ? and TP_GRUPO = ?";
		// The numeric group reference and its type must both match, so equal references under
		// different types stay apart.
		String[] whereValues = {"" + refGrupo, tpGrupo};
		List<Baixa> itens = this.list(this.campos, where, whereValues, rm, Baixa.class);
		return itens;
	}
}
