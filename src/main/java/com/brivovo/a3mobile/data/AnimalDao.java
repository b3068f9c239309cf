/*
 * Reads and writes animal rows in the ANIMAL table, partly through GenericDao helpers and partly
 * with direct SQLite calls on the inherited banco and db handles. The write methods open a
 * writable database, run one insert, update or delete, and close it in a finally block. The Cursor
 * readers pass their result through CriaBanco.fecharComCursor and move it to the first row before
 * closing db. Typed readers build Animal objects either with the positional mapper rm over campos
 * or by hand from narrower column lists. listIdsAnimaisByGroup turns a group code into an id
 * filter, and listByIds loads full animals for the ids it returns.
 */
package com.brivovo.a3mobile.data;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.text.TextUtils;
import android.util.Log;

import com.brivovo.a3mobile.model.Animal;

import java.util.ArrayList;
import java.util.List;

public class AnimalDao extends GenericDao<Animal> {

	/**
	 * Column list for list, uniqueResult and rm. rm reads by position, so the order here fixes its
	 * indexes, e.g. PESO is 10 and IDS_FILHOS is 25.
	 */
	private String[] campos = {
			"ANI_CODIGO",
			"PRO_CODIGO",
			"IDENTIFICACAO",
			"CATEGORIA",
			"ID_CATEGORIA",
			"RACA",
			"ESPECIE",
			"ID_ESPECIE",
			"SEXO",
			"TIPO",
			"PESO",
			"IDADE",
			"CUSTO_TOTAL",
			"STATUS",
			"FRACAO",
			"ID_FRACAO",
			"QT",
			"DESC_STATUS",
			"IEP",
			"LOTE",
			"ID_LOTE",
			"DATA_STATUS",
            "NOME",
            "ID_MAE",
            "DATA_NASCIMENTO",
			"IDS_FILHOS"};



	/**
	 * Each getter index must equal that column's position in campos. SEXO at 8 is read with
	 * getString(8), and DATA_NASCIMENTO at 24 with getString(24).
	 */
	private RowMapper<Animal> rm = new RowMapper<Animal>(){

        @Override
        public void map(Cursor rs, Animal obj) {
            obj.setAniCodigo(rs.getInt(0));
            obj.setProCodigo(rs.getInt(1));
            obj.setIdentificacao(rs.getString(2));
            obj.setCategoria(rs.getString(3));
            obj.setIdCategoria(rs.getInt(4));
            obj.setRaca(rs.getString(5));
            obj.setEspecie(rs.getString(6));
            obj.setSexo(rs.getString(8));
            obj.setTipo(rs.getString(9));
            obj.setPeso(rs.getDouble(10));
            obj.setIdade(rs.getString(11));
            obj.setCustoTotal(rs.getDouble(12));
            obj.setStatus(rs.getString(13));
            obj.setFracao(rs.getString(14));
            obj.setIdFracao(rs.getInt(15));
            obj.setQuantidade(rs.getInt(16));
            obj.setDescStatus(rs.getString(17));
            obj.setIep(rs.getInt(18));
            obj.setLote(rs.getString(19));
            obj.setIdLote(rs.getString(20));
            obj.setDataStatus(rs.getString(21));
            obj.setNome(rs.getString(22));
            obj.setIdMae(rs.getString(23));
            obj.setDataNascimento(rs.getString(24));
            obj.setIdsFilhos(rs.getString(25));
        }
    };	
	
	public AnimalDao(Context ctx) {
		super(ctx);
	}
	
    @Override
    protected String getTableName() {
        return "ANIMAL";
    }

    @Override
    public String getPkField() {
        return "ANI_CODIGO";
    }
	
