package backend;

/*
 * Stand-in for the app's back-end servers (api.example, api.shop.example, login.service.example, ... see stubs/hosts).
 * One small HTTP(S) server on 127.0.0.1, ports 80, 443 (TLS, certificate stubs/backend.p12) and 38700, started in the
 * JVM that runs the app. Every reply is computed from the request and an in-memory store seeded from stubs/data/*.json.
 * Each area registers its endpoints in its own <Area>Routes class.
 */

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpServer;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;

import java.io.FileInputStream;
import java.io.InputStream;
import java.net.BindException;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.security.KeyStore;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.Executors;

import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;

public final class Backend {

    static final Path STUBS = Paths.get(System.getProperty("backend.stubs", "stubs"));
    private static final String SERVERS = "backend.servers";
    private static final int[] PORTS = {80, 443, 38700};

    private static final Map<String, JsonObject> DATA = new HashMap<>();
    private static final Map<String, byte[]> FILES = new HashMap<>();
    private static final Router ROUTER = new Router();
    private static boolean routed;

    private Backend() {
    }

    /** Starts the servers once per JVM; a later call (also from another class loader) points them at this one's routes. */
    public static synchronized void start() {
        if (!routed) {
            NetworkRoutes.register(ROUTER);
            CoreRoutes.register(ROUTER);
            StartRoutes.register(ROUTER);
            LoginRoutes.register(ROUTER);
            PersonRoutes.register(ROUTER);
            MallRoutes.register(ROUTER);
            ServiceRoutes.register(ROUTER);
            RensheRoutes.register(ROUTER);
            PayRoutes.register(ROUTER);
            routed = true;
        }
        synchronized (System.class) {
            HttpServer[] servers = (HttpServer[]) System.getProperties().get(SERVERS);
            if (servers == null) {
                servers = new HttpServer[PORTS.length];
                for (int i = 0; i < PORTS.length; i++) {
                    servers[i] = bind(PORTS[i]);
                    servers[i].setExecutor(Executors.newCachedThreadPool());
                    servers[i].createContext("/", ROUTER::handle);
                    servers[i].start();
                }
                System.getProperties().put(SERVERS, servers);
            } else {
                for (HttpServer server : servers) {
                    server.removeContext("/");
                    server.createContext("/", ROUTER::handle);
                }
            }
        }
    }

    /** Waits while another JVM (another test run on this machine) holds the ports. */
    private static HttpServer bind(int port) {
        InetSocketAddress address = new InetSocketAddress("127.0.0.1", port);
        for (int tries = 0; ; tries++) {
            try {
                if (port != 443)
                    return HttpServer.create(address, 50);
                HttpsServer server = HttpsServer.create(address, 50);
                server.setHttpsConfigurator(new HttpsConfigurator(tlsContext()));
                return server;
            } catch (BindException e) {
                if (tries == 0)
                    System.err.println("backend: port " + port + " is busy, waiting for it");
                if (tries > 3000)
                    throw new IllegalStateException("backend: port " + port + " stays busy", e);
                try {
                    Thread.sleep(200);
                } catch (InterruptedException ie) {
                    throw new IllegalStateException(ie);
                }
            } catch (Exception e) {
                throw new IllegalStateException(e);
            }
        }
    }

    private static SSLContext tlsContext() throws Exception {
        char[] password = "backend".toCharArray();
        KeyStore keys = KeyStore.getInstance("PKCS12");
        try (InputStream in = new FileInputStream(STUBS.resolve("backend.p12").toFile())) {
            keys.load(in, password);
        }
        KeyManagerFactory kmf = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
        kmf.init(keys, password);
        SSLContext context = SSLContext.getInstance("TLS");
        context.init(kmf.getKeyManagers(), null, null);
        return context;
    }

    /** Reloads every data file from its seed and forgets stored uploads. */
    public static synchronized void reset() {
        DATA.clear();
        FILES.clear();
    }

    /** The live store of stubs/data/<area>.json. */
    public static synchronized JsonObject data(String area) {
        return DATA.computeIfAbsent(area, a -> {
            Path file = STUBS.resolve("data").resolve(a + ".json");
            try {
                return Files.exists(file)
                        ? JsonParser.parseString(new String(Files.readAllBytes(file), StandardCharsets.UTF_8)).getAsJsonObject()
                        : new JsonObject();
            } catch (Exception e) {
                throw new IllegalStateException("backend: cannot read " + file, e);
            }
        });
    }

    /** The shared users of stubs/data/users.json. */
    public static JsonArray users() {
        return data("users").getAsJsonArray("users");
    }

    /** The user whose uid is given, or null. */
    public static JsonObject user(String uid) {
        for (int i = 0; i < users().size(); i++) {
            JsonObject user = users().get(i).getAsJsonObject();
            if (user.get("uid").getAsString().equals(uid))
                return user;
        }
        return null;
    }

    /** Keeps an uploaded file and gives the URL path that serves it. */
    public static synchronized String storeFile(byte[] bytes, String ext) {
        String name = "/files/" + (FILES.size() + 1) + "." + ext;
        FILES.put(name, bytes);
        return name;
    }

    /** A stored upload, or a file of stubs/data/files/, by its URL path; null when there is none. */
    static synchronized byte[] file(String path) {
        byte[] bytes = FILES.get(path);
        if (bytes == null && path.startsWith("/files/")) {
            Path file = STUBS.resolve("data").resolve(path.substring(1).replace("..", ""));
            try {
                if (Files.isRegularFile(file))
                    bytes = Files.readAllBytes(file);
            } catch (Exception ignored) {
            }
        }
        return bytes;
    }
}
