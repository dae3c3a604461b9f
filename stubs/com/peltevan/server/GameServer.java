// Stands in for the game's server (login, bind, pay, questionnaire, push, statistics and the data
// SDK's report server): a small in-memory HTTP server on this machine's loopback address.
package com.peltevan.server;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * The server the SDK talks to. Its address lives only in the string resources
 * (res/values/server.xml); each host there is one path prefix here:
 * {@code /login/} (global_api_country), {@code /pay/} (pay_api_country), {@code /qst/}
 * (qst_api_country) and {@code /y2data/} (the data SDK's base URL).
 *
 * <p>Tests call {@link #start()} (a second call returns the running server), register the game's
 * app with {@link #addApp(String)}, drive the SDK, and read {@link #received} to see what arrived.
 */
public class GameServer {

    /** The fixed port the string resources name. */
    public static final int PORT = 18080;

    private static GameServer sRunning;

    /** Every request received, oldest first. */
    public final List<Received> received = new CopyOnWriteArrayList<>();

    final ServerState state = new ServerState();
    private final HttpServer httpServer;

    private GameServer(HttpServer httpServer) {
        this.httpServer = httpServer;
    }

    /** Starts the server, or returns the one already running in this JVM. */
    public static synchronized GameServer start() {
        if (sRunning != null) {
            return sRunning;
        }
        try {
            HttpServer http = HttpServer.create(
                    new InetSocketAddress(InetAddress.getLoopbackAddress(), PORT), 0);
            final GameServer server = new GameServer(http);
            http.createContext("/", server::handle);
            http.start();
            sRunning = server;
            return server;
        } catch (IOException e) {
            throw new IllegalStateException("cannot listen on port " + PORT, e);
        }
    }

    /** Stops the running server; its accounts, orders and records are dropped. */
    public static synchronized void stop() {
        if (sRunning != null) {
            sRunning.httpServer.stop(0);
            sRunning = null;
        }
    }

    /**
     * Runs the server alone until the process is killed. Each argument registers an app:
     * {@code appId} or {@code appId=actId1,actId2} to give it questionnaires as well.
     */
    public static void main(String[] args) {
        GameServer server = start();
        for (String arg : args) {
            int eq = arg.indexOf('=');
            ServerState.App app = server.addApp(eq < 0 ? arg : arg.substring(0, eq));
            if (eq >= 0) {
                for (String act : arg.substring(eq + 1).split(",")) {
                    if (!act.isEmpty()) {
                        app.addSurvey(act);
                    }
                }
            }
            System.out.println("app " + app.appId + " ik=" + app.ik + " surveys=" + app.surveys);
        }
        System.out.println("game server listening on port " + PORT);
    }

    // ----------------------------------------------------------------- state, for tests and main

    /** Registers an app (its ik is made here), or returns the one registered under that id. */
    public ServerState.App addApp(String appId) {
        return state.addApp(appId);
    }

    public ServerState.App app(String appId) {
        return state.app(appId);
    }

    public ServerState.Account accountByLk(String lk) {
        return state.accountByLk(lk);
    }

    public ServerState.Account accountByUid(String uid) {
        return state.accountByUid(uid);
    }

    public List<ServerState.Account> accounts() {
        return state.accounts();
    }

    public ServerState.Order order(String outTradeNo) {
        return state.order(outTradeNo);
    }

    public List<ServerState.Order> orders() {
        return state.orders();
    }

    /** The mails the server "sent" (email verification codes), oldest first. */
    public List<ServerState.Mail> outbox() {
        return state.outbox();
    }

    /** The code in the latest mail sent to this address, or null. */
    public String lastEmailCode(String email) {
        return state.lastEmailCode(email);
    }

    // ----------------------------------------------------------------- what was received

    /** The requests received on this path (e.g. "mobile/loginx"), oldest first. */
    public List<Received> received(String path) {
        List<Received> list = new ArrayList<>();
        for (Received r : received) {
            if (r.path.equals(path)) {
                list.add(r);
            }
        }
        return list;
    }

    /** The latest request received on this path, or null. */
    public Received last(String path) {
        List<Received> list = received(path);
        return list.isEmpty() ? null : list.get(list.size() - 1);
    }

    /**
     * Waits until a request on this path arrives after the ones counted so far by
     * {@code alreadySeen}, and returns it; null on timeout. Use {@code received(path).size()} taken
     * before the action as {@code alreadySeen}.
     */
    public Received await(String path, int alreadySeen, long timeoutMs) throws InterruptedException {
        long end = System.currentTimeMillis() + timeoutMs;
        while (true) {
            List<Received> list = received(path);
            if (list.size() > alreadySeen) {
                return list.get(alreadySeen);
            }
            if (System.currentTimeMillis() >= end) {
                return null;
            }
            Thread.sleep(20);
        }
    }

    public void clearReceived() {
        received.clear();
    }

    /** One request as the server received it. */
    public static class Received {
        public final String method;
        /** The host prefix it came in on: "login", "pay", "qst" or "y2data". */
        public final String host;
        /** The path after the host prefix, e.g. "mobile/loginx" or "inquestion/7". */
        public final String path;
        /** Query parameters and form fields, each decoded once. */
        public final Map<String, String> params;
        public final Map<String, String> headers;
        /** The request body as text ("" if none). */
        public final String body;
        /** The body of the reply, as sent (login replies encrypted). */
        public volatile String reply;
        /** The reply before encryption: the JSON text of login replies; else the same as reply. */
        public volatile String replyText;

        Received(String method, String host, String path, Map<String, String> params,
                 Map<String, String> headers, String body) {
            this.method = method;
            this.host = host;
            this.path = path;
            this.params = Collections.unmodifiableMap(params);
            this.headers = Collections.unmodifiableMap(headers);
            this.body = body;
        }

        /** The parameter's value, or "" when absent. */
        public String param(String name) {
            String v = params.get(name);
            return v == null ? "" : v;
        }

        @Override
        public String toString() {
            return method + " /" + host + "/" + path + " " + params;
        }
    }

    // ----------------------------------------------------------------- HTTP

    private void handle(HttpExchange exchange) throws IOException {
        try {
            String full = exchange.getRequestURI().getRawPath();
            String rest = full.startsWith("/") ? full.substring(1) : full;
            int slash = rest.indexOf('/');
            String host = slash < 0 ? rest : rest.substring(0, slash);
            String path = slash < 0 ? "" : decode(rest.substring(slash + 1));

            String body = readBody(exchange.getRequestBody());
            Map<String, String> params = new LinkedHashMap<>();
            parseForm(exchange.getRequestURI().getRawQuery(), params);
            String contentType = exchange.getRequestHeaders().getFirst("Content-Type");
            if (contentType != null && contentType.contains("application/x-www-form-urlencoded")) {
                parseForm(body, params);
            }
            Map<String, String> headers = new LinkedHashMap<>();
            for (Map.Entry<String, List<String>> h : exchange.getRequestHeaders().entrySet()) {
                headers.put(h.getKey(), String.join(",", h.getValue()));
            }
            Received r = new Received(exchange.getRequestMethod(), host, path, params, headers, body);

            String hostHeader = exchange.getRequestHeaders().getFirst("Host");
            if (hostHeader == null) {
                InetSocketAddress local = exchange.getLocalAddress();
                hostHeader = local.getHostString() + ":" + local.getPort();
            }
            ServerState.Reply reply = state.answer(r, "http://" + hostHeader + "/");
            String shown = reply.plain.length() > 300 ? reply.plain.substring(0, 300) + "..." : reply.plain;
            System.out.println("[GameServer] " + r + " -> " + reply.status + " " + shown.replace('\n', ' '));
            r.replyText = reply.plain;
            r.reply = reply.body;
            // Listed once answered, so a test that sees it also sees the state it changed.
            received.add(r);
            byte[] bytes = reply.body.getBytes(StandardCharsets.UTF_8);
            exchange.getResponseHeaders().set("Content-Type", reply.contentType);
            exchange.sendResponseHeaders(reply.status, bytes.length == 0 ? -1 : bytes.length);
            if (bytes.length > 0) {
                OutputStream out = exchange.getResponseBody();
                out.write(bytes);
            }
        } catch (RuntimeException e) {
            e.printStackTrace();
            exchange.sendResponseHeaders(500, -1);
        } finally {
            exchange.close();
        }
    }

    private static String readBody(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buf = new byte[4096];
        int n;
        while ((n = in.read(buf)) > 0) {
            out.write(buf, 0, n);
        }
        return new String(out.toByteArray(), StandardCharsets.UTF_8);
    }

    /** Parses "k=v&k=v", decoding each key and value once. */
    static void parseForm(String raw, Map<String, String> into) {
        if (raw == null || raw.isEmpty()) {
            return;
        }
        for (String pair : raw.split("&")) {
            if (pair.isEmpty()) {
                continue;
            }
            int eq = pair.indexOf('=');
            String key = decode(eq < 0 ? pair : pair.substring(0, eq));
            String value = eq < 0 ? "" : decode(pair.substring(eq + 1));
            into.put(key, value);
        }
    }

    static String decode(String s) {
        try {
            return URLDecoder.decode(s, "UTF-8");
        } catch (Exception e) {
            return s;
        }
    }
}
