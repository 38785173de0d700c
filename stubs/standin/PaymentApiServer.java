/*
 * Stand-in for the payment API (billing and licence server): a plain stand-in, not the real
 * service. It serves on 127.0.0.1 only, answers unpaid until a test's own call to addPurchase,
 * and always refuses the licence.
 */
package standin;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.InputStream;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

/**
 * Serves the paths the SDK's tasks call. Point the SDK at it with the system property
 * garvevio.api_url set to start() + "%1$s".
 */
public final class PaymentApiServer {
    /** Products data file, relative to the working directory (the project root). */
    static final String PRODUCTS_FILE = "stubs/standin/products.json";
    /** Token lifetime, about a day in AuthInfo's expire unit (milliseconds / 1,000,000). */
    private static final long EXPIRE_UNITS = 86;

    private static HttpServer server;
    private static int lastPort;
    private static JsonArray products;
    private static final List<Purchase> purchases = new ArrayList<>();

    /** A purchase added by a test: what the billing paths answer with. */
    public static final class Purchase {
        public final String id;
        public final String productId;
        public final String token;
        boolean consumed;

        Purchase(String id, String productId, String token) {
            this.id = id;
            this.productId = productId;
            this.token = token;
        }
    }

    private PaymentApiServer() {
    }

    /**
     * Starts the server, or returns the running one's base URL, e.g. "http://127.0.0.1:PORT/".
     * A restart takes the port of the last run when it is free, so a URL the SDK already holds
     * stays good.
     */
    public static synchronized String start() throws IOException {
        if (server == null) {
            products = JsonParser.parseString(LocalServer.read(PRODUCTS_FILE)).getAsJsonArray();
            server = LocalServer.open(lastPort, PaymentApiServer::handle);
            lastPort = server.getAddress().getPort();
        }
        return "http://127.0.0.1:" + lastPort + "/";
    }

    /** Stops the server and forgets the purchases. */
    public static synchronized void stop() {
        if (server != null) {
            server.stop(0);
            server = null;
        }
        purchases.clear();
    }

    /**
     * The only way anything becomes paid: adds an unconsumed purchase of a product from the data
     * file, with a new id and token.
     */
    public static synchronized Purchase addPurchase(String productId) {
        if (findProduct(productId) == null) {
            throw new IllegalArgumentException("unknown product " + productId);
        }
        Purchase purchase = new Purchase(String.valueOf(purchases.size() + 1), productId,
                UUID.randomUUID().toString());
        purchases.add(purchase);
        return purchase;
    }

    private static JsonObject findProduct(String productId) {
        for (JsonElement product : products) {
            if (product.getAsJsonObject().get("product_id").getAsString().equals(productId)) {
                return product.getAsJsonObject();
            }
        }
        return null;
    }

    private static void handle(HttpExchange exchange) throws IOException {
        String route = exchange.getRequestMethod() + " " + exchange.getRequestURI().getPath().substring(1);
        Map<String, String> params = parse(exchange.getRequestURI().getRawQuery());
        try (InputStream in = exchange.getRequestBody()) {
            params.putAll(parse(new String(in.readAllBytes(), StandardCharsets.UTF_8)));
        }
        synchronized (PaymentApiServer.class) {
            switch (route) {
                case "POST auth":
                    JsonObject auth = new JsonObject();
                    auth.addProperty("access_token", UUID.randomUUID().toString());
                    auth.addProperty("expire", System.currentTimeMillis() / 1000000 + EXPIRE_UNITS);
                    LocalServer.send(exchange, 200, auth);
                    return;
                case "POST client/user/info":
                    JsonObject info = new JsonObject();
                    info.addProperty("success", true);
                    LocalServer.send(exchange, 200, info);
                    return;
                case "POST api/v1/checkToken":
                    boolean valid = !isEmpty(params.get("token"));
                    JsonObject check = valid ? new JsonObject() : LocalServer.error(401, "token is empty");
                    check.addProperty("valid", valid);
                    LocalServer.send(exchange, 200, check);
                    return;
                case "POST api/v1/auth":
                    JsonObject licence = LocalServer.error(3, "not purchased");
                    licence.addProperty("purchased", false);
                    LocalServer.send(exchange, 200, licence);
                    return;
                case "GET server-api/products":
                    LocalServer.send(exchange, 200, products);
                    return;
                case "GET api/purchases":
                    boolean consumed = "1".equals(params.get("consumed"));
                    JsonArray list = new JsonArray();
                    for (Purchase purchase : purchases) {
                        if (purchase.consumed == consumed) {
                            JsonObject item = new JsonObject();
                            item.addProperty("id", purchase.id);
                            item.addProperty("productId", purchase.productId);
                            item.addProperty("token", purchase.token);
                            list.add(item);
                        }
                    }
                    LocalServer.send(exchange, 200, list);
                    return;
                case "GET server/purchasedRecords":
                    JsonArray records = new JsonArray();
                    for (Purchase purchase : purchases) {
                        JsonObject record = new JsonObject();
                        record.addProperty("purchase_id", purchase.id);
                        record.addProperty("product_id", purchase.productId);
                        record.addProperty("token", purchase.token);
                        records.add(record);
                    }
                    LocalServer.send(exchange, 200, records);
                    return;
                case "POST api/purchase/consume":
                    for (Purchase purchase : purchases) {
                        if (!purchase.consumed && purchase.token.equals(params.get("token"))
                                && purchase.id.equals(params.get("id"))) {
                            purchase.consumed = true;
                            JsonObject done = new JsonObject();
                            done.addProperty("success", true);
                            done.addProperty("id", purchase.id);
                            done.addProperty("token", purchase.token);
                            LocalServer.send(exchange, 200, done);
                            return;
                        }
                    }
                    LocalServer.send(exchange, 404, LocalServer.error(404, "no unconsumed purchase with this token and id"));
                    return;
                case "GET client":
                case "GET client/list":
                    String productId = params.get("product_id");
                    StringBuilder html = new StringBuilder("<html><body><h1>Products</h1><ul>");
                    for (JsonElement element : products) {
                        JsonObject product = element.getAsJsonObject();
                        if (isEmpty(productId) || productId.equals(product.get("product_id").getAsString())) {
                            html.append("<li>").append(product.get("name").getAsString()).append(' ')
                                    .append(product.get("price").getAsString()).append(' ')
                                    .append(product.get("currency").getAsString()).append("</li>");
                        }
                    }
                    LocalServer.reply(exchange, 200, "text/html; charset=UTF-8", html.append("</ul></body></html>").toString());
                    return;
                default:
                    LocalServer.send(exchange, 404, LocalServer.error(404, "no such path: " + route));
            }
        }
    }

    private static boolean isEmpty(String s) {
        return s == null || s.isEmpty();
    }

    /** Parses a query string or form body ("a=1&b=x+y") into a map. */
    private static Map<String, String> parse(String text) {
        Map<String, String> map = new HashMap<>();
        if (text != null && !text.isEmpty()) {
            for (String pair : text.split("&")) {
                int eq = pair.indexOf('=');
                String key = eq < 0 ? pair : pair.substring(0, eq);
                String value = eq < 0 ? "" : pair.substring(eq + 1);
                map.put(URLDecoder.decode(key, StandardCharsets.UTF_8), URLDecoder.decode(value, StandardCharsets.UTF_8));
            }
        }
        return map;
    }

}
