package com.brivovo.a3mobile.data;

import android.content.Context;
import android.util.Log;

import com.brivovo.a3mobile.authentication.AuthenticationData;
import com.brivovo.a3mobile.util.GlobalClass;

import java.io.BufferedReader;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * Classe criada para realizar as operações de gravação,
 * leitura e remoção do arquivo de autenticação
 */
public class AuthenticationFile {
    /**
     * Name of the file in the app's private storage. Changing it makes an existing saved session
     * unreadable.
     */
    private final String FILE_NAME = "a3_pecuaria_auth_file.txt";

    private Context context;

    public AuthenticationFile(Context context) {
        this.context = context;
    }

    /**
     * Busca os dados de autenticação no aquivo.
     * Sendo posisvel NUll ou dados
     * @return dados de autenticação lidos ou null
     */
    public AuthenticationData getAuthenticationData() {
        // Expects the layout written by writeTokenInternal: token, login and date, one per line.
        try {
            FileInputStream fis = context.openFileInput(FILE_NAME);
            InputStreamReader isr = new InputStreamReader(fis);
            BufferedReader br = new BufferedReader(isr);
            AuthenticationData data = new AuthenticationData();

            //Informações gravadas na seguinte ordem
            data.setToken(br.readLine());
            // Any missing line comes back as null from readLine, so a short file leaves the later
            // fields null.
            data.setUsuLogin(br.readLine());
            data.setData(br.readLine());
            br.close();

            // Data counts as a session only when the token is not blank. A file with an empty
            // first line gives null.
            if(data.getToken() != null && !data.getToken().trim().isEmpty())
                return data;
        } catch (FileNotFoundException e) {
            Log.i("ARQUIVO NAO ENCONTRADO", FILE_NAME);
        } catch (IOException i) {
            Log.i("ERRO", "I/O Exception");
            i.printStackTrace();
        } catch (Throwable t) {
            Log.i("ERRO", "ERRO DESCONHECIDO" + t);
            t.printStackTrace();
        }
        // Null covers three cases: no file, a read error, and a blank token.
        return null;
    }

    /**
     * Grava o arquivo de autenticação realizando primeiro
     * a concatenação com a data
     * @param token Token do usuario logado
     * @param usuLogin Login do usuario
     */
    public void writeToken(String token, String usuLogin) {
        // Stamps the current day as creation date, formatted by getFormatedDate.
        this.writeTokenInternal(token, usuLogin, this.getFormatedDate());
    }

    /**
     * Realiza gavação do token no aquivo
     * @param token Token do usuario logado
     * @param usuLogin Login do usuario
     */
    public void writeTokenInternal(String token, String usuLogin, String data) {
        try {
            // MODE_PRIVATE replaces the whole file, so each write drops the previous token.
            FileOutputStream fos = context.openFileOutput(FILE_NAME, Context.MODE_PRIVATE);
            //Token, login e data, um por linha
            fos.write(token.getBytes());
            fos.write("\n".getBytes());
            fos.write(usuLogin.getBytes());
            fos.write("\n".getBytes());
            // No newline after the date. readLine still returns the last line without one.
            fos.write(data.getBytes());
            fos.close();
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    /**
     * Atualiza o token do usuario sem alterar a data de criação
     * @param newToken novo token do usuario
     */
    public void updateToken(String newToken) {
        // Needs a saved session with a non-blank token; without one nothing is written. Login and
        // creation date are copied unchanged and only the token changes.
        AuthenticationData authData = this.getAuthenticationData();
        if (authData == null)
            return;
        this.writeTokenInternal(newToken, authData.getUsuLogin(), authData.getData());
    }

    private String getFormatedDate() {
        // Day/month/four-digit year with slashes, in the device's local time zone.
        SimpleDateFormat sdf = new SimpleDateFormat("dd/MM/yyyy");
        return sdf.format(new Date());
    }


    /**
     * Remove todos os dados do banco, treamento e
     * arquvo de autenticação locais
     */
    public void delete() {
        // Order: remove the auth file, then empty every local table, then reset the session values
        // held in GlobalClass.
        context.deleteFile(FILE_NAME);

        AnimalDao animalDao = new AnimalDao(context);
        PropriedadeDao propriedadeDao = new PropriedadeDao(context);
        ChatDao chatDao = new ChatDao(context);
        WeightDao pesoDao = new WeightDao(context);
        GroupDao grupoDao = new GroupDao(context);
        ContatoDao contatoDao = new ContatoDao(context);
        EstoqueDao estoqueDao = new EstoqueDao(context);
        CampoDao campoDao = new CampoDao(context);
        VacinaDao vacinaDao = new VacinaDao(context);
        ExameDao exameDao = new ExameDao(context);
        VacinacoesDao vacinacoesDao = new VacinacoesDao(context);
        AlimentacaoDao alimentacaoDao = new AlimentacaoDao(context);
        TransferenciaCampoDao transferenciaCampoDao = new TransferenciaCampoDao(context);
        BaixaDao baixaDao = new BaixaDao(context);
        SaidaAnimalDao saidaAnimalDao = new SaidaAnimalDao(context);
        CoberturaDao coberturaDao = new CoberturaDao(context);
        HistoricoDao historicoDao = new HistoricoDao(context);
        FotoAnimalDao fotoAnimalDao = new FotoAnimalDao(context);

        animalDao.deleteAll();
        propriedadeDao.deleteAll();
        chatDao.deleteAll();
        pesoDao.deleteAll();
        grupoDao.deleteAll();
        contatoDao.deleteAll();
        estoqueDao.deleteAll();
        campoDao.deleteAll();
        vacinaDao.deleteAll();
        exameDao.deleteAll();
        vacinacoesDao.deleteAll();
        alimentacaoDao.deleteAll();
        transferenciaCampoDao.deleteAll();
        baixaDao.deleteAll();
        saidaAnimalDao.deleteAll();
        coberturaDao.deleteAll();
        historicoDao.deleteAll();
        fotoAnimalDao.deleteAll();

        // Numeric codes go back to 0 and text values to null.
        GlobalClass.setProCodigo(0);
        GlobalClass.setUsuCodigo(0);
        GlobalClass.setProDesc(null);
        GlobalClass.setUsuNome(null);
        GlobalClass.setUsuLogin(null);
        GlobalClass.setURL(null);
    }
}
