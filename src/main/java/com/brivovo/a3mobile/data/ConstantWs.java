/*
 * Keeps the app's local database in step with a remote web service, in both directions. Download
 * methods fetch JSON and insert, update or replace rows through the DAOs. Some fetch synchronously
 * through Tools.getRESTFileContent, and the rest through IntraHttpApi callbacks. Upload methods
 * gather unsent rows, post them, and flag them as sent only inside a callback whose response has
 * ok set. The current property code and login are read from GlobalClass, which lerPropriedades
 * fills in when no property is set yet, so property-scoped calls depend on it. Photo downloads
 * chain: rows are stored first, then missing thumbnails are fetched and written to the photos
 * folder.
 */
package com.brivovo.a3mobile.data;

import android.content.Context;
import android.util.Log;

import com.brivovo.a3mobile.authentication.AuthenticationData;
import com.brivovo.a3mobile.http.HttpHandler;
import com.brivovo.a3mobile.http.HttpResponse;
import com.brivovo.a3mobile.http.IntraHttpApi;
import com.brivovo.a3mobile.model.Animal;
import com.brivovo.a3mobile.model.Exame;
import com.brivovo.a3mobile.model.Propriedade;
import com.brivovo.a3mobile.model.WeightDetails;
import com.brivovo.a3mobile.util.GlobalClass;
import com.brivovo.a3mobile.util.SimpleHandler;
import com.brivovo.a3mobile.util.Util;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Holds no mutable state of its own; the only fields are constants, and all shared state lives in
 * GlobalClass and the DAOs.
 */
public class ConstantWs {
    public static final String BASE_WS_URL_WEB = "https://www.rural-sync.example/web";
    /**
     * Prefix for the REST paths built here and passed to Tools.getRESTFileContent; the
     * IntraHttpApi calls build their own requests.
     */
    public static final String BASE_WS_URL_INTRA = "https://www.rural-sync.example/intraWs";

    /**
     * Returns a success message, or null when the fetch fails or any item fails to parse; items
     * stored before such a failure stay stored.
     */
    public static String lerPropriedades(Context context, boolean refreshToken) {
        String parameterAux = AuthenticationData.getUsuLogin(context);
        // The list is requested by the login from AuthenticationData, not from GlobalClass, since
        // GlobalClass may not be filled in yet on this path.
        String result = Tools.getRESTFileContent(BASE_WS_URL_INTRA + "/rest/json/propriedade/get/" + parameterAux, AuthenticationData.getAuthenticationData(context));
        if (result == null) {
            Log.e("NGVL", "Falha ao acessar WS");
        } else{
            try {
                JSONArray  propriedadesArray = new JSONArray(result);
                PropriedadeDao crud = new PropriedadeDao(context);

                for(int i = 0; i < propriedadesArray.length(); i++)
                {
                    JSONObject jObj = propriedadesArray.getJSONObject(i);
                    int    proCodigo = jObj.getInt     ("proCodigo");
                    String proDescricao = jObj.getString("proDescricao");
                    int    usuCodigo = jObj.getInt("usuCodigo");
                    String usuNome = jObj.getString("usuNome");
                    String usuLogin = jObj.getString("usuLogin");

                    Log.e("NGVL","Uuário: " + usuNome);
                    Log.e("NGVL","Pro: " + proCodigo);
                    // Existence is tested by comparing codes: a property counts as stored only
                    // when the returned object carries the same proCodigo, so getPropriedade is
                    // expected to return an object rather than null for a missing row.
                    Propriedade propriedade = crud.getPropriedade(proCodigo);
                    if(propriedade.getProCodigo() == proCodigo) {
                        Log.e("NGVL","Pro Selecionada: " + proCodigo);
                    } else {
                        String snPrimeiroAcesso = "N";
                        // Only the first new property seen while GlobalClass has no code (zero or
                        // negative) becomes the current one and gets the "S" flag; later new
                        // properties in the same loop are stored with "N".
                        if(GlobalClass.getProCodigo() <= 0) {
                            GlobalClass.setProCodigo(proCodigo);
                            GlobalClass.setProDesc(proDescricao);
                            GlobalClass.setUsuNome(usuNome);
                            GlobalClass.setUsuLogin(usuLogin);
                            snPrimeiroAcesso = "S";
                        }
                        crud.addPropriedade(proCodigo, proDescricao, snPrimeiroAcesso, usuCodigo, usuNome, usuLogin);
                        // Animals are pulled only for properties that were just added; already
                        // stored properties are skipped entirely here.
                        lerTodosAnimais(context, proCodigo);
                    }
                }

                // The token refresh runs only after every item parsed without an exception.
                if(refreshToken) {
                    IntraHttpApi intraApi = new IntraHttpApi(context);
                    intraApi.authentication_refreshToken();
                }
                return "Efetuado com Sucesso!";
            } catch (Exception e) {
                Log.e("NGVL", "Erro no parsing do JSON", e);
            }
        }
        return null;
    }

