/*
 * Stand-in of the farm web service for local runs and tests; it is NOT the real service.
 * One HTTPS server on 127.0.0.1 answers the paths the app calls on both of its host names
 * (www.agro-sync.example and www.rural-sync.example): it routes on the path only. The app's URLs
 * stay unchanged; the JVM running the app maps both names to 127.0.0.1 (-Djdk.net.hosts.file)
 * and trusts this server's certificate (-Djavax.net.ssl.trustStore). Data: farm-data.json, plus
 * uploads kept in memory (FarmStore).
 */
package stubs.webservice;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.security.KeyStore;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.ThreadFactory;

import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;

import org.json.JSONObject;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;

public class FarmWebService {

    private static final String PREFIX = "/intraWs/rest/";

    private final HttpsServer server;
    private final ExecutorService executor;
    private final FarmStore store;

    private FarmWebService(HttpsServer server, ExecutorService executor, FarmStore store) {
        this.server = server;
        this.executor = executor;
        this.store = store;
    }

    /**
     * Starts the server on 127.0.0.1:port with the key pair of a PKCS12 key store (its
     * certificate must name both hosts) and the data of dataFile.
     */
    public static FarmWebService start(int port, File keyStore, char[] password, File dataFile) throws Exception {
        FarmStore store = new FarmStore(dataFile);
        SSLContext ssl = sslContext(keyStore, password);
        HttpsServer server = HttpsServer.create(new InetSocketAddress(InetAddress.getByName("127.0.0.1"), port), 0);
        server.setHttpsConfigurator(new HttpsConfigurator(ssl));
        ExecutorService executor = Executors.newCachedThreadPool(new ThreadFactory() {
            public Thread newThread(Runnable r) {
                Thread t = new Thread(r, "farm-web-service");
                t.setDaemon(true);
                return t;
            }
        });
        server.setExecutor(executor);
        final FarmWebService ws = new FarmWebService(server, executor, store);
        server.createContext("/", new HttpHandler() {
            public void handle(HttpExchange ex) throws IOException {
                ws.handle(ex);
            }
        });
        server.start();
        return ws;
    }

    /**
     * SunJSSE context. Under Robolectric it works only with Conscrypt left out
     * (-Drobolectric.conscryptMode=OFF in the pom's surefire settings).
     */
    private static SSLContext sslContext(File keyStore, char[] password) throws Exception {
        KeyStore ks = KeyStore.getInstance("PKCS12");
        InputStream in = new FileInputStream(keyStore);
        try {
            ks.load(in, password);
        } finally {
            in.close();
        }
        KeyManagerFactory kmf = KeyManagerFactory.getInstance("SunX509", "SunJSSE");
        kmf.init(ks, password);
        SSLContext ssl = SSLContext.getInstance("TLS", "SunJSSE");
        ssl.init(kmf.getKeyManagers(), null, null);
        return ssl;
    }

    public void stop() {
        server.stop(0);
        executor.shutdownNow();
    }

    public int port() {
        return server.getAddress().getPort();
    }

    public FarmStore store() {
        return store;
    }

    /** Every object received for a kind: "peso", "fotoAnimal", "exame", "vacinacoes", "alimentacao",
     *  "transferenciaCampo", "baixa", "saidaAnimal", "inventario" or "cobertura". */
    public List<JSONObject> uploads(String kind) {
        return store.uploads(kind);
    }

    /** One animal as the animal list call sends it now (e.g. peso after a weighing), or null. */
    public JSONObject animal(int aniCodigo) {
        return store.animal(aniCodigo);
    }

    /** The photos held now, with images. */
    public List<JSONObject> fotos() {
        return store.fotos();
    }

    /** The coverings held now, as the coverings call (json/animal/reproducao) sends them. */
    public List<JSONObject> coberturas() {
        return store.coberturas();
    }

    // ---------------------------------------------------------------- routing

