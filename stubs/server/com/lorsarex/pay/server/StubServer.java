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

import javax.imageio.ImageIO;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.UncheckedIOException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLConnection;
import java.nio.charset.StandardCharsets;
import java.util.Arrays;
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
    /**
     * Files by name, served by GET files/<name>: uploads (file/upload keeps them here) and the
     * pictures, web pages and update files that the answers link to.
     */
    public final Map<String, byte[]> files = new ConcurrentHashMap<>();

    /** Route files per area; each registers its paths in its constructor. Later areas add a line. */
    public final AccountRoutes accounts = new AccountRoutes(this);
    public final PayRoutes pay = new PayRoutes(this);
    public final BillRoutes bills = new BillRoutes(this);
    public final IdentifyRoutes identify = new IdentifyRoutes(this);
    public final MainRoutes main = new MainRoutes(this);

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
        store.company.put("logo", store.baseUrl + file("logo.png", png(0x00897B)));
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

    /** Keeps content under files/<name>; returns that path (relative to the base URL). */
    public String file(String name, byte[] content) {
        files.put(name, content);
        return "files/" + name;
    }

    /** A picture of one solid colour (0xRRGGBB), as PNG. */
    public static byte[] png(int rgb) {
        int[] pixels = new int[64 * 64];
        Arrays.fill(pixels, rgb);
        BufferedImage image = new BufferedImage(64, 64, BufferedImage.TYPE_INT_RGB);
        image.setRGB(0, 0, 64, 64, pixels, 0, 64);
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        try {
            ImageIO.write(image, "png", out);
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
        return out.toByteArray();
    }

    /** A short HTML page. */
    public static byte[] page(String title, String text) {
        return ("<!DOCTYPE html><html><head><meta charset=\"utf-8\"><title>" + title + "</title></head><body><h1>"
                + title + "</h1><p>" + text + "</p></body></html>").getBytes(StandardCharsets.UTF_8);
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
        String name = ex.getRequestURI().getPath().substring("/files/".length());
        byte[] out = files.get(name);
        if (out != null) {
            String type = URLConnection.guessContentTypeFromName(name);
            ex.getResponseHeaders().set("Content-Type", type == null ? "application/octet-stream" : type);
        }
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