    public static String lerTodosAnimais(Context ctx) {
        // Zero makes the overload below fall back to the property code held in GlobalClass.
        return lerTodosAnimais(ctx, 0);
    }

    public static String lerTodosAnimais(Context ctx, int proCodigoIni) {
        int proCodigoAux = proCodigoIni;
        if (proCodigoAux <= 0)
            proCodigoAux = GlobalClass.getProCodigo();

        String result = Tools.getRESTFileContent(BASE_WS_URL_INTRA + "/rest/json/animal/get/" + proCodigoAux + "/" + GlobalClass.getUsuLogin(), AuthenticationData.getAuthenticationData(ctx));
        if(result == null)
            return null;
        try
        {
            JSONArray animaisArray = new JSONArray(result);

            List<String> listAnimais = new ArrayList<>();
            AnimalDao crud = new AnimalDao(ctx);

            for(int i = 0; i < animaisArray.length(); i++)
            {
                JSONObject animalJson = animaisArray.getJSONObject(i);
                // Codes are collected as strings so the full set from this response can be handed
                // to deleteAnimal after the loop.
                listAnimais.add(animalJson.getString("aniCodigo"));

                int     aniCodigo = animalJson.getInt   ("aniCodigo");
                int     proCodigo = animalJson.getInt   ("proCodigo");
                String  identificacao = animalJson.getString("identificacao");
                String  raca = animalJson.getString("raca");
                String  especie = animalJson.getString("especie");
                int idEspecie = animalJson.getInt("idEspecie");
                String categoria = animalJson.getString("categoria");
                int  idCategoria = animalJson.getInt("idCategoria");
                String sexo = animalJson.getString("sexo");
                int     qt = animalJson.getInt   ("quantidade");
                String tipo = animalJson.getString("tipo");
                String  fracao = animalJson.getString("fracao");
                int     idFracao = animalJson.getInt   ("idFracao");
                String  status = animalJson.getString("status");
                int     peso = animalJson.getInt("peso");
                double custoTotal = animalJson.getDouble("custoTotal");
                String idade = animalJson.getString("idade");
                String  dataStatus = animalJson.getString("dataStatus");
                String  iep = animalJson.getString("iep");
                String lote = animalJson.getString("lote");
                String  descStatus = animalJson.getString("descStatus");
                String idLote     = animalJson.getString("lotCodigo");
                String  idEletronico = animalJson.getString("idEletronico");
                String  idEletronicoUhf = animalJson.getString("idEletronicoUhf");
                String  nome = animalJson.getString("nome");
                String idMae        = animalJson.getString("idMae");
                String  dataNascimento = animalJson.getString("dataNascimento");
                String idsFilhos    = animalJson.getString("idsFilhos");

                Animal animal = crud.getAnimal(aniCodigo);

                int loteAux = 0;
                try{
                    // A lotCodigo that does not parse as an int, such as an empty or non-numeric
                    // string, leaves the lot id at 0 instead of aborting the item.
                    loteAux = Integer.parseInt(idLote);
                } catch(Exception e) {}

                // An existing animal is updated in place, and a new one is inserted; only the
                // insert receives the "tipo" value.
                if(animal.getAniCodigo() == aniCodigo) {
                    // iep is parsed without its own catch, so a non-numeric iep throws out to the
                    // outer catch and ends the whole sync with null.
                    crud.updateAnimal(aniCodigo, proCodigo, identificacao, categoria,  raca, especie,  sexo, qt, fracao, status, peso, custoTotal, idade, idEspecie, idCategoria, idFracao, Integer.parseInt(iep), dataStatus, lote, descStatus, loteAux, idEletronico, idEletronicoUhf, nome, idMae, dataNascimento, idsFilhos);
                } else {
                    crud.addAnimal(aniCodigo, proCodigo, identificacao, categoria, raca, especie, sexo, tipo, qt, fracao, status, peso, custoTotal, idade, idEspecie, idCategoria, idFracao, Integer.parseInt(iep), dataStatus, lote, descStatus, loteAux, idEletronico, idEletronicoUhf, nome, idMae, dataNascimento, idsFilhos);
                }
            }

            String[] stringArray = listAnimais.toArray(new String[listAnimais.size()]);
            // Reached only when every item parsed, so an exception earlier never calls
            // deleteAnimal with a partial code list.
            crud.deleteAnimal(stringArray, proCodigoAux);
        }catch (Exception e) {
            Log.e("NGVL", "Erro no parsing do JSON", e);
            return null;
        }
        // null means the fetch failed or parsing stopped part way through.
        return "Efetudo com Sucesso!";
    }

