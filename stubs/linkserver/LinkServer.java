/*
 * Stand-in for the link server that AsyncJson asks (strings hovamhzira and poshmor): a small HTTP server on
 * this machine that answers every request with the text its operator gives and prints each request's path.
 * Run: java stubs/linkserver/LinkServer.java ANSWER [PORT], where ANSWER is the text itself or the path of a
 * file that holds it, and PORT (8765 by default) is the one in strings.xml.
 */
package linkserver;

import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.io.PrintStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;

public class LinkServer {

    public static void main(String[] args) throws IOException {
        Path file = Path.of(args[0]);
        String answer = Files.isRegularFile(file) ? Files.readString(file) : args[0];
        int port = args.length > 1 ? Integer.parseInt(args[1]) : 8765;
        serve(port, answer, System.out);
        System.out.println("link server on port " + port + " answers: " + answer);
    }

    /** Serves answer on port until stopped, printing each request's path to log. */
    public static HttpServer serve(int port, String answer, PrintStream log) throws IOException {
        HttpServer server = HttpServer.create(new InetSocketAddress("localhost", port), 0);
        byte[] body = answer.getBytes(StandardCharsets.UTF_8);
        server.createContext("/", exchange -> {
            log.println("request " + exchange.getRequestURI().getPath());
            exchange.sendResponseHeaders(200, body.length);
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(body);
            }
        });
        server.start();
        return server;
    }
}
