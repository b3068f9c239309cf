/*
 * Stores and queries inventories of a property and computes their totals from the
 * INVENTARIO_ANIMAL rows linked by INV_CODIGO. An inventory moves between ABERTO and FECHADO
 * through fecharInventario and reabrirInventario, and its INV_SN_SEND_OK flag of N or S decides
 * whether listInventariosFechadosNaoEnviados returns it until markAsSent sets S. Animal rows are
 * split by INVA_TIPO: NORMAL rows are joined to the animal table for weights and groups, while
 * divergence rows carry their own data. Simple lookups use the inherited list and uniqueResult
 * helpers with rm; aggregates use raw SQL with positional string parameters.
 */
package com.brivovo.a3mobile.data;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.util.Log;

import com.brivovo.a3mobile.model.Animal;
import com.brivovo.a3mobile.util.Util;

import java.util.ArrayList;
import java.util.List;

public class InventarioDao extends GenericDao<Inventario>{

	/**
	 * rm reads these columns by index in this order, so the two must change together.
	 */
	private String[] campos = new String[]{"INV_CODIGO","PRO_CODIGO","INV_DATA", "INV_STATUS", "INV_DATA_FECHADO", "INV_SN_SEND_OK" };
	
	public InventarioDao(Context context) {
		super(context);
	}
	
	@Override
	protected String getTableName() {
		return "INVENTARIO";
	}
	
	@Override
	public String getPkField() {
		return "INV_CODIGO";
	}
	
	/**
	 * INV_CODIGO and INV_DATA_FECHADO are not set on insert; the closing date is written later by
	 * fecharInventario.
	 */
	public void save(Inventario inventario) {
		
		ContentValues valores = new ContentValues();
		
		valores.put("PRO_CODIGO", inventario.getProCodigo());
		valores.put("INV_DATA", inventario.getInvData());
		valores.put("INV_STATUS", inventario.getInvStatus());
		valores.put("INV_SN_SEND_OK", inventario.getInvSnSendOk());
		
		doSimpleInsert(valores);
		
	}
	
	/**
	 * Returns the property's inventory with status ABERTO, or null when there is none or more than
	 * one; two open rows, for example, log a count of 2 and give null, so callers cannot tell that
	 * case from having no open inventory.
	 */
	public Inventario getInventarioAberto(int proCodigo){
		
		String where ="PRO_CODIGO = ? and INV_STATUS = ?";
		String[] whereValues = new String[] { ""+proCodigo, "ABERTO"};
		List<Inventario> itens = list(campos, where, whereValues, rm, Inventario.class);
		
		Inventario inventario = null;
		if(itens != null && itens.size() != 0){
			if(itens.size() == 1){
				inventario = itens.get(0);
			} else {
				Log.e("ERRO_BANCO", "Erro ao buscar inventario, ha mais de um inventario aberto: " + itens.size());
				inventario = null;
			}
		}
				
		return inventario;
		
	}
	
	public Inventario getInventario(int invCodigo){
		
		String where ="INV_CODIGO = ?";
		String[] whereValues = new String[] { ""+invCodigo };
		
		Inventario inv = uniqueResult(campos, where, whereValues, rm, Inventario.class);
		
		return inv;
		
	}
	
	/**
	 * Sums ANI_QUANTIDADE over all of the inventory's rows whatever their INVA_TIPO, so a row with
	 * quantity 3 adds 3, not 1.
	 */
	public int getQtAnimaisInventario(int invCodigo){
		
		StringBuilder sql = new StringBuilder();
		
		sql.append("select sum(ani_quantidade) ");
		sql.append("  from inventario_animal   ");
		sql.append(" where inv_codigo = ?      ");
		
		Integer qt = doQueryCount(sql.toString(), new String[] { "" + invCodigo });
		return qt;
		
	}
	
	public int getQtAnimaisInventarioDuplicados(int invCodigo){
		
		return getQtAnimaisDivergentesInventarioInternal(invCodigo, InventarioAnimal.TIPO_DIVERGENCIA_DUPLICADO);
		
	}
	
	public int getQtAnimaisInventarioNaoEncontrados(int invCodigo){
		
		return getQtAnimaisDivergentesInventarioInternal(invCodigo, InventarioAnimal.TIPO_DIVERGENCIA_NAO_ENCONTRADO);
		
	}
	
