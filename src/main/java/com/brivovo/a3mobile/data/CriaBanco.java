/*
 * Defines and versions the app's local SQLite schema in banco.db on top of SQLiteOpenHelper. The
 * first getReadableDatabase or getWritableDatabase call on a device with no stored schema runs
 * onCreate, which issues one CREATE TABLE per table. When the stored version is below VERSAO,
 * onUpgrade runs instead: it drops those tables and calls onCreate again, so an upgrade discards
 * every stored row. Tables refer to each other only through plain integer columns such as
 * PRO_CODIGO and ANI_CODIGO, with no foreign keys. The static fecharComCursor lets a DAO close its
 * handle yet hand back a cursor that keeps the database open until the cursor is closed.
 */
package com.brivovo.a3mobile.data;

import android.content.Context;
import android.database.Cursor;
import android.database.CursorWrapper;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

public class CriaBanco extends SQLiteOpenHelper {
	
	/**
	 * This number is kept in the database file. When a device's stored number is lower, the helper
	 * runs onUpgrade, which wipes every table. When it is higher, the default onDowngrade throws
	 * SQLiteException and the database cannot be opened.
	 */
	private static final int VERSAO = 109;
	/**
	 * This is a file name inside the app's database directory. Using a different name opens a new,
	 * empty database instead of migrating this one.
	 */
	private static final String NOME_BANCO = "banco.db";

	public CriaBanco(Context ctx){
		// Passing null uses the default cursor factory. Nothing is opened here: the file is
		// created or upgraded on the first getReadableDatabase or getWritableDatabase call, and
		// that is when onCreate or onUpgrade runs.
		super(ctx, NOME_BANCO, null, VERSAO);
	}
	