    private void handle(HttpExchange ex) throws IOException {
        try {
            // The whole request is read before any answer: an error answered over an unread
            // POST body can leave the kept-alive HTTPS connection hanging for the next call.
            String body = body(ex);
            String path = ex.getRequestURI().getRawPath();
            if (!path.startsWith(PREFIX)) {
                send(ex, 404, error("NOT_FOUND"));
                return;
            }
            String[] s = path.substring(PREFIX.length()).split("/", -1);
            for (int i = 0; i < s.length; i++) {
                s[i] = URLDecoder.decode(s[i].replace("+", "%2B"), "UTF-8");
            }
            String method = ex.getRequestMethod();
            String route = route(s);
            if (route == null) {
                send(ex, 404, error("NOT_FOUND"));
                return;
            }
            String want = route.startsWith("POST ") ? "POST" : "GET";
            if (!want.equals(method)) {
                send(ex, 405, error("METHOD_NOT_ALLOWED"));
                return;
            }
            if (route.equals("POST getToken")) {
                JSONObject credentials = FarmStore.parseObject(body);
                send(ex, 200, store.login(credentials.optString("user", null), credentials.optString("password", null)).toString());
                return;
            }
            String login = store.userForToken(ex.getRequestHeaders().getFirst("Authorization"));
            if (login == null) {
                send(ex, 401, error("TOKEN_INVALIDO"));
                return;
            }
            Object answer = answer(route, s, ex, login, body);
            if (answer == null) {
                send(ex, 404, error("NOT_FOUND"));
            } else {
                send(ex, 200, answer.toString());
            }
        } catch (IllegalArgumentException e) {
            // a body that is not the expected JSON, or a path number that is not a number
            send(ex, 400, error("PARAMETRO_INVALIDO"));
        } catch (RuntimeException e) {
            send(ex, 500, error("ERRO_DESCONHECIDO"));
        }
    }

    /** Names the call of a path (split after /intraWs/rest/), or null for an unknown path. */
    private static String route(String[] s) {
        String p = s.length >= 3 ? s[0] + "/" + s[1] + "/" + s[2] : s.length == 2 ? s[0] + "/" + s[1] : "";
        if (s.length == 2 && p.equals("authentication/getToken")) return "POST getToken";
        if (s.length == 2 && p.equals("authentication/refreshToken")) return "POST refreshToken";
        if (s.length == 4 && p.equals("json/propriedade/get")) return "GET propriedades";
        if (s.length == 5 && p.equals("json/propriedade/get")
                && Arrays.asList("medicine", "product", "fraction", "contact").contains(s[3])) return "GET " + s[3];
        if (s.length == 10 && p.equals("json/animal/get") && s[3].equals("peso")) return "GET peso";
        if (s.length == 5 && p.equals("json/animal/get")) return "GET animais";
        if (s.length == 5 && p.equals("json/animal/historicoByPro")) return "GET historico";
        if (s.length == 4 && p.equals("json/animal/reproducao")) return "GET coberturas";
        if (s.length == 3 && s[0].equals("json") && s[2].equals("saveList")
                && Arrays.asList(FarmStore.LIST_KINDS).contains(s[1])) return "POST saveList";
        if (s.length == 3 && p.equals("json/fotoAnimal/save")) return "POST fotoSave";
        if (s.length == 4 && p.equals("json/fotoAnimal/listByPropriedade")) return "GET fotos";
        if (s.length == 5 && p.equals("json/fotoAnimal/getFotoAnimalWithImageThumb")) return "GET fotoThumb";
        if (s.length == 5 && p.equals("json/fotoAnimal/getFotoAnimalWithImage")) return "GET foto";
        return null;
    }

