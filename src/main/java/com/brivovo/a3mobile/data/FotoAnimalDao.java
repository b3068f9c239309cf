/*
 * Keeps FotoAnimal rows in the FOTO_ANIMAL table through GenericDao, supplying the table, key
 * column, column list and row mapper. Each row carries "S"/"N" flags for sent, cover, file,
 * thumbnail and deleted, and the queries filter on them while the mark methods change them with
 * updateFields, matched by the app key or the web key. Deletion is a flag: markAsExcluido marks
 * the row deleted and unsent, and the animal list, cover lookup and count skip deleted rows.
 * setFotoCapaSeNecessario combines existeCapa, listByAnimal and markAsCapa so that an animal with
 * photos gets a cover.
 */
package com.brivovo.a3mobile.data;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.util.Log;

import java.util.List;

public class FotoAnimalDao extends GenericDao<FotoAnimal> {

    /**
     * The order here must match the ++ix sequence in rm, so a new column goes at the same position
     * in both.
     */
    private String[] campos =  {
            "FOT_CODIGO_APP", "FOT_CODIGO_WEB", "PRO_CODIGO", "ANI_CODIGO", "FOT_NOME_ARQUIVO",
            "FOT_NOME_ARQUIVO_THUMB", "FOT_CAMINHO_ARQUIVO", "FOT_CAMINHO_ARQUIVO_THUMB",
            "FOT_DATA", "FOT_REDUCAO", "FOT_SN_CAPA", "FOT_SN_ARQUIVO_OK", "FOT_SN_THUMB_OK",
            "FOT_SN_EXCLUIDO", "FOT_SN_SEND_OK" };

    private RowMapper<FotoAnimal> rm = new RowMapper<FotoAnimal>() {
        public void map(Cursor cursor, FotoAnimal fa) {
            // Starting at -1 lets the first ++ix read column 0, and the fifteen reads end at index
            // 14.
            int ix = -1;

            fa.setFotCodigoApp(cursor.getInt(++ix)); // FOT_CODIGO_APP
            fa.setFotCodigoWeb(cursor.getInt(++ix)); // FOT_CODIGO_WEB
            fa.setProCodigo(cursor.getInt(++ix)); // PRO_CODIGO
            fa.setAniCodigo(cursor.getInt(++ix)); // ANI_CODIGO
            fa.setFotNomeArquivo(cursor.getString(++ix)); // FOT_NOME_ARQUIVO
            fa.setFotNomeArquivoThumb(cursor.getString(++ix)); // FOT_NOME_ARQUIVO_THUMB
            fa.setFotCaminhoArquivo(cursor.getString(++ix)); // FOT_CAMINHO_ARQUIVO
            fa.setFotCaminhoArquivoThumb(cursor.getString(++ix)); // FOT_CAMINHO_ARQUIVO_THUMB
            fa.setFotData(cursor.getString(++ix)); // FOT_DATA
            fa.setFotReducao(cursor.getString(++ix)); // FOT_REDUCAO
            fa.setFotSnCapa(cursor.getString(++ix)); // FOT_SN_CAPA
            fa.setFotSnArquivoOk(cursor.getString(++ix)); // FOT_SN_ARQUIVO_OK
            fa.setFotSnThumbOk(cursor.getString(++ix)); // FOT_SN_THUMB_OK
            fa.setFotSnExcluido(cursor.getString(++ix)); // FOT_SN_EXCLUIDO
            fa.setFotSnSendOk(cursor.getString(++ix)); // FOT_SN_SEND_OK

        }
    };

    public FotoAnimalDao(Context context){
        super(context);
    }

    @Override
    protected String getTableName() {
        return "FOTO_ANIMAL";
    }

    @Override
    public String getPkField() {
        return "FOT_CODIGO_APP";
    }

    /**
     * FOT_CODIGO_APP and the Base64 fields are not written. The flags are copied as given rather
     * than defaulted, so a null flag matches none of the "= ?" filters used by the list methods.
     */
    public void save(FotoAnimal fa){
        ContentValues valores;
        valores = new ContentValues();
        valores.put("FOT_CODIGO_WEB", fa.getFotCodigoWeb());
        valores.put("PRO_CODIGO", fa.getProCodigo());
        valores.put("ANI_CODIGO", fa.getAniCodigo());
        valores.put("FOT_NOME_ARQUIVO", fa.getFotNomeArquivo());
        valores.put("FOT_NOME_ARQUIVO_THUMB", fa.getFotNomeArquivoThumb());
        valores.put("FOT_CAMINHO_ARQUIVO", fa.getFotCaminhoArquivo());
        valores.put("FOT_CAMINHO_ARQUIVO_THUMB", fa.getFotCaminhoArquivoThumb());
        valores.put("FOT_DATA", fa.getFotData());
        valores.put("FOT_REDUCAO", fa.getFotReducao());
        valores.put("FOT_SN_SEND_OK", fa.getFotSnSendOk());
        valores.put("FOT_SN_CAPA", fa.getFotSnCapa());
        valores.put("FOT_SN_ARQUIVO_OK", fa.getFotSnArquivoOk());
        valores.put("FOT_SN_THUMB_OK", fa.getFotSnThumbOk());
        valores.put("FOT_SN_EXCLUIDO", fa.getFotSnExcluido());
        doSimpleInsert(valores);
    }

