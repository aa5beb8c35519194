/*
 * Stand-in for the app's server, which can't be had here: a small working replacement written
 * from the calls in dagc.parfumlider.controller.ApiService, on the JDK's HttpServer with Gson.
 * Its data is stubs/server/data.json; wishes are stored with their pictures under
 * target/stub-server/wishes and printed. The tests and the start command run it in-process on
 * the address of the app's settings (res/values/strings.xml, server_url).
 */
package stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URI;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class StubServer {

    /** A wish as the server stored it. */
    public static class Wish {
        public String content;
        public Integer shopId;
        public File picture;
    }

    public final List<Wish> wishes = new CopyOnWriteArrayList<>();
    /** The path of each request, in the order they came. */
    public final List<String> requests = new CopyOnWriteArrayList<>();

    private final JsonObject data;
    private final byte[] placeholder;
    private final File wishDir = new File("target/stub-server/wishes");
    private final HttpServer http;

    /** Starts serving on the host and port of address, e.g. "http://127.0.0.1:8085". */
    public StubServer(String address) throws IOException {
        try (InputStreamReader in = new InputStreamReader(new FileInputStream("stubs/server/data.json"), StandardCharsets.UTF_8)) {
            data = new JsonParser().parse(in).getAsJsonObject();
        }
        placeholder = Files.readAllBytes(new File("stubs/server/placeholder.png").toPath());
        URI uri = URI.create(address);
        http = HttpServer.create(new InetSocketAddress(uri.getHost(), uri.getPort()), 0);
        http.createContext("/", exchange -> {
            try {
                handle(exchange);
            } catch (RuntimeException e) {
                send(exchange, 500, "text/plain", String.valueOf(e).getBytes(StandardCharsets.UTF_8));
            }
        });
        http.start();
    }

    public void stop() {
        http.stop(0);
    }

    private void handle(HttpExchange ex) throws IOException {
        String path = ex.getRequestURI().getPath();
        requests.add(path);
        Map<String, String> query = query(ex.getRequestURI().getRawQuery());
        if (path.startsWith("/img/")) {
            send(ex, 200, "image/png", placeholder);
            return;
        }
        if (path.equals("/promotions")) {
            // logo and logo_small name this server as the request reached it, without the scheme
            String host = ex.getRequestHeaders().getFirst("Host");
            JsonArray promotions = new JsonArray();
            for (JsonElement element : data.getAsJsonArray("promotions")) {
                JsonObject promotion = new JsonObject();
                for (Map.Entry<String, JsonElement> e : element.getAsJsonObject().entrySet()) promotion.add(e.getKey(), e.getValue());
                String id = promotion.get("id").getAsString();
                promotion.addProperty("logo", host + "/img/promo" + id + ".png");
                promotion.addProperty("logo_small", host + "/img/promo" + id + "_small.png");
                promotions.add(promotion);
            }
            sendData(ex, page(promotions, query));
            return;
        }
        if (path.equals("/cities")) {
            sendData(ex, page(data.getAsJsonArray("cities"), query));
            return;
        }
        if (path.equals("/shops")) {
            JsonArray shops = new JsonArray();
            for (JsonElement shop : data.getAsJsonArray("shops")) {
                if (shop.getAsJsonObject().get("city_id").getAsString().equals(query.get("city_id"))) shops.add(shop);
            }
            sendData(ex, page(shops, query));
            return;
        }

        // The calls below belong to the signed-in user.
        Map<String, byte[]> parts = path.equals("/wish") ? multipart(ex) : new HashMap<>();
        String token = path.equals("/wish") ? text(parts.get("token")) : query.get("token");
        JsonObject user = data.getAsJsonObject("user");
        if (!user.get("token").getAsString().equals(token)) {
            send(ex, 401, "text/plain", "wrong token".getBytes(StandardCharsets.UTF_8));
            return;
        }
        Matcher template = Pattern.compile("/shopping_templates/(\\d+)").matcher(path);
        if (path.equals("/infos")) {
            JsonObject infos = new JsonObject();
            for (String key : new String[]{"name", "last_name", "reqdate", "bonus"}) infos.add(key, user.get(key));
            sendJson(ex, 200, infos);
        } else if (path.equals("/shopping_templates")) {
            JsonArray templates = new JsonArray();
            for (JsonElement element : data.getAsJsonArray("templates")) {
                JsonObject t = new JsonObject();
                t.add("id", element.getAsJsonObject().get("id"));
                t.add("name", element.getAsJsonObject().get("name"));
                templates.add(t);
            }
            sendData(ex, page(templates, query));
        } else if (template.matches()) {
            for (JsonElement element : data.getAsJsonArray("templates")) {
                if (element.getAsJsonObject().get("id").getAsString().equals(template.group(1))) {
                    sendJson(ex, 200, element.getAsJsonObject().get("items"));
                    return;
                }
            }
            send(ex, 404, "text/plain", new byte[0]);
        } else if (path.equals("/categories")) {
            sendJson(ex, 200, data.get("categories"));
        } else if (path.equals("/wish")) {
            storeWish(ex, parts);
        } else {
            send(ex, 404, "text/plain", new byte[0]);
        }
    }

    private void storeWish(HttpExchange ex, Map<String, byte[]> parts) throws IOException {
        Wish wish = new Wish();
        wish.content = text(parts.get("content"));
        if (parts.containsKey("shop_id")) wish.shopId = Integer.valueOf(text(parts.get("shop_id")));
        boolean shopKnown = wish.shopId == null;
        for (JsonElement shop : data.getAsJsonArray("shops")) {
            if (wish.shopId != null && shop.getAsJsonObject().get("id").getAsInt() == wish.shopId) shopKnown = true;
        }
        if (wish.content == null || wish.content.isEmpty() || !shopKnown) {
            send(ex, 400, "text/plain", "content missing or shop unknown".getBytes(StandardCharsets.UTF_8));
            return;
        }
        if (parts.containsKey("picture")) {
            wishDir.mkdirs();
            wish.picture = new File(wishDir, "wish" + (wishes.size() + 1) + "-" + System.nanoTime() + ".img");
            Files.write(wish.picture.toPath(), parts.get("picture"));
        }
        wishes.add(wish);
        System.out.println("Wish stored: content=" + wish.content + ", shop_id=" + wish.shopId + ", picture=" + wish.picture);
        JsonObject ok = new JsonObject();
        ok.addProperty("status", "ok");
        sendJson(ex, 200, ok);
    }

    private static JsonArray page(JsonArray all, Map<String, String> query) {
        int offset = Integer.parseInt(query.getOrDefault("offset", "0"));
        int limit = Integer.parseInt(query.getOrDefault("limit", String.valueOf(all.size())));
        JsonArray page = new JsonArray();
        for (int i = offset; i < all.size() && i < offset + limit; i++) page.add(all.get(i));
        return page;
    }

    private static Map<String, String> query(String raw) {
        Map<String, String> query = new HashMap<>();
        if (raw == null) return query;
        for (String pair : raw.split("&")) {
            int eq = pair.indexOf('=');
            if (eq > 0) query.put(URLDecoder.decode(pair.substring(0, eq), StandardCharsets.UTF_8),
                    URLDecoder.decode(pair.substring(eq + 1), StandardCharsets.UTF_8));
        }
        return query;
    }

    /** The parts of a multipart/form-data body by name. */
    private static Map<String, byte[]> multipart(HttpExchange ex) throws IOException {
        Map<String, byte[]> parts = new HashMap<>();
        String type = ex.getRequestHeaders().getFirst("Content-Type");
        if (type == null || !type.contains("boundary=")) return parts;
        String boundary = type.substring(type.indexOf("boundary=") + 9).replace("\"", "");
        // ISO-8859-1 maps each byte to one char, so the bytes of a part come back unchanged.
        String body = new String(ex.getRequestBody().readAllBytes(), StandardCharsets.ISO_8859_1);
        for (String part : body.split(Pattern.quote("--" + boundary))) {
            int headersEnd = part.indexOf("\r\n\r\n");
            Matcher name = Pattern.compile("name=\"([^\"]*)\"").matcher(part);
            if (headersEnd < 0 || !name.find() || name.start() > headersEnd) continue;
            String content = part.substring(headersEnd + 4);
            if (content.endsWith("\r\n")) content = content.substring(0, content.length() - 2);
            parts.put(name.group(1), content.getBytes(StandardCharsets.ISO_8859_1));
        }
        return parts;
    }

    private static String text(byte[] bytes) {
        return bytes == null ? null : new String(bytes, StandardCharsets.UTF_8);
    }

    private static void sendData(HttpExchange ex, JsonArray list) throws IOException {
        JsonObject response = new JsonObject();
        response.add("data", list);
        sendJson(ex, 200, response);
    }

    private static void sendJson(HttpExchange ex, int status, JsonElement json) throws IOException {
        send(ex, status, "application/json; charset=UTF-8", json.toString().getBytes(StandardCharsets.UTF_8));
    }

    private static void send(HttpExchange ex, int status, String type, byte[] body) throws IOException {
        ex.getResponseHeaders().set("Content-Type", type);
        ex.sendResponseHeaders(status, body.length == 0 ? -1 : body.length);
        try (OutputStream out = ex.getResponseBody()) {
            out.write(body);
        }
    }
}
