/*
 * Writes and reads chat messages in two tables: CHAT for messages tied to one animal and GRUPO for
 * messages addressed to a group. Messages are inserted with a send flag, and the unsent ones ('N')
 * are read back as ChatsDetails or GroupDetails. updateChat or updateChatGroup then store a new
 * flag by key. Every method takes a connection from CriaBanco into the shared db field and closes
 * it in finally.
 */
package com.brivovo.a3mobile.data;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.util.Log;

import com.brivovo.a3mobile.model.Animal;
import com.brivovo.a3mobile.model.ChatsDetails;
import com.brivovo.a3mobile.model.GroupDetails;

import java.util.ArrayList;
import java.util.List;

/**
 * Gerencia os chats armazenados localmente 
 *
 */
public class ChatDao {

	/**
	 * Connection of the call in progress; each method overwrites it with a fresh one.
	 */
	private SQLiteDatabase db;
	private CriaBanco banco;

	public ChatDao(Context context) {
		banco = new CriaBanco(context);
	}

	public boolean addChat( final String date,
							final String content,
							final String snFromMe,
							final Animal animal, 
							final String snSendOk,
							final String tpGrupo,
							final int proCodigo,
							final String tpAcao) {
		long resultado;
		try {
			db = banco.getWritableDatabase();
			ContentValues valores = new ContentValues();
			valores.put("DATE", date);
			valores.put("CONTENT", content);
			valores.put("SN_FROM_ME", snFromMe);
			valores.put("SN_SEND_OK", snSendOk);
			// Animal code and quantity come from the Animal object, so animal must not be null.
			valores.put("ANI_CODIGO", animal.getAniCodigo());
			valores.put("TP_GRUPO", tpGrupo);
			valores.put("PRO_CODIGO", proCodigo);
			valores.put("QT", animal.getQuantidade());
			valores.put("TP_ACAO", tpAcao);
			
			resultado = db.insert("CHAT", null, valores);
		} finally {
			db.close();
		}

		// SQLiteDatabase.insert returns -1 on failure, so true means the row was stored.
		return resultado != -1;
	}
	
	public boolean addChatGroup( final String date,
			final String content,
			final String snFromMe,
			final String snSendOk, 
			final String tpGrupo,
			final int proCodigo,
			final int refGrupo,
			final String tpAcao) {

		long resultado;
		try {
			db = banco.getWritableDatabase();
			ContentValues valores = new ContentValues();
			valores.put("DATE", date);
			valores.put("CONTENT", content);
			valores.put("SN_FROM_ME", snFromMe);
			valores.put("SN_SEND_OK", snSendOk);
			valores.put("TP_GRUPO", tpGrupo);
			valores.put("REF_GRUPO", refGrupo);
			valores.put("PRO_CODIGO", proCodigo);
			valores.put("TP_ACAO", tpAcao);

			// Group messages go to GRUPO with REF_GRUPO and no animal fields, unlike addChat.
			resultado = db.insert("GRUPO", null, valores);
		} finally {
			db.close();
		}

		return resultado != -1;
	}

	/**
	 * Retorna todos os chats para um 
	 * animal especifico. <b>O cursor deve ser fechado.</b>
	 * 
	 * @param animal
	 * @return
	 */
	public Cursor getAllChats(Animal animal) {
		Cursor cursor;

		try {
			String[] campos =  {"CHAT_CODIGO", "CONTENT","DATE", "Sn_From_Me", "TP_ACAO"};

			db = banco.getReadableDatabase();
			cursor = db.query("CHAT", 
					campos, "ANI_CODIGO = ?", 
					new String[] { String.valueOf(animal.getAniCodigo()) }, 
					null, null, null, null);

			cursor = CriaBanco.fecharComCursor(cursor, db);

			// A returned cursor is moved to its first row, so callers can read the first chat
			// directly. The null check covers a null result from fecharComCursor.
			if(cursor != null)
				cursor.moveToFirst();
		} finally {
			db.close();
		}

		return cursor;
	}

