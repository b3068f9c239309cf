/*
 * Stores Historico records in the HISTORICO table on top of GenericDao. Reads go through list and
 * uniqueResult with a positional row mapper, and writes open and close a writable database per
 * call. atualizarHistorico replaces a property's history by deleting its rows and inserting each
 * given record. Unlike the base helpers, save and the delete methods do not catch errors.
 */
package com.brivovo.a3mobile.data;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.util.Log;

import java.util.List;

public class HistoricoDao extends GenericDao<Historico> {

    /**
     * The column order fixes the indexes rm reads, so reordering here means changing rm's indexes
     * too; index 5 is the description and 6 the type.
     */
    private String[] campos = {"HIS_CODIGO","HIS_ID","PRO_CODIGO","ANI_CODIGO","HIS_DATA","HIS_DESCRICAO","HIS_TIPO","HIS_ID_TIPO"};

    private RowMapper<Historico> rm = new RowMapper<Historico>() {

        @Override
        public void map(Cursor cursor, Historico tc) {
            tc.setHisCodigo(cursor.getInt(0));
            tc.setHisId(cursor.getInt(1));
            tc.setProCodigo(cursor.getInt(2));
            tc.setAniCodigo(cursor.getInt(3));
            tc.setHisData(cursor.getString(4));
            tc.setHisDescricao(cursor.getString(5));
            tc.setHisTipo(cursor.getString(6));
            tc.setHisIdTipo(cursor.getString(7));
        }
    };
    
	public HistoricoDao(Context ctx) {
		super(ctx);
	}

	@Override
	protected String getTableName() {
		return "HISTORICO";
	}
	
	@Override
	public String getPkField(){
		return "HIS_CODIGO";
	}

	public List<Historico> listByAnimal(int aniCodigo){
        String where = "ANI_CODIGO = ?";
        String[] whereValues = new String[]{aniCodigo + ""};
        List<Historico> itens = list(campos, where, whereValues, rm, Historico.class);
        return itens;
	}
	
	public void atualizarHistorico(List<Historico> itens,int proCodigo){
		// A null or empty list returns before anything is deleted, so the stored history stays as
		// it was.
		if(itens == null || itens.isEmpty())
			return;
		
		deleteByPro(proCodigo);
		
		for(Historico c : itens){
			// Each save opens and closes its own database connection.
			save(c);
		}
		Log.e("NGVL","finalizou historico");
	}
	
	public void save(Historico hist){
        ContentValues valores = new ContentValues();

        this.db = banco.getWritableDatabase();
        try{
            // HIS_CODIGO is not put here, so the insert does not set that column.
            valores.put("PRO_CODIGO", hist.getProCodigo());
            valores.put("HIS_ID", hist.getHisId());
            valores.put("ANI_CODIGO", hist.getAniCodigo());
            valores.put("HIS_DATA", hist.getHisData());
            valores.put("HIS_DESCRICAO", hist.getHisDescricao());
            valores.put("HIS_TIPO", hist.getHisTipo());
            valores.put("HIS_ID_TIPO", hist.getHisIdTipo());
            
            db.insert(getTableName(), null, valores);
        
        }finally{
            db.close();
        }
	}
	
	/**
	 * Returns the last row with this HIS_ID, or null when there is none or the query fails.
	 */
	public Historico getByHisId(int hisId){
		String where = "HIS_ID = ?";
		String[] whereValues = new String[]{hisId + ""};
		Historico c = uniqueResult(campos, where ,whereValues, rm, Historico.class);
		return c;
	}
	
	@Override
	public void deleteAll(){
		
		this.db = banco.getWritableDatabase();
		try{
			Log.e("NGVL", "Deletanto todos historicos");
			db.execSQL("delete from HISTORICO");
		}finally{
			db.close();
		}
	}
	
	public void deleteByPro(int proCodigo){
		this.db = banco.getWritableDatabase();
		try{
			Log.e("NGVL", "Deletanto historicos " + proCodigo);
			// proCodigo is an int, so the concatenated statement always carries a plain number.
			db.execSQL("delete from HISTORICO where PRO_CODIGO = " + proCodigo);
		}finally{
			db.close();
		}
	}
}