	/**
	 * Inserts one full row, including its given ANI_CODIGO and PRO_CODIGO. SQLiteDatabase.insert
	 * returns -1 instead of throwing when the insert fails, e.g. on a constraint violation, and
	 * this method reports that case as false.
	 */
	public boolean addAnimal(int aniCodigo, 
                             int proCodigo, 
                             String indentificacao, 
                             String categoria,
                             String raca, 
                             String especie, 
                             String sexo, 
                             String tipo, 
                             int qt, 
                             String fracao, 
                             String status, 
                             int peso, 
                             double custoTotal,
                             String idade, 
                             int idEspecie, 
                             int idCategoria, 
                             int idFracao, 
                             int iep, 
                             String dataStatus,
                             String lote,
                             String descStatus,
                             int idLote,
                             String idEletronico,
                             String idEletronicoUhf,
                             String nome,
                             String idMae,
                             String dataNascimento,
							 String idsFilhos){
        
        long resultado = -1;
        
        // db is a shared inherited field, so each method reassigns it and closes it in finally,
        // even when a put or the insert throws.
        db = banco.getWritableDatabase();
        
        try {
        
            ContentValues valores = new ContentValues();
            
            valores.put("ANI_CODIGO", aniCodigo);
            valores.put("PRO_CODIGO", proCodigo);
            valores.put("IDENTIFICACAO", indentificacao);
            valores.put("CATEGORIA", categoria);
            valores.put("ID_CATEGORIA", idCategoria);
            valores.put("RACA", raca);
            valores.put("ESPECIE", especie);
            valores.put("ID_ESPECIE", idEspecie);
            valores.put("SEXO", sexo);
            valores.put("TIPO", tipo);
            valores.put("QT", qt);
            valores.put("FRACAO", fracao);
            valores.put("ID_FRACAO", idFracao);
            valores.put("STATUS", status);
            valores.put("PESO", peso);
            valores.put("CUSTO_TOTAL", custoTotal);
            valores.put("IDADE", idade);
            valores.put("IEP", iep);
            valores.put("DATA_STATUS", dataStatus);
            valores.put("LOTE", lote);
            valores.put("DESC_STATUS", descStatus);
            valores.put("ID_LOTE", idLote);
            valores.put("ID_ELETRONICO", idEletronico);
            valores.put("ID_ELETRONICO_UHF", idEletronicoUhf);
            valores.put("NOME", nome);
            valores.put("ID_MAE", idMae);
            valores.put("DATA_NASCIMENTO", dataNascimento);
			valores.put("IDS_FILHOS", idsFilhos);

            resultado = db.insert("ANIMAL", null, valores);
        } finally {
            db.close();
        }
        
        if(resultado ==-1)
            return false;
        else
            return true;
    }   

    public Cursor getAllAnimal(int proCodigo, String aniTipo) {

        Cursor cursor = null;

        String[] todos_campos = {"ANI_CODIGO",
                "PRO_CODIGO",
                "IDENTIFICACAO",
                "CATEGORIA",
                "RACA",
                "ESPECIE",
                "SEXO",
                "PESO",
                "IDADE",
                "CUSTO_TOTAL",
                "TIPO",
                "FRACAO",
                "QT",
                "ESPECIE",
                "STATUS",
                "DATA_STATUS",
                "IEP",
                "LOTE",
                "DESC_STATUS",
                "ID_LOTE",
                "ID_MAE",
			"DATA_NASCIMENTO"};

        db = banco.getReadableDatabase();

        try {
            cursor = db.query("ANIMAL",
                    todos_campos,
                    "PRO_CODIGO = ? AND TIPO = ?",
                    new String[]{
                            String.valueOf(proCodigo),
                            aniTipo
                    },
                    null,
                    null,
                    null,
                    null);

            // The cursor returned by fecharComCursor is the one handed back, so further reads see
            // its result. It can be null, which is why moveToFirst is guarded.
            cursor = CriaBanco.fecharComCursor(cursor, db);
            if (cursor != null)
                cursor.moveToFirst();
        } finally {
            db.close();
        }
        return cursor;
    }

