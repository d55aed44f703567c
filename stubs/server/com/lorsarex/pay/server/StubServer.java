/*
 * Stand-in for the app's server (the host behind ApiClient's base URL, setting pay.baseUrl): a small
 * HTTP server on a free 127.0.0.1 port. It reads the multipart parts that AuthInterceptor builds,
 * routes by path (the subUrl the api/* classes pass to createService) and answers the envelope
 * {"result":{"code":..,"msg":..},"data":..}; 10000 means success. Each area's paths live in their
 * own route file, registered by a field below; shared state is in Store.
 */
package com.lorsarex.pay.server;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.Executors;

public class StubServer {
    public static final int OK = 10000;
    public static final int FAIL = 10001;

    /** Answers one path: the returned object becomes "data"; throw Fail for a non-10000 answer. */
    public interface Route {
        Object handle(StubRequest req);
    }

    /** A non-10000 answer with its message. */
    public static class Fail extends RuntimeException {
        public final int code;

        public Fail(int code, String msg) {
            super(msg);
            this.code = code;
        }

        public Fail(String msg) {
            this(FAIL, msg);
        }
    }

    private static StubServer shared;

    private final Map<String, Route> routes = new ConcurrentHashMap<>();
    private final Map<String, StubRequest> lastRequests = new ConcurrentHashMap<>();
    private final Gson gson = new GsonBuilder().serializeNulls().disableHtmlEscaping().create();
    private final HttpServer http;
    public final Store store = new Store();

    /** Route files per area; each registers its paths in its constructor. Later areas add a line. */
    public final AccountRoutes accounts = new AccountRoutes(this);
    public final PayRoutes pay = new PayRoutes(this);
    public final BillRoutes bills = new BillRoutes(this);
    public final IdentifyRoutes identify = new IdentifyRoutes(this);
    public final MainRoutes main = new MainRoutes(this);

    /** Uploaded files by name, served back by GET files/<name> (file/upload keeps them here). */
    public final Map<String, byte[]> files = new ConcurrentHashMap<>();

    public StubServer() throws IOException {
        http = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        http.setExecutor(Executors.newCachedThreadPool(r -> {
            Thread t = new Thread(r, "stub-server");
            t.setDaemon(true);
            return t;
        }));
        http.createContext("/", this::serve);
        http.createContext("/files/", this::serveFile);
        http.start();
        store.baseUrl = baseUrl();
        log("listening on " + baseUrl());
    }

    /** One server for this JVM (class loader), started on first use; pay.baseUrl is pointed at it. */
    public static synchronized StubServer shared() {
        if (shared == null) {
            try {
                shared = new StubServer();
            } catch (IOException e) {
                throw new IllegalStateException(e);
            }
            System.setProperty("pay.baseUrl", shared.baseUrl());
        }
        return shared;
    }

    public String baseUrl() {
        return "http://127.0.0.1:" + http.getAddress().getPort() + "/";
    }

    public void route(String path, Route route) {
        routes.put(path, route);
    }

    /** The last request that reached a path (test control). */
    public StubRequest lastRequest(String path) {
        return lastRequests.get(path);
    }

    public void stop() {
        http.stop(0);
    }

    public static void log(String line) {
        System.out.println("[server] " + line);
    }

    private void serve(HttpExchange ex) throws IOException {
        String path = ex.getRequestURI().getPath().substring(1);
        Route route = routes.get(path);
        byte[] out;
        int status = 200;
        if (route == null) {
            status = 404;
            out = ("no route: " + path).getBytes(StandardCharsets.UTF_8);
        } else {
            StubRequest req = new StubRequest(store, path,
                    ex.getRequestHeaders().getFirst("Content-Type"), readAll(ex.getRequestBody()));
            lastRequests.put(path, req);
            Map<String, Object> result = new LinkedHashMap<>();
            Map<String, Object> envelope = new LinkedHashMap<>();
            envelope.put("result", result);
            try {
                Object data = route.handle(req);
                result.put("code", OK);
                result.put("msg", "成功");
                envelope.put("data", data);
            } catch (Fail f) {
                result.put("code", f.code);
                result.put("msg", f.getMessage());
                envelope.put("data", null);
            }
            log(path + " " + req.names() + " -> " + result);
            out = gson.toJson(envelope).getBytes(StandardCharsets.UTF_8);
        }
        ex.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
        ex.sendResponseHeaders(status, out.length);
        try (OutputStream os = ex.getResponseBody()) {
            os.write(out);
        }
    }

    private void serveFile(HttpExchange ex) throws IOException {
        byte[] out = files.get(ex.getRequestURI().getPath().substring("/files/".length()));
        ex.sendResponseHeaders(out == null ? 404 : 200, out == null ? -1 : out.length);
        try (OutputStream os = ex.getResponseBody()) {
            if (out != null) {
                os.write(out);
            }
        }
    }

    private static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        byte[] buf = new byte[8192];
        for (int n; (n = in.read(buf)) > 0; ) {
            bytes.write(buf, 0, n);
        }
        return bytes.toByteArray();
    }

    /** Starts a server; optional arguments "mobile password" add an account. Runs until killed. */
    public static void main(String[] args) throws IOException {
        StubServer server = new StubServer();
        if (args.length >= 2) {
            server.store.addAccount(args[0], args[1]);
        }
        System.out.println("pay.baseUrl=" + server.baseUrl());
    }
}