    /**
     * Downloads the property's vaccines and hands the parsed list to resetVacinas inside the
     * callback; the same fetch-then-reset pattern is used for stocks, fields and contacts below.
     */
    public static void lerTodasVacinas(Context ctx) {
        IntraHttpApi intraHttpApi = new IntraHttpApi(ctx);
        final VacinaDao vacinaDao = new VacinaDao(ctx);
        HttpHandler handlerVacinas = new HttpHandler()
        {
            public void doResult(HttpResponse result)
            {
                List<Vacina> vacinas = Vacina.listFromJson(result.response);
                vacinaDao.resetVacinas(vacinas);
            }
        };

        intraHttpApi.propriedade_listVacinas(handlerVacinas);
    }

    public static void lerTodosEstoques(Context ctx) {
        IntraHttpApi intraHttpApi = new IntraHttpApi(ctx);
        final EstoqueDao estoqueDao = new EstoqueDao(ctx);
        HttpHandler handlerEstoques = new HttpHandler()
        {
            public void doResult(HttpResponse result)
            {
                List<Estoque> estoques = Estoque.listFromJson(result.response);
                estoqueDao.resetEstoques(estoques);
            }
        };

        intraHttpApi.propriedade_listEstoques(handlerEstoques);
    }

    public static void lerTodosCampos(Context ctx) {
        IntraHttpApi intraHttpApi = new IntraHttpApi(ctx);
        final CampoDao dao = new CampoDao(ctx);
        HttpHandler handler = new HttpHandler()
        {
            public void doResult(HttpResponse result)
            {
                List<Campo> itens = Campo.listFromJson(result.response);
                dao.resetCampos(itens);
            }
        };

        intraHttpApi.propriedade_listCampos(handler);
    }

    public static void lerTodosContatos(Context ctx) {
        IntraHttpApi intraHttpApi = new IntraHttpApi(ctx);
        final ContatoDao dao = new ContatoDao(ctx);
        HttpHandler handler = new HttpHandler()
        {
            public void doResult(HttpResponse result)
            {
                List<Contato> itens = Contato.listFromJson(result.response);
                dao.resetContatos(itens);
            }
        };

        intraHttpApi.propriedade_listContatos(handler);
    }

    /**
     * Fetched coverings are flagged "S" as already sent before they are stored, so
     * server-originated rows carry the same flag as rows this app uploaded successfully.
     */
    public static void lerTodasCoberturas(Context ctx) {
        IntraHttpApi intraHttpApi = new IntraHttpApi(ctx);
        final CoberturaDao dao = new CoberturaDao(ctx);
        HttpHandler handler = new HttpHandler()
        {
            public void doResult(HttpResponse result)
            {
                List<Cobertura> itens = Cobertura.listFromJson(result.response);
                if(itens != null) {
                    for(Cobertura cobertura:itens) {
                        cobertura.setCobSnSendOk("S");
                    }
                }

                dao.atualizarCoberturas(itens);
            }
        };

        intraHttpApi.animal_listCoberturas(handler);
    }

