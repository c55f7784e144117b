/*
 * Stand-in for the app's trading service (…/etrading/hiswemobile/hiswemobileservice.jsp?cmd=…,
 * and …/etrading/mobile/mobileservice.jsp for pushmsg), which can't be had. A small HTTP server on
 * 127.0.0.1 that routes on the path and `cmd` whatever the host, keeps its state in memory
 * (State) and computes every reply from that state and the request. Catalog data that the
 * service owns (banks, fund market series and holdings, banners, version info, advice) is read
 * from data.json beside it, with the accounts it starts with (Seeds). Start it with one command (README), or in-process with start(port).
 */
package standin;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Executors;

public class TradeService {

    /** One cmd of the service: computes the reply from the state and the request. */
    public interface Cmd {
        JsonObject run(Req req);
    }

    /** Anything the service serves that is not a JSON cmd (images, pages), by path suffix. */
    public interface Page {
        void serve(Req req, HttpExchange ex) throws IOException;
    }

    /** A request: its path, host, merged query and form parameters. */
    public static class Req {
        public final String path;
        public final String host;
        public final Map<String, String> params;

        Req(String path, String host, Map<String, String> params) {
            this.path = path;
            this.host = host;
            this.params = params;
        }

        /** The parameter's value, "" when absent. */
        public String p(String name) {
            String v = params.get(name);
            return v == null ? "" : v;
        }

        /** This service's own address as the client reached it, for URLs it hands out. */
        public String base() {
            return "http://" + host;
        }
    }

    public static final Gson GSON = new GsonBuilder().serializeNulls().create();

    public final State state;
    public final JsonObject data;
    private final Map<String, Cmd> cmds = new LinkedHashMap<String, Cmd>();
    private final Map<String, Page> pages = new LinkedHashMap<String, Page>();
    private HttpServer server;

    public TradeService(JsonObject data) {
        this.data = data;
        this.state = new State();
        StartCmds.register(this);
        SquareCmds.register(this);
        AccountCmds.register(this);
        QueryCmds.register(this);
        ConfigCmds.register(this);
        OpenCmds.register(this);
        Seeds.load(this);
    }

    public void cmd(String name, Cmd cmd) {
        cmds.put(name, cmd);
    }

    public void page(String pathSuffix, Page page) {
        pages.put(pathSuffix, page);
    }

    /** Starts a service with the catalog from stubs/service/data.json on 127.0.0.1:port (0: any free port). */
    public static TradeService start(int port) throws IOException {
        TradeService service = new TradeService(loadData(new File("stubs/service/data.json")));
        service.listen(port);
        return service;
    }

    public static JsonObject loadData(File file) throws IOException {
        return JsonParser.parseString(new String(Files.readAllBytes(file.toPath()), StandardCharsets.UTF_8))
                .getAsJsonObject();
    }

    public void listen(int port) throws IOException {
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        server.createContext("/", this::handle);
        server.setExecutor(Executors.newCachedThreadPool());
        server.start();
    }

    public int port() {
        return server.getAddress().getPort();
    }

    /** The address to give the app's hiswe.server setting. */
    public String address() {
        return "http://127.0.0.1:" + port();
    }

    public void stop() {
        server.stop(0);
    }

