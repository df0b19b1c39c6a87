/*
 * Stand-in for the maker's servers (the splash config server cfg.adconfig.example, the login-check
 * server cfg.example and the pay-callback server pay.example), which cannot be had here. One HTTPS
 * server on this machine answers all three; the JVM reaches it through a hosts file
 * (-Djdk.net.hosts.file) and a trust store holding its certificate, both made by the build.
 */
package com.brilavan.standin;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;

import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.security.KeyStore;
import java.util.HashMap;
import java.util.Map;

import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;

import org.json.JSONException;
import org.json.JSONObject;

public class ServerStandIn {
    private static HttpsServer server;
    /** The body of the last pay callback, decoded; null until one arrives. */
    public static volatile String lastPayCallback;

    /**
     * Starts the server once, on 127.0.0.1 and the port of standin.port (443 unless set), with the
     * key store named by standin.keystore (password standin.storepass).
     */
    public static synchronized void start() throws Exception {
        if (server != null) {
            return;
        }
        char[] pass = System.getProperty("standin.storepass", "changeit").toCharArray();
        KeyStore ks = KeyStore.getInstance("PKCS12");
        try (InputStream in = new FileInputStream(System.getProperty("standin.keystore", "target/standin/server.p12"))) {
            ks.load(in, pass);
        }
        KeyManagerFactory kmf = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
        kmf.init(ks, pass);
        SSLContext ssl = SSLContext.getInstance("TLS");
        ssl.init(kmf.getKeyManagers(), null, null);
        int port = Integer.getInteger("standin.port", 443);
        HttpsServer s = HttpsServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        s.setHttpsConfigurator(new HttpsConfigurator(ssl));
        s.createContext("/", ServerStandIn::handle);
        s.start();
        server = s;
    }

    public static synchronized void stop() {
        if (server != null) {
            server.stop(0);
            server = null;
        }
    }

    static void handle(HttpExchange ex) throws IOException {
        String path = ex.getRequestURI().getPath();
        try {
            if (path.equals("/v1/splash")) {
                splashConfig(ex);
            } else if (path.equals("/hwLoginAuth/v3")) {
                loginCheck(ex);
            } else if (path.equals("/huawei/pay/v2/callback")) {
                payCallback(ex);
            } else {
                answer(ex, 404, "");
            }
        } catch (JSONException e) {
            answer(ex, 400, "");
        }
    }

    /** Answers the splash config file (standin.splashConfig) to a request that names its app. */
    static void splashConfig(HttpExchange ex) throws IOException, JSONException {
        String value = query(ex).get("value");
        if (value == null || new JSONObject(value).optString("appid").isEmpty()) {
            answer(ex, 400, "");
            return;
        }
        answer(ex, 200, new String(Files.readAllBytes(Paths.get(System.getProperty("standin.splashConfig",
                "stubs/com/brilavan/standin/splash.json"))), StandardCharsets.UTF_8));
    }

    /** rtnCode 0 when the player id and the sign are given, else an error code. */
    static void loginCheck(HttpExchange ex) throws IOException, JSONException {
        Map<String, String> q = query(ex);
        boolean signed = !isEmpty(q.get("playerId")) && !isEmpty(q.get("playerSSign"));
        JSONObject body = new JSONObject();
        body.put("rtnCode", signed ? 0 : -1);
        if (!signed) {
            body.put("errMsg", "player id or sign missing");
        }
        answer(ex, 200, body.toString());
    }

    /** Takes the order (form field content: the encoded order JSON) and answers whether it was read. */
    static void payCallback(HttpExchange ex) throws IOException, JSONException {
        String form = new String(ex.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
        String content = parse(form).get("content");
        JSONObject body = new JSONObject();
        if (content == null || new JSONObject(content).optString("inAppPurchaseData").isEmpty()) {
            body.put("result", "fail");
        } else {
            lastPayCallback = content;
            body.put("result", "success");
            body.put("orderid", new JSONObject(content).optString("orderid"));
        }
        answer(ex, 200, body.toString());
    }

    private static Map<String, String> query(HttpExchange ex) {
        return parse(ex.getRequestURI().getRawQuery());
    }

    private static Map<String, String> parse(String raw) {
        Map<String, String> map = new HashMap<>();
        if (raw != null) {
            for (String pair : raw.split("&")) {
                int eq = pair.indexOf('=');
                if (eq > 0) {
                    map.put(pair.substring(0, eq), URLDecoder.decode(pair.substring(eq + 1), StandardCharsets.UTF_8));
                }
            }
        }
        return map;
    }

    private static boolean isEmpty(String s) {
        return s == null || s.isEmpty();
    }

    private static void answer(HttpExchange ex, int code, String body) throws IOException {
        byte[] bytes = body.getBytes(StandardCharsets.UTF_8);
        ex.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
        ex.sendResponseHeaders(code, bytes.length == 0 ? -1 : bytes.length);
        try (OutputStream out = ex.getResponseBody()) {
            out.write(bytes);
        }
    }
}