    /**
     * Deleted rows are included too, because markAsExcluido sets the send flag back to "N".
     */
    public List<FotoAnimal> listNaoEnviados() {
        String where = "FOT_SN_SEND_OK = ?";
        String[] whereValues = {"N"};
        List<FotoAnimal> itens = list(campos, where, whereValues, rm, FotoAnimal.class);
        return itens;
    }

    public List<FotoAnimal> listSemThumb() {
        String where = "FOT_SN_THUMB_OK = ? AND FOT_SN_EXCLUIDO = ?";
        String[] whereValues = {"N", "N"};
        List<FotoAnimal> itens = list(campos, where, whereValues, rm, FotoAnimal.class);
        return itens;
    }

    public List<FotoAnimal> listByAnimal(int aniCodigo) {
        String where = "ANI_CODIGO = ? and FOT_SN_EXCLUIDO = ?";
        String[] whereValues = {"" + aniCodigo, "N"};
        List<FotoAnimal> itens = list(campos, where, whereValues, rm, FotoAnimal.class);
        return itens;
    }

    /**
     * Stores the web key for the row with this app key and marks that row sent in one update.
     */
    public void markAsSent(int fotCodigoApp, int fotCodigoWeb) {
        ContentValues contentValues = new ContentValues();
        contentValues.put("FOT_SN_SEND_OK", "S");
        contentValues.put("FOT_CODIGO_WEB", fotCodigoWeb);
        updateFields("FOT_CODIGO_APP", fotCodigoApp, contentValues);
    }

    /**
     * Matches by web key, so every row sharing that FOT_CODIGO_WEB value is updated.
     */
    public void markAsThumbOk(int fotCodigoWeb) {
        ContentValues contentValues = new ContentValues();
        contentValues.put("FOT_SN_THUMB_OK", "S");
        updateFields("FOT_CODIGO_WEB", fotCodigoWeb, contentValues);
    }

    /**
     * Resetting the send flag to "N" makes the deleted row appear again in listNaoEnviados.
     */
    public void markAsExcluido(int fotCodigoWeb) {
        ContentValues contentValues = new ContentValues();
        contentValues.put("FOT_SN_EXCLUIDO", "S");
        contentValues.put("FOT_SN_SEND_OK", "N");
        updateFields("FOT_CODIGO_WEB", fotCodigoWeb, contentValues);
    }

    /**
     * Cover flags on the animal's other photos are not cleared, so more than one cover can exist,
     * and getCapa then returns the first one listed.
     */
    public void markAsCapa(int fotCodigoApp) {
        ContentValues contentValues = new ContentValues();
        contentValues.put("FOT_SN_CAPA", "S");
        updateFields("FOT_CODIGO_APP", fotCodigoApp, contentValues);
    }

    /**
     * Loads whole rows only to test whether at least one cover that is not deleted exists.
     */
    public boolean existeCapa(int aniCodigo) {
        String where = "ANI_CODIGO = ? AND FOT_SN_CAPA = ? AND FOT_SN_EXCLUIDO = ?";
        String[] whereValues = {"" + aniCodigo, "S", "N"};
        List<FotoAnimal> itens = list(campos, where, whereValues, rm, FotoAnimal.class);
        return itens != null && itens.size() > 0;
    }
    public int quantidadeFotos(int aniCodigo) {
        String sql = "select count(FOT_CODIGO_APP) from FOTO_ANIMAL where ANI_CODIGO = ? AND FOT_SN_EXCLUIDO = ?";
        String[] whereValues = {"" + aniCodigo, "N"};
        int qt = doQueryCount(sql, whereValues);
        // Logs each count under the QT_FOTOS tag.
        Log.i("QT_FOTOS", ""+ qt);
        return qt;
    }

    public FotoAnimal getCapa(int aniCodigo) {
         String where = "ANI_CODIGO = ? AND FOT_SN_CAPA = ? and FOT_SN_EXCLUIDO = ?";
         String[] whereValues = {"" + aniCodigo, "S", "N"};
         List<FotoAnimal> itens = list(campos, where, whereValues, rm, FotoAnimal.class);
         // Returns null when the animal has no cover that is not deleted.
         return itens != null && itens.size() > 0 ? itens.get(0) : null;
    }

    public void setFotoCapaSeNecessario(int aniCodigo) {
        // Runs only when no cover exists. It then marks the first row returned by listByAnimal,
        // and does nothing when the animal has no photos that are not deleted.
        if (!existeCapa(aniCodigo)) {
            List<FotoAnimal> fotos = listByAnimal(aniCodigo);
            if (fotos != null && fotos.size() > 0) {
                markAsCapa(fotos.get(0).getFotCodigoApp());
            }
        }
    }

    /**
     * A null or empty list leaves the table untouched, unlike EstoqueDao.resetEstoques, which
     * clears first. Otherwise every row is deleted, including unsent local photos, before the
     * given list is saved.
     */
    public void atualizarFotosAnimais(List<FotoAnimal> itens) {
        if(itens != null && !itens.isEmpty()) {
            deleteAll(); // Exclui todas as fotos e depois recria novamente.
            for(FotoAnimal fa : itens) {
                // The incoming fotCodigoApp is not written, since save leaves that column out.
                save(fa);
            }
        }
    }

}
