/*
 * Stand-in for the app's backend (api.backend.example and switch.config.example): serves every
 * LaunRequest endpoint and the files its data points at from stubs/backend/data. The app reaches
 * it as its HTTP proxy, so requests come with absolute URLs and are told apart by path only.
 * Run from the project root: java stubs/backend/BackendServer.java PORT
 */
package backend;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.nio.file.StandardOpenOption;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.stream.Collectors;

import static java.nio.charset.StandardCharsets.UTF_8;

public class BackendServer {
    static final Path DATA = Paths.get("stubs", "backend", "data");
    static final Path FEEDBACK = Paths.get("target", "feedback.jsonl");

    public static void main(String[] args) throws IOException {
        HttpServer server = start(args.length > 0 ? Integer.parseInt(args[0]) : 8089);
        System.out.println("backend listening on port " + server.getAddress().getPort());
    }

    /** Port 0 takes any free port. */
    public static HttpServer start(int port) throws IOException {
        HttpServer server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        server.createContext("/", BackendServer::handle);
        server.start();
        return server;
    }

    static void handle(HttpExchange ex) throws IOException {
        String path = ex.getRequestURI().getPath();
        Map<String, String> q = query(ex.getRequestURI().getRawQuery());
        int page = num(q, "page", 1), size = num(q, "pageSize", 20);
        List<String> items;
        switch (path) {
            case "/ipo/api/gray/status": send(ex, 200, "application/json", Files.readAllBytes(DATA.resolve("switches.json"))); return;
            case "/client/v2/resource/config.json": send(ex, 200, "application/json", Files.readAllBytes(DATA.resolve("config.json"))); return;
            case "/client/v3/push/push_regularly.json": send(ex, 200, "application/json", Files.readAllBytes(DATA.resolve("push.json"))); return;
            case "/client/v3/wallpaper_4k/wallpaperList.json": items = lines("wallpaper_4k.jsonl"); break;
            case "/client/v3/wallpaper_video/wallpaperList.json": items = lines("wallpaper_video.jsonl"); break;
            case "/client/v3/wallpaper_4d/wallpaperList.json": items = lines("wallpaper_4d.jsonl"); break;
            case "/client/v3/game_reco/games_today.json": items = lines("games.jsonl"); break;
            case "/client/v3/wallpaper_reco/category_list.json": items = filter(lines("games.jsonl"), "cate_id", q.get("cate_id")); break;
            case "/client/v3/wallpaper_reco/refer.json":
                // the items tagged with the asked refer id come first
                items = lines("refer.jsonl");
                String referId = q.get("refer_id");
                if (referId != null) items.sort(Comparator.comparing(l -> !referId.equals(field(l, "refer_id"))));
                break;
            case "/client/v3/wallpaper_reco/category_summary.json":
                List<String> games = lines("games.jsonl");
                int limit = num(q, "limit", 6);
                items = lines("game_categories.jsonl").stream().map(c -> c.substring(0, c.lastIndexOf('}'))
                        + ",\"items\":[" + filter(games, "cate_id", field(c, "cate_id")).stream().limit(limit)
                        .collect(Collectors.joining(",")) + "]}").collect(Collectors.toList());
                break;
            case "/client/v3/user/feedback.json":
                Files.createDirectories(FEEDBACK.getParent());
                String line = new String(ex.getRequestBody().readAllBytes(), UTF_8).trim() + "\n";
                Files.write(FEEDBACK, line.getBytes(UTF_8), StandardOpenOption.CREATE, StandardOpenOption.APPEND);
                send(ex, 200, "application/json", "{\"ret\":0}".getBytes(UTF_8));
                return;
            default:
                Path file = DATA.resolve(path.substring(1)).normalize();
                if (file.startsWith(DATA.resolve("files")) && Files.isRegularFile(file)) {
                    String name = file.toString();
                    send(ex, 200, name.endsWith(".png") ? "image/png" : name.endsWith(".mp4") ? "video/mp4"
                            : name.endsWith(".html") ? "text/html" : "application/octet-stream", Files.readAllBytes(file));
                } else {
                    send(ex, 404, "text/plain", "not found".getBytes(UTF_8));
                }
                return;
        }
        int from = Math.min(items.size(), Math.max(0, (page - 1) * size));
        String data = String.join(",", items.subList(from, Math.min(items.size(), from + size)));
        send(ex, 200, "application/json", ("{\"ret\":0,\"data\":[" + data + "]}").getBytes(UTF_8));
    }

    static void send(HttpExchange ex, int code, String type, byte[] body) throws IOException {
        ex.getResponseHeaders().set("Content-Type", type);
        ex.sendResponseHeaders(code, body.length);
        try (OutputStream out = ex.getResponseBody()) {
            out.write(body);
        }
    }

    /** One JSON object a line. */
    static List<String> lines(String name) throws IOException {
        List<String> lines = new ArrayList<>(Files.readAllLines(DATA.resolve(name), UTF_8));
        lines.removeIf(String::isBlank);
        return lines;
    }

    /** A null value keeps every item. */
    static List<String> filter(List<String> items, String name, String value) {
        return value == null ? items : items.stream().filter(l -> value.equals(field(l, name))).collect(Collectors.toList());
    }

    /** Top-level number or string field of a one-line JSON object. */
    static String field(String json, String name) {
        Matcher m = Pattern.compile("\"" + name + "\":\"?([^\",}]*)").matcher(json);
        return m.find() ? m.group(1) : null;
    }

    static int num(Map<String, String> q, String key, int def) {
        return q.containsKey(key) ? Integer.parseInt(q.get(key)) : def;
    }

    static Map<String, String> query(String raw) {
        Map<String, String> q = new HashMap<>();
        for (String p : raw == null ? new String[0] : raw.split("&")) {
            int i = p.indexOf('=');
            if (i > 0) q.put(URLDecoder.decode(p.substring(0, i), UTF_8), URLDecoder.decode(p.substring(i + 1), UTF_8));
        }
        return q;
    }
}
