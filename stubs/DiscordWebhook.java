// A plain stand-in for Discord's webhook endpoint, which can't be reached from here: it prints
// each JSON body POSTed under /api/webhooks/ on a line and answers 204, as Discord does; any other
// path gets 404, as an unknown webhook does. Run: java stubs/DiscordWebhook.java [port]
import com.sun.net.httpserver.HttpServer;

import java.net.InetSocketAddress;

public class DiscordWebhook {

    public static void main(String[] args) throws Exception {
        int port = args.length > 0 ? Integer.parseInt(args[0]) : 8080;
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        server.createContext("/", exchange -> {
            boolean hook = exchange.getRequestMethod().equals("POST")
                    && exchange.getRequestURI().getPath().startsWith("/api/webhooks/");
            if (hook) {
                // The body's own UTF-8 bytes, so the title's emoji shows on any locale.
                System.out.writeBytes(exchange.getRequestBody().readAllBytes());
                System.out.println();
            }
            // Any body gets 204 here, while Discord answers 400 to an empty or malformed message.
            exchange.sendResponseHeaders(hook ? 204 : 404, -1);
            exchange.close();
        });
        server.start();
        System.out.println("Listening on http://127.0.0.1:" + port + "/api/webhooks/");
    }
}
