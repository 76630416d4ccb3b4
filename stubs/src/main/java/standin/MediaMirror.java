// Stand-in for the media mirror, which can't be reached here: it answers searches from a catalog
// file and serves the FFmpeg archives of its folder. Usage: MediaMirror <port> <folder>
package standin;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Locale;

public final class MediaMirror {
    private MediaMirror() {}

    public static void main(String[] args) throws IOException {
        HttpServer server = start(Integer.parseInt(args[0]), Path.of(args[1]));
        System.out.println("Stand-in mirror at http://127.0.0.1:" + server.getAddress().getPort());
    }

    /**
     * Listens on loopback; port 0 takes a free one.
     */
    public static HttpServer start(int port, Path folder) throws IOException {
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        server.createContext("/media/search", exchange -> search(exchange, folder));
        server.createContext("/downloads/ffmpeg/", exchange -> download(exchange, folder));
        server.start();
        return server;
    }

    // Answers the catalog entries whose title contains q, of the given site unless it is "all".
    private static void search(HttpExchange exchange, Path folder) throws IOException {
        JsonObject request = JsonParser.parseString(new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8)).getAsJsonObject();
        String site = request.get("site").getAsString(), query = request.get("q").getAsString().toLowerCase(Locale.ROOT);
        JsonArray items = new JsonArray();
        for (JsonElement entry : JsonParser.parseString(Files.readString(folder.resolve("catalog.json"))).getAsJsonArray()) {
            JsonObject item = entry.getAsJsonObject();
            if ((site.equals("all") || site.equals(item.get("site").getAsString())) && item.get("title").getAsString().toLowerCase(Locale.ROOT).contains(query)) items.add(item);
        }
        JsonObject answer = new JsonObject();
        answer.add("items", items);
        send(exchange, 200, answer.toString().getBytes(StandardCharsets.UTF_8));
    }

    private static void download(HttpExchange exchange, Path folder) throws IOException {
        Path file = folder.resolve(Path.of(exchange.getRequestURI().getPath()).getFileName());
        if (Files.isRegularFile(file)) send(exchange, 200, Files.readAllBytes(file));
        else send(exchange, 404, new byte[0]);
    }

    private static void send(HttpExchange exchange, int status, byte[] body) throws IOException {
        exchange.sendResponseHeaders(status, body.length == 0 ? -1 : body.length);
        try (var output = exchange.getResponseBody()) { output.write(body); }
    }
}
