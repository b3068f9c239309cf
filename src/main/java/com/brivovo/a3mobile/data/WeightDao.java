package com.brivovo.a3mobile.data;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.util.Log;

import com.brivovo.a3mobile.model.Animal;
import com.brivovo.a3mobile.model.WeightDetails;
import com.brivovo.a3mobile.util.GlobalClass;

import java.util.ArrayList;
import java.util.List;

/**
 * <p/>
 * Classe de Acesso ao Banco de Dados
 */
public class WeightDao {

	/**
	 * db is reassigned on every call and closed in each method's finally block.
	 */
	private CriaBanco 		  banco;
	private SQLiteDatabase    db;

	/**
	 * Construtor da Classe
	 * */
	public WeightDao(Context ctx) {
		this.banco = new CriaBanco(ctx);
	}

	/**
	 * Método para Adicionar um Registro de Peso ao Banco de Dados
	 * 
	 * @return boolean
	 * - True para Registro Adicionado ou False para nao Adicionado
	 * */
	public boolean addWeight(String date, String peso, String sn_from_me, int ani_codigo, String sn_send_ok, int refGrupo, String tpGrupo) {

		try {
			long resultado;
			db = this.banco.getWritableDatabase();
			ContentValues valores = new ContentValues();
			valores.put("DATE", date);
			valores.put("PESO", peso);
			valores.put("SN_FROM_ME", sn_from_me);
			valores.put("ANI_CODIGO", ani_codigo);		
			valores.put("SN_SEND_OK", sn_send_ok);
			valores.put("REF_GRUPO", refGrupo);
			valores.put("TP_GRUPO", tpGrupo);			
			valores.put("PRO_CODIGO", GlobalClass.getProCodigo());
			// The weight row is inserted first. For a positive ani_codigo the animal's current
			// PESO is then overwritten. A peso that Double.parseDouble cannot read throws only
			// after the insert has run.
			resultado = db.insert("PESO", null, valores);
			
			//Update do Peso atual do animal
			if (ani_codigo > 0)
				updatePesoAnimal(ani_codigo, Double.parseDouble(peso));
					
			return (resultado != -1); //Retorna True para registro adicionado e False para não adicionado
		}
		finally {
			this.db.close();
		}
		
	}
	
	
	/**
	 * Stores pesoAtual as the animal's current weight. It opens and closes its own connection, so
	 * db is closed when it returns.
	 */
	public void updatePesoAnimal(int aniCodigo, double pesoAtual){
		
		this.db = this.banco.getWritableDatabase();
		try{
			
			ContentValues cv = new ContentValues();
			cv.put("PESO", pesoAtual);
		    String where = "ANI_CODIGO = ?";
		    String[] whereArgs = { aniCodigo + "" };
		
		    this.db.update("ANIMAL", cv ,where,whereArgs);
		}
		finally {
			this.db.close();
		}
		
	}

	/**
	 * Método para Atualizar dados de um Registro
	 * 
	 * @param snFromMe
	 * @param id
	 * 
	 * @return boolean
	 * - True para Atualizado ou False para Não Atualizado
	 * */
	public boolean updateWeight(int id, String snFromMe) {
		
		int resultado;
		this.db = this.banco.getWritableDatabase();
		try{
			// id is concatenated into the where clause; being an int, it can only form a numeric
			// literal.
			String where = "PESO_CODIGO = " + id;
			ContentValues valores = new ContentValues();
			valores.put("SN_SEND_OK ", snFromMe);
			resultado = db.update("PESO", valores, where, null);
			return (resultado > 0);
		}
		finally {
			this.db.close();
		}		
		
	}

	/**
	 * Método Utilizado para Capturar todos os Registro
	 * 
	 * @return Cursor com todos os Registro Armazenados
	 * 
	 * */
	public Cursor getAllWeights(Animal animal) {
		
		try {
			final String[] campos = {"PESO_CODIGO", "PESO", "DATE", "Sn_From_Me"};
			this.db = this.banco.getReadableDatabase();
			Cursor cursor = db.query("PESO", campos, "ANI_CODIGO = ?",
					new String[] { String.valueOf(animal.getAniCodigo()) }, null, null, null, null);
			cursor = CriaBanco.fecharComCursor(cursor, db);
			if (cursor != null) {
				cursor.moveToFirst();
			}
			return cursor;
		}
		finally {
			this.db.close();
		}
		
		
	}
	
