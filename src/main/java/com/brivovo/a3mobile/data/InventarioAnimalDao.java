/*
 * Reads and writes rows of the INVENTARIO_ANIMAL table, which links an animal code to an inventory
 * code, and rows of a PESO_BALANCA table of animal codes. Inventory rows go through the inherited
 * GenericDao helpers, where campos and the rm mapper turn query results into InventarioAnimal
 * objects by column position. The PESO_BALANCA methods and deleteAnimal instead take a writable
 * database from the inherited banco and close it in a finally block, so each of those calls opens
 * and releases its own handle.
 */
package com.brivovo.a3mobile.data;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;

import java.util.List;

public class InventarioAnimalDao extends GenericDao<InventarioAnimal>{

	/**
	 * The column order here is the order rm reads by index (0 INVA_CODIGO through 13
	 * ANI_IDADE_MESES), so adding or moving a column means changing rm to match.
	 */
	private String[] campos = new String[]{"INVA_CODIGO","INV_CODIGO","ANI_CODIGO","INVA_TIPO",
		"ANI_IDENTIFICACAO", "ANI_QUANTIDADE", "ANI_IDENTIFICACAO_MAE", "ANI_PESO", "INVA_DATA",
		"ANI_ID_ELETRONICO","ANI_ID_ELETRONICO_UHF", "ANI_DESCRICAO","ANI_SEXO","ANI_IDADE_MESES"};
	
	public InventarioAnimalDao(Context context) {
		super(context);
	}
	
	@Override
	protected String getTableName() {
		return "INVENTARIO_ANIMAL";
	}
	
	@Override
	public String getPkField() {
		return "INVA_CODIGO";
	}
	
	/**
	 * INVA_CODIGO is not put, so the key value is left to the table; every other InventarioAnimal
	 * field is copied under its column name.
	 */
	public void save(InventarioAnimal inventarioAnimal) {
		
		ContentValues valores = new ContentValues();
		
		valores.put("INV_CODIGO", inventarioAnimal.getInvCodigo());
		valores.put("ANI_CODIGO", inventarioAnimal.getAniCodigo());
		valores.put("INVA_TIPO", inventarioAnimal.getInvaTipo());
		valores.put("ANI_IDENTIFICACAO", inventarioAnimal.getAniIdentificacao());
		valores.put("ANI_QUANTIDADE", inventarioAnimal.getAniQuantidade());
		valores.put("ANI_IDENTIFICACAO_MAE", inventarioAnimal.getAniIdentificacaoMae());
		valores.put("ANI_PESO", inventarioAnimal.getAniPeso());
		valores.put("INVA_DATA", inventarioAnimal.getInvaData());
		valores.put("ANI_ID_ELETRONICO", inventarioAnimal.getAniIdEletronico());
		valores.put("ANI_ID_ELETRONICO_UHF", inventarioAnimal.getAniIdEletronicoUhf());
		valores.put("ANI_DESCRICAO", inventarioAnimal.getAniDescricao());
		valores.put("ANI_SEXO", inventarioAnimal.getAniSexo());
		valores.put("ANI_IDADE_MESES", inventarioAnimal.getAniIdadeMeses());
		
		doSimpleInsert(valores);
		
	}
	
	/**
	 * True when the animal has at least one row in any inventory whose status is ABERTO; a null or
	 * empty id list counts as false.
	 */
	public boolean constaEmInventarioAberto(int aniCodigo){

		StringBuilder sql = new StringBuilder();
		
		sql.append(" select inventario_animal.inva_codigo ");
		sql.append("   from inventario_animal ");
		sql.append("   join inventario ");
		sql.append("     on inventario_animal.inv_codigo = inventario.inv_codigo ");
		sql.append("  where inventario.inv_status = ? ");
		sql.append("    and inventario_animal.ani_codigo = ? ");
		
		List<Integer> itens = doQueryIntList(sql.toString(), new String[] { "ABERTO", ""+aniCodigo});
		
		return itens!=null && itens.size()>0;
		
	}
	
	/**
	 * True when PESO_BALANCA holds at least one row for the animal code; saveBalanca adds such
	 * rows and deleteBalanca clears them all.
	 */
	public boolean adicionadoNaBalanca(int aniCodigo){

		StringBuilder sql = new StringBuilder();
		
		sql.append(" select * ");
		sql.append("   from PESO_BALANCA ");
		sql.append("    where ani_codigo = ? ");
		
		List<Integer> itens = doQueryIntList(sql.toString(), new String[] { "" + aniCodigo});
		return itens!=null && itens.size()>0;
		
	}
	
	public List<InventarioAnimal> listByInventario(int invCodigo){
		
		String where ="inv_codigo = ?";
		String[] whereValues = new String[] { ""+invCodigo };
		// Rows come back in the campos column order that rm expects.
		List<InventarioAnimal> itens = list(campos, where, whereValues, rm, InventarioAnimal.class);
		return itens;
		
	}
	
	/**
	 * Removes the animal's rows from the given inventory only, matched on that inventory's code;
	 * rows for the same animal in other inventories are kept.
	 */
	public void deleteAnimal(int aniCodigo, int proCodigo, Inventario inventario) {
		
		db = banco.getWritableDatabase();
		
		try {
			
			db.execSQL("delete from INVENTARIO_ANIMAL WHERE ANI_CODIGO = " + aniCodigo + " and INV_CODIGO = " + inventario.getInvCodigo());

		} finally {
			db.close();
		}
		
	}
	
	public void saveBalanca(int aniCodigo){
		
		try {
			db = banco.getWritableDatabase();
			ContentValues valores = new ContentValues();
			valores.put("ANI_CODIGO", aniCodigo);
			db.insert("PESO_BALANCA", null, valores);
		} finally {
			db.close();
		}
		
	}
	
	/**
	 * Empties PESO_BALANCA for every animal at once, undoing all earlier saveBalanca calls.
	 */
	public void deleteBalanca(){
		
		db = banco.getWritableDatabase();
		
		try {
			
			db.execSQL("delete from PESO_BALANCA");

		} finally {
			db.close();
		}
		
	}
	
	/**
	 * Maps a cursor row by position, so it relies on the query selecting campos in their declared
	 * order.
	 */
	private RowMapper<InventarioAnimal> rm = new RowMapper<InventarioAnimal>() {
		
		@Override
		public void map(Cursor cursor, InventarioAnimal ia) {
			
			ia.setInvaCodigo(cursor.getInt(0));
			ia.setInvCodigo(cursor.getInt(1));
			ia.setAniCodigo(cursor.getInt(2));
			ia.setInvaTipo(cursor.getString(3));
			ia.setAniIdentificacao(cursor.getString(4));
			ia.setAniQuantidade(cursor.getInt(5));
			ia.setAniIdentificacaoMae(cursor.getString(6));
			ia.setAniPeso(cursor.getDouble(7));
			ia.setInvaData(cursor.getString(8));
			ia.setAniIdEletronico(cursor.getString(9));
			ia.setAniIdEletronicoUhf(cursor.getString(10));
			ia.setAniDescricao(cursor.getString(11));
			ia.setAniSexo(cursor.getString(12));
			ia.setAniIdadeMeses(cursor.getInt(13));
			
		}
	};
	
	
}