    /**
     * Runs synchronously, unlike its neighbours, and leaves stored history untouched when the
     * fetch returns null.
     */
    public static void lerHistorico(Context ctx) {
        HistoricoDao dao = new HistoricoDao(ctx);
        String result = Tools.getRESTFileContent(BASE_WS_URL_INTRA + "/rest/json/animal/historicoByPro/" + GlobalClass.getProCodigo() + "/" + GlobalClass.getUsuLogin(), AuthenticationData.getAuthenticationData(ctx));
        if (result != null) {
            Log.e("NGVL", "result " + result);
            List<Historico> itens = Historico.listFromJson(result);
            // The current property code is passed along with the list, so the DAO update is scoped
            // to that property.
            dao.atualizarHistorico(itens, GlobalClass.getProCodigo());
        }
    }

    /**
     * Stored photo rows start with the thumbnail and file flags at "N"; the thumbnail pass
     * launched from the callback then sets the thumbnail flag as files are written.
     */
    public static void lerTodasFotosAnimais(Context ctx) {
        IntraHttpApi intraHttpApi = new IntraHttpApi(ctx);
        final FotoAnimalDao dao = new FotoAnimalDao(ctx);
        HttpHandler handler = new HttpHandler()
        {
            public void doResult(HttpResponse result)
            {
                List<FotoAnimal> itens = FotoAnimal.listFromJson(result.response);
                if(itens != null) {
                    for(FotoAnimal c:itens) {
                        c.setFotSnSendOk("S");
                        c.setFotSnThumbOk("N");
                        c.setFotSnArquivoOk("N");
                    }
                }

                dao.atualizarFotosAnimais(itens);
                // Called inside the callback so the thumbnail pass sees the rows that
                // atualizarFotosAnimais just stored.
                recuperarThumbsFotosAnimais(ctx);
            }
        };

        intraHttpApi.fotoAnimal_listByPropriedade(GlobalClass.getProCodigo(), handler);
    }

    /**
     * Returns true only when the canonical path of pasta joined with nomeArquivo lies under the
     * canonical folder. Example: pasta "/data/fotos/" with "../x.jpg" resolves to "/data/x.jpg",
     * which fails the prefix test. A null name or an IOException yields false.
     */
    private static boolean arquivoDentroDaPasta(String pasta, String nomeArquivo) {
        if (nomeArquivo == null) {
            return false;
        }
        try {
            String base = new File(pasta).getCanonicalPath();
            // The trailing separator keeps a sibling folder that shares the prefix, such as
            // "/data/fotos2", from passing the startsWith test.
            if (!base.endsWith(File.separator)) {
                base = base + File.separator;
            }
            String destino = new File(pasta + nomeArquivo).getCanonicalPath();
            return destino.startsWith(base);
        } catch (IOException e) {
            return false;
        }
    }

