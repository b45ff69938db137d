// Stand-in for the DeathZone online ranking server, for local testing only. It is NOT the real score server, which is
// a host we do not rebuild. JDK only; run: java stubs/ScoreServer.java [port (8765)] [datafile]
// Listens on 127.0.0.1. Keeps accounts (name -> password) and the best score per name for each game and table.
// Every request is a GET with query parameters; every answer is text/plain UTF-8 whose first line is a code:
// 0 = success, 1 = wrong password (or no such account). A bad request gets HTTP 400, an unknown path HTTP 404.
//   /top?game=G&table=T&n=N                         -> 0, then "name<TAB>score" lines, best first (n <= 100, default 20)
//   /register?game=G&name=N&pass=P                  -> 0 account created or password matches, 1 name taken
//   /submit?game=G&table=T&name=N&pass=P&score=S    -> 0 stored (the best score per name is kept), 1 wrong password
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class ScoreServer {
    static final Map<String, String> accounts = new HashMap<>();
    static final Map<String, Map<String, Integer>> best = new HashMap<>(); // "game:table" -> name -> best score
    static Path file;

    public static void main(String[] args) throws Exception {
        int port = args.length > 0 ? Integer.parseInt(args[0]) : 8765;
        if (args.length > 1) {
            file = Path.of(args[1]);
            if (Files.exists(file)) {
                for (String line : Files.readAllLines(file, StandardCharsets.UTF_8)) {
                    String[] f = line.split("\t");
                    if (f[0].equals("A")) accounts.put(f[1], f[2]);
                    if (f[0].equals("S")) best.computeIfAbsent(f[1], k -> new HashMap<>()).put(f[2], Integer.valueOf(f[3]));
                }
            }
        }
        HttpServer server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        server.createContext("/", ScoreServer::handle);
        server.start();
        System.out.println("ScoreServer (stand-in) on http://127.0.0.1:" + port + "/");
    }

    static void handle(HttpExchange x) throws java.io.IOException {
        Map<String, String> q = new HashMap<>();
        String raw = x.getRequestURI().getRawQuery();
        for (String pair : raw == null ? new String[0] : raw.split("&")) {
            int eq = pair.indexOf('=');
            if (eq > 0) q.put(URLDecoder.decode(pair.substring(0, eq), StandardCharsets.UTF_8),
                    URLDecoder.decode(pair.substring(eq + 1), StandardCharsets.UTF_8));
        }
        int status = 200;
        String body;
        try {
            body = answer(x.getRequestURI().getPath(), q);
            if (body == null) status = 404;
        } catch (RuntimeException e) {
            body = null;
            status = 400;
        }
        System.out.println(x.getRequestURI() + " -> " + (body == null ? "HTTP " + status : body.trim().replace('\n', '|')));
        byte[] out = (body == null ? "" : body).getBytes(StandardCharsets.UTF_8);
        x.getResponseHeaders().set("Content-Type", "text/plain; charset=utf-8");
        x.sendResponseHeaders(status, out.length == 0 ? -1 : out.length);
        x.getResponseBody().write(out);
        x.close();
    }

    static synchronized String answer(String path, Map<String, String> q) {
        String table = q.getOrDefault("game", "") + ":" + q.getOrDefault("table", "0");
        if (path.equals("/top")) {
            List<Map.Entry<String, Integer>> list = new ArrayList<>(best.getOrDefault(table, Map.of()).entrySet());
            list.sort(Map.Entry.<String, Integer>comparingByValue().reversed().thenComparing(Map.Entry.comparingByKey()));
            StringBuilder s = new StringBuilder("0\n");
            int n = Math.min(100, Integer.parseInt(q.getOrDefault("n", "20")));
            for (int i = 0; i < list.size() && i < n; i++) s.append(list.get(i).getKey()).append('\t').append(list.get(i).getValue()).append('\n');
            return s.toString();
        }
        if (path.equals("/register")) {
            String old = accounts.putIfAbsent(text(q, "name"), text(q, "pass"));
            if (old == null) save();
            return old == null || old.equals(q.get("pass")) ? "0\n" : "1\n";
        }
        if (path.equals("/submit")) {
            String name = text(q, "name");
            int score = Integer.parseInt(q.get("score"));
            if (!text(q, "pass").equals(accounts.get(name))) return "1\n";
            best.computeIfAbsent(table, k -> new HashMap<>()).merge(name, score, Math::max);
            save();
            return "0\n";
        }
        return null;
    }

    // A required parameter; empty, missing or holding a tab or line break is a bad request
    static String text(Map<String, String> q, String key) {
        String v = q.get(key);
        if (v == null || v.isEmpty() || v.matches("(?s).*[\t\r\n].*")) throw new IllegalArgumentException(key);
        return v;
    }

    static void save() {
        if (file == null) return;
        List<String> lines = new ArrayList<>();
        accounts.forEach((n, p) -> lines.add("A\t" + n + "\t" + p));
        best.forEach((t, m) -> m.forEach((n, s) -> lines.add("S\t" + t + "\t" + n + "\t" + s)));
        try {
            Files.write(file, lines, StandardCharsets.UTF_8);
        } catch (java.io.IOException e) {
            System.out.println("cannot save " + file + ": " + e);
        }
    }
}
