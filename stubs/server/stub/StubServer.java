// Stand-in (stubs/) for the app's config server and for the YouTube Data API v3 (playlistItems and search).
package stub;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Base64;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Bound to 127.0.0.1 on a free port. Serves the config file at /config.json, and under /youtube/v3/
 * the videos of a data set file (a JSON array of {videoId, title, playlistId, channelId,
 * publishedAt}): playlistItems of one playlist in the file's order, and search of one channel's
 * videos whose title holds q, newest first for order=date. Pages hold maxResults items (5 when not
 * given); nextPageToken is opaque and absent on the last page. A request without key gets 403.
 * Both files are read on each request.
 */
public class StubServer {

    private final HttpServer server;
    private final Path config;
    private final Path videos;

    public StubServer(Path config, Path videos) throws IOException {
        this.config = config;
        this.videos = videos;
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        server.createContext("/config.json", exchange -> reply(exchange, 200, Files.readString(this.config)));
        server.createContext("/youtube/v3/", this::api);
        server.start();
    }

    public String url(String path) {
        return "http://127.0.0.1:" + server.getAddress().getPort() + path;
    }

    public void stop() {
        server.stop(0);
    }

    private void api(HttpExchange exchange) throws IOException {
        Map<String, String> query = new HashMap<>();
        String raw = exchange.getRequestURI().getRawQuery();
        for (String pair : raw == null ? new String[0] : raw.split("&")) {
            String[] kv = pair.split("=", 2);
            query.put(kv[0], kv.length > 1 ? URLDecoder.decode(kv[1], StandardCharsets.UTF_8) : "");
        }
        // Any non-empty key passes; the real API also rejects keys that are not valid.
        if (query.getOrDefault("key", "").isEmpty()) {
            reply(exchange, 403, "{\"error\":{\"code\":403,\"message\":\"The request is missing a valid API key.\"}}");
            return;
        }
        // part is never read, though the real API requires it and returns only the parts asked
        // for.
        boolean search = exchange.getRequestURI().getPath().endsWith("/search");
        if (!search && !exchange.getRequestURI().getPath().endsWith("/playlistItems")) {
            reply(exchange, 404, "{\"error\":{\"code\":404,\"message\":\"Not found\"}}");
            return;
        }
        String q = query.getOrDefault("q", "").toLowerCase();
        List<JsonObject> found = new ArrayList<>();
        for (JsonElement element : new JsonParser().parse(Files.readString(videos)).getAsJsonArray()) {
            JsonObject video = element.getAsJsonObject();
            // Search only tests the title for a case-insensitive substring and needs channelId,
            // while real search matches more text and works without a channel filter.
            if (search ? text(video, "channelId").equals(query.get("channelId")) && text(video, "title").toLowerCase().contains(q)
                    : text(video, "playlistId").equals(query.get("playlistId")))
                found.add(video);
        }
        // Other order values keep the file order, whereas real search defaults to relevance.
        if (search && "date".equals(query.get("order")))
            found.sort(Comparator.comparing((JsonObject video) -> text(video, "publishedAt")).reversed());

        // maxResults is not held to the 0 to 50 range the real API enforces.
        int max = Integer.parseInt(query.getOrDefault("maxResults", "5"));
        String token = query.getOrDefault("pageToken", "");
        int start = token.isEmpty() ? 0 : Integer.parseInt(new String(Base64.getUrlDecoder().decode(token), StandardCharsets.UTF_8));
        int end = Math.min(start + max, found.size());

        JsonArray items = new JsonArray();
        for (JsonObject video : found.subList(Math.min(start, end), end)) {
            JsonObject snippet = new JsonObject();
            snippet.addProperty("title", text(video, "title"));
            snippet.addProperty("channelId", text(video, "channelId"));
            snippet.addProperty("publishedAt", text(video, "publishedAt"));
            JsonObject id = new JsonObject();
            id.addProperty("kind", "youtube#video");
            id.addProperty("videoId", text(video, "videoId"));
            JsonObject item = new JsonObject();
            item.add("snippet", snippet);
            if (search) {
                item.add("id", id);
            } else {
                snippet.addProperty("playlistId", text(video, "playlistId"));
                snippet.add("resourceId", id);
            }
            items.add(item);
        }
        JsonObject pageInfo = new JsonObject();
        pageInfo.addProperty("totalResults", found.size());
        pageInfo.addProperty("resultsPerPage", max);
        JsonObject response = new JsonObject();
        response.addProperty("kind", search ? "youtube#searchListResponse" : "youtube#playlistItemListResponse");
        // No prevPageToken is ever set, unlike the real API on later pages.
        if (end < found.size())
            response.addProperty("nextPageToken", Base64.getUrlEncoder().withoutPadding().encodeToString(String.valueOf(end).getBytes(StandardCharsets.UTF_8)));
        response.add("pageInfo", pageInfo);
        response.add("items", items);
        reply(exchange, 200, response.toString());
    }

    private static String text(JsonObject object, String name) {
        return object.get(name).getAsString();
    }

    private static void reply(HttpExchange exchange, int status, String body) throws IOException {
        byte[] bytes = body.getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
        exchange.sendResponseHeaders(status, bytes.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(bytes);
        }
    }
}
