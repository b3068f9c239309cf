/*
 * Stand-in of the farm web service for local runs and tests; it is NOT the real service.
 * FarmStore holds the data loaded from farm-data.json plus what the app uploaded (in memory only)
 * and answers in the JSON shapes the app parses.
 */
package stubs.webservice;

import java.io.File;
import java.io.IOException;
import java.math.BigDecimal;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class FarmStore {

    // Response shapes: "key:type" with i = int, s = text ("" for none), d = double,
    // n = decimal read by the app with getString + new BigDecimal (number, or "" for none).
    static final String[] PROPRIEDADE = {"proCodigo:i", "proDescricao:s", "usuCodigo:i", "usuNome:s", "usuLogin:s"};
    static final String[] ANIMAL = {"aniCodigo:i", "proCodigo:i", "identificacao:s", "raca:s", "especie:s",
            "idEspecie:i", "categoria:s", "idCategoria:i", "sexo:s", "quantidade:i", "tipo:s", "fracao:s",
            "idFracao:i", "status:s", "peso:i", "custoTotal:d", "idade:s", "dataStatus:s", "iep:i", "lote:s",
            "descStatus:s", "lotCodigo:s", "idEletronico:s", "idEletronicoUhf:s", "nome:s", "idMae:s",
            "dataNascimento:s", "idsFilhos:s"};
    static final String[] HISTORICO = {"hisId:i", "proCodigo:i", "aniCodigo:i", "hisData:s", "hisTipo:s",
            "hisDescricao:s", "hisIdTipo:s"};
    static final String[] VACINA = {"vacCodigo:i", "proCodigo:i", "vacDescricao:s", "vacTipo:s"};
    static final String[] ESTOQUE = {"estCodigo:i", "proCodigo:i", "estDescricao:s", "estEstoque:s", "estMedida:s"};
    static final String[] CAMPO = {"camCodigo:i", "proCodigo:i", "camDescricao:s"};
    static final String[] CONTATO = {"conCodigo:i", "conNome:s"};
    static final String[] COBERTURA = {"cobCodigoApp:i", "cobCodigoWeb:i", "proCodigo:i", "aniCodigo:i",
            "cobData:s", "cobTipo:i", "codAniPai:s", "cobIndToque:i", "cobDataToque:s", "vacCodigo:i",
            "cobQtdSaida:n", "cobObs:s", "cobIndStatus:i", "cobDataParto:s", "cobPesoParto:n", "cobIndiceCorp:n",
            "cobSnSendOk:s", "cobIndN2:i", "vacCodigoN2:i", "cobQtdSaidaN2:n", "cobIndProcedimento:i"};
    static final String[] FOTO = {"fotCodigoApp:i", "fotCodigoWeb:i", "proCodigo:i", "aniCodigo:i",
            "fotNomeArquivo:s", "fotNomeArquivoThumb:s", "fotCaminhoArquivo:s", "fotCaminhoArquivoThumb:s",
            "fotData:s", "fotReducao:s", "fotSnSendOk:s", "fotSnCapa:s", "arquivoBase64:s",
            "arquivoThumbBase64:s", "fotSnExcluido:s"};

    /** Upload kinds that are only stored: the path segment before /saveList. */
    static final String[] LIST_KINDS = {"exame", "vacinacoes", "alimentacao", "transferenciaCampo", "baixa",
            "saidaAnimal", "inventario", "cobertura"};

    private final Map<String, JSONObject> users = new LinkedHashMap<String, JSONObject>();   // lower-case login
    private final Map<Integer, JSONObject> properties = new LinkedHashMap<Integer, JSONObject>();
    private final Map<String, String> tokens = new HashMap<String, String>();               // token -> login
    private final Map<String, List<JSONObject>> uploads = new HashMap<String, List<JSONObject>>();
    private final List<JSONObject> coberturas = new ArrayList<JSONObject>();  // server side, with "_key"
    private final List<JSONObject> fotos = new ArrayList<JSONObject>();       // with both images
    private final SecureRandom random = new SecureRandom();
    private int nextCobWeb = 1;
    private int nextFotWeb = 1;

    public FarmStore(File dataFile) throws IOException {
        JSONObject data = parseObject(new String(Files.readAllBytes(dataFile.toPath()), StandardCharsets.UTF_8));
        JSONArray us = data.optJSONArray("users");
        for (int i = 0; i < us.length(); i++) {
            JSONObject u = us.optJSONObject(i);
            users.put(u.optString("usuLogin").toLowerCase(), u);
        }
        JSONArray ps = data.optJSONArray("properties");
        for (int i = 0; i < ps.length(); i++) {
            JSONObject p = ps.optJSONObject(i);
            properties.put(p.optInt("proCodigo"), p);
            JSONArray cs = array(p, "coberturas");
            for (int j = 0; j < cs.length(); j++) {
                JSONObject c = cs.optJSONObject(j);
                coberturas.add(c);
                nextCobWeb = Math.max(nextCobWeb, c.optInt("cobCodigoWeb") + 1);
            }
            JSONArray fs = array(p, "fotos");
            for (int j = 0; j < fs.length(); j++) {
                JSONObject f = fs.optJSONObject(j);
                fotos.add(f);
                nextFotWeb = Math.max(nextFotWeb, f.optInt("fotCodigoWeb") + 1);
            }
        }
    }

    // ---------------------------------------------------------------- authentication

    /** authentication/getToken: LoginResult with the four keys token, status, statusCode, usuLogin (all text). */
    public synchronized JSONObject login(String user, String password) {
        JSONObject u = user == null ? null : users.get(user.trim().toLowerCase());
        String code;
        if (u == null || password == null || !password.equals(u.optString("password"))) {
            code = "USUARIO_SENHA_INVALIDOS";
        } else if (!u.optBoolean("clientActive", true)) {
            code = "CLIENTE_INATIVO";
        } else if (!u.optBoolean("active", true)) {
            code = "USUARIO_INATIVO";
        } else {
            return loginResult(newToken(u.optString("usuLogin")), "OK", "OK", u.optString("usuLogin"));
        }
        return loginResult("", "ERROR", code, "");
    }

    /** authentication/refreshToken: a fresh token for the user of a valid token. */
    public synchronized JSONObject refresh(String login) {
        return loginResult(newToken(login), "OK", "OK", login);
    }

    /** The login that a token was issued to, or null for a missing or unknown token. */
    public synchronized String userForToken(String token) {
        return token == null ? null : tokens.get(token.trim());
    }

    private String newToken(String login) {
        byte[] b = new byte[24];
        random.nextBytes(b);
        StringBuilder sb = new StringBuilder();
        for (byte x : b) {
            sb.append(String.format("%02x", x & 0xff));
        }
        tokens.put(sb.toString(), login);
        return sb.toString();
    }

    private static JSONObject loginResult(String token, String status, String code, String login) {
        JSONObject o = new JSONObject();
        put(o, "token", token);
        put(o, "status", status);
        put(o, "statusCode", code);
        put(o, "usuLogin", login);
        return o;
    }

    // ---------------------------------------------------------------- lists

    /** json/propriedade/get: the token user's properties. */
    public synchronized JSONArray propriedades(String login) {
        JSONObject u = users.get(login.toLowerCase());
        JSONArray out = new JSONArray();
        for (JSONObject p : userProperties(login)) {
            JSONObject o = new JSONObject();
            put(o, "proCodigo", p.optInt("proCodigo"));
            put(o, "proDescricao", p.optString("proDescricao"));
            put(o, "usuCodigo", u.optInt("usuCodigo"));
            put(o, "usuNome", u.optString("usuNome"));
            put(o, "usuLogin", u.optString("usuLogin"));
            out.put(shape(o, PROPRIEDADE));
        }
        return out;
    }

    /** json/animal/get: animals of one property; empty when the property is not the user's. */
    public synchronized JSONArray animais(String login, int proCodigo) {
        return perProperty(login, proCodigo, "animais", ANIMAL);
    }

    /** json/animal/historicoByPro: history rows of one property. */
    public synchronized JSONArray historico(String login, int proCodigo) {
        return perProperty(login, proCodigo, "historico", HISTORICO);
    }

    /** json/propriedade/get/{medicine, product, fraction, contact}: "vacinas", "estoques", "campos"
     *  or "contatos" of all the user's properties. */
    public synchronized JSONArray perUser(String login, String list) {
        String[] keys = "vacinas".equals(list) ? VACINA : "estoques".equals(list) ? ESTOQUE
                : "campos".equals(list) ? CAMPO : CONTATO;
        JSONArray out = new JSONArray();
        for (JSONObject p : userProperties(login)) {
            JSONArray a = array(p, list);
            for (int i = 0; i < a.length(); i++) {
                out.put(shape(a.optJSONObject(i), keys));
            }
        }
        return out;
    }

    /** json/animal/reproducao: coverings of all the user's properties, data file and uploaded ones (cobCodigoApp 0). */
    public synchronized JSONArray coberturas(String login) {
        JSONArray out = new JSONArray();
        for (JSONObject c : coberturas) {
            if (ownsProperty(login, c.optInt("proCodigo"))) {
                out.put(coberturaOut(c));
            }
        }
        return out;
    }

    /** json/fotoAnimal/listByPropriedade: photos of one property, without their images. */
    public synchronized JSONArray fotos(String login, int proCodigo) {
        JSONArray out = new JSONArray();
        if (ownsProperty(login, proCodigo)) {
            for (JSONObject f : fotos) {
                if (f.optInt("proCodigo") == proCodigo) {
                    out.put(fotoOut(f, false, false));
                }
            }
        }
        return out;
    }

    /** json/fotoAnimal/getFotoAnimalWithImageThumb (thumb=true) / getFotoAnimalWithImage: one photo with its thumbnail or its full image; null if unknown. */
    public synchronized JSONObject foto(String login, int proCodigo, int fotCodigoWeb, boolean thumb) {
        JSONObject f = findFoto(fotCodigoWeb);
        if (f == null || f.optInt("proCodigo") != proCodigo || !ownsProperty(login, proCodigo)) {
            return null;
        }
        return fotoOut(f, !thumb, thumb);
    }

    // ---------------------------------------------------------------- uploads

    /**
     * json/animal/get/peso: a weighing. aniCodigo > 0 must be an animal of the user's properties and its peso
     * becomes the (truncated) weight; a group weighing (aniCodigo 0) is only stored.
     * Returns false when the animal is unknown.
     */
    public synchronized boolean savePeso(String login, int proCodigo, String pathLogin, int aniCodigo,
                                         String data, double peso, int refGrupo, String tpGrupo) {
        if (aniCodigo > 0) {
            JSONObject a = findAnimal(login, aniCodigo);
            if (a == null) {
                return false;
            }
            put(a, "peso", (int) peso);
        }
        JSONObject o = new JSONObject();
        put(o, "proCodigo", proCodigo);
        put(o, "usuLogin", pathLogin);
        put(o, "aniCodigo", aniCodigo);
        put(o, "data", data);
        put(o, "peso", peso);
        put(o, "refGrupo", refGrupo);
        put(o, "tpGrupo", tpGrupo == null ? "" : tpGrupo);
        log("peso", o);
        return true;
    }

    /** json/{kind}/saveList: stores every object of the array; coverings also join the coverings list. */
    public synchronized int saveList(String login, String kind, JSONArray rows) {
        int n = 0;
        for (int i = 0; i < rows.length(); i++) {
            JSONObject row = rows.optJSONObject(i);
            if (row == null) {
                continue;   // a row whose toJsonObject failed arrives as null
            }
            log(kind, copy(row));
            n++;
            if ("cobertura".equals(kind)) {
                keepCobertura(login, row);
            }
        }
        return n;
    }

    private void keepCobertura(String login, JSONObject row) {
        JSONObject c = copy(row);
        if (c.optInt("proCodigo") <= 0) {
            JSONObject a = findAnimal(login, c.optInt("aniCodigo"));
            put(c, "proCodigo", a == null ? 0 : a.optInt("proCodigo"));
        }
        if (!ownsProperty(login, c.optInt("proCodigo"))) {
            return;
        }
        // The same row can arrive again (the app resends until it sees a success):
        // it replaces the earlier copy, found by web id or by the uploader's app id.
        String key = login.toLowerCase() + "/" + c.optInt("cobCodigoApp");
        JSONObject old = null;
        for (JSONObject x : coberturas) {
            if ((c.optInt("cobCodigoWeb") > 0 && x.optInt("cobCodigoWeb") == c.optInt("cobCodigoWeb"))
                    || (c.optInt("cobCodigoApp") > 0 && key.equals(x.optString("_key")))) {
                old = x;
                break;
            }
        }
        put(c, "_key", key);
        if (old != null) {
            put(c, "cobCodigoWeb", old.optInt("cobCodigoWeb"));
            coberturas.set(coberturas.indexOf(old), c);
        } else {
            put(c, "cobCodigoWeb", nextCobWeb++);
            coberturas.add(c);
        }
    }

    /**
     * json/fotoAnimal/save: saves (fotSnExcluido "N") or deletes (fotSnExcluido "S") one photo. Returns the
     * FotoAnimal object to answer with (all 15 keys, images left out), or null when the photo's
     * property is not the user's.
     */
    public synchronized JSONObject saveFoto(String login, JSONObject body) {
        log("fotoAnimal", copy(body));
        JSONObject f = shape(body, FOTO);
        if (f.optInt("proCodigo") <= 0) {
            JSONObject a = findAnimal(login, f.optInt("aniCodigo"));
            put(f, "proCodigo", a == null ? 0 : a.optInt("proCodigo"));
        }
        if (!ownsProperty(login, f.optInt("proCodigo"))) {
            return null;
        }
        String key = login.toLowerCase() + "/" + f.optInt("fotCodigoApp");
        JSONObject old = findFoto(f.optInt("fotCodigoWeb"));
        if (old != null && !ownsProperty(login, old.optInt("proCodigo"))) {
            old = null;   // another user's photo is never touched
        }
        if (old == null && f.optInt("fotCodigoApp") > 0) {
            for (JSONObject x : fotos) {
                if (key.equals(x.optString("_key"))) {
                    old = x;
                }
            }
        }
        if ("S".equalsIgnoreCase(f.optString("fotSnExcluido"))) {
            if (old != null) {
                fotos.remove(old);
            }
            return fotoOut(f, false, false);
        }
        int web = old != null ? old.optInt("fotCodigoWeb") : nextFotWeb++;
        put(f, "fotCodigoWeb", web);
        put(f, "fotSnSendOk", "S");
        put(f, "fotNomeArquivo", bareName(f.optString("fotNomeArquivo"), "foto_" + web + ".jpg"));
        put(f, "fotNomeArquivoThumb", bareName(f.optString("fotNomeArquivoThumb"), "foto_" + web + "_thumb.jpg"));
        if (old != null) {
            // a resend without a file keeps the image already held
            if (f.optString("arquivoBase64").isEmpty()) {
                put(f, "arquivoBase64", old.optString("arquivoBase64"));
            }
            if (f.optString("arquivoThumbBase64").isEmpty()) {
                put(f, "arquivoThumbBase64", old.optString("arquivoThumbBase64"));
            }
            fotos.set(fotos.indexOf(old), f);
        } else {
            fotos.add(f);
        }
        put(f, "_key", key);
        return fotoOut(f, false, false);
    }

    // ---------------------------------------------------------------- accessors for tests

    /** Every object received for a kind, in arrival order: "peso", "fotoAnimal" or a LIST_KINDS name. */
    public synchronized List<JSONObject> uploads(String kind) {
        List<JSONObject> out = new ArrayList<JSONObject>();
        List<JSONObject> l = uploads.get(kind);
        if (l != null) {
            for (JSONObject o : l) {
                out.add(copy(o));
            }
        }
        return out;
    }

    /** One animal as json/animal/get sends it (current peso included), or null. */
    public synchronized JSONObject animal(int aniCodigo) {
        JSONObject a = findAnimal(properties.values(), aniCodigo);
        return a == null ? null : shape(a, ANIMAL);
    }

    /** All photos held now, with both images. */
    public synchronized List<JSONObject> fotos() {
        List<JSONObject> out = new ArrayList<JSONObject>();
        for (JSONObject f : fotos) {
            out.add(shape(f, FOTO));
        }
        return out;
    }

    /** All coverings held now, as json/animal/reproducao sends them. */
    public synchronized List<JSONObject> coberturas() {
        List<JSONObject> out = new ArrayList<JSONObject>();
        for (JSONObject c : coberturas) {
            out.add(coberturaOut(c));
        }
        return out;
    }

    // ---------------------------------------------------------------- helpers

    private void log(String kind, JSONObject o) {
        List<JSONObject> l = uploads.get(kind);
        if (l == null) {
            l = new ArrayList<JSONObject>();
            uploads.put(kind, l);
        }
        l.add(o);
    }

    private List<JSONObject> userProperties(String login) {
        List<JSONObject> out = new ArrayList<JSONObject>();
        JSONObject u = login == null ? null : users.get(login.toLowerCase());
        JSONArray ids = u == null ? new JSONArray() : array(u, "properties");
        for (int i = 0; i < ids.length(); i++) {
            JSONObject p = properties.get(ids.optInt(i));
            if (p != null) {
                out.add(p);
            }
        }
        return out;
    }

    private boolean ownsProperty(String login, int proCodigo) {
        for (JSONObject p : userProperties(login)) {
            if (p.optInt("proCodigo") == proCodigo) {
                return true;
            }
        }
        return false;
    }

    private JSONArray perProperty(String login, int proCodigo, String list, String[] keys) {
        JSONArray out = new JSONArray();
        if (ownsProperty(login, proCodigo)) {
            JSONArray a = array(properties.get(proCodigo), list);
            for (int i = 0; i < a.length(); i++) {
                out.put(shape(a.optJSONObject(i), keys));
            }
        }
        return out;
    }

    private JSONObject findAnimal(String login, int aniCodigo) {
        return findAnimal(userProperties(login), aniCodigo);
    }

    private static JSONObject findAnimal(Collection<JSONObject> props, int aniCodigo) {
        for (JSONObject p : props) {
            JSONArray a = array(p, "animais");
            for (int i = 0; i < a.length(); i++) {
                if (a.optJSONObject(i).optInt("aniCodigo") == aniCodigo) {
                    return a.optJSONObject(i);
                }
            }
        }
        return null;
    }

    private JSONObject findFoto(int fotCodigoWeb) {
        if (fotCodigoWeb > 0) {
            for (JSONObject f : fotos) {
                if (f.optInt("fotCodigoWeb") == fotCodigoWeb) {
                    return f;
                }
            }
        }
        return null;
    }

    /** A held covering as the app receives it: sent, and with no app id. */
    private static JSONObject coberturaOut(JSONObject c) {
        JSONObject o = shape(c, COBERTURA);
        put(o, "cobCodigoApp", 0);
        put(o, "cobSnSendOk", "S");
        return o;
    }

    private static JSONObject fotoOut(JSONObject f, boolean image, boolean thumb) {
        JSONObject o = shape(f, FOTO);
        if (!image) {
            put(o, "arquivoBase64", "");
        }
        if (!thumb) {
            put(o, "arquivoThumbBase64", "");
        }
        return o;
    }

    /** The last path element of a file name (the app writes it into its photo folder). */
    private static String bareName(String name, String fallback) {
        String n = name.substring(Math.max(name.lastIndexOf('/'), name.lastIndexOf('\\')) + 1);
        return n.isEmpty() || n.equals(".") || n.equals("..") ? fallback : n;
    }

    private static JSONArray array(JSONObject o, String key) {
        JSONArray a = o == null ? null : o.optJSONArray(key);
        return a == null ? new JSONArray() : a;
    }

    private static JSONObject copy(JSONObject o) {
        return parseObject(o.toString());
    }

    /** A new object with exactly the given keys, each of its declared type, none missing or null. */
    static JSONObject shape(JSONObject src, String[] keys) {
        JSONObject o = new JSONObject();
        for (String k : keys) {
            String name = k.substring(0, k.length() - 2);
            char type = k.charAt(k.length() - 1);
            Object v = src.isNull(name) ? null : src.opt(name);
            if (type == 'i') {
                put(o, name, src.optInt(name, 0));
            } else if (type == 'd') {
                put(o, name, src.optDouble(name, 0));
            } else if (type == 'n') {
                Object n = "";
                if (v != null && !String.valueOf(v).trim().isEmpty()) {
                    try {
                        new BigDecimal(String.valueOf(v).trim());
                        n = v instanceof Number ? v : String.valueOf(v).trim();
                    } catch (NumberFormatException e) {
                        n = "";
                    }
                }
                put(o, name, n);
            } else {
                put(o, name, v == null ? "" : String.valueOf(v));
            }
        }
        return o;
    }

    // org.json of Android (the app's run time) throws a checked JSONException from put and the
    // parsing constructors, the Maven org.json an unchecked one: both go through these helpers.

    static JSONObject put(JSONObject o, String key, Object value) {
        try {
            return o.put(key, value);
        } catch (JSONException e) {
            throw new IllegalArgumentException("JSON: " + key, e);
        }
    }

    static JSONObject parseObject(String text) {
        try {
            return new JSONObject(text);
        } catch (JSONException e) {
            throw new IllegalArgumentException("JSON object expected", e);
        }
    }

    static JSONArray parseArray(String text) {
        try {
            return new JSONArray(text);
        } catch (JSONException e) {
            throw new IllegalArgumentException("JSON array expected", e);
        }
    }
}
