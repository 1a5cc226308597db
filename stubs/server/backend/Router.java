package backend;

import com.google.gson.Gson;
import com.sun.net.httpserver.HttpExchange;

import java.io.IOException;
import java.io.OutputStream;
import java.net.URLConnection;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Map;

/** Sends a request to the handler of its path, or of its form's `service` on /Public/task3/. */
public final class Router {

    /** One endpoint: computes the reply (sent as JSON; a String as it is) from the request and the store. */
    public interface Handler {
        Object handle(Req req) throws Exception;
    }

    private final Map<String, Handler> paths = new HashMap<>();
    private final Map<String, Handler> services = new HashMap<>();

    public void path(String path, Handler handler) {
        paths.put(path, handler);
    }

    public void service(String service, Handler handler) {
        services.put(service, handler);
    }

    void handle(HttpExchange exchange) throws IOException {
        try {
            Req req = new Req(exchange);
            String path = req.path();
            Handler handler = path.equals("/Public/task3/") || path.equals("/Public/task3")
                    ? services.get(req.param("service")) : paths.get(path);
            if (handler == null) {
                byte[] file = Backend.file(path);
                if (file != null) {
                    String type = URLConnection.guessContentTypeFromName(path);
                    send(exchange, 200, type == null ? "application/octet-stream" : type.startsWith("text/") ? type + "; charset=UTF-8" : type, file);
                } else {
                    System.err.println("backend: no endpoint for " + req.host() + path + " " + req.params());
                    send(exchange, 404, "text/plain; charset=UTF-8", ("no endpoint " + path).getBytes(StandardCharsets.UTF_8));
                }
                return;
            }
            Object reply = handler.handle(req);
            String body = reply instanceof String ? (String) reply : new Gson().toJson(reply);
            send(exchange, 200, "application/json; charset=UTF-8", body.getBytes(StandardCharsets.UTF_8));
        } catch (Exception e) {
            e.printStackTrace();
            send(exchange, 500, "text/plain; charset=UTF-8", String.valueOf(e).getBytes(StandardCharsets.UTF_8));
        } finally {
            exchange.close();
        }
    }

    private static void send(HttpExchange exchange, int status, String type, byte[] body) throws IOException {
        exchange.getResponseHeaders().set("Content-Type", type);
        exchange.sendResponseHeaders(status, body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }
}