	/**
	 * Shared by the duplicate and not-found counters; it sums ANI_QUANTIDADE only over rows whose
	 * INVA_TIPO equals tipoDivergencia.
	 */
	private int getQtAnimaisDivergentesInventarioInternal(int invCodigo, String tipoDivergencia){
		
		StringBuilder sql = new StringBuilder();
		
		sql.append("select sum(ani_quantidade) ");
		sql.append("  from inventario_animal ");
		sql.append(" where inv_codigo = ? and inva_tipo = ? ");
		
		Integer qt = doQueryCount(sql.toString(), new String[] { "" + invCodigo, tipoDivergencia });
		return qt;
		
	}
	
	/**
	 * For NORMAL rows the weight comes from the joined animal record, for any other tipo from the
	 * ANI_PESO stored on the inventory row itself; tipo must not be null because of the equals
	 * call.
	 */
	public double getTotalPesoInventario(int invCodigo, String tipo){
		
		StringBuilder sql = new StringBuilder();
		
		if(tipo.equals(InventarioAnimal.TIPO_NORMAL)){
			sql.append("select sum(animal.peso)  ");
			sql.append("  from inventario_animal ");
			sql.append("  join animal            ");
			sql.append("    on inventario_animal.ani_codigo = animal.ani_codigo ");
			sql.append(" where inv_codigo = ?    ");
			sql.append("   and inventario_animal.inva_tipo = ? ");
		}else{
			sql.append("select sum(ani_peso)     ");
			sql.append("  from inventario_animal ");
			sql.append(" where inv_codigo = ?    ");
			sql.append("   and inva_tipo = ?     ");
		}

		Log.i("ERRO", " sql " + sql.toString() );
		String[] params = new String[] { "" + invCodigo, tipo };
		List<String[]> totaisQuery = doQuery(sql.toString(), params);
		String[] totais = totaisQuery.get(0);
		Log.i("ERRO", " totais[0] " + totais[0] );
		
		// SUM over no matching rows yields NULL in SQL, and the text passes through
		// Util.nullToZero before Double.parseDouble.
		double total = Double.parseDouble(Util.nullToZero(totais[0]));
		
		return total;
		
	}
	
	/**
	 * Totals qt and peso from the joined animal records of the inventory's NORMAL rows, optionally
	 * narrowed to one group.
	 */
	public QuantidadePeso getQuantidadePesoAnimaisInventarioByGroup(int invCodigo, int refGroup, String tpGroup){
		
		StringBuilder sql = new StringBuilder();
		
		sql.append("select sum(animal.qt), sum(animal.peso) ");
		sql.append("  from inventario_animal ");
		sql.append("  join animal ");
		sql.append("    on inventario_animal.ani_codigo = animal.ani_codigo ");
		sql.append(" where inv_codigo = ? ");
		sql.append("   and inventario_animal.inva_tipo = ? ");
		
		// Only FRA, CAT and LOT add a filter on id_fracao, id_categoria or id_lote; any other
		// tpGroup totals every NORMAL row and refGroup is not used.
		if(tpGroup.equals("FRA")){
			sql.append("   and id_fracao = ? ");
		}else if(tpGroup.equals("CAT")){
			sql.append("   and id_categoria = ? ");
		}else if(tpGroup.equals("LOT")){
			sql.append("   and id_lote = ? ");
		} 
		
		String[] params;
		// The parameter array must match the placeholders added above: tpGroup CAT with refGroup 5
		// gives {invCodigo, NORMAL, 5}, while any unlisted tpGroup gives only the first two.
		if(tpGroup.equals("FRA") || tpGroup.equals("CAT") || tpGroup.equals("LOT")){
			params = new String[] { "" + invCodigo, InventarioAnimal.TIPO_NORMAL, "" +  refGroup };
		}else{
			params = new String[] { "" + invCodigo, InventarioAnimal.TIPO_NORMAL };
		}

		List<String[]> totaisQuery = doQuery(sql.toString(), params);
		String[] totais = totaisQuery.get(0);
		
		QuantidadePeso qp = new QuantidadePeso();
		// Either SUM is NULL when no row matches, so the quantity goes through Util.parseIntSafe
		// and the weight through Util.nullToZero.
		qp.setQuantidade(Util.parseIntSafe(totais[0]));
		qp.setPeso(Double.parseDouble(Util.nullToZero(totais[1])));
		
		return qp;
		
	}
	
