// Stand-in for the news site's JSON API (its server cannot be had). It answers the app's requests from
// a store loaded at start (a JSON data file) and serves files (PDFs, images) from a folder. The app
// reaches it through the JVM's standard proxy setting (http.proxyHost, http.proxyPort), so the hosts
// the app names stay as written.
package newsserver;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.io.Reader;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class NewsServer {
    public static final int PAGE_SIZE = 10;
    private static final Pattern MENU = Pattern.compile("/(\\w+)/api/menu_items/(app-menu|app-video-menu)");
    private static final Pattern BY_IDS = Pattern.compile("/\\w+/api/(news|related/news|video)/([\\w,+ ]+)");
    private static final Pattern PAGE = Pattern.compile("(?:^|&)page=(\\d+)");

    private final JsonObject store;
    private final File files;
    private final HttpServer server;

    public NewsServer(File storeFile, File filesDir) throws IOException {
        try (Reader reader = Files.newBufferedReader(storeFile.toPath(), StandardCharsets.UTF_8)) {
            store = new Gson().fromJson(reader, JsonObject.class);
        }
        files = filesDir;
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        server.createContext("/", this::handle);
        server.start();
    }

    public int port() {
        return server.getAddress().getPort();
    }

    public void stop() {
        server.stop(0);
    }

    private void handle(HttpExchange exchange) throws IOException {
        String path = exchange.getRequestURI().getPath();
        String query = exchange.getRequestURI().getRawQuery();
        JsonElement json = answer(path.replaceAll("/{2,}", "/"), query == null ? "" : query);
        byte[] body;
        int status = 200;
        if (json != null) {
            body = json.toString().getBytes(StandardCharsets.UTF_8);
            exchange.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
        } else {
            File file = file(path.substring(path.lastIndexOf('/') + 1));
            if (file != null) {
                body = Files.readAllBytes(file.toPath());
                exchange.getResponseHeaders().set("Content-Type", file.getName().endsWith(".pdf") ? "application/pdf" : "image/png");
            } else {
                status = 404;
                body = "[]".getBytes(StandardCharsets.UTF_8);
            }
        }
        exchange.sendResponseHeaders(status, body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }

    /** The JSON for a path, or null when the store does not hold it. */
    JsonElement answer(String path, String query) {
        Matcher menu = MENU.matcher(path);
        if (menu.matches()) {
            String kind = menu.group(2).equals("app-menu") ? "menus" : "videoMenus";
            return store.getAsJsonObject(kind).get(menu.group(1));
        }
        if (path.equals("/en/api/app-ads")) {
            return store.get("ads");
        }
        JsonArray list = store.getAsJsonObject("lists").getAsJsonArray(path);
        if (list != null) {
            JsonArray items = articles(list);
            Matcher page = PAGE.matcher(query);
            return page.find() ? page(items, Integer.parseInt(page.group(1))) : items;
        }
        Matcher byIds = BY_IDS.matcher(path);
        if (byIds.matches()) {
            JsonArray ids = new JsonArray();
            for (String id : byIds.group(2).split("[,+ ]+")) {
                ids.add(id);
            }
            JsonArray items = articles(ids);
            return items.size() == 0 ? null : items;
        }
        return null;
    }

    private JsonArray articles(JsonArray ids) {
        JsonObject articles = store.getAsJsonObject("articles");
        JsonArray items = new JsonArray();
        for (JsonElement id : ids) {
            JsonObject article = articles.getAsJsonObject(id.getAsString());
            if (article != null) {
                JsonObject item = article.deepCopy();
                item.addProperty("nid", id.getAsString());
                items.add(item);
            }
        }
        return items;
    }

    private static JsonArray page(JsonArray items, int page) {
        JsonArray result = new JsonArray();
        for (int i = page * PAGE_SIZE; i < Math.min(items.size(), (page + 1) * PAGE_SIZE); i++) {
            result.add(items.get(i));
        }
        return result;
    }

    private File file(String name) {
        for (String candidate : new String[]{name, name + ".pdf"}) {
            File file = new File(files, candidate);
            if (!name.isEmpty() && file.isFile()) {
                return file;
            }
        }
        return null;
    }
}