	/**
	 * Same as the TIPO variant but filters on PRO_CODIGO alone and selects fewer columns, without
	 * ID_MAE and DATA_NASCIMENTO.
	 */
	public Cursor getAllAnimal(int proCodigo) {

		Cursor cursor = null;


		String[] todos_campos = {"ANI_CODIGO", 
				"PRO_CODIGO", 
				"IDENTIFICACAO", 
				"CATEGORIA",
				"RACA", 
				"ESPECIE", 
				"SEXO", 
				"PESO",
				"IDADE",
				"CUSTO_TOTAL",
				"TIPO",
				"FRACAO",
				"QT",
				"ESPECIE",
				"STATUS",
				"DATA_STATUS",
				"IEP",
                "LOTE",
                "DESC_STATUS",
                "ID_LOTE"};

		db = banco.getReadableDatabase();

		try {
			cursor = db.query("ANIMAL", 
					todos_campos, 
					"PRO_CODIGO = ?", 
					new String[]{String.valueOf(proCodigo)}, 
					null,
					null,
					null,
					null);

			cursor = CriaBanco.fecharComCursor(cursor, db);
			if (cursor != null) 
				cursor.moveToFirst();			
		} finally {
			db.close();
		}
		return cursor;
	}
	
	/**
	 * Matches the FRACAO text column against desc. This is the description, not ID_FRACAO, so desc
	 * must equal the stored text exactly.
	 */
	public Cursor getAllAnimalPorFracao(int proCodigo, String desc) {

		Cursor cursor = null;

		try {
			String[] todos_campos = {"ANI_CODIGO", 
					"PRO_CODIGO", 
					"IDENTIFICACAO", 
					"CATEGORIA",
					"RACA", 
					"ESPECIE", 
					"SEXO", 
					"PESO",
					"IDADE",
					"CUSTO_TOTAL",
					"TIPO",
					"FRACAO",
					"QT",
					"ESPECIE",
					"STATUS",
					"DATA_STATUS",
					"IEP",
                    "LOTE",
                    "DESC_STATUS",
                    "ID_LOTE"};

			db = banco.getReadableDatabase();
			cursor = db.query("ANIMAL", 
					todos_campos, 
					"PRO_CODIGO = ? AND FRACAO = ?", 
					new String[]{String.valueOf(proCodigo),desc}, 
					null,
					null,
					null,
					null);

			cursor = CriaBanco.fecharComCursor(cursor, db);
			if (cursor != null) {
				cursor.moveToFirst();
			}
		} finally {
			db.close();
		}
		return cursor;
	}

	/**
	 * Filters on the CATEGORIA text column, not ID_CATEGORIA, and returns the same column layout
	 * as the fraction query.
	 */
	public Cursor getAllAnimalPorCategoria(int proCodigo, String desc) {

		Cursor cursor = null;

		try {
			String[] todos_campos = {"ANI_CODIGO", 
					"PRO_CODIGO", 
					"IDENTIFICACAO", 
					"CATEGORIA",
					"RACA", 
					"ESPECIE", 
					"SEXO", 
					"PESO",
					"IDADE",
					"CUSTO_TOTAL",
					"TIPO",
					"FRACAO",
					"QT",
					"ESPECIE",
					"STATUS",
					"DATA_STATUS",
					"IEP",
                    "LOTE",
                    "DESC_STATUS",
			"ID_LOTE"};

			db = banco.getReadableDatabase();
			cursor = db.query("ANIMAL", 
					todos_campos, 
					"PRO_CODIGO = ? AND CATEGORIA = ?", 
					new String[]{String.valueOf(proCodigo),desc}, 
					null,
					null,
					null,
					null);

			cursor = CriaBanco.fecharComCursor(cursor, db);
			if (cursor != null) {
				cursor.moveToFirst();
			}
		} finally {
			db.close();
		}
		return cursor;
	}
	