    /**
     * Recupera thumbs de fotos de animais que não tenham sincronizadas.
     * @param ctx Contexto.
     */
    private static void recuperarThumbsFotosAnimais(Context ctx) {
        final FotoAnimalDao dao = new FotoAnimalDao(ctx);
        List<FotoAnimal> itens = dao.listSemThumb();

        if(itens != null && !itens.isEmpty()) {
            IntraHttpApi intraHttpApi = new IntraHttpApi(ctx);
            // One handler serves every request in the loop; it works because it takes the photo
            // code and file name from each response, not from a loop variable.
            HttpHandler handler = new HttpHandler()
            {
                public void doResult(HttpResponse result)
                {
                    if(result.ok) {
                        FotoAnimal fa = FotoAnimal.fromJson(result.response);

                        String pasta = Util.getFotosAnimaisFolderPath(ctx);
                        // The server-supplied thumbnail name is checked before use, so a name that
                        // resolves outside the photos folder is logged and never written.
                        if (!arquivoDentroDaPasta(pasta, fa.getFotNomeArquivoThumb())) {
                            Log.e("SYNC", "Nome de arquivo de thumbnail inválido.");
                        } else if (!Util.writeFileFromBase64(pasta + fa.getFotNomeArquivoThumb(), fa.getArquivoThumbBase64()).equals("ERRO")) {
                            dao.markAsThumbOk(fa.getFotCodigoWeb());
                        }

                    } else {
                        Log.e("SYNC", "Erro ao buscar thumbnails de fotos de animais.");
                    }
                }
            };

            for (FotoAnimal fa: itens) {
                // A thumbnail already on disk is marked without a network request.
                boolean arquivoExistente = Util.existeArquivo(Util.getFotoAnimalPath(ctx, fa, true));
                if(arquivoExistente) {
                    dao.markAsThumbOk(fa.getFotCodigoWeb());
                } else {
                    intraHttpApi.fotoAnimal_getFotoAnimalWithImageThumb(GlobalClass.getProCodigo(), fa.getFotCodigoWeb(), handler);
                }
            }
        }
    }

    /**
     * Recupera uma foto de animal específica do servidor.
     *
     * @param fa Foto animal.
     * @param ctx Contexto.
     * @param handler Handler para chamadas de call back.
     */
    public static void recuperarFotoAnimalImagem(final FotoAnimal fa, final Context ctx, final SimpleHandler handler) {
        // The caller's handler always receives exactly one callback per call: the status string
        // from writeFileFromBase64, or "ERRO" when the response is not ok.
        HttpHandler httpHandler = new HttpHandler() {
            public void doResult(HttpResponse result) {
                if (result.ok) {
                    FotoAnimal fa2 = FotoAnimal.fromJson(result.response);

                    // The target path comes from the photo passed in, not from the response, and
                    // false selects the full image path instead of the thumbnail.
                    String fullPath = Util.getFotoAnimalPath(ctx, fa, false);
                    String status = Util.writeFileFromBase64(fullPath, fa2.getArquivoBase64());
                    handler.doCallback(status);
                }
                else {
                    handler.doCallback("ERRO");
                }
            }
        };

        IntraHttpApi api = new IntraHttpApi(ctx);
        api.fotoAnimal_getFotoAnimalWithImage(GlobalClass.getProCodigo(), fa.getFotCodigoWeb(), httpHandler);
    }

    public static void addPeso(Context context) {
        // Despite its name, this holds the GlobalClass login, which is the second segment of the
        // request path.
        final String usuNome = GlobalClass.getUsuLogin();

        final WeightDao dao = new WeightDao(context);
        List<WeightDetails> itens = dao.getWeightsNotSend();
        // One buffer is reused for every weight; clearing it first and passing toString() to
        // peso_saveList means each request gets its own snapshot.
        final StringBuffer parametros = new StringBuffer();
        for (final WeightDetails weight : itens) {
            int proCodigo = weight.getAnimal().getProCodigo();
            int aniCodigo = weight.getAnimal().getAniCodigo();
            // A peso string that is not a number throws NumberFormatException here and stops the
            // loop for the remaining weights.
            Double peso = Double.parseDouble(weight.getPeso());
            String data = Tools.formatPostgre(weight.getDate(), "", "");

            parametros.delete(0, parametros.length());
            // Example: property 5, animal 31 and peso "420" give
            // "5/<login>/31/<date>/420.0/<refGrupo>?tpGrupo=<tpGrupo>", since the Double prints
            // with a decimal point.
            parametros.append(proCodigo).append("/").append(usuNome).append("/").append(aniCodigo).append("/").append(data).append("/").append(peso).append("/").append(weight.getRefGrupo()).append("?tpGrupo=").append(weight.getTpGrupo());
            Log.e("NGVL", parametros.toString());

            IntraHttpApi intraApi = new IntraHttpApi(context);

            HttpHandler handler = new HttpHandler()
            {
                public void doResult(HttpResponse result)
                {
                    if (result.ok) {
                        // Each handler captures its own weight, so only that row's id is marked as
                        // sent.
                        dao.updateWeight((int)weight.getId(), "S");
                    }
                }
            };

            intraApi.peso_saveList(parametros.toString(), handler);
        }
    }

