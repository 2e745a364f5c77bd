// Stand-in for the VK wall API (wall.get), not VK's code: serves posts, pictures and the
// cross-promo list from a data folder. The app reaches it through the JVM proxy setting
// http.proxyHost/http.proxyPort.
//
// Data folder layout:
//   wall/<owner_id>.json   one file per wall, e.g. wall/-59515577.json
//   any other file         served as is by its path, e.g. /c1/a.png -> <data>/c1/a.png
//
// Wall file format (valid JSON, but sliced by lines, without a JSON parser):
//   [
//   {...item 1...},
//   {...item 2...},
//   {...last item...}
//   ]
// The first line is "[", the last is "]", and every line in between holds exactly one
// complete item object; each item line ends with "," except the last one. Empty lines
// are ignored.
//
// Run: java stubs/wall/vkwall/WallServer.java <port> <data folder>
package vkwall;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class WallServer {

    public static void main(String[] args) throws IOException {
        if (args.length != 2) {
            System.err.println("usage: java WallServer.java <port> <data folder>");
            System.exit(2);
        }
        int port = Integer.parseInt(args[0]);
        start(port, new File(args[1]));
        System.out.println("wall server on port " + port + ", data " + args[1]);
    }

    public static HttpServer start(int port, File dataDir) throws IOException {
        HttpServer server = HttpServer.create(
                new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        server.createContext("/", exchange -> {
            try {
                handle(exchange, dataDir);
            } catch (RuntimeException e) {
                send(exchange, 500, "text/plain; charset=utf-8",
                        String.valueOf(e).getBytes(StandardCharsets.UTF_8));
            } finally {
                exchange.close();
            }
        });
        server.start();
        return server;
    }

    private static void handle(HttpExchange exchange, File dataDir) throws IOException {
        String path = exchange.getRequestURI().getPath();
        if (path == null || path.isEmpty()) {
            path = "/";
        }
        if (path.equals("/method/wall.get")) {
            wallGet(exchange, dataDir, query(exchange.getRequestURI().getRawQuery()));
            return;
        }
        if (path.contains("..")) {
            send(exchange, 403, "text/plain; charset=utf-8", bytes("forbidden"));
            return;
        }
        File file = new File(dataDir, path);
        if (!file.isFile()) {
            send(exchange, 404, "text/plain; charset=utf-8", bytes("not found"));
            return;
        }
        send(exchange, 200, contentType(path), Files.readAllBytes(file.toPath()));
    }

    /**
     * Reads only owner_id, offset and count; access_token and v, which the real wall.get requires,
     * are ignored here.
     */
    private static void wallGet(HttpExchange exchange, File dataDir, Map<String, String> q)
            throws IOException {
        String owner = q.getOrDefault("owner_id", "");
        File file = new File(new File(dataDir, "wall"), owner + ".json");
        // The owner must be an integer, optionally negative, with a file of that name; anything
        // else gets error 100 in a normal 200 response.
        if (!owner.matches("-?\\d+") || !file.isFile()) {
            sendJson(exchange, "{\"error\":{\"error_code\":100,\"error_msg\":"
                    + "\"One of the parameters specified was missing or invalid: owner_id\"}}");
            return;
        }
        List<String> items = new ArrayList<>();
        for (String line : Files.readAllLines(file.toPath(), StandardCharsets.UTF_8)) {
            String s = line.trim();
            if (s.isEmpty() || s.equals("[") || s.equals("]")) {
                continue;
            }
            if (s.endsWith(",")) {
                s = s.substring(0, s.length() - 1);
            }
            items.add(s);
        }
        int offset = Math.max(0, number(q.get("offset"), 0));
        int count = Math.max(0, Math.min(100, number(q.get("count"), 20)));
        int from = Math.min(offset, items.size());
        // Example: 45 items with offset 40 and count 20 give from 40 and to 45, so five items
        // return while count still reports 45.
        int to = Math.min(items.size(), from + count);
        String body = "{\"response\":{\"count\":" + items.size() + ",\"items\":["
                + String.join(",", items.subList(from, to)) + "]}}";
        sendJson(exchange, body);
    }

    private static Map<String, String> query(String raw) {
        Map<String, String> map = new HashMap<>();
        if (raw == null) {
            return map;
        }
        for (String pair : raw.split("&")) {
            int eq = pair.indexOf('=');
            String key = eq < 0 ? pair : pair.substring(0, eq);
            String value = eq < 0 ? "" : pair.substring(eq + 1);
            map.put(URLDecoder.decode(key, StandardCharsets.UTF_8),
                    URLDecoder.decode(value, StandardCharsets.UTF_8));
        }
        return map;
    }

    private static int number(String s, int fallback) {
        try {
            return s == null || s.isEmpty() ? fallback : Integer.parseInt(s);
        } catch (NumberFormatException e) {
            return fallback;
        }
    }

    private static String contentType(String path) {
        String p = path.toLowerCase();
        if (p.endsWith(".png")) {
            return "image/png";
        }
        if (p.endsWith(".jpg") || p.endsWith(".jpeg")) {
            return "image/jpeg";
        }
        if (p.endsWith(".json")) {
            return "application/json; charset=utf-8";
        }
        return "application/octet-stream";
    }

    private static byte[] bytes(String s) {
        return s.getBytes(StandardCharsets.UTF_8);
    }

    private static void sendJson(HttpExchange exchange, String body) throws IOException {
        send(exchange, 200, "application/json; charset=utf-8", bytes(body));
    }

    private static void send(HttpExchange exchange, int status, String type, byte[] body)
            throws IOException {
        exchange.getResponseHeaders().set("Content-Type", type);
        exchange.sendResponseHeaders(status, body.length == 0 ? -1 : body.length);
        if (body.length > 0) {
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(body);
            }
        }
    }
}
