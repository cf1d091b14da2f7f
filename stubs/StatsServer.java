// Stand-in for the stats server of the logging SDK (log/sdk), which can't be reached here.
// Run: java stubs/StatsServer.java PORT
// It accepts the POSTed batches (gunzipped when Content-Encoding is gzip), prints each body with its
// X-ApplicationGuid and X-Api-Key headers, and answers 201.

import com.sun.net.httpserver.HttpServer;

import java.io.InputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.zip.GZIPInputStream;

public class StatsServer {

    public static void main(String[] args) throws Exception {
        int port = Integer.parseInt(args[0]);
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        server.createContext("/", exchange -> {
            InputStream in = exchange.getRequestBody();
            if ("gzip".equalsIgnoreCase(exchange.getRequestHeaders().getFirst("Content-Encoding"))) {
                in = new GZIPInputStream(in);
            }
            String body = new String(in.readAllBytes(), StandardCharsets.UTF_8);
            System.out.println(exchange.getRequestMethod() + " " + exchange.getRequestURI()
                    + " X-ApplicationGuid=" + exchange.getRequestHeaders().getFirst("X-ApplicationGuid")
                    + " X-Api-Key=" + exchange.getRequestHeaders().getFirst("X-Api-Key"));
            System.out.println(body);
            System.out.flush();
            exchange.sendResponseHeaders(201, -1);
            exchange.close();
        });
        server.start();
        System.out.println("StatsServer listening on http://127.0.0.1:" + port + "/");
    }
}