	/**
	 * Filters on the LOTE text column, not ID_LOTE, and returns the cursor on its first row like
	 * the other group readers.
	 */
	public Cursor getAllAnimalPorLote(int proCodigo, String desc) {

		Cursor cursor = null;

		try {
			String[] todos_campos = {"ANI_CODIGO", 
					"PRO_CODIGO", 
					"IDENTIFICACAO", 
					"CATEGORIA",
					"RACA", 
					"ESPECIE", 
					"SEXO", 
					"PESO",
					"IDADE",
					"CUSTO_TOTAL",
					"TIPO",
					"FRACAO",
					"QT",
					"ESPECIE",
					"STATUS",
					"DATA_STATUS",
					"IEP",
                    "LOTE",
                    "DESC_STATUS",
			"ID_LOTE"};

			db = banco.getReadableDatabase();
			cursor = db.query("ANIMAL", 
					todos_campos, 
					"PRO_CODIGO = ? AND LOTE = ?", 
					new String[]{String.valueOf(proCodigo),desc}, 
					null,
					null,
					null,
					null);

			cursor = CriaBanco.fecharComCursor(cursor, db);
			if (cursor != null) {
				cursor.moveToFirst();
			}
		} finally {
			db.close();
		}
		return cursor;
	}
	
	
	
	/**
	 * Copies only ANI_CODIGO into the returned Animal, parsed from its string value. When no row
	 * matches, a blank Animal comes back instead of null.
	 */
	public Animal getAnimal(int aniCodigo){
		
        String[] campos = {"ANI_CODIGO",
                "PRO_CODIGO",
                "IDENTIFICACAO",
                "CATEGORIA",
                "RACA",
                "ESPECIE",
                "SEXO"};

		db = banco.getReadableDatabase();
		
		Animal animal = new Animal();
		
		try {
			Cursor cursor = db.query("ANIMAL", 
					 campos, 
					"ANI_CODIGO = ?", 
					new String[]{String.valueOf(aniCodigo)}, 
					null,
					null, 
					null, 
					null);
			
			if(cursor.getCount()>0){
				cursor.moveToFirst();
				
				animal.setAniCodigo(Integer.parseInt(cursor.getString(0)));
				
			}
			
			cursor.close();
		} finally {
			db.close();
		}
		
		return animal;
	}

    /**
     * Looks an animal up by ID_ELETRONICO and fills code, identification, category, breed, sex,
     * quantity and weight. On no match it returns a blank Animal. If several rows match, only the
     * first the cursor yields is used.
     */
    public Animal getAnimalByIdEletronico(String idEletronico){
        String[] campos = {"ANI_CODIGO",
                "PRO_CODIGO",
                "IDENTIFICACAO",
                "CATEGORIA",
                "RACA",
                "ESPECIE",
                "SEXO",
                "QT",
                "PESO"};

        db = banco.getReadableDatabase();

        Animal animal = new Animal();

        try {
            Cursor cursor = db.query("ANIMAL",
                    campos,
                    "ID_ELETRONICO = ?",
                    new String[]{String.valueOf(idEletronico)},
                    null,
                    null,
                    null,
                    null);

            if(cursor.getCount()>0){
                cursor.moveToFirst();

                animal.setAniCodigo(Integer.parseInt(cursor.getString(0)));
                animal.setIdentificacao(cursor.getString(2));
                animal.setCategoria(cursor.getString(3));
                animal.setRaca(cursor.getString(4));
                animal.setSexo(cursor.getString(6));
                animal.setQuantidade(cursor.getInt(7));
                animal.setPeso(cursor.getDouble(8));
            }

            cursor.close();
        } finally {
            db.close();
        }

        return animal;
    }
	
	
	/**
	 * Unlike getAnimal, reads every column in campos through rm, so all mapped fields of the
	 * Animal are filled.
	 */
	public Animal getAnimalCompleto(int aniCodigo){		

        String where = "ANI_CODIGO = ?";
		String[] whereValues = new String[] {aniCodigo+""};

        Animal animal = uniqueResult(
                campos,
                where,
                whereValues,
                rm,
                Animal.class
        );

        return animal;
    }


