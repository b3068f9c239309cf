/*
 * Stores Cobertura records in the COBERTURA table through GenericDao and tracks which ones still
 * have to be sent to the server. Reads go through the inherited list and uniqueResult helpers,
 * using the column array and row mapper below; writes go through save, which chooses update or
 * insert from the record's local key. The send flag moves from "N", which listNaoEnviadas selects,
 * to "S" through markAsSent. atualizarCoberturas merges server records into local rows, pairing
 * them by animal code.
 */
package com.brivovo.a3mobile.data;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.util.Log;

import com.brivovo.a3mobile.util.Util;

import java.util.Date;
import java.util.List;

public class CoberturaDao extends GenericDao<Cobertura> {
	
	/**
	 * The order of these names is the index order the row mapper reads, from position 0
	 * COB_CODIGO_APP to 20 COB_IND_PROCEDIMENTO. Adding or reordering a name shifts every later
	 * setter onto the wrong column.
	 */
	private String[] campos = {"COB_CODIGO_APP", "COB_CODIGO_WEB", "PRO_CODIGO", "ANI_CODIGO", "COB_DATA", "COB_TIPO",
			"COD_ANI_PAI", "COB_IND_TOQUE", "COB_DATA_TOQUE", "VAC_CODIGO", "COB_QTD_SAIDA", "COB_OBS",
			"COB_SN_SEND_OK", "COB_IND_STATUS", "COB_DATA_PARTO", "COB_INDICE_CORP", "COB_PESO_PARTO",
			"VAC_CODIGO_N2", "COB_QTD_SAIDA_N2", "COB_IND_N2", "COB_IND_PROCEDIMENTO"};
	
	private RowMapper<Cobertura> rm = new RowMapper<Cobertura>() {
		@Override
		public void map(Cursor cursor, Cobertura cob) {
			cob.setCobCodigoApp(cursor.getInt(0));
			cob.setCobCodigoWeb(cursor.getInt(1));
			cob.setProCodigo(cursor.getInt(2));
			cob.setAniCodigo(cursor.getInt(3));
			cob.setCobData(cursor.getString(4));
			cob.setCobTipo(cursor.getInt(5));
			cob.setCodAniPai(cursor.getString(6));
			cob.setCobIndToque(cursor.getInt(7));
			cob.setCobDataToque(cursor.getString(8));
			cob.setVacCodigo(cursor.getInt(9));
			// Decimal columns are read as strings and converted. Index 15 feeds setCobIndiceCorp
			// and 16 feeds setCobPesoParto, which follows the order in campos rather than the key
			// order in Cobertura's JSON methods.
			cob.setCobQtdSaida(Util.nullSafeConvertBigDecimal(cursor.getString(10)));
			cob.setCobObs(cursor.getString(11));
			cob.setCobSnSendOk(cursor.getString(12));
			cob.setCobIndStatus(cursor.getInt(13));
			cob.setCobDataParto(cursor.getString(14));
			cob.setCobIndiceCorp(Util.nullSafeConvertBigDecimal(cursor.getString(15)));
			cob.setCobPesoParto(Util.nullSafeConvertBigDecimal(cursor.getString(16)));
			cob.setVacCodigoN2(cursor.getInt(17));
			cob.setCobQtdSaidaN2(Util.nullSafeConvertBigDecimal(cursor.getString(18)));
			cob.setCobIndN2(cursor.getInt(19));
			cob.setCobIndProcedimento(cursor.getInt(20));
		}
	};

	public CoberturaDao(Context context) {
		super(context);
	}

	@Override
	protected String getTableName() {
		return "COBERTURA";
	}

	@Override
	public String getPkField() {
		return "COB_CODIGO_APP";
	}

