/*
 * Stand-in for the SDK's config server, which can't be had here. It answers the SDK's POSTed
 * requests {"service", "data", "version"} with {"code", "data"} from a config file:
 *   system.config      -> code 0, the whole config with a fresh "si" in each reply
 *   system.configByKey -> code 0, {"clientConfig": {KEY: that section of clientConfig}}
 *   anything else      -> code 1 and HTTP 400
 * and serves GET of the files under stubs/www/ (a notice page, an ad image).
 * Loopback only. Run: java stubs/ConfigServer.java [port] [config file]
 */
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.UUID;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Serves HTTP on the loopback address through one handler on "/", which passes each POST to answer
 * and any other method to serveFile, then closes the exchange, turning a RuntimeException into a
 * plain-text 500. The config file is read again on each POST, so edits apply without a restart.
 * answer takes the first "service" and "key" values its regexes find anywhere in the body; section
 * scans raw text with member, skipSpace and endOfValue for clientConfig in the top-level object,
 * then key inside it, and returns that value's source text. Every reply goes through send, which
 * sets Content-Type and the exact body length.
 */
public class ConfigServer {
    private static final Path WWW = Paths.get("stubs", "www").toAbsolutePath().normalize();
    private static final Pattern SERVICE = Pattern.compile("\"service\"\\s*:\\s*\"([^\"]*)\"");
    private static final Pattern KEY = Pattern.compile("\"key\"\\s*:\\s*\"([^\"]*)\"");

    public static void main(String[] args) throws IOException {
        int port = args.length > 0 ? Integer.parseInt(args[0]) : 18090;
        Path configFile = Paths.get(args.length > 1 ? args[1] : "stubs/system-config.json");
        HttpServer server = HttpServer.create(
                new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        server.createContext("/", exchange -> {
            try {
                if ("POST".equals(exchange.getRequestMethod())) {
                    answer(exchange, Files.readString(configFile));
                } else {
                    serveFile(exchange);
                }
            } catch (RuntimeException e) {
                send(exchange, 500, "text/plain", e.toString().getBytes(StandardCharsets.UTF_8));
            } finally {
                exchange.close();
            }
        });
        server.start();
        System.out.println("ConfigServer listening on http://127.0.0.1:" + port + "/ with "
                + configFile);
    }

    private static void answer(HttpExchange exchange, String config) throws IOException {
        String request = new String(exchange.getRequestBody().readAllBytes(),
                StandardCharsets.UTF_8);
        String service = find(SERVICE, request);
        String data;
        if ("system.config".equals(service)) {
            data = "{\"si\":\"" + UUID.randomUUID() + "\"," + config.trim().substring(1);
        } else if ("system.configByKey".equals(service)) {
            String key = find(KEY, request);
            String section = key == null ? null : section(config, key);
            data = "{\"clientConfig\":{" + (section == null ? ""
                    : "\"" + key + "\":" + section) + "}}";
        } else {
            reply(exchange, 400, "{\"code\":1,\"data\":\"unknown service " + service + "\"}");
            return;
        }
        reply(exchange, 200, "{\"code\":0,\"data\":" + data + "}");
    }

    /** The JSON value of "key" inside the config's clientConfig, or null. */
    private static String section(String config, String key) {
        int clientConfig = member(config, skipSpace(config, 0), "clientConfig");
        int at = clientConfig < 0 ? -1 : member(config, clientConfig, key);
        return at < 0 ? null : config.substring(at, endOfValue(config, at));
    }

    /** Where the value of member name of the object at start begins, or -1. */
    private static int member(String json, int start, String name) {
        if (json.charAt(start) != '{') {
            return -1;
        }
        int i = skipSpace(json, start + 1);
        while (i < json.length() && json.charAt(i) == '"') {
            int keyEnd = endOfValue(json, i);
            String key = json.substring(i + 1, keyEnd - 1);
            int value = skipSpace(json, json.indexOf(':', keyEnd) + 1);
            if (key.equals(name)) {
                return value;
            }
            i = skipSpace(json, endOfValue(json, value));
            if (i < json.length() && json.charAt(i) == ',') {
                i = skipSpace(json, i + 1);
            }
        }
        return -1;
    }

    private static int skipSpace(String text, int i) {
        while (i < text.length() && Character.isWhitespace(text.charAt(i))) {
            i++;
        }
        return i;
    }

    /** The index just past the JSON value that starts at start. */
    private static int endOfValue(String text, int start) {
        int depth = 0;
        boolean inString = false;
        for (int i = start; i < text.length(); i++) {
            char c = text.charAt(i);
            if (inString) {
                if (c == '\\') {
                    i++;
                } else if (c == '"') {
                    inString = false;
                    if (depth == 0) {
                        return i + 1;
                    }
                }
            } else if (c == '"') {
                inString = true;
            } else if (c == '{' || c == '[') {
                depth++;
            } else if (c == '}' || c == ']') {
                depth--;
                if (depth == 0) {
                    return i + 1;
                }
                if (depth < 0) {
                    return i;
                }
            } else if (depth == 0 && (c == ',' || Character.isWhitespace(c))) {
                return i;
            }
        }
        return text.length();
    }

    private static String find(Pattern pattern, String text) {
        Matcher m = pattern.matcher(text);
        return m.find() ? m.group(1) : null;
    }

    private static void serveFile(HttpExchange exchange) throws IOException {
        Path file = WWW.resolve(exchange.getRequestURI().getPath().substring(1)).normalize();
        if (!file.startsWith(WWW) || !Files.isRegularFile(file)) {
            send(exchange, 404, "text/plain", "not found".getBytes(StandardCharsets.UTF_8));
            return;
        }
        String name = file.getFileName().toString();
        String type = name.endsWith(".png") ? "image/png"
                : name.endsWith(".html") ? "text/html; charset=utf-8" : "application/octet-stream";
        send(exchange, 200, type, Files.readAllBytes(file));
    }

    private static void reply(HttpExchange exchange, int status, String json) throws IOException {
        send(exchange, status, "application/json; charset=utf-8",
                json.getBytes(StandardCharsets.UTF_8));
    }

    private static void send(HttpExchange exchange, int status, String type, byte[] body)
            throws IOException {
        exchange.getResponseHeaders().set("Content-Type", type);
        exchange.sendResponseHeaders(status, body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }
}