    /**
     * Sends every unsent exam in one request; on an ok response each exam in the captured list is
     * marked, and on failure no row changes. Vaccinations, feedings, transfers, write-offs, animal
     * exits and coverings below follow the same pattern with their own DAO and key.
     */
    public static void enviarExames(Context context) {
        final ExameDao exameDao = new ExameDao(context);
        final List<Exame> exames = exameDao.listExamesNaoEnviados();
        if(exames != null && !exames.isEmpty()) {
            IntraHttpApi intraApi = new IntraHttpApi(context);
            HttpHandler handler = new HttpHandler()
            {
                public void doResult(HttpResponse result)
                {
                    if (result.ok) {
                        for (Exame e:exames) {
                            exameDao.markAsSent(e.getExaCodigo());
                        }
                    }
                }
            };

            intraApi.exame_saveList(exames, handler);
        }
    }

    public static void enviarVacinacoes(Context context) {
        final VacinacoesDao vacinacoesDao = new VacinacoesDao(context);
        final List<Vacinacoes> vacinacoes = vacinacoesDao.listVacinacoesNaoEnviadas();
        if(vacinacoes != null && !vacinacoes.isEmpty()) {
            IntraHttpApi intraApi = new IntraHttpApi(context);
            HttpHandler handler = new HttpHandler()
            {
                public void doResult(HttpResponse result)
                {
                    if (result.ok) {
                        for (Vacinacoes e:vacinacoes) {
                            vacinacoesDao.markAsSent(e.getVaciCodigo());
                        }
                    }
                }
            };

            intraApi.vacinacoes_saveList(vacinacoes, handler);
        }
    }

    public static void enviarAlimentacoes(Context context) {
        final AlimentacaoDao dao = new AlimentacaoDao(context);
        final List<Alimentacao> itens = dao.listAlimentacoesNaoEnviadas();
        if(itens != null && !itens.isEmpty()) {
            IntraHttpApi intraApi = new IntraHttpApi(context);
            HttpHandler handler = new HttpHandler()
            {
                public void doResult(HttpResponse result)
                {
                    if (result.ok) {
                        for (Alimentacao a:itens) {
                            dao.markAsSent(a.getAliCodigo());
                        }
                    }
                }
            };

            intraApi.alimentacao_saveList(itens, handler);
        }
    }

    public static void enviarTransferencias(Context context) {
        final TransferenciaCampoDao dao = new TransferenciaCampoDao(context);
        final List<TransferenciaCampo> itens = dao.listTransferenciasNaoEnviadas();
        if(itens != null && !itens.isEmpty()) {
            IntraHttpApi intraApi = new IntraHttpApi(context);
            HttpHandler handler = new HttpHandler()
            {
                public void doResult(HttpResponse result)
                {
                    if (result.ok) {
                        for (TransferenciaCampo tc:itens) {
                            dao.markAsSent(tc.getTcamCodigo());
                        }
                    }
                }
            };

            intraApi.transferenciaCampo_saveList(itens, handler);
        }
    }

    public static void enviarBaixas(Context context) {
        final BaixaDao dao = new BaixaDao(context);
        final List<Baixa> itens = dao.listBaixasNaoEnviadas();
        if(itens != null && !itens.isEmpty()) {
            IntraHttpApi intraApi = new IntraHttpApi(context);
            HttpHandler handler = new HttpHandler()
            {
                public void doResult(HttpResponse result)
                {
                    if (result.ok) {
                        for (Baixa tc:itens) {
                            dao.markAsSent(tc.getBaiCodigo());
                        }
                    }
                }
            };

            intraApi.baixa_saveList(itens, handler);
        }
    }