    /** The JSON answer of an authorised call, or null for "not found". */
    private Object answer(String route, String[] s, HttpExchange ex, String login, String body) throws IOException {
        if (route.equals("POST refreshToken")) return store.refresh(login);
        if (route.equals("GET propriedades")) return store.propriedades(login);
        if (route.equals("GET animais")) return store.animais(login, Integer.parseInt(s[3]));
        if (route.equals("GET historico")) return store.historico(login, Integer.parseInt(s[3]));
        if (route.equals("GET medicine")) return store.perUser(login, "vacinas");
        if (route.equals("GET product")) return store.perUser(login, "estoques");
        if (route.equals("GET fraction")) return store.perUser(login, "campos");
        if (route.equals("GET contact")) return store.perUser(login, "contatos");
        if (route.equals("GET coberturas")) return store.coberturas(login);
        if (route.equals("GET fotos")) return store.fotos(login, Integer.parseInt(s[3]));
        if (route.equals("GET fotoThumb") || route.equals("GET foto")) {
            return store.foto(login, Integer.parseInt(s[3]), Integer.parseInt(s[4]), route.equals("GET fotoThumb"));
        }
        if (route.equals("GET peso")) {
            // .../peso/{proCodigo}/{usuLogin}/{aniCodigo}/{yyyy-MM-dd}/{peso}/{refGrupo}?tpGrupo=
            String tpGrupo = "";
            String q = ex.getRequestURI().getRawQuery();
            if (q != null) {
                for (String kv : q.split("&")) {
                    if (kv.startsWith("tpGrupo=")) {
                        tpGrupo = URLDecoder.decode(kv.substring(8), "UTF-8");
                    }
                }
            }
            boolean ok = store.savePeso(login, Integer.parseInt(s[4]), s[5], Integer.parseInt(s[6]), s[7],
                    Double.parseDouble(s[8]), Integer.parseInt(s[9]), tpGrupo);
            return ok ? ok(1) : null;
        }
        if (route.equals("POST saveList")) {
            return ok(store.saveList(login, s[1], FarmStore.parseArray(body)));
        }
        if (route.equals("POST fotoSave")) {
            return store.saveFoto(login, FarmStore.parseObject(body));
        }
        return null;
    }

    // ---------------------------------------------------------------- HTTP helpers

    private static String body(HttpExchange ex) throws IOException {
        InputStream in = ex.getRequestBody();
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buf = new byte[8192];
        int n;
        while ((n = in.read(buf)) > 0) {
            out.write(buf, 0, n);
        }
        return new String(out.toByteArray(), StandardCharsets.UTF_8);
    }

    private static void send(HttpExchange ex, int code, String json) throws IOException {
        byte[] b = json.getBytes(StandardCharsets.UTF_8);
        ex.getResponseHeaders().set("Content-Type", "application/json; charset=UTF-8");
        ex.sendResponseHeaders(code, b.length);
        OutputStream os = ex.getResponseBody();
        os.write(b);
        os.close();
    }

    private static JSONObject ok(int count) {
        JSONObject o = new JSONObject();
        FarmStore.put(o, "status", "OK");
        FarmStore.put(o, "count", count);
        return o;
    }

    private static String error(String code) {
        JSONObject o = new JSONObject();
        FarmStore.put(o, "status", "ERROR");
        FarmStore.put(o, "statusCode", code);
        return o.toString();
    }

    // ---------------------------------------------------------------- main

    /**
     * Runs the server until the JVM ends. Arguments, or system properties when absent:
     * [port (farmws.port, 443)] [PKCS12 key store (farmws.keystore)]
     * [password (farmws.password, "changeit")] [data file (farmws.data, stubs/webservice/farm-data.json)]
     */
    public static void main(String[] args) throws Exception {
        int port = Integer.parseInt(arg(args, 0, "farmws.port", "443"));
        File keyStore = new File(arg(args, 1, "farmws.keystore", "farmws.p12"));
        char[] password = arg(args, 2, "farmws.password", "changeit").toCharArray();
        File data = new File(arg(args, 3, "farmws.data", "stubs/webservice/farm-data.json"));
        final FarmWebService ws = start(port, keyStore, password, data);
        Runtime.getRuntime().addShutdownHook(new Thread() {
            public void run() {
                ws.stop();
            }
        });
        System.out.println("Farm web service stand-in on https://127.0.0.1:" + ws.port() + PREFIX + " (data " + data + ")");
        Thread.currentThread().join();
    }

    private static String arg(String[] args, int i, String property, String dflt) {
        return args.length > i ? args[i] : System.getProperty(property, dflt);
    }
}
