/*
 * Stand-in for the licence server, which cannot be had here. It listens on this machine's loopback
 * address only and refuses every activation request (HTTP 403), whatever it is sent.
 */
package licence;

import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.util.concurrent.atomic.AtomicInteger;

public final class LicenceServer {
    public final HttpServer server;
    public final AtomicInteger requests = new AtomicInteger();
    public volatile String lastRequest;

    public LicenceServer(int port) throws IOException {
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        server.createContext("/", exchange -> {
            try (InputStream in = exchange.getRequestBody()) {
                lastRequest = new String(in.readAllBytes(), "UTF-8");
            }
            requests.incrementAndGet();
            byte[] body = "refused".getBytes("UTF-8");
            exchange.sendResponseHeaders(403, body.length);
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(body);
            }
        });
        server.start();
    }

    public void stop() {
        server.stop(0);
    }
}