	public List<Inventario> listByPropriedade(int proCodigo){
		
		String where ="PRO_CODIGO = ?";
		String[] whereValues = new String[] { ""+proCodigo };
		List<Inventario> itens = list(campos, where, whereValues, rm, Inventario.class);
		
		return itens;
		
	}
	
/**
 * Sets status FECHADO with the current formatted date; the send flag is left as it was.
 */
public void fecharInventario(int invCodigo){
		
		ContentValues vals = new ContentValues();
		
		vals.put("inv_status", "FECHADO");
		vals.put("inv_data_fechado", Util.getCurrentDateFormated());
		
		updateFields("inv_codigo", invCodigo, vals);
		
	}
	
	/**
	 * Clears the closing date to an empty string and resets the send flag to N, so once closed
	 * again the inventory shows up in listInventariosFechadosNaoEnviados and is sent anew.
	 */
	public void reabrirInventario(int invCodigo){
		
		ContentValues vals = new ContentValues();
		
		vals.put("inv_status", "ABERTO");
		vals.put("inv_data_fechado", "");
		
		vals.put("inv_sn_send_ok", "N");
		
		updateFields("inv_codigo", invCodigo, vals);
		
	}
	
	/**
	 * Only NORMAL rows are listed; duplicate rows have their own list below.
	 */
	public List<Integer> listTodosIdsAnimaisInventario(int invCodigo){
		
		StringBuilder sql = new StringBuilder();
		
		sql.append("select ia.ani_codigo ");
		sql.append("  from inventario_animal ia ");
		sql.append(" where ia.inv_codigo = ? ");
		sql.append("   and ia.inva_tipo = ? ");
		
		String[] params = new String[] { "" + invCodigo, InventarioAnimal.TIPO_NORMAL };
		List<Integer> idsAnimais = doQueryIntList(sql.toString(), params);
		return idsAnimais;
	
	}
	
	public List<Integer> listIdsAnimaisInventarioDuplicados(int invCodigo){
		
		StringBuilder sql = new StringBuilder();
		
		sql.append("select ia.ani_codigo ");
		sql.append("  from inventario_animal ia ");
		sql.append(" where ia.inv_codigo = ? ");
		sql.append("   and ia.inva_tipo = ? ");
		
		String[] params = new String[] { "" + invCodigo, InventarioAnimal.TIPO_DIVERGENCIA_DUPLICADO };
		List<Integer> idsAnimais = doQueryIntList(sql.toString(), params);
		return idsAnimais;
	
	}
	
	/**
	 * Lista os animais do inventario que não foram encontrados
	 * @param invCodigo Identificador do inventario
	 * @return Lista de animais não encontrados
	 */
	public List<Animal> listAnimaisInventarioNaoEncontrados(int invCodigo){
		
		// Rows are read straight from INVENTARIO_ANIMAL with no join to animal, and each becomes
		// an Animal flagged as not found with quantity fixed at 1, whatever ANI_QUANTIDADE holds.
		StringBuilder sql = new StringBuilder();
		
		sql.append("select ia.ani_identificacao, ia.ani_identificacao_mae, ia.ani_peso, ia.ani_descricao, ia.ani_sexo ");
		sql.append("  from inventario_animal ia ");
		sql.append(" where ia.inv_codigo = ? ");
		sql.append("   and ia.inva_tipo = ? ");
		
		String[] params = new String[] { "" + invCodigo,  InventarioAnimal.TIPO_DIVERGENCIA_NAO_ENCONTRADO};
		List<String[]> identAnimais = doQuery(sql.toString(), params);
		
		List<Animal> animais = new ArrayList<Animal>();
		
		for (String[] animalNaoEnc : identAnimais) {
			
			Animal animal = new Animal();
			animal.setNaoEncontrado(true);
			animal.setIdentificacao(animalNaoEnc[0]);
			animal.setQuantidade(1);
			
			String maeStr = animalNaoEnc[1];
			String peso = animalNaoEnc[2];
			String aniDescricao = animalNaoEnc[3];
			String aniSexo = animalNaoEnc[4];
			
			// Blank or whitespace-only values count as absent: description X with mother 12 gives
			// "X | MÃE: 12", mother 12 alone gives "MÃE: 12", and neither gives an empty string.
			boolean mae = maeStr != null && maeStr.trim().length() > 0;
			boolean nome = aniDescricao != null && aniDescricao.trim().length() > 0;
			String desc = "";
			
			animal.setSexo(aniSexo);
			
			if(mae && nome){
				desc = aniDescricao + " | MÃE: " + maeStr;
			} else if (nome){
				desc = aniDescricao;
			} else if(mae){
				desc = "MÃE: " + maeStr;
			}			
			
			animal.setDescricaoSubNaoEncontrado(desc);
			
			animais.add(animal);
			
		}
			
		return animais;
	
	}
	