	/**
	 * The helper calls this inside a transaction and records VERSAO only after it returns. If any
	 * statement throws, no table is kept and the next open runs onCreate again.
	 */
	@Override
	public void onCreate(SQLiteDatabase db) {
		
		//Cria a tabela ANIMAL
		StringBuffer sql = new StringBuffer();
		// SQLite treats text, integer and real as type affinities, not checks, so these columns
		// accept any value. Dates such as DATA_STATUS and DATA_NASCIMENTO are kept as strings.
		sql.append("CREATE TABLE ANIMAL (");
		// A plain integer primary key is an alias for the rowid. A code given on insert is stored
		// as is, and an omitted one becomes the largest existing code plus one, which can reuse
		// the code of a deleted last row.
		sql.append("ANI_CODIGO integer primary key,");
		sql.append("PRO_CODIGO integer,");
		sql.append("IDENTIFICACAO text,");
		sql.append("NOME text,");
		sql.append("CATEGORIA text,");
		sql.append("ID_CATEGORIA integer,");
		sql.append("RACA text,");
		sql.append("ESPECIE text,");
		sql.append("ID_ESPECIE integer,");
		sql.append("SEXO text,");
		sql.append("TIPO text,");
		sql.append("PESO real,");
		sql.append("IDADE text,");
		sql.append("CUSTO_TOTAL real,");
		sql.append("STATUS text,");
		sql.append("FRACAO text,");
		sql.append("ID_FRACAO integer,");
		sql.append("QT integer,");
		sql.append("DESC_STATUS text,");
		sql.append("IEP integer,");
		sql.append("LOTE text,");
		sql.append("ID_LOTE integer,");
		sql.append("DATA_STATUS text,");
		sql.append("ID_ELETRONICO text,");
		sql.append("ID_ELETRONICO_UHF text,");
		sql.append("ID_MAE text,");
		sql.append("DATA_NASCIMENTO text,");
		// Every column line ends with a comma except this last one, which also closes the column
		// list. A column added after it must take over the closing parenthesis.
		sql.append("IDS_FILHOS text)");
		db.execSQL(sql.toString());
		
		//Crio tabela PROPRIEDADE
		StringBuffer sql1 = new StringBuffer();
		sql1.append("CREATE TABLE PROPRIEDADE (");
		sql1.append("PRO_CODIGO integer primary key,");
		sql1.append("PRO_DESCRICAO text,");
		sql1.append("PRO_SN_SELECIONADA text,");
		sql1.append("USU_CODIGO integer,");
		sql1.append("USU_NOME text,");
		sql1.append("USU_LOGIN text)");
		db.execSQL(sql1.toString());
				
		//Crio tabela CHAT
		StringBuffer sql2 = new StringBuffer();
		sql2.append("CREATE TABLE CHAT (");
		// With autoincrement, SQLite records the highest issued key in sqlite_sequence and never
		// hands it out again. With rows 1, 2 and 3 and row 3 deleted, the next insert gets 4 here,
		// where ANIMAL would give 3.
		sql2.append("CHAT_CODIGO integer primary key autoincrement,");
		sql2.append("DATE text,");
		sql2.append("CONTENT text,");
		sql2.append("SN_FROM_ME text,");
		sql2.append("SN_SEND_OK text,");
		sql2.append("ANI_CODIGO integer,");
		sql2.append("PRO_CODIGO integer,");
		sql2.append("QT integer,");
		sql2.append("TP_ACAO text,");
		sql2.append("TP_GRUPO text)");
		db.execSQL(sql2.toString());
		
		//Crio tabela PESO
		StringBuffer sql4 = new StringBuffer();
		sql4.append("CREATE TABLE PESO (");
		sql4.append("PESO_CODIGO integer primary key autoincrement,");
		sql4.append("DATE text,");
		sql4.append("PESO real,");
		sql4.append("SN_FROM_ME text,");
		sql4.append("SN_SEND_OK text,");
		sql4.append("PRO_CODIGO integer,");
		sql4.append("QT integer,");
		sql4.append("REF_GRUPO integer,");
		sql4.append("TP_GRUPO text,");
		sql4.append("ANI_CODIGO integer)");
		db.execSQL(sql4.toString());
		
		//Cria tabela GRUPO
		StringBuffer sql6 = new StringBuffer();
		sql6.append("CREATE TABLE GRUPO (");
		sql6.append("GRU_CODIGO integer primary key autoincrement,");
		sql6.append("DATE text,");
		sql6.append("CONTENT text,");
		sql6.append("SN_FROM_ME text,");		
		sql6.append("SN_SEND_OK text,");
		sql6.append("PRO_CODIGO integer,");
		sql6.append("TP_GRUPO text,");
		sql6.append("TP_ACAO text,");
		sql6.append("REF_GRUPO text)");
		db.execSQL(sql6.toString());
		
		// None of these tables declares a foreign key. Creation order therefore carries no
		// dependency, and deleting a PROPRIEDADE or ANIMAL row leaves the rows that carry its code
		// untouched.
		createTableVacina(db);
		createTableEstoque(db);
		createTableCampo(db);
		createTableContato(db);
		createTableExame(db);
		createTableVacinacoes(db);
		createTableAlimentacao(db);
		createTableTransferenciaCampo(db);
		createTableBaixa(db);
		createTableSaidaAnimal(db);
		createTableInventario(db);
		createTableInventarioAnimal(db);
		createTableCobertura(db);
		createTableHistorico(db);
		createTableFotoAnimal(db);
		createTablePesoBalanca(db);
	}
	
	
	private void createTableVacina(SQLiteDatabase db){
		StringBuffer sql = new StringBuffer();		
		// The spaces inside these strings only separate tokens, so the padding has no effect on
		// the schema.
		sql.append("CREATE TABLE VACINA ( ");
		sql.append("  VAC_CODIGO integer primary key autoincrement, ");
		sql.append("  PRO_CODIGO integer, ");
		sql.append("  VAC_TIPO text, ");
		sql.append("  VAC_DESCRICAO text) ");		
		db.execSQL(sql.toString());
	}
	
	
	private void createTableEstoque(SQLiteDatabase db){
		StringBuffer sql = new StringBuffer();		
		sql.append("CREATE TABLE ESTOQUE ( ");		
		sql.append("  EST_CODIGO integer primary key autoincrement, ");
		sql.append("  PRO_CODIGO integer, ");
		sql.append("  EST_DESCRICAO text, ");
		sql.append("  EST_ESTOQUE text,   ");  
		sql.append("  EST_MEDIDA text)    ");  
		db.execSQL(sql.toString());		
	}
	
	
	private void createTableCampo(SQLiteDatabase db){
		StringBuffer sql = new StringBuffer();
		sql.append("CREATE TABLE CAMPO ( ");
		sql.append("  CAM_CODIGO integer primary key autoincrement, ");
		sql.append("  PRO_CODIGO integer, ");
		sql.append("  CAM_DESCRICAO text) ");		
		db.execSQL(sql.toString());		
	}
	
	
	private void createTableContato(SQLiteDatabase db){
		StringBuffer sql = new StringBuffer();
		sql.append("CREATE TABLE CONTATO ( ");
		// ContatoDao.save always supplies CON_CODIGO, so stored codes are the ones read from JSON
		// rather than generated ones.
		sql.append("  CON_CODIGO integer primary key autoincrement, ");
		sql.append("  CON_NOME text) ");
		db.execSQL(sql.toString());		
	}
	
	
	private void createTableExame(SQLiteDatabase db){
		StringBuffer sql = new StringBuffer();
		sql.append("CREATE TABLE EXAME ( ");
		sql.append("  EXA_CODIGO integer primary key autoincrement, ");
		sql.append("  ANI_CODIGO integer, ");
		// REF_GRUPO has integer affinity here but text affinity in GRUPO. A numeric string such as
		// '12' is stored as the number 12 here but stays a string there.
		sql.append("  REF_GRUPO integer, ");
		sql.append("  TP_GRUPO text, ");
		sql.append("  EXA_DATA text, ");
		sql.append("  EXA_OBS text, ");
		sql.append("  EXA_DATA_VALIDADE text, ");
		sql.append("  EXA_SN_SEND_OK text) ");		
		db.execSQL(sql.toString());				
	}
	
	
	private void createTableVacinacoes(SQLiteDatabase db){
		StringBuffer sql = new StringBuffer();
		sql.append("CREATE TABLE VACINACOES ( ");		
		sql.append("  VACI_CODIGO integer primary key autoincrement, ");
		sql.append("  REF_GRUPO integer, ");
		sql.append("  TP_GRUPO text, ");
		sql.append("  ANI_CODIGO integer, ");
		sql.append("  VACI_DATA text, ");
		sql.append("  VAC_CODIGO integer, ");
		sql.append("  VACI_QTD_DOSE real, ");
		sql.append("  VACI_OBS text, ");
		sql.append("  VACI_DATA_VALIDADE text, ");
		sql.append("  VACI_SN_SEND_OK text) ");		
		db.execSQL(sql.toString());				
	}
	
	
	private void createTableAlimentacao(SQLiteDatabase db){
		StringBuffer sql = new StringBuffer();
		sql.append("CREATE TABLE ALIMENTACAO ( ");
		sql.append("  ALI_CODIGO integer primary key autoincrement, ");
		sql.append("  REF_GRUPO integer,    ");
		sql.append("  TP_GRUPO text,        ");
		sql.append("  ANI_CODIGO integer,   ");
		sql.append("  ALI_DATA text,        ");
		sql.append("  EST_CODIGO integer,   ");
		sql.append("  ALI_QT_SAIDA integer, ");
		sql.append("  ALI_SN_SEND_OK text)  ");
		db.execSQL(sql.toString());				
	}
	
	
	private void createTableTransferenciaCampo(SQLiteDatabase db){
		StringBuffer sql = new StringBuffer();
		sql.append("CREATE TABLE TRANSFERENCIA_CAMPO ( ");
		sql.append("  TCAM_CODIGO integer primary key autoincrement, ");
		sql.append("  REF_GRUPO integer,       ");
		sql.append("  TP_GRUPO text,           ");
		sql.append("  PRO_CODIGO integer,      ");
		sql.append("  ANI_CODIGO integer,      ");
		sql.append("  CAM_CODIGO integer,      ");
		sql.append("  TCAM_DATA_SAIDA text,    ");
		sql.append("  TCAM_QUANTIDADE integer, ");
		sql.append("  TCAM_SN_SEND_OK text)    ");
		db.execSQL(sql.toString());						
	}
	
	
	private void createTableBaixa(SQLiteDatabase db){
		StringBuffer sql = new StringBuffer();
		sql.append("CREATE TABLE BAIXA (         ");
		sql.append("  BAI_CODIGO integer primary key autoincrement, ");
		sql.append("  REF_GRUPO integer,         ");
		sql.append("  TP_GRUPO text,             ");
		sql.append("  ANI_CODIGO integer,        ");
		sql.append("  BAI_DATA text,             ");
		sql.append("  BAI_TIPO text,             ");
		sql.append("  BAI_CAUSA text,            ");
		sql.append("  BAI_OBS text,              ");
		sql.append("  BAI_QT integer,            ");
		sql.append("  BAI_SN_SEND_OK text)       ");
		db.execSQL(sql.toString());								
	}
	
	
	private void createTableSaidaAnimal(SQLiteDatabase db){
		StringBuffer sql = new StringBuffer();
		sql.append("CREATE TABLE SAIDA_ANIMAL (   ");
		sql.append("  SAI_CODIGO integer primary key autoincrement, ");
		sql.append("  REF_GRUPO integer,          ");
		sql.append("  TP_GRUPO text,              ");
		sql.append("  PRO_CODIGO integer,         ");
		sql.append("  ANI_CODIGO integer,         ");
		sql.append("  SAI_DATA text,              ");
		sql.append("  SAI_NOTA text,              ");
		sql.append("  CON_CODIGO integer,         ");
		sql.append("  SAI_PESO_KG real,           ");
		sql.append("  SAI_APROVEITAMENTO integer, ");
		sql.append("  SAI_PRECO_KG real,          ");
		// SQLite column names ignore case, so this lower-case prefix still matches
		// SAI_VLR_UNITARIO in queries.
		sql.append("  sai_VLR_UNITARIO real,      ");
		sql.append("  SAI_VLR_SAIDA real,         ");
		sql.append("  SAI_SN_SEND_OK text)        ");
		db.execSQL(sql.toString());
	}
	
	
	private void createTableInventario(SQLiteDatabase db){
		StringBuffer sql = new StringBuffer();		
		sql.append("CREATE TABLE INVENTARIO (       ");
		sql.append("INV_CODIGO integer primary key autoincrement not null, ");
		sql.append("PRO_CODIGO integer,             ");
		sql.append("INV_DATA text,                  ");
		sql.append("INV_DATA_FECHADO text,          ");
		sql.append("INV_STATUS text,                ");
		sql.append("INV_SN_SEND_OK text)            ");
		db.execSQL(sql.toString());				
	}

	
	private void createTableInventarioAnimal(SQLiteDatabase db){
		StringBuffer sql = new StringBuffer();
		sql.append("CREATE TABLE INVENTARIO_ANIMAL ( ");
		sql.append("INVA_CODIGO integer primary key autoincrement not null, ");
		sql.append("INV_CODIGO integer,              ");
		sql.append("ANI_CODIGO integer,              ");
		sql.append("ANI_QUANTIDADE integer,          ");
		sql.append("INVA_TIPO integer,               ");
		sql.append("ANI_IDENTIFICACAO text,          ");
		// Unlike PESO.PESO, this weight has integer affinity. 450.0 is stored as the integer 450,
		// while 450.7 stays a real because converting it would lose the fraction.
		sql.append("ANI_PESO integer,                ");
		sql.append("ANI_IDENTIFICACAO_MAE text,      ");
		sql.append("ANI_DESCRICAO text,              ");
		sql.append("ANI_ID_ELETRONICO text,          ");
		sql.append("ANI_ID_ELETRONICO_UHF text,      ");
		sql.append("ANI_SEXO text,                   ");
		sql.append("ANI_IDADE_MESES integer,         ");
		sql.append("INVA_DATA text)      ");
		db.execSQL(sql.toString());				
	}
	
	
	private void createTableCobertura(SQLiteDatabase db){
		StringBuffer sql = new StringBuffer();
		sql.append("CREATE TABLE COBERTURA ( ");
		// COB_CODIGO_APP is the locally generated key. COB_CODIGO_WEB is an ordinary column with
		// no uniqueness or not-null rule, so several rows may share a value or leave it null.
		sql.append("COB_CODIGO_APP integer primary key autoincrement not null, ");
		sql.append("COB_CODIGO_WEB integer,     ");
		sql.append("PRO_CODIGO integer,         ");
		sql.append("ANI_CODIGO integer,         ");
		sql.append("COB_DATA text,              ");
		sql.append("COB_TIPO integer,           ");
		sql.append("COD_ANI_PAI text,           ");
		sql.append("COB_IND_TOQUE integer,      ");
		sql.append("COB_DATA_TOQUE text,        ");
		sql.append("VAC_CODIGO integer,         ");
		sql.append("COB_QTD_SAIDA text,         ");
		sql.append("COB_SN_SEND_OK text,        ");
		sql.append("COB_IND_STATUS integer,     ");
		sql.append("COB_DATA_PARTO text,        ");
		sql.append("COB_INDICE_CORP text,       ");
		sql.append("COB_PESO_PARTO text,        ");
		sql.append("COB_OBS text,               ");
		sql.append("COB_IND_N2 integer,         ");
		sql.append("VAC_CODIGO_N2 integer,      ");
		sql.append("COB_QTD_SAIDA_N2 integer,   ");
		sql.append("COB_IND_PROCEDIMENTO integer)   ");
		db.execSQL(sql.toString());				
	}
	
	
	private void createTableHistorico(SQLiteDatabase db){
		StringBuffer sql = new StringBuffer();		
		sql.append("CREATE TABLE HISTORICO ( ");
		sql.append("HIS_CODIGO integer primary key autoincrement not null, ");
		sql.append("HIS_ID integer,         ");
		sql.append("PRO_CODIGO integer,         ");
		sql.append("ANI_CODIGO integer,         ");
		sql.append("HIS_DATA text,              ");
		sql.append("HIS_DESCRICAO text,         ");
		sql.append("HIS_TIPO text,              ");
		sql.append("HIS_ID_TIPO text)            ");
		db.execSQL(sql.toString());						
	}
	
	
	private void createTableFotoAnimal(SQLiteDatabase db){
		StringBuffer sql = new StringBuffer();
		sql.append("CREATE TABLE FOTO_ANIMAL (      ");
		// This uses the same split as COBERTURA: FOT_CODIGO_APP is generated locally and
		// FOT_CODIGO_WEB carries no key constraint.
		sql.append("FOT_CODIGO_APP integer primary key autoincrement not null, ");
		sql.append("FOT_CODIGO_WEB integer,         ");
		sql.append("PRO_CODIGO integer,             ");
		sql.append("ANI_CODIGO integer,             ");
		sql.append("FOT_NOME_ARQUIVO text,          ");
		sql.append("FOT_NOME_ARQUIVO_THUMB text,    ");
		sql.append("FOT_CAMINHO_ARQUIVO text,       ");
		sql.append("FOT_CAMINHO_ARQUIVO_THUMB text, ");
		sql.append("FOT_DATA text,                  ");
		sql.append("FOT_REDUCAO text,               ");
		sql.append("FOT_SN_SEND_OK text,            ");
		sql.append("FOT_SN_CAPA text,               ");
		sql.append("FOT_SN_ARQUIVO_OK text,         ");
		sql.append("FOT_SN_THUMB_OK text,           ");
		sql.append("FOT_SN_EXCLUIDO text)           ");
		db.execSQL(sql.toString());						
	}
	
	
	private void createTablePesoBalanca(SQLiteDatabase db){
		StringBuffer sql4 = new StringBuffer();
		// The chained appends build the same string as separate statements would. The table holds
		// only an autoincrement key and ANI_CODIGO.
		sql4.append("CREATE TABLE PESO_BALANCA (")
			.append("PESOB_CODIGO integer primary key autoincrement,")
			.append("ANI_CODIGO integer)");
		db.execSQL(sql4.toString());		
	}
	
	
	/**
	 * The helper runs this, inside its open transaction, when the stored version is below VERSAO.
	 * Every table is dropped and rebuilt whatever the two version numbers are, so all local rows
	 * are lost.
	 */
	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
		// Each table that onCreate creates must be dropped here first. If one is left out, its
		// CREATE TABLE fails with "table already exists", the whole upgrade rolls back, and every
		// later open fails the same way.
		db.execSQL("DROP TABLE IF EXISTS ANIMAL");
		db.execSQL("DROP TABLE IF EXISTS PROPRIEDADE");
		db.execSQL("DROP TABLE IF EXISTS CHAT");
		db.execSQL("DROP TABLE IF EXISTS PESO");
		// IF EXISTS lets this run whether or not an IMAGE table is present, and onCreate does not
		// recreate it.
		db.execSQL("DROP TABLE IF EXISTS IMAGE");
		db.execSQL("DROP TABLE IF EXISTS GRUPO");
		
