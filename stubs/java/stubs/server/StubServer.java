/*
 * Stand-in for the servers the app talks to (the publisher's account server, TapTap's gid and
 * log services): one small HTTP server on the address the app's settings name, with its state in
 * memory. Tests and the README's start command run it.
 */
package stubs.server;

import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.net.InetSocketAddress;
import java.net.URI;

public final class StubServer {
    private static HttpServer server;

    // Starts the server once, on the host and port of baseUrl (the XM_SERVER_URL setting).
    public static synchronized void start(String baseUrl) throws IOException {
        if (server != null) {
            return;
        }
        URI uri = URI.create(baseUrl);
        server = HttpServer.create(new InetSocketAddress(uri.getHost(), uri.getPort()), 0);
        AccountServer.register(server);
        GidServer.register(server);
        OpenlogServer.register(server);
        server.start();
    }
}