	public List<ChatsDetails> getChatsNotSend() {
		List<ChatsDetails> items = new ArrayList<ChatsDetails>();

		try {
			// Column order fixes the indexes read below: CONTENT 0, DATE 1, ANI_CODIGO 2,
			// PRO_CODIGO 3, QT 4, CHAT_CODIGO 5, TP_ACAO 6.
			String[] campos =  {"CONTENT", "DATE", "ANI_CODIGO", "PRO_CODIGO", "QT", "CHAT_CODIGO", "TP_ACAO"};
			db = banco.getReadableDatabase();
			Cursor cursor = db.query("CHAT", campos, "SN_SEND_OK  = 'N'", null, null, null, null, null);

			// The do-while reads before it tests, so it runs only when at least one row exists;
			// with zero rows the list stays empty.
			if(cursor.getCount() > 0) {
				cursor.moveToFirst();

				do {
					ChatsDetails chat = new ChatsDetails();
					chat.setContent(cursor.getString(0));
					chat.setDate(cursor.getString(1));
					// Animal, property and quantity go into the Animal held by the ChatsDetails,
					// which relies on getAnimal returning an object.
					chat.getAnimal().setAniCodigo(cursor.getInt(2));
					chat.getAnimal().setProCodigo(cursor.getInt(3));
					chat.getAnimal().setQuantidade(cursor.getInt(4));
					chat.setId(cursor.getInt(5));
					chat.setTpAcao(cursor.getString(6));
					items.add(chat);
					cursor.moveToNext();
				} while(!cursor.isAfterLast());   
			}

			cursor.close();
		} finally {
			db.close();
		}

		return items;
	}

	public List<GroupDetails> getChatsGroupNotSend() {
		List<GroupDetails> items = new ArrayList<GroupDetails>();

		try {
			// Column order fixes the indexes read below, with GRU_CODIGO at 3 used as the message
			// id.
			String[] campos =  {"CONTENT", "DATE", "PRO_CODIGO", "GRU_CODIGO", "TP_GRUPO", "REF_GRUPO", "TP_ACAO"};
			db = banco.getReadableDatabase();
			Cursor cursor = db.query("GRUPO", campos, "SN_SEND_OK  = 'N'", null, null, null, null, null);

			if(cursor.getCount() > 0) {
				cursor.moveToFirst();

				do {
					GroupDetails chat = new GroupDetails();
					chat.setContent(cursor.getString(0));
					chat.setDate(cursor.getString(1));
					chat.getAnimal().setProCodigo(cursor.getInt(2));
					// For group messages the id is GRU_CODIGO, the key that updateChatGroup
					// expects.
					chat.setId(cursor.getInt(3));
					chat.setTpGroup(cursor.getString(4));
					chat.setRefGroup(cursor.getInt(5));
					chat.setTpAcao(cursor.getString(6));
					items.add(chat);
					cursor.moveToNext();
				} while(!cursor.isAfterLast());   
			}

			cursor.close();
		} finally {
			db.close();
		}

		return items;
	}


	public boolean updateChat(int codigo, String snSendOk) {
		int resultado;

		db = banco.getWritableDatabase();

		try {
			// The int code is concatenated into the clause. True means at least one CHAT row
			// changed, and false means no row had that code.
			String where = "CHAT_CODIGO = "+ codigo;
			ContentValues valores = new ContentValues();
			valores.put("SN_SEND_OK", snSendOk);

			resultado = db.update("CHAT", valores, where, null);
		} finally {
			db.close();
		}

		return resultado > 0;
	}

	public boolean updateChatGroup(int codigo, String snSendOk) {
		int resultado;

		db = banco.getWritableDatabase();

		try {
			// Same as updateChat but keyed by GRU_CODIGO in the GRUPO table.
			String where = "GRU_CODIGO = "+ codigo;
			ContentValues valores = new ContentValues();
			valores.put("SN_SEND_OK", snSendOk);

			resultado = db.update("GRUPO", valores, where, null);
		} finally {
			db.close();
		}

		return resultado > 0;
	}

	public long getLastInsertId() {
		long index = 0;

		String[] campos =  {"seq"};

		try {
			db = banco.getWritableDatabase();

			// sqlite_sequence keeps the last AUTOINCREMENT value per table. The row named CHAT
			// gives the last key issued there, and 0 is returned when no such row exists.
			Cursor cursor = db.query("sqlite_sequence", campos, "name = ?", new String[] { "CHAT"} , null, null, null, null);

			if(cursor.moveToFirst()){
				index = cursor.getLong(cursor.getColumnIndex("seq"));
			}

			cursor.close();
		} finally {
			db.close();
		}

		return index;
	}

	public void deleteAll() {
		db = banco.getWritableDatabase();

		try {
			Log.e("NGVL", "Deletanto todos os chats..." );
			// Only CHAT is cleared; GRUPO rows written by addChatGroup remain.
			db.execSQL("delete from CHAT");
		} finally {
			db.close();
		}
	}
}
