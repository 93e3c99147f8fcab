// Stand-in for the app's API server (the addresses behind getter.v2ray), no part of the app.
// Run: java stubs/api/ApiServer.java PORT DIR — answers each GET by its Type header from DIR/data or DIR/import.
import com.sun.net.httpserver.HttpServer;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.file.Files;
import java.nio.file.Path;

public class ApiServer {
    public static void main(String[] args) throws Exception {
        Path dir = Path.of(args[1]);
        HttpServer server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), Integer.parseInt(args[0])), 0);
        server.createContext("/", exchange -> {
            var headers = exchange.getRequestHeaders();
            String type = String.valueOf(headers.getFirst("Type"));
            System.out.println("Type: " + type + ", Device-ID: " + headers.getFirst("Device-ID") + ", Server: " + headers.getFirst("Server"));
            System.out.flush();
            // Only the files data and import are served; a missing one (and admob) gives an empty 200.
            Path file = dir.resolve(type);
            byte[] body = (type.equals("data") || type.equals("import")) && Files.isRegularFile(file) ? Files.readAllBytes(file) : new byte[0];
            exchange.sendResponseHeaders(200, body.length == 0 ? -1 : body.length);
            try (var out = exchange.getResponseBody()) {
                out.write(body);
            }
        });
        server.start();
        System.out.println("ApiServer on 127.0.0.1:" + args[0] + " serving " + dir);
    }
}
