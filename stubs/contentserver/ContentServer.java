/*
 * Stand-in for the app's content server. It serves a shipped data file
 * (data.json) and the PNG images next to it, and is used only by the tests
 * and by the start command on this machine. Every answer is computed from
 * the request and the data file; nothing is canned.
 *
 * Protocol: POST /api with a form-urlencoded body (method_name, page,
 * package_name, type, cat_id, search, color, ...); GET /images/<any>/<file>.
 */
package contentserver;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.function.Predicate;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public final class ContentServer {

    static final int PAGE_SIZE = 6;
    static final int HOME_LIST_SIZE = 10;

    private final HttpServer server;
    private final ExecutorService executor;
    private final File imageDir;
    private final String packageName;
    private final List<JSONObject> categories;
    private final List<JSONObject> colors;
    private final List<JSONObject> wallpapers;
    private final List<JSONObject> gifs;

    private ContentServer(int port, File dir) throws IOException {
        JSONObject data;
        try {
            data = new JSONObject(new String(Files.readAllBytes(new File(dir, "data.json").toPath()),
                    StandardCharsets.UTF_8));
            packageName = data.getString("package_name");
            categories = list(data.getJSONArray("categories"));
            colors = list(data.getJSONArray("colors"));
            wallpapers = list(data.getJSONArray("wallpapers"));
            gifs = list(data.getJSONArray("gifs"));
        } catch (JSONException e) {
            throw new IOException("bad data file in " + dir + ": " + e.getMessage(), e);
        }
        imageDir = new File(dir, "images");
        executor = Executors.newFixedThreadPool(4, r -> {
            Thread t = new Thread(r, "content-server");
            t.setDaemon(true);
            return t;
        });
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        server.setExecutor(executor);
        server.createContext("/api", this::handleApi);
        server.createContext("/images/", this::handleImage);
    }

    /** Binds 127.0.0.1:port, reads dir/data.json and serves images from dir/images/. */
    public static ContentServer start(int port, File dir) throws IOException {
        ContentServer cs = new ContentServer(port, dir);
        // The JDK's dispatcher thread inherits the daemon flag of the thread that
        // starts the server, so start it from a daemon thread: it never blocks JVM exit.
        Thread starter = new Thread(cs.server::start, "content-server-start");
        starter.setDaemon(true);
        starter.start();
        try {
            starter.join();
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
        }
        return cs;
    }

    public void stop() {
        server.stop(0);
        executor.shutdownNow();
    }

    // ---- /api ----

    private void handleApi(HttpExchange ex) throws IOException {
        try (InputStream in = ex.getRequestBody()) {
            Map<String, String> p = new HashMap<>();
            parseForm(new String(in.readAllBytes(), StandardCharsets.UTF_8), p);
            JSONObject answer = answer(p);
            send(ex, 200, "application/json; charset=utf-8", bytes(answer.toString()));
        } catch (JSONException e) {
            send(ex, 500, "text/plain", bytes("server error: " + e.getMessage()));
        }
    }

    private JSONObject answer(Map<String, String> p) throws JSONException {
        String method = p.getOrDefault("method_name", "");
        String pkg = p.getOrDefault("package_name", "");
        if (!packageName.equals(pkg)) {
            return status("1", "-1", "Unauthorized access: package name '" + pkg + "' is not registered");
        }
        String type = p.getOrDefault("type", "");
        String search = p.getOrDefault("search", "").toLowerCase(Locale.ROOT);
        String catId = p.getOrDefault("cat_id", "");
        int page = Math.max(1, parseInt(p.get("page")));
        Predicate<JSONObject> byType = w -> type.isEmpty() || type.equalsIgnoreCase(w.optString("type"));
        Predicate<JSONObject> byTypeColor = byType.and(colorFilter(p.getOrDefault("color", "")));
        Comparator<JSONObject> newest = Comparator.comparingDouble((JSONObject o) -> num(o, "id")).reversed();
        Comparator<JSONObject> mostViewed = Comparator.comparingDouble((JSONObject o) -> num(o, "views"))
                .reversed().thenComparing(newest);
        Comparator<JSONObject> mostRated = Comparator.comparingDouble((JSONObject o) -> num(o, "rate"))
                .reversed().thenComparing(newest);

        JSONObject out = status("1", "1", "");
        switch (method) {
            case "get_home":
                out.put("featured", wallpaperList(select(wallpapers,
                        byType.and(w -> "1".equals(w.optString("featured"))), newest)));
                out.put("latest", wallpaperList(first(select(wallpapers, byType, newest), HOME_LIST_SIZE)));
                out.put("popular", wallpaperList(first(select(wallpapers, byType, mostViewed), HOME_LIST_SIZE)));
                out.put("categories", plainList(categories, "id", "name", "image"));
                out.put("colors", plainList(colors, "id", "name", "code"));
                return out;
            case "get_category":
                out.put("categories", plainList(categories, "id", "name", "image"));
                return out;
            case "get_wallpaper":
                return out.put("wallpapers", wallpaperList(page(select(wallpapers,
                        byTypeColor.and(w -> catId.equals(w.optString("cat_id"))), newest), page)));
            case "get_latest":
                return out.put("wallpapers", wallpaperList(page(select(wallpapers, byTypeColor, newest), page)));
            case "get_wallpaper_most_viewed":
                return out.put("wallpapers", wallpaperList(page(select(wallpapers, byTypeColor, mostViewed), page)));
            case "get_wallpaper_most_rated":
                return out.put("wallpapers", wallpaperList(page(select(wallpapers, byTypeColor, mostRated), page)));
            case "get_latest_gif":
                return out.put("gifs", gifList(page(select(gifs, g -> true, newest), page)));
            case "get_gif_wallpaper_most_viewed":
                return out.put("gifs", gifList(page(select(gifs, g -> true, mostViewed), page)));
            case "get_gif_wallpaper_most_rated":
                return out.put("gifs", gifList(page(select(gifs, g -> true, mostRated), page)));
            case "get_search_wallpaper":
                return out.put("wallpapers", wallpaperList(page(select(wallpapers, byType.and(w ->
                        lower(w.optString("tags")).contains(search)
                                || lower(categoryName(w.optString("cat_id"))).contains(search)), newest), page)));
            case "get_search_gif":
                return out.put("gifs", gifList(page(select(gifs,
                        g -> lower(g.optString("tags")).contains(search), newest), page)));
            default:
                return status("0", "0", "Unknown method " + method);
        }
    }

    /** A wallpaper matches if it has any of the selected colour ids; an empty selection matches all. */
    private static Predicate<JSONObject> colorFilter(String selected) {
        List<String> wanted = splitCsv(selected);
        if (wanted.isEmpty()) {
            return w -> true;
        }
        return w -> splitCsv(w.optString("colors")).stream().anyMatch(wanted::contains);
    }

    private static List<JSONObject> select(List<JSONObject> all, Predicate<JSONObject> filter,
                                           Comparator<JSONObject> order) {
        List<JSONObject> result = new ArrayList<>();
        for (JSONObject o : all) {
            if (filter.test(o)) {
                result.add(o);
            }
        }
        result.sort(order);
        return result;
    }

    private static List<JSONObject> first(List<JSONObject> items, int n) {
        return items.subList(0, Math.min(n, items.size()));
    }

    /** Page n (1-based) holds items [(n-1)*PAGE_SIZE, n*PAGE_SIZE); past the end it is empty. */
    private static List<JSONObject> page(List<JSONObject> items, int page) {
        long from = (long) (page - 1) * PAGE_SIZE;
        if (from >= items.size()) {
            return List.of();
        }
        return items.subList((int) from, (int) Math.min(from + PAGE_SIZE, items.size()));
    }

    private JSONArray wallpaperList(List<JSONObject> items) throws JSONException {
        JSONArray arr = new JSONArray();
        for (JSONObject w : items) {
            JSONObject o = copy(w, "id", "image", "cat_id");
            o.put("cat_name", categoryName(w.optString("cat_id")));
            for (String key : new String[] {"type", "colors", "views", "rate", "tags"}) {
                o.put(key, w.optString(key));
            }
            arr.put(o);
        }
        return arr;
    }

    private static JSONArray gifList(List<JSONObject> items) throws JSONException {
        return plainList(items, "id", "image", "views", "rate", "tags");
    }

    private static JSONArray plainList(List<JSONObject> items, String... keys) throws JSONException {
        JSONArray arr = new JSONArray();
        for (JSONObject item : items) {
            arr.put(copy(item, keys));
        }
        return arr;
    }

    private static JSONObject copy(JSONObject from, String... keys) throws JSONException {
        JSONObject o = new JSONObject();
        for (String key : keys) {
            o.put(key, from.optString(key));
        }
        return o;
    }

    private String categoryName(String catId) {
        for (JSONObject c : categories) {
            if (c.optString("id").equals(catId)) {
                return c.optString("name");
            }
        }
        return "";
    }

    private static JSONObject status(String success, String flag, String message) throws JSONException {
        return new JSONObject().put("success", success).put("flag", flag).put("message", message);
    }

    // ---- /images/<anything>/<file name> ----

    private void handleImage(HttpExchange ex) throws IOException {
        String path = ex.getRequestURI().getPath();
        String name = path.substring(path.lastIndexOf('/') + 1); // last segment only: no traversal
        File file = new File(imageDir, name);
        if (name.isEmpty() || name.startsWith(".") || !file.isFile()) {
            send(ex, 404, "text/plain", bytes("no such image: " + name));
            return;
        }
        send(ex, 200, "image/png", Files.readAllBytes(file.toPath()));
    }

    // ---- helpers ----

    private static void send(HttpExchange ex, int code, String contentType, byte[] body) throws IOException {
        ex.getResponseHeaders().set("Content-Type", contentType);
        ex.sendResponseHeaders(code, body.length);
        try (OutputStream out = ex.getResponseBody()) {
            out.write(body);
        }
    }

    private static void parseForm(String raw, Map<String, String> into) {
        if (raw == null || raw.isEmpty()) {
            return;
        }
        for (String pair : raw.split("&")) {
            int eq = pair.indexOf('=');
            String key = eq < 0 ? pair : pair.substring(0, eq);
            String value = eq < 0 ? "" : pair.substring(eq + 1);
            if (!key.isEmpty()) {
                into.put(URLDecoder.decode(key, StandardCharsets.UTF_8),
                        URLDecoder.decode(value, StandardCharsets.UTF_8).trim());
            }
        }
    }

    private static List<JSONObject> list(JSONArray arr) throws JSONException {
        List<JSONObject> result = new ArrayList<>();
        for (int i = 0; i < arr.length(); i++) {
            result.add(arr.getJSONObject(i));
        }
        return result;
    }

    private static List<String> splitCsv(String csv) {
        List<String> result = new ArrayList<>();
        for (String s : Arrays.asList(csv.split(","))) {
            if (!s.trim().isEmpty()) {
                result.add(s.trim());
            }
        }
        return result;
    }

    private static int parseInt(String s) {
        try {
            return s == null ? 0 : Integer.parseInt(s.trim());
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    private static double num(JSONObject o, String key) {
        try {
            return Double.parseDouble(o.optString(key).trim());
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    private static String lower(String s) {
        return s.toLowerCase(Locale.ROOT);
    }

    private static byte[] bytes(String s) {
        return s.getBytes(StandardCharsets.UTF_8);
    }
}