		db.execSQL("DROP TABLE IF EXISTS VACINA");
		db.execSQL("DROP TABLE IF EXISTS ESTOQUE");
		db.execSQL("DROP TABLE IF EXISTS CAMPO");
		db.execSQL("DROP TABLE IF EXISTS CONTATO");
		db.execSQL("DROP TABLE IF EXISTS EXAME");
		db.execSQL("DROP TABLE IF EXISTS VACINACOES");
		db.execSQL("DROP TABLE IF EXISTS ALIMENTACAO");
		db.execSQL("DROP TABLE IF EXISTS TRANSFERENCIA_CAMPO");
		db.execSQL("DROP TABLE IF EXISTS BAIXA");
		db.execSQL("DROP TABLE IF EXISTS SAIDA_ANIMAL");
		db.execSQL("DROP TABLE IF EXISTS INVENTARIO");
		db.execSQL("DROP TABLE IF EXISTS INVENTARIO_ANIMAL");
		db.execSQL("DROP TABLE IF EXISTS COBERTURA");
		db.execSQL("DROP TABLE IF EXISTS HISTORICO");
		db.execSQL("DROP TABLE IF EXISTS FOTO_ANIMAL");
		db.execSQL("DROP TABLE IF EXISTS PESO_BALANCA");
		// Because this runs in the same transaction, a failure here also restores the dropped
		// tables.
		onCreate(db);
	}

	/**
	 * A cursor reads its rows past the first window from its database as it moves, so a DAO that
	 * returns one keeps db open for it: the DAO's own db.close() then leaves it open, and closing
	 * the returned cursor releases it.
	 */
	public static Cursor fecharComCursor(Cursor cursor, final SQLiteDatabase db) {
		// With a freshly opened handle, the reference count goes from 1 to 2 here. The DAO's close
		// brings it back to 1, and the wrapper's close brings it to 0, which is when the
		// connection actually shuts.
		db.acquireReference();
		// Every other call passes straight through to the wrapped cursor; only close is replaced.
		return new CursorWrapper(cursor) {
			@Override
			public void close() {
				// The isClosed check stops a second close from releasing the reference twice,
				// which would drop a count that belongs to another holder of db.
				if (!isClosed()) {
					super.close();
					db.releaseReference();
				}
			}
		};
	}
}