    public static void enviarSaidasAnimais(Context context) {
      final SaidaAnimalDao dao = new SaidaAnimalDao(context);
      final List<SaidaAnimal> itens = dao.listSaidasNaoEnviadas();
      if(itens != null && !itens.isEmpty()) {
        IntraHttpApi intraApi = new IntraHttpApi(context);
        HttpHandler handler = new HttpHandler()
        {
          public void doResult(HttpResponse result)
          {
            if (result.ok) {
              for (SaidaAnimal tc:itens) {
                dao.markAsSent(tc.getSaiCodigo());
              }
            }
          }
        };

        intraApi.venda_saveList(itens, handler);
      }
    }

    /**
     * Only closed inventories are sent, each first given its animal list from InventarioAnimalDao
     * so the upload carries the counted animals.
     */
    public static void enviarInventariosFechados(Context context) {
        final InventarioDao dao = new InventarioDao(context);
        final InventarioAnimalDao daoAnimais = new InventarioAnimalDao(context);
        final List<Inventario> itens = dao.listInventariosFechadosNaoEnviados();
        if(itens != null && !itens.isEmpty()) {
            for(Inventario inv:itens) {
                inv.setAnimaisInventario(daoAnimais.listByInventario(inv.getInvCodigo()));
            }

            IntraHttpApi intraApi = new IntraHttpApi(context);
            HttpHandler handler = new HttpHandler()
            {
                public void doResult(HttpResponse result)
                {
                    if (result.ok) {
                        for (Inventario inv:itens) {
                            dao.markAsSent(inv.getInvCodigo());
                        }
                    }

                }
            };

            intraApi.inventario_saveList(itens, handler);
        }
    }

    public static void enviarCoberturas(Context context) {
        final CoberturaDao dao = new CoberturaDao(context);
        final List<Cobertura> itens = dao.listNaoEnviadas();
        if(itens != null && !itens.isEmpty()) {
            IntraHttpApi intraApi = new IntraHttpApi(context);
            HttpHandler handler = new HttpHandler()
            {
                public void doResult(HttpResponse result)
                {
                    if (result.ok) {
                        for (Cobertura inv:itens) {
                            // Coverings are marked by their app-side code, which is the key that
                            // listNaoEnviadas rows carry locally.
                            dao.markAsSent(inv.getCobCodigoApp());
                        }
                    }
                }
            };

            intraApi.cobertura_saveList(itens, handler);
        }
    }

    /**
     * Sends one request per photo, so each photo succeeds or fails on its own.
     */
    public static void enviarFotosAnimais(Context context) {
        final FotoAnimalDao dao = new FotoAnimalDao(context);
        final List<FotoAnimal> itens = dao.listNaoEnviados();
        if(itens != null && !itens.isEmpty()) {
            for(final FotoAnimal fa: itens) {
                IntraHttpApi intraApi = new IntraHttpApi(context);
                HttpHandler handler = new HttpHandler()
                {
                    public void doResult(HttpResponse result)
                    {
                        if (result.ok) {
                            FotoAnimal faRetornada = FotoAnimal.fromJson(result.response);
                            // The same deletion flag decides the outcome: a kept photo is marked
                            // sent with the server-assigned code from the response, and one
                            // flagged as deleted loses its local row once the server accepts the
                            // request.
                            if(fa.getFotSnExcluido().equals("N")) {
                                dao.markAsSent(fa.getFotCodigoApp(), faRetornada.getFotCodigoWeb());
                            } else {
                                dao.deleteById(fa.getFotCodigoApp());
                            }
                        }
                    }
                };

                // File contents are attached only for photos not flagged as deleted, and only for
                // files present on disk; a missing image or thumbnail is sent without that field
                // set.
                if (fa.getFotSnExcluido().equals("N")) {
                    String pathImagem = Util.getFotoAnimalPath(context, fa, false);
                    String pathThumb = Util.getFotoAnimalPath(context, fa, true);

                    if(Util.existeArquivo(pathImagem)) {
                        fa.setArquivoBase64(Util.readFileBase64(pathImagem));
                    }

                    if(Util.existeArquivo(pathThumb)) {
                        fa.setArquivoThumbBase64(Util.readFileBase64(pathThumb));
                    }
                }

                intraApi.fotoAnimal_save(fa, handler);
            }
        }
    }
}
