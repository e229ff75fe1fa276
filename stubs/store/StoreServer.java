// Stands in for the app store's listing server that ads.AdMapper reads (system property store.url).
// GET /<package> answers data/<package>/listing.json, GET /<package>/<file> that package's image;
// anything else is 404. Run: java -cp <classes> store.StoreServer 8080 stubs/store/data
// and start the app with -Dstore.url=http://127.0.0.1:8080/
package store;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.file.Files;
import java.nio.file.Path;

public class StoreServer {
    /** Serves dataDir on 127.0.0.1:port (0 = a free port, see getAddress()); stop() ends it. */
    public static HttpServer start(int port, File dataDir) throws IOException {
        final Path root = dataDir.toPath().toAbsolutePath().normalize();
        HttpServer server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        server.createContext("/", new HttpHandler() {
            @Override
            public void handle(HttpExchange exchange) throws IOException {
                String[] parts = exchange.getRequestURI().getPath().substring(1).split("/");
                Path file = root.resolve(parts[0]).resolve(parts.length == 1 ? "listing.json" : parts[1]).normalize();
                boolean found = parts.length <= 2 && file.startsWith(root) && Files.isRegularFile(file);
                byte[] body = found ? Files.readAllBytes(file) : "not found".getBytes("UTF-8");
                exchange.getResponseHeaders().set("Content-Type",
                        !found ? "text/plain" : file.toString().endsWith(".png") ? "image/png" : "application/json");
                exchange.sendResponseHeaders(found ? 200 : 404, body.length);
                OutputStream out = exchange.getResponseBody();
                out.write(body);
                out.close();
            }
        });
        server.start();
        return server;
    }

    public static void main(String[] args) throws IOException {
        HttpServer server = start(args.length > 0 ? Integer.parseInt(args[0]) : 8080,
                new File(args.length > 1 ? args[1] : "stubs/store/data"));
        System.out.println("store.url=http://127.0.0.1:" + server.getAddress().getPort() + "/");
    }
}