	/**
	 * Writes every listed column of the row whose ANI_CODIGO equals aniCodigo.
	 * SQLiteDatabase.update returns the number of rows changed, so an unknown aniCodigo gives 0
	 * and still returns true. Only -1 gives false.
	 */
	public boolean updateAnimal(int aniCodigo, 
			int proCodigo, 
			String indentificacao, 
			String categoria,
			String raca, 
			String especie, 
			String sexo, 
			int qt, 
			String fracao, 
			String status, 
			double peso, 
			double custoTotal,
			String idade, 
			int idEspecie, 
			int idCategoria, 
			int idFracao, 
			int iep, 
			String dataStatus,
            String lote,
            String descStatus,
			int idLote,
            String idEletronico,
            String idEletronicoUhf,
            String nome,
            String idMae,
            String dataNascimento,
			String idsFilhos){

		int resultado = -1;
		db = banco.getWritableDatabase();	

		try{

			// aniCodigo is an int, so joining it straight into the where clause can only add
			// digits, and no selection arguments are needed.
			String where = "ANI_CODIGO = " + aniCodigo;
			ContentValues valores = new ContentValues();

			valores.put("IDENTIFICACAO", indentificacao);
			valores.put("CATEGORIA", categoria);
			valores.put("ID_CATEGORIA", idCategoria);
			valores.put("RACA", raca);
			valores.put("ESPECIE", especie);
			valores.put("ID_ESPECIE", idEspecie);
			valores.put("SEXO", sexo);
			valores.put("QT", qt);
			valores.put("FRACAO", fracao);
			valores.put("ID_FRACAO", idFracao);
			valores.put("STATUS", status);
			valores.put("PESO", peso);
			valores.put("CUSTO_TOTAL", custoTotal);
			valores.put("IDADE", idade);
			valores.put("IEP", iep);
			valores.put("DATA_STATUS", dataStatus);
            valores.put("LOTE", lote);
            valores.put("DESC_STATUS", descStatus);
            valores.put("ID_LOTE", idLote);
            valores.put("ID_ELETRONICO", idEletronico);
            valores.put("ID_ELETRONICO_UHF", idEletronicoUhf);
            valores.put("NOME", nome);
            valores.put("ID_MAE", idMae);
            valores.put("DATA_NASCIMENTO", dataNascimento);
			valores.put("IDS_FILHOS", idsFilhos);

			resultado = db.update("ANIMAL", valores, where , null);

		}finally{
			db.close();
		}

		if(resultado == -1)
			return false;
		else
			return true;
	}	
	
	/**
	 * STATUS and DESC_STATUS are written together, with the description taken from
	 * Animal.getDescricaoStatus, so the two columns stay in step.
	 */
	public void updateStatusCoberturaAnimal(int aniCodigo, String status) {
		ContentValues values = new ContentValues();
		values.put("STATUS", status);
		values.put("DESC_STATUS", Animal.getDescricaoStatus(status));
		updateFields(getPkField(), aniCodigo, values);
	}

    /**
     * Deletes the animals of pro_codigo whose ANI_CODIGO is not among aniCodigos, so only the
     * listed codes survive for that PRO_CODIGO. Each code is bound to one placeholder, e.g.
     * {"5","9"} gives "NOT IN (?,?)".
     */
    public void   deleteAnimal(String[] aniCodigos, int pro_codigo){

        db = banco.getWritableDatabase();

        try{

            String aniCodigosLiteral = TextUtils.join(",", aniCodigos);

            Log.e("NGVL", "Delete"+aniCodigosLiteral);

            // makePlaceHolders(0) would throw, so an empty array gets an empty list instead.
            // SQLite accepts "NOT IN ()" as always true, which deletes every animal of pro_codigo.
            String placeHolders = aniCodigos.length > 0 ? makePlaceHolders(aniCodigos.length) : "";

            db.execSQL("delete from ANIMAL WHERE ANI_CODIGO NOT IN ("+placeHolders+") and PRO_CODIGO = "+pro_codigo, aniCodigos);

        } finally {
            db.close();
        }

    }