	/**
	 * Same filter and parameter rules as getQuantidadePesoAnimaisInventarioByGroup, but returns
	 * the matching animal codes instead of totals.
	 */
	public List<Integer> listIdsAnimaisInventarioByGroup(int invCodigo, int refGroup, String tpGroup){
		
		StringBuilder sql = new StringBuilder();
		
		sql.append("select animal.ani_codigo ");
		sql.append("  from inventario_animal ");
		sql.append("  join animal ");
		sql.append("    on inventario_animal.ani_codigo = animal.ani_codigo ");
		sql.append(" where inv_codigo = ? ");
		sql.append("   and inventario_animal.inva_tipo = ? ");
		
		if(tpGroup.equals("FRA")){
			sql.append("   and id_fracao = ? ");
		}else if(tpGroup.equals("CAT")){
			sql.append("   and id_categoria = ? ");
		}else if(tpGroup.equals("LOT")){
			sql.append("   and id_lote = ? ");
		} 
		
		String[] params;
		if(tpGroup.equals("FRA") || tpGroup.equals("CAT") || tpGroup.equals("LOT")){
			params = new String[] { "" + invCodigo, InventarioAnimal.TIPO_NORMAL, "" +  refGroup };
		}else{
			params = new String[] { "" + invCodigo, InventarioAnimal.TIPO_NORMAL };
		}

		List<Integer> ids = doQueryIntList(sql.toString(), params);
		
		return ids;
		
	}
	
	/**
	 * Closed inventories whose send flag is still N; markAsSent takes one off this list by setting
	 * S.
	 */
	public List<Inventario> listInventariosFechadosNaoEnviados(){
		
		String where ="inv_status = ? and inv_sn_send_ok = ?";
		String[] whereValues = new String[] { "FECHADO",  "N"};
		List<Inventario> inventarios = list(campos, where, whereValues, rm, Inventario.class);
		return inventarios;
		
	}
	
	public void markAsSent(int invCodigo){
		ContentValues contentValues = new ContentValues();
		contentValues.put("INV_SN_SEND_OK", "S");
		updateFields("INV_CODIGO", invCodigo, contentValues);
	} 
	
	/**
	 * Every ani_codigo in PESO_BALANCA regardless of inventory, as filled by
	 * InventarioAnimalDao.saveBalanca.
	 */
	public List<Integer> listTodosIdsAnimaisBalanca(){
		
		StringBuilder sql = new StringBuilder();
		
		sql.append("select ia.ani_codigo ");
		sql.append("  from PESO_BALANCA ia ");
		
		String[] params = new String[] { };
		List<Integer> idsAnimais = doQueryIntList(sql.toString(), params);
		return idsAnimais;
	
	}
	
	/**
	 * Maps columns by position in campos order: code, property, date, status, closing date, send
	 * flag.
	 */
	private RowMapper<Inventario> rm = new RowMapper<Inventario>() {
		@Override
		public void map(Cursor cursor, Inventario tc) {
			tc.setInvCodigo(cursor.getInt(0));
			tc.setProCodigo(cursor.getInt(1));
			tc.setInvData(cursor.getString(2));
			tc.setInvStatus(cursor.getString(3));
			tc.setInvDataFechado(cursor.getString(4));
			tc.setInvSnSendOk(cursor.getString(5));
		}
	};
	
}
