/*
 * Stand-in for the m.dravevik.com ad server, which can't be had here: an HTTPS server on
 * 127.0.0.1:443 that answers each request of the com.dravevik SDK with placeholder content built
 * from the request. The SDK's https://m.dravevik.com/... URLs reach it through the JVM's name
 * resolution (the hosts file named by "jdk.net.hosts.file") and trust settings (the keystore
 * named by "javax.net.ssl.trustStore", holding a self-signed certificate for m.dravevik.com);
 * start() creates both files when they are missing.
 *
 * Requests (TOKEN and KIND taken from the path; KIND is banner, animated, full or video):
 *   POST /v1/TOKEN/KIND/android           the ad: an HTML page for banner, animated and full, the
 *                                         ad data JSON for video; "204 No Content" (no ad) after
 *                                         setAdsAvailable(false)
 *   POST /v1/TOKEN/KIND/android/feedback  a show, click, close or install report: "ok"
 *   GET  /v1/TOKEN/video/android/video.mp4  the video: placeholder bytes naming the token
 *   GET  /media/close.png                 the video's close button (close.png beside this file)
 */
package com.dravevik.server;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.security.KeyStore;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;

public final class DraveVikServer {
    private static final String HOST = "m.dravevik.com";
    private static HttpsServer server;
    private static byte[] closePng;
    private static volatile boolean adsAvailable = true;
    /**
     * Each request as "METHOD PATH" plus " BODY" when it has one, in the order they came.
     */
    private static final List<String> requests = new CopyOnWriteArrayList<>();

    private DraveVikServer() {
    }

    /**
     * Starts the server unless it already runs. The JVM must have been started with
     * -Djdk.net.hosts.file=FILE and -Djavax.net.ssl.trustStore=FILE
     * (-Djavax.net.ssl.trustStorePassword, "changeit" when absent, is the keystore's password).
     */
    public static synchronized void start() throws Exception {
        if (server != null) {
            return;
        }
        String hostsFile = System.getProperty("jdk.net.hosts.file");
        String keyStoreFile = System.getProperty("javax.net.ssl.trustStore", "target/dravevik-server.p12");
        String password = System.getProperty("javax.net.ssl.trustStorePassword", "changeit");
        if (hostsFile != null && !new File(hostsFile).exists()) {
            Files.write(Paths.get(hostsFile), ("127.0.0.1 " + HOST + " localhost\n").getBytes(StandardCharsets.UTF_8));
        }
        if (!new File(keyStoreFile).exists()) {
            createKeyStore(keyStoreFile, password);
        }
        closePng = Files.readAllBytes(Paths.get("stubs/com/dravevik/server/close.png"));

        KeyStore keyStore = KeyStore.getInstance("PKCS12");
        try (InputStream in = new FileInputStream(keyStoreFile)) {
            keyStore.load(in, password.toCharArray());
        }
        KeyManagerFactory keys = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
        keys.init(keyStore, password.toCharArray());
        SSLContext ssl = SSLContext.getInstance("TLS");
        ssl.init(keys.getKeyManagers(), null, null);
        // Sets up the TLS classes now, while the JVM's own providers come first: Robolectric puts
        // Conscrypt ahead of them later, whose EC parameters the JDK's TLS classes can't set up with.
        ssl.createSSLEngine();

        HttpsServer https = HttpsServer.create(new InetSocketAddress(InetAddress.getByAddress(new byte[] {127, 0, 0, 1}), 443), 0);
        https.setHttpsConfigurator(new HttpsConfigurator(ssl));
        https.createContext("/", DraveVikServer::handle);
        https.start();
        server = https;
    }

    /**
     * Stops the server, so that requests fail as when the real one is unreachable.
     */
    public static synchronized void stop() {
        if (server != null) {
            server.stop(0);
            server = null;
        }
    }

    /**
     * With false, every ad request is answered "204 No Content": there is no ad to serve.
     */
    public static void setAdsAvailable(boolean available) {
        adsAvailable = available;
    }

    /**
     * The requests received so far (a live list; clear() it to start afresh).
     */
    public static List<String> requests() {
        return requests;
    }

