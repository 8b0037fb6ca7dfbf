// Stand-in for the app's backend API, which is not part of this project: a small HTTP server on
// this machine (127.0.0.1:8090, where R.string.url points) that answers the endpoints the app
// calls with {code, msg, data} computed from an in-memory Store seeded from stubs/server/data.
// Each area of the app registers its endpoints in its own *Api class.
package stubserver;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.BindException;
import java.net.InetSocketAddress;
import java.nio.channels.FileChannel;
import java.nio.charset.StandardCharsets;
import java.nio.file.Path;
import java.nio.file.StandardOpenOption;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.concurrent.Executors;

public class StubServer {
    public static final int PORT = 8090;

    /** One endpoint: reads the request, returns the envelope's data or throws Api.Fail. */
    public interface Endpoint {
        Object handle(Req req) throws Exception;
    }

    private static StubServer running;

    public final Store store;
    private final HttpServer http;
    private final Map<String, Endpoint> endpoints = new LinkedHashMap<>();
    private final Map<String, Endpoint> raw = new LinkedHashMap<>();
    private final Gson gson = new GsonBuilder().serializeNulls().create();

    public StubServer(int port) throws IOException {
        store = Store.seeded();
        http = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        http.setExecutor(Executors.newFixedThreadPool(4));
        http.createContext("/", this::serve);
        CatalogApi.register(this);
        HomeApi.register(this);
        ProductApi.register(this);
        OrderApi.register(this);
        AccountApi.register(this);
        WalletApi.register(this);
        FarmApi.register(this);
        CommunityApi.register(this);
        PageApi.register(this);
    }

    /** Starts the server once per JVM and gives it back; later calls return the same one. */
    public static synchronized StubServer ensureStarted() throws IOException {
        if (running == null) {
            // Runs of the tests on one machine take the port in turn: this waits while another
            // JVM holds the lock or the port.
            FileChannel.open(Path.of(System.getProperty("java.io.tmpdir"), "stubserver-" + PORT + ".lock"),
                    StandardOpenOption.CREATE, StandardOpenOption.WRITE).lock();
            for (int tries = 0; running == null; tries++) {
                try {
                    running = new StubServer(PORT);
                } catch (BindException e) {
                    if (tries == 600) {
                        throw e;
                    }
                    sleep();
                }
            }
            running.http.start();
        }
        return running;
    }

    private static void sleep() {
        try {
            Thread.sleep(500);
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
        }
    }

    public static void main(String[] args) throws IOException {
        StubServer server = new StubServer(args.length > 0 ? Integer.parseInt(args[0]) : PORT);
        server.http.start();
        System.out.println("stand-in server on http://127.0.0.1:" + server.http.getAddress().getPort());
    }

    /** An API endpoint: its result is wrapped as {code:200, msg, data}. */
    public void api(String path, Endpoint endpoint) {
        endpoints.put(path.toLowerCase(), endpoint);
    }

    /** The endpoint registered for the path, API or raw, or null. */
    public Endpoint endpoint(String path) {
        Endpoint endpoint = endpoints.get(path.toLowerCase());
        return endpoint != null ? endpoint : raw.get(path.toLowerCase());
    }

    /** Puts another endpoint in the place of the path's, of the same kind. */
    public void replace(String path, Endpoint endpoint) {
        (endpoints.containsKey(path.toLowerCase()) ? endpoints : raw).put(path.toLowerCase(), endpoint);
    }

    /** A raw endpoint: it answers the exchange itself through Req.reply. */
    public void page(String pathPrefix, Endpoint endpoint) {
        raw.put(pathPrefix.toLowerCase(), endpoint);
    }

    private void serve(HttpExchange ex) throws IOException {
        try {
            Req req = new Req(ex, store);
            String path = ex.getRequestURI().getPath().replaceAll("/+$", "").toLowerCase();
            Endpoint endpoint = endpoints.get(path);
            if (endpoint != null) {
                Map<String, Object> out = new LinkedHashMap<>();
                byte[] json;
                synchronized (store) {
                    try {
                        Object data = endpoint.handle(req);
                        out.put("code", 200);
                        out.put("msg", data instanceof Api.Msg ? ((Api.Msg) data).msg : "success");
                        out.put("data", data instanceof Api.Msg ? ((Api.Msg) data).data : data);
                    } catch (Api.Fail fail) {
                        out.put("code", fail.code);
                        out.put("msg", fail.getMessage());
                        out.put("data", null);
                    }
                    json = gson.toJson(out).getBytes(StandardCharsets.UTF_8);
                }
                send(ex, 200, "application/json; charset=utf-8", json);
                return;
            }
            for (Map.Entry<String, Endpoint> e : raw.entrySet()) {
                if (path.startsWith(e.getKey())) {
                    e.getValue().handle(req);
                    return;
                }
            }
            send(ex, 404, "text/plain", ("no endpoint " + path).getBytes(StandardCharsets.UTF_8));
        } catch (Exception e) {
            e.printStackTrace();
            send(ex, 500, "text/plain", String.valueOf(e).getBytes(StandardCharsets.UTF_8));
        }
    }

    static void send(HttpExchange ex, int status, String type, byte[] body) throws IOException {
        ex.getResponseHeaders().set("Content-Type", type);
        ex.sendResponseHeaders(status, body.length);
        try (OutputStream os = ex.getResponseBody()) {
            os.write(body);
        }
    }
}