	/**
	 * COB_CODIGO_APP is never put into the values; it only decides whether that row is updated or
	 * a new row is inserted. For example, a record with cobCodigoApp 7 updates row 7, and one with
	 * 0 is inserted.
	 */
	public void save(Cobertura cobertura) {
		ContentValues valores = new ContentValues();
		valores.put("COB_CODIGO_WEB", cobertura.getCobCodigoWeb());
		valores.put("PRO_CODIGO", cobertura.getProCodigo());
		valores.put("ANI_CODIGO", cobertura.getAniCodigo());
		valores.put("COB_DATA", cobertura.getCobData());
		valores.put("COB_TIPO", cobertura.getCobTipo());
		valores.put("COD_ANI_PAI", cobertura.getCodAniPai());
		valores.put("COB_IND_TOQUE", cobertura.getCobIndToque());
		valores.put("COB_DATA_TOQUE", cobertura.getCobDataToque());
		valores.put("VAC_CODIGO", cobertura.getVacCodigo());
		valores.put("COB_QTD_SAIDA", Util.nullSafeGetBigDecimal(cobertura.getCobQtdSaida()));
		valores.put("COB_OBS", cobertura.getCobObs());
		valores.put("COB_IND_STATUS", cobertura.getCobIndStatus());
		valores.put("COB_DATA_PARTO", cobertura.getCobDataParto());
		valores.put("COB_PESO_PARTO", Util.nullSafeGetBigDecimal(cobertura.getCobPesoParto()));
		valores.put("COB_INDICE_CORP", Util.nullSafeGetBigDecimal(cobertura.getCobIndiceCorp()));
		valores.put("VAC_CODIGO_N2", cobertura.getVacCodigoN2());
		valores.put("COB_QTD_SAIDA_N2", Util.nullSafeGetBigDecimal(cobertura.getCobQtdSaidaN2()));
		valores.put("COB_IND_N2", cobertura.getCobIndN2());
		valores.put("COB_SN_SEND_OK", cobertura.getCobSnSendOk());
		valores.put("COB_IND_PROCEDIMENTO", cobertura.getCobIndProcedimento());
		
		if (cobertura.getCobCodigoApp() > 0) {
			updateFieldsById(cobertura.getCobCodigoApp(), valores);
		} else {
			doSimpleInsert(valores);
		}
	}

	/**
	 * Obtém a lista de todas as coberturas não enviadas ao servidor
	 * 
	 * @return lista de objetos devidamente populados
	 */
	public List<Cobertura> listNaoEnviadas() {
		// Matches only the exact value "N"; in SQL a null flag does not equal "N", so rows whose
		// flag is null or any other value are not listed.
		String where = "COB_SN_SEND_OK = ?";
		String[] whereValues = {"N"};
		List<Cobertura> itens = list(campos, where, whereValues, rm, Cobertura.class);
		return itens;
	}
	
	public void markAsSent(int cobCodigoApp) {
		ContentValues contentValues = new ContentValues();
		contentValues.put("COB_SN_SEND_OK", "S");
		// Updates the row by primary key, so after this call the row no longer appears in
		// listNaoEnviadas.
		updateFields(getPkField(), cobCodigoApp, contentValues);
	}
	
	public Cobertura getByAnimal(int aniCodigo) {
		// atualizarCoberturas uses this lookup to find the local record that matches a server
		// record, keyed by animal rather than by cobertura key.
		Cobertura c = uniqueResult(campos, "ANI_CODIGO = ?", new String[] {aniCodigo+""}, rm, Cobertura.class);
		return c;
	}
	
	/**
	 * Exclui todos os registros de cobertura associados para o código do animal repassado
	 * 
	 * @param aniCodigo código do animal
	 */
	public void deleteByIdAnimal(int aniCodigo) {
		// Uses the inherited db and banco fields directly instead of the GenericDao helpers. Any
		// error is logged and swallowed, so callers cannot tell whether rows were removed, and the
		// database is closed in every case.
		db = banco.getWritableDatabase();
		try{
			db.execSQL("delete from COBERTURA where ANI_CODIGO = "+aniCodigo);
		} catch (Throwable t) {
			Log.e("ERRO_BANCO", "Erro ao excluir item da tabela COBERTURA", t);
		} finally {
			db.close();
		}
	}
	
	public void atualizarCoberturas(List<Cobertura> itens) {
		// A null or empty list does nothing.
		if (itens != null && !itens.isEmpty()) {
			
			for (Cobertura c : itens) {
				// Each server record is paired with a local one by animal code alone.
				Cobertura cobApp = getByAnimal(c.getAniCodigo());
				
				//Se não existe a cob salva localmente, simplesmente insere
				if (cobApp == null) {
					save(c);
				} else {
					Date dtCobApp = Util.parseDate(cobApp.getCobData());
					Date dtCobServidor = Util.parseDate(c.getCobData());
					
					//Apenas atualiza se a data da cobertura do servidor for igual ou mais recente que a local
					if (dtCobServidor.getTime() >= dtCobApp.getTime()) {
						// save chooses insert or update from the server item's own cobCodigoApp,
						// not from cobApp's key. The local row found above is replaced only when
						// those two keys agree.
						save(c);
					}
				}
			}
			
		}
	}
}
