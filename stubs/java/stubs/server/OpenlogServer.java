/*
 * Stand-in for TapTap's log service (openlog): takes the batches the app's log queues post to
 * openlog/business and openlog/technology and keeps each event in memory.
 */
package stubs.server;

import com.sun.net.httpserver.HttpServer;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;

public final class OpenlogServer {
    // Every event received: its contents, plus "type" (business or technology).
    public static final List<Map<String, String>> events = new CopyOnWriteArrayList<>();

    public static void register(HttpServer server) {
        for (String type : new String[] {"business", "technology"}) {
            server.createContext("/openlog/" + type, exchange -> {
                int code = 405;
                if ("POST".equals(exchange.getRequestMethod())) {
                    try {
                        String body = new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
                        JSONArray logs = new JSONObject(body).getJSONArray("logs");
                        for (int i = 0; i < logs.length(); i++) {
                            JSONObject contents = logs.getJSONObject(i).getJSONObject("contents");
                            Map<String, String> event = new HashMap<>();
                            for (Iterator<String> keys = contents.keys(); keys.hasNext(); ) {
                                String key = keys.next();
                                event.put(key, contents.getString(key));
                            }
                            event.put("type", type);
                            events.add(event);
                        }
                        code = 200;
                    } catch (JSONException e) {
                        code = 400;
                    }
                }
                exchange.sendResponseHeaders(code, -1);
                exchange.close();
            });
        }
    }
}
