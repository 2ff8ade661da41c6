/*
 * Stand-in for TapTap's gid service: GET gid?device_id=... answers {"gid":"..."}. It issues one
 * gid per device id and keeps it in memory; a test may give a device another gid through gids.
 */
package stubs.server;

import com.sun.net.httpserver.HttpServer;

import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

public final class GidServer {
    // Device id -> its gid.
    public static final Map<String, String> gids = new ConcurrentHashMap<>();

    public static void register(HttpServer server) {
        server.createContext("/gid", exchange -> {
            String deviceId = "";
            String query = exchange.getRequestURI().getRawQuery();
            for (String pair : query == null ? new String[0] : query.split("&")) {
                if (pair.startsWith("device_id=")) {
                    deviceId = URLDecoder.decode(pair.substring(10), StandardCharsets.UTF_8);
                }
            }
            int code = 400;
            String body = "{\"error\":\"device_id is missing\"}";
            if (!deviceId.isEmpty()) {
                code = 200;
                body = "{\"gid\":\"" + gids.computeIfAbsent(deviceId,
                        id -> UUID.randomUUID().toString().replace("-", "")) + "\"}";
            }
            byte[] bytes = body.getBytes(StandardCharsets.UTF_8);
            exchange.sendResponseHeaders(code, bytes.length);
            exchange.getResponseBody().write(bytes);
            exchange.close();
        });
    }
}