	/**
	 * Returns ANI_CODIGO values for one PRO_CODIGO, narrowed by the id column that tpGroup
	 * selects. For example, "CAT" with refGroup 12 adds "id_categoria = ?" bound to "12". Any
	 * other code adds no filter and returns every animal of proCodigo. A null tpGroup throws at
	 * the first equals.
	 */
	public List<Integer> listIdsAnimaisByGroup(int proCodigo, int refGroup, String tpGroup) {
		StringBuilder sql = new StringBuilder();
		sql.append("select animal.ani_codigo ");
		sql.append("  from animal ");
		sql.append(" where pro_codigo = ? ");
		// FRA = fracao, CAT = categoria, LOT = lote
		if (tpGroup.equals("FRA")) {
			sql.append("   and id_fracao = ? ");
		} else if (tpGroup.equals("CAT")) {
			sql.append("   and id_categoria = ? ");
		} else if (tpGroup.equals("LOT")) {
			sql.append("   and id_lote = ? ");
		}
		
		String[] params;
		// The argument count must match the placeholders added above: two for FRA, CAT or LOT, one
		// otherwise.
		if (tpGroup.equals("FRA") || tpGroup.equals("CAT") || tpGroup.equals("LOT")) {
			params = new String[]{proCodigo+"", refGroup+""};
		} else {
			params = new String[]{proCodigo+""};
		}
		
		List<Integer> ids = doQueryIntList(sql.toString(), params);
		return ids;
	}


	
	/**
	 * A null or empty id list returns a new empty list without querying. This also keeps
	 * makePlaceHolders from being called with 0.
	 */
	public List<Animal> listByIds(List<Integer> ids) {
		List<Animal> list;
		if (ids != null && !ids.isEmpty()) {
			String where = "ani_codigo in (" + makePlaceHolders(ids.size()) + ")";
			String[] whereParams = toString(ids);
			list = list(campos, where, whereParams, rm, Animal.class);
		} else {
			list = new ArrayList<Animal>();
		}
		return list;
	}

    /**
     * Builds size question marks joined by commas, e.g. 3 gives "?,?,?" after the trailing comma
     * is cut. With size 0, str stays empty and substring(0, -1) throws
     * StringIndexOutOfBoundsException, so callers check for empty input first.
     */
    public String makePlaceHolders(int size) {
        String str = "";
        for (int i=0; i<size; i++) {
            str += "?,";
        }
        return str.substring(0, str.length()-1);
    }    
	
    /**
     * Converts each Integer to its decimal text for use as a selection argument. A null element
     * throws NullPointerException.
     */
    private String[] toString(List<Integer> integers) {
		String[] strings = new String[integers.size()];
		for (int i=0; i<integers.size(); i++) {
			strings[i] = integers.get(i).toString();
		}
		return strings;
	}    
    
    /**
     * Removes every ANIMAL row, whatever its PRO_CODIGO, unlike deleteAnimal, which is limited to
     * one PRO_CODIGO.
     */
    @Override
    public void deleteAll(){		
		
		db = banco.getWritableDatabase();		
		try {			
			Log.e("NGVL","Deletanto todos os animais...");			
			db.execSQL("delete from ANIMAL");
			
		} finally {
			db.close();
		}		
	}

    /**
     * Sets ID_FRACAO and the FRACAO text together, so the id-based group query and the text-based
     * fraction query keep agreeing. As in updateAnimal, a missing aniCodigo changes 0 rows and
     * still returns true.
     */
    public boolean updateFracao(int aniCodigo, int idFracao, String camDescricao){

        int resultado = -1;
        db = banco.getWritableDatabase();

        try{

            String where = "ANI_CODIGO = " + aniCodigo;
            ContentValues valores = new ContentValues();

            valores.put("ID_FRACAO", idFracao);
            valores.put("FRACAO", camDescricao);

            resultado = db.update("ANIMAL", valores, where , null);

        }finally{
            db.close();
        }

        if(resultado == -1)
            return false;
        else
            return true;
    }

}