    private void handle(HttpExchange ex) throws IOException {
        try {
            String path = ex.getRequestURI().getRawPath();
            Map<String, String> params = new LinkedHashMap<String, String>();
            parse(ex.getRequestURI().getRawQuery(), params);
            parse(new String(readAll(ex.getRequestBody()), StandardCharsets.UTF_8), params);
            String host = ex.getRequestHeaders().getFirst("Host");
            Req req = new Req(path, host == null ? "127.0.0.1:" + port() : host, params);
            if (path.endsWith("/hiswemobileservice.jsp") || path.endsWith("/mobileservice.jsp")) {
                Cmd cmd = cmds.get(req.p("cmd"));
                JsonObject reply = cmd == null ? fail("未知的请求：" + req.p("cmd")) : runCmd(cmd, req);
                send(ex, 200, "application/json;charset=UTF-8", GSON.toJson(reply).getBytes(StandardCharsets.UTF_8));
                return;
            }
            for (Map.Entry<String, Page> e : pages.entrySet()) {
                if (path.endsWith(e.getKey())) {
                    e.getValue().serve(req, ex);
                    return;
                }
            }
            send(ex, 404, "text/plain;charset=UTF-8", ("not found: " + path).getBytes(StandardCharsets.UTF_8));
        } catch (RuntimeException e) {
            e.printStackTrace();
            send(ex, 500, "text/plain;charset=UTF-8", String.valueOf(e).getBytes(StandardCharsets.UTF_8));
        } finally {
            ex.close();
        }
    }

    private JsonObject runCmd(Cmd cmd, Req req) {
        synchronized (state) {
            return cmd.run(req);
        }
    }

    public static void send(HttpExchange ex, int status, String type, byte[] body) throws IOException {
        ex.getResponseHeaders().set("Content-Type", type);
        ex.sendResponseHeaders(status, body.length);
        OutputStream out = ex.getResponseBody();
        out.write(body);
        out.close();
    }

    /** A successful reply: resCode "1000" and an empty errmsg. */
    public static JsonObject ok() {
        JsonObject o = new JsonObject();
        o.addProperty("resCode", "1000");
        o.addProperty("errmsg", "");
        return o;
    }

    /** A failed reply with the given message. */
    public static JsonObject fail(String errmsg) {
        return fail("1001", errmsg);
    }

    public static JsonObject fail(String resCode, String errmsg) {
        JsonObject o = new JsonObject();
        o.addProperty("resCode", resCode);
        o.addProperty("errmsg", errmsg);
        return o;
    }

    /** The session's account, or null; a cmd that needs one answers NO_SESSION without it. */
    public State.Account session(Req req) {
        return state.sessions.get(req.p("token"));
    }

    public static final String NO_SESSION = "请重新登录";

    /** The rows a paged cmd answers: from row startrow (1 on), as many as its sizeKey parameter says. */
    public static <T> List<T> page(List<T> rows, Req req, String sizeKey, int size) {
        int from = Math.min(Math.max(1, StartCmds.parseInt(req.p("startrow"), 1)) - 1, rows.size());
        return rows.subList(from, Math.min(rows.size(), from + Math.max(0, StartCmds.parseInt(req.p(sizeKey), size))));
    }

    /** Decodes k=v pairs; tolerates raw UTF-8, spaces and stray '%' in the values. */
    static void parse(String query, Map<String, String> into) {
        if (query == null || query.isEmpty()) {
            return;
        }
        for (String pair : query.split("&")) {
            if (pair.isEmpty()) {
                continue;
            }
            int eq = pair.indexOf('=');
            String k = eq < 0 ? pair : pair.substring(0, eq);
            String v = eq < 0 ? "" : pair.substring(eq + 1);
            into.put(decode(k), decode(v));
        }
    }

    static String decode(String s) {
        try {
            return URLDecoder.decode(s, "UTF-8");
        } catch (Exception e) {
            return s;
        }
    }

    static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buffer = new byte[4096];
        int len;
        while ((len = in.read(buffer)) != -1) {
            out.write(buffer, 0, len);
        }
        return out.toByteArray();
    }

    /** A catalog entry of data.json. */
    public JsonElement catalog(String key) {
        return data.get(key);
    }

    /** Runs the service until the process is stopped: TradeService [port] [data file]. */
    public static void main(String[] args) throws IOException {
        int port = args.length > 0 ? Integer.parseInt(args[0]) : 8765;
        File file = new File(args.length > 1 ? args[1] : "stubs/service/data.json");
        TradeService service = new TradeService(loadData(file));
        service.listen(port);
        System.out.println("trading-service stand-in listening on " + service.address());
    }
}
