/*
 * Stand-in for the game's remote config server: a plain stand-in, not the real service. It serves
 * on 127.0.0.1 only: POST api/remoteconfig/sync with AdManager's signed JSON answers the game's
 * config from config-games.json, DES-encrypted with the first 8 characters of the game's key.
 */
package standin;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.util.ArrayList;
import java.util.Base64;
import java.util.Collections;
import java.util.List;
import java.util.Map;

import javax.crypto.Cipher;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.DESKeySpec;

/**
 * Point AdManager at it with the system property solnevik.config_url set to start(), before
 * UrlConfig is first used.
 */
public final class ConfigServer {
    /** Games data file (game id -> key, Lastver, Map), relative to the working directory (the project root). */
    static final String GAMES_FILE = "stubs/standin/config-games.json";
    private static final String SYNC_PATH = "/api/remoteconfig/sync";

    private static HttpServer server;
    private static int lastPort;
    private static JsonObject games;

    private ConfigServer() {
    }

    /**
     * Starts the server, or returns the running one's base URL, e.g. "http://127.0.0.1:PORT/".
     * A restart takes the port of the last run when it is free, so a URL already held stays good.
     */
    public static synchronized String start() throws IOException {
        if (server == null) {
            games = JsonParser.parseString(LocalServer.read(GAMES_FILE)).getAsJsonObject();
            server = LocalServer.open(lastPort, ConfigServer::handle);
            lastPort = server.getAddress().getPort();
        }
        return "http://127.0.0.1:" + lastPort + "/";
    }

    public static synchronized void stop() {
        if (server != null) {
            server.stop(0);
            server = null;
        }
    }

    private static void handle(HttpExchange exchange) throws IOException {
        JsonObject request;
        try (InputStream in = exchange.getRequestBody()) {
            request = JsonParser.parseString(new String(in.readAllBytes(), StandardCharsets.UTF_8)).getAsJsonObject();
        } catch (RuntimeException e) {
            request = null;
        }
        if (!"POST".equals(exchange.getRequestMethod()) || !SYNC_PATH.equals(exchange.getRequestURI().getPath())) {
            LocalServer.send(exchange, 404, LocalServer.error(404, "no such path"));
            return;
        }
        if (request == null || !request.has("gameid") || !request.has("sign")) {
            LocalServer.send(exchange, 400, LocalServer.error(400, "bad request"));
            return;
        }
        JsonElement game = games.get(request.get("gameid").getAsString());
        if (game == null) {
            LocalServer.send(exchange, 404, LocalServer.error(404, "unknown game"));
            return;
        }
        String key = game.getAsJsonObject().get("key").getAsString();
        List<String> parts = new ArrayList<>();
        for (String name : new String[]{"appVer", "lastVer", "nonce", "timestamp", "gameid"}) {
            parts.add(request.has(name) ? request.get(name).getAsString() : "");
        }
        parts.add(key);
        Collections.sort(parts);
        if (!md5(String.join("&", parts)).equals(request.get("sign").getAsString())) {
            LocalServer.send(exchange, 403, LocalServer.error(403, "bad sign"));
            return;
        }
        JsonObject map = new JsonObject();
        for (Map.Entry<String, JsonElement> entry : game.getAsJsonObject().getAsJsonObject("Map").entrySet()) {
            map.addProperty(entry.getKey(), entry.getValue().toString());
        }
        JsonObject config = new JsonObject();
        config.addProperty("Map", map.toString());
        config.add("Lastver", game.getAsJsonObject().get("Lastver"));
        JsonObject answer = new JsonObject();
        try {
            answer.addProperty("data", encrypt(key.substring(0, 8), config.toString()));
        } catch (Exception e) {
            LocalServer.send(exchange, 500, LocalServer.error(500, e.toString()));
            return;
        }
        LocalServer.send(exchange, 200, answer);
    }

    private static String md5(String text) {
        try {
            StringBuilder hex = new StringBuilder();
            for (byte b : MessageDigest.getInstance("MD5").digest(text.getBytes(StandardCharsets.UTF_8))) {
                hex.append(String.format("%02x", b & 0xff));
            }
            return hex.toString();
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    /** DES (ECB, PKCS5 padding) over Base64: what MD5Utils.decrypt undoes. */
    private static String encrypt(String desKey, String text) throws Exception {
        Cipher cipher = Cipher.getInstance("DES/ECB/PKCS5Padding");
        cipher.init(Cipher.ENCRYPT_MODE, SecretKeyFactory.getInstance("DES")
                .generateSecret(new DESKeySpec(desKey.getBytes(StandardCharsets.UTF_8))));
        return Base64.getEncoder().encodeToString(cipher.doFinal(text.getBytes(StandardCharsets.UTF_8)));
    }

}