    /**
     * A self-signed certificate for m.dravevik.com, made with the JDK's keytool.
     */
    private static void createKeyStore(String file, String password) throws IOException, InterruptedException {
        File parent = new File(file).getAbsoluteFile().getParentFile();
        parent.mkdirs();
        Process keytool = new ProcessBuilder(System.getProperty("java.home") + "/bin/keytool", "-genkeypair",
                "-alias", HOST, "-keyalg", "RSA", "-keysize", "2048", "-validity", "3650",
                "-dname", "CN=" + HOST, "-ext", "SAN=dns:" + HOST, "-storetype", "PKCS12",
                "-keystore", file, "-storepass", password, "-keypass", password).inheritIO().start();
        if (keytool.waitFor() != 0) {
            throw new IOException("keytool could not create " + file);
        }
    }

    private static void handle(HttpExchange exchange) throws IOException {
        String path = exchange.getRequestURI().getRawPath();
        String body;
        try (InputStream in = exchange.getRequestBody()) {
            body = new String(in.readAllBytes(), StandardCharsets.UTF_8);
        }
        requests.add(exchange.getRequestMethod() + " " + path + (body.isEmpty() ? "" : " " + body));

        if (path.equals("/media/close.png")) {
            send(exchange, 200, "image/png", closePng);
            return;
        }
        // "", "v1", TOKEN, KIND, "android" and what follows, if anything
        String[] parts = path.split("/");
        if (parts.length < 5 || parts.length > 6 || !parts[1].equals("v1") || !parts[4].equals("android")) {
            send(exchange, 404, null, new byte[0]);
            return;
        }
        String token = parts[2];
        String kind = parts[3];
        String adUrl = "https://" + HOST + "/v1/" + token + "/" + kind + "/android";
        String rest = parts.length == 6 ? parts[5] : "";
        if (rest.equals("feedback")) {
            send(exchange, 200, "text/plain", "ok".getBytes(StandardCharsets.UTF_8));
        } else if (rest.equals("video.mp4") && kind.equals("video")) {
            send(exchange, 200, "video/mp4", video(token));
        } else if (!rest.equals("") || !(kind.equals("banner") || kind.equals("animated") || kind.equals("full") || kind.equals("video"))) {
            send(exchange, 404, null, new byte[0]);
        } else if (!adsAvailable) {
            send(exchange, 204, null, new byte[0]);
        } else if (kind.equals("video")) {
            send(exchange, 200, "application/json", ("{" + adFields(token, kind, adUrl) + ",\"video\":\"" + adUrl + "/video.mp4\"}").getBytes(StandardCharsets.UTF_8));
        } else {
            send(exchange, 200, "text/html", page(token, kind, adUrl).getBytes(StandardCharsets.UTF_8));
        }
    }

    /**
     * The JSON fields AdInfo reads: a web ad (no package name) whose link a click opens in a browser.
     */
    private static String adFields(String token, String kind, String adUrl) {
        return "\"id\":\"" + token + "-" + kind + "\",\"link\":\"" + adUrl + "/link\",\"packageName\":\"\"";
    }

    /**
     * A page that plays its part through the SDK's DraveVik bridge: params (no timers, so the SDK
     * keeps its own successTime, keepTime and animationTime), then show; a tap on the ad calls
     * click, the X calls close(1).
     */
    private static String page(String token, String kind, String adUrl) {
        String params = "{" + adFields(token, kind, adUrl) + "}";
        return "<!DOCTYPE html><html><body style=\"margin:0;background:#fff\">"
                + "<div onclick=\"DraveVik.click()\" style=\"font:16px sans-serif;padding:12px\">Placeholder " + kind + " ad of " + token + "</div>"
                + "<button onclick=\"DraveVik.close(1)\" style=\"position:absolute;top:0;right:0\">X</button>"
                + "<script>DraveVik.params('" + params + "');DraveVik.show();</script>"
                + "</body></html>";
    }

    /**
     * 64 KiB of a repeated line naming the token: enough for several download progress steps.
     */
    private static byte[] video(String token) {
        byte[] line = ("placeholder video of " + token + "\n").getBytes(StandardCharsets.UTF_8);
        byte[] video = new byte[64 * 1024];
        for (int i = 0; i < video.length; i++) {
            video[i] = line[i % line.length];
        }
        return video;
    }

    private static void send(HttpExchange exchange, int status, String type, byte[] body) throws IOException {
        if (type != null) {
            exchange.getResponseHeaders().set("Content-Type", type);
        }
        exchange.sendResponseHeaders(status, body.length == 0 ? -1 : body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }
}
