// Stand-in for the app's REST backend (the service behind RetrofitApiInteractor's base URL, the
// presigned-POST upload host, Twilio Verify and Google's token and Photos album endpoints), which
// can't be had here. It listens on 127.0.0.1 and keeps its data in memory. See README.md beside it.
package com.galbetra.loop.backend;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public final class LoopBackend {

    /** System property with the port to listen on; 0 (the default) takes any free port. */
    public static final String PORT_PROPERTY = "loop.backend.port";
    /** System property that points the app at a backend: set by startForApp(). */
    public static final String URL_PROPERTY = "loop.backend.url";
    /** System property listing frames that exist and report their user code: SERIAL:CODE[:VARIANT],... */
    public static final String FRAMES_PROPERTY = "loop.backend.frames";
    /** System property with the stand-in's Google Photos albums: TITLE:COUNT,... */
    public static final String GOOGLE_ALBUMS_PROPERTY = "loop.backend.google.albums";

    private final HttpServer server;
    private final ExecutorService executor;
    private final BackendApi api;
    private final OutsideServices outside;
    private final Http.Routes routes = new Http.Routes();

    private LoopBackend(int port) throws IOException {
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        api = new BackendApi(this::baseUrl);
        outside = new OutsideServices(api, this::baseUrl);
        api.routes(routes);
        outside.routes(routes);
        executor = Executors.newFixedThreadPool(4, r -> {
            Thread t = new Thread(r, "loop-backend");
            t.setDaemon(true);
            return t;
        });
        server.setExecutor(executor);
        server.createContext("/", this::serve);
        for (String frame : System.getProperty(FRAMES_PROPERTY, "").split(",")) {
            String[] f = frame.trim().split(":");
            if (f.length >= 2) registerFrame(f[0], f[1], f.length > 2 ? f[2] : null);
        }
        outside.seedAlbums(System.getProperty(GOOGLE_ALBUMS_PROPERTY, "Camera Roll:24,Family:9"));
    }

    /** Starts a backend on the port of the loop.backend.port property (0 = any free port). */
    public static LoopBackend start() throws IOException {
        return start(Integer.getInteger(PORT_PROPERTY, 0));
    }

    public static LoopBackend start(int port) throws IOException {
        LoopBackend backend = new LoopBackend(port);
        backend.server.start();
        log("listening on " + backend.baseUrl());
        return backend;
    }

    /** Starts a backend and sets loop.backend.url to it, so the app in this JVM calls it. */
    public static LoopBackend startForApp() throws IOException {
        LoopBackend backend = start();
        System.setProperty(URL_PROPERTY, backend.baseUrl());
        return backend;
    }

    public void stop() {
        server.stop(0);
        executor.shutdownNow();
        if (baseUrl().equals(System.getProperty(URL_PROPERTY))) System.clearProperty(URL_PROPERTY);
    }

    public int port() {
        return server.getAddress().getPort();
    }

    /** For example http://127.0.0.1:8080 (no trailing slash). */
    public String baseUrl() {
        return "http://" + server.getAddress().getAddress().getHostAddress() + ":" + port();
    }

    /**
     * Makes a frame known as the frame device itself would: its serial, the user code it currently
     * shows the phone over Bluetooth, and its hardware variant. A new code replaces the old one
     * (what a factory reset does).
     */
    public void registerFrame(String serial, String userCode, String hardwareVariant) {
        api.registerFrame(serial, userCode, hardwareVariant);
    }

    /** The code the last verification SMS to this number carried (also written to the log). */
    public String lastVerificationCode(String phoneNumber) {
        return outside.lastCode(phoneNumber);
    }

    /** The push token the user's device (its uuid) is subscribed with, or null. */
    public String pushToken(String uid, String deviceUuid) {
        return api.pushToken(uid, deviceUuid);
    }

    /** The emails of users who asked for the gift guide, in order. */
    public List<String> giftGuideRequests() {
        return api.giftGuideRequests();
    }

    static void log(String message) {
        System.out.println("[loop-backend] " + message);
    }

    private void serve(HttpExchange exchange) throws IOException {
        Http.Reply reply;
        String method = exchange.getRequestMethod().toUpperCase(Locale.ROOT);
        String path = exchange.getRequestURI().getRawPath();
        try {
            Map<String, String> headers = new HashMap<>();
            for (Map.Entry<String, List<String>> h : exchange.getRequestHeaders().entrySet()) {
                headers.put(h.getKey().toLowerCase(Locale.ROOT), h.getValue().get(0));
            }
            Http.Request request = new Http.Request(method, path.replaceAll("/+$", "").isEmpty() ? "/" : path.replaceAll("/+$", ""),
                    exchange.getRequestURI().getRawQuery(), headers, readAll(exchange.getRequestBody()));
            synchronized (api) {
                reply = routes.dispatch(request);
            }
        } catch (Http.Reply r) {
            reply = r;
        } catch (RuntimeException e) {
            e.printStackTrace();
            reply = Http.Reply.error(500, "Internal error: " + e);
        }
        log(method + " " + exchange.getRequestURI() + " -> " + reply.status);
        if (reply.contentType != null) exchange.getResponseHeaders().set("Content-Type", reply.contentType);
        byte[] body = reply.body;
        boolean noBody = body == null || reply.status == 204 || "HEAD".equals(method);
        exchange.sendResponseHeaders(reply.status, noBody ? -1 : body.length);
        if (!noBody) {
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(body);
            }
        }
        exchange.close();
    }

    private static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buffer = new byte[8192];
        for (int n; (n = in.read(buffer)) > 0; ) out.write(buffer, 0, n);
        return out.toByteArray();
    }

    /** Runs the backend by itself: port from loop.backend.port or the first argument. */
    public static void main(String[] args) throws Exception {
        if (args.length > 0) System.setProperty(PORT_PROPERTY, args[0]);
        LoopBackend backend = start();
        System.out.println("Loop backend stand-in at " + backend.baseUrl()
                + " (point the app at it with -D" + URL_PROPERTY + "=" + backend.baseUrl() + ")");
        Thread.currentThread().join();
    }
}