	public Cursor getAllWeightsGroup(int refGrupo, String tpGrupo) {
		
		try {
			final String[] campos = {"PESO_CODIGO", "PESO", "DATE", "Sn_From_Me"};
			this.db = this.banco.getReadableDatabase();
			Cursor cursor = db.query("PESO", campos, "REF_GRUPO = ? and TP_GRUPO = ?",
					new String[] { String.valueOf(refGrupo), tpGrupo }, null, null, null, null);
			cursor = CriaBanco.fecharComCursor(cursor, db);
			if (cursor != null) {
				cursor.moveToFirst();
			}
			return cursor;
		}
		finally {
			this.db.close();
		}
		
		
	}

	public List<WeightDetails> getWeightsNotSend() {
		List<WeightDetails> listaOcorrencias = new ArrayList<WeightDetails>();
		
		try {
			final String[] campos = {"PESO", "DATE", "ANI_CODIGO", "PRO_CODIGO", "QT", "PESO_CODIGO", "REF_GRUPO", "TP_GRUPO"};
			this.db = this.banco.getReadableDatabase();
			// Pending rows are those with SN_SEND_OK 'N', which is the value the popup manager
			// inserts.
			Cursor cursor = db.query("PESO", campos, "SN_SEND_OK  = 'N'", new String[]{}, null, null, null, null);
			if (cursor.getCount() > 0) {
				cursor.moveToFirst();
				// Column indices follow the order of campos, so reordering campos means changing
				// these getters too. PESO is read as a float, so a stored "380" comes back as
				// "380.0".
				while (!cursor.isAfterLast()) {
					final WeightDetails pesoAnimal = new WeightDetails();
					pesoAnimal.setPeso(String.valueOf(cursor.getFloat(0)));
					pesoAnimal.setDate(cursor.getString(1));
					pesoAnimal.getAnimal().setAniCodigo(cursor.getInt(2));
					pesoAnimal.getAnimal().setProCodigo(cursor.getInt(3));
					pesoAnimal.getAnimal().setQuantidade(cursor.getInt(4));
					pesoAnimal.setId(cursor.getInt(5));
					pesoAnimal.setRefGrupo(cursor.getInt(6));
					pesoAnimal.setTpGrupo(cursor.getString(7));
					
					listaOcorrencias.add(pesoAnimal);
					cursor.moveToNext();
				}
			}
			cursor.close();
			
		}
		finally {
			this.db.close();
		}
		
		
		// With no pending rows the list is empty, never null.
		return listaOcorrencias;
	}	
	
	/**
	 * Método para obter o Ultimo Id da Sequencia do
	 * Autoincremento da Tabela de Mensagens
	 * 
	 * @return Id do ultimo Registro
	 * */
	public long getLastInsertId() {
		
		long index = 0;		
		try {
			this.db = this.banco.getWritableDatabase();
			// Reads the AUTOINCREMENT counter SQLite keeps per table in sqlite_sequence, for the
			// table named "CHAT". With no row yet, 0 is returned.
			final Cursor ultimoId = this.db.query("sqlite_sequence", new String[] {"seq"}, "name = ?", 
						new String[] { "CHAT" }, null, null, null, null);
			if (ultimoId.moveToFirst()) {
				index = ultimoId.getLong(ultimoId.getColumnIndex("seq"));
			}
			
			ultimoId.close();			
		}
		finally {
			this.db.close();
		}
		
		return index; //Retorna 0 para banco sem registros.
		
	}
	
	/**
	 * Método para Deletar todos os Registros
	 * */
	public void deleteAll() {
		this.db = this.banco.getWritableDatabase();
		try{
			Log.e("NGVL", "Deletanto todos os pesos...");
			// Removes every weight row, including those not yet sent.
			this.db.execSQL("delete from PESO");
		}
		finally {
			this.db.close();
		}
		
	}

}
