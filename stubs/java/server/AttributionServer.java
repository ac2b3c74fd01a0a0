package server;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Plain stand-in of the ad service's attribution server: takes the four POST paths under
 * /commerce_attribution_service, keeps each body it receives and answers with JSON built from the
 * request (its path and the JSON it received).
 */
public final class AttributionServer {
    public static final String SERVICE = "/commerce_attribution_service";
    private static final List<String> PATHS = Arrays.asList("/api/callback/isNatureChannel",
            "/api/predictAttribution", "/api/callback/commonBehavior", "/api/callback/common");

    private final HttpServer mServer;
    private final Map<String, List<String>> mReceived = new ConcurrentHashMap<>();

    /** Starts serving on this machine's loopback address; port 0 picks a free port. */
    public AttributionServer(int port) throws IOException {
        mServer = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        mServer.createContext(SERVICE + "/", this::handle);
        mServer.start();
    }

    public int getPort() {
        return mServer.getAddress().getPort();
    }

    /** The bodies received at a path under the service, oldest first. */
    public List<String> received(String path) {
        return mReceived.getOrDefault(path, Collections.emptyList());
    }

    public void stop() {
        mServer.stop(0);
    }

    private void handle(HttpExchange exchange) throws IOException {
        String path = exchange.getRequestURI().getPath().substring(SERVICE.length());
        byte[] answer = new byte[0];
        int status = 404;
        if ("POST".equals(exchange.getRequestMethod()) && PATHS.contains(path)) {
            String body = new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
            mReceived.computeIfAbsent(path, key -> new CopyOnWriteArrayList<>()).add(body);
            System.out.println("POST " + SERVICE + path + " " + body);
            answer = ("{\"path\":\"" + path + "\",\"received\":" + body + "}")
                    .getBytes(StandardCharsets.UTF_8);
            status = 200;
        }
        exchange.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
        exchange.sendResponseHeaders(status, answer.length == 0 ? -1 : answer.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(answer);
        }
    }

    /** Serves on the port given as the first argument until stopped. */
    public static void main(String[] args) throws IOException {
        AttributionServer server = new AttributionServer(Integer.parseInt(args[0]));
        System.out.println("Attribution server on http://127.0.0.1:" + server.getPort() + SERVICE);
    }
}
