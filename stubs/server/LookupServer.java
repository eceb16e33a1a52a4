// Stand-in for the app's PHP server (aplikacjaUS), which can't be had here: its three endpoints,
// with the comments kept in memory while it runs. Start: java stubs/server/LookupServer.java PORT
package server;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.StringJoiner;

public class LookupServer {

    private final List<String[]> comments = new ArrayList<>(); // num, txt, op
    private final HttpServer http;

    private LookupServer(int port) throws IOException {
        http = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        http.createContext("/aplikacjaUS/phoneNumberList.php", new HttpHandler() {
            @Override
            public void handle(HttpExchange exchange) throws IOException {
                String number = form(exchange).get("number");
                List<String[]> found = new ArrayList<>();
                for (String[] comment : all()) {
                    if (comment[0].equals(number)) {
                        found.add(comment);
                    }
                }
                answer(exchange, list(found));
            }
        });
        http.createContext("/aplikacjaUS/insertRow.php", new HttpHandler() {
            @Override
            public void handle(HttpExchange exchange) throws IOException {
                Map<String, String> form = form(exchange);
                dodaj(form.get("num"), form.get("txt"), form.get("op"));
                answer(exchange, "{\"message\":" + json("Comment added") + "}");
            }
        });
        http.createContext("/aplikacjaUS/getText.php", new HttpHandler() {
            @Override
            public void handle(HttpExchange exchange) throws IOException {
                Map<String, String> form = form(exchange);
                String text = form.get("text").toLowerCase(Locale.ROOT);
                List<String[]> found = new ArrayList<>();
                for (String[] comment : all()) {
                    if (comment[1].toLowerCase(Locale.ROOT).contains(text)) {
                        found.add(comment);
                    }
                }
                // limit jak w MySQL: "count" albo "offset, count"
                String[] limit = form.get("limit").split(",");
                int offset = limit.length > 1 ? Integer.parseInt(limit[0].trim()) : 0;
                int count = Integer.parseInt(limit[limit.length - 1].trim());
                int from = Math.min(offset, found.size());
                answer(exchange, list(found.subList(from, Math.min(from + count, found.size()))));
            }
        });
        http.start();
    }

    public static LookupServer start(int port) throws IOException {
        return new LookupServer(port);
    }

    public static void main(String[] args) throws IOException {
        start(Integer.parseInt(args[0]));
    }

    public int port() {
        return http.getAddress().getPort();
    }

    public void stop() {
        http.stop(0);
    }

    public synchronized void dodaj(String num, String txt, String op) {
        comments.add(new String[]{num, txt, op});
    }

    private synchronized List<String[]> all() {
        return new ArrayList<>(comments);
    }

    private static Map<String, String> form(HttpExchange exchange) throws IOException {
        String body = new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
        Map<String, String> form = new HashMap<>();
        for (String pair : body.split("&")) {
            int eq = pair.indexOf('=');
            if (eq > 0) {
                form.put(URLDecoder.decode(pair.substring(0, eq), StandardCharsets.UTF_8),
                        URLDecoder.decode(pair.substring(eq + 1), StandardCharsets.UTF_8));
            }
        }
        return form;
    }

    private static String list(List<String[]> rows) {
        StringJoiner all = new StringJoiner(",", "{\"All\":[", "]}");
        for (String[] row : rows) {
            all.add("{\"num\":" + json(row[0]) + ",\"txt\":" + json(row[1]) + ",\"op\":" + json(row[2]) + "}");
        }
        return all.toString();
    }

    private static String json(String value) {
        StringBuilder out = new StringBuilder("\"");
        for (char ch : value.toCharArray()) {
            if (ch == '"' || ch == '\\') {
                out.append('\\').append(ch);
            } else if (ch < 0x20 || ch > 0x7e) {
                out.append(String.format("\\u%04x", (int) ch));
            } else {
                out.append(ch);
            }
        }
        return out.append('"').toString();
    }

    private static void answer(HttpExchange exchange, String json) throws IOException {
        byte[] body = json.getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
        exchange.sendResponseHeaders(200, body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }
}
