/*
 * Tests how WebhookManager posts ticket reports, with a local HttpServer standing in as the
 * receiver. Before each test a fresh server starts on a free port and records every POST body,
 * answering 500 for paths ending in /fail and 204 otherwise. Each test joins the returned future,
 * then parses the recorded JSON to check the ping content, the embed fields or the logged errors.
 */
package com.lorrivo.staffmonitor.managers;

import com.lorrivo.staffmonitor.models.Ticket;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpServer;
import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.List;
import java.util.UUID;
import java.util.concurrent.CopyOnWriteArrayList;

import static org.junit.jupiter.api.Assertions.*;

class WebhookManagerTest {

    /**
     * The fractional coordinates check rounding: the footer expects (-3, 64, 10), so -3.7 becomes
     * -3, not -4, and the value is cut toward zero.
     */
    private static final Ticket TICKET = new Ticket(7, UUID.randomUUID(), "Steve", "He flies", "world",
            -3.7, 64.2, 10.9, 0f, 0f, 0L, "OPEN");

    private final WebhookManager manager = new WebhookManager();
    /**
     * The server's handler thread adds to this list while the test thread reads it, so it needs a
     * thread-safe list.
     */
    private final List<String> bodies = new CopyOnWriteArrayList<>();
    private HttpServer server;
    private String url;

    @BeforeEach
    void startReceiver() throws Exception {
        // Port 0 lets the system pick a free port, which is read back when the URL is built.
        this.server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        this.server.createContext("/", exchange -> {
            if (exchange.getRequestMethod().equals("POST")) {
                this.bodies.add(new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8));
            }
            // A length of -1 sends the status with no response body.
            exchange.sendResponseHeaders(exchange.getRequestURI().getPath().endsWith("/fail") ? 500 : 204, -1);
            exchange.close();
        });
        this.server.start();
        this.url = "http://127.0.0.1:" + this.server.getAddress().getPort() + "/api/webhooks/1/token";
    }

    @AfterEach
    void stopReceiver() {
        this.server.stop(0);
    }

    @Test
    void sendsReportWithRolePing() {
        this.manager.sendReportAlert(TICKET, this.url, "42").join();

        JsonObject payload = JsonParser.parseString(this.bodies.get(0)).getAsJsonObject();
        assertEquals("<@&42>", payload.get("content").getAsString());
        JsonObject embed = payload.getAsJsonArray("embeds").get(0).getAsJsonObject();
        assertEquals("🚨 New Player Report", embed.get("title").getAsString());
        assertEquals("**Player:** Steve\n**Message:** He flies", embed.get("description").getAsString());
        assertEquals(16711680, embed.get("color").getAsInt());
        assertEquals("Location: world (-3, 64, 10)", embed.getAsJsonObject("footer").get("text").getAsString());
    }

    @Test
    void noRoleGivesNoContent() {
        this.manager.sendReportAlert(TICKET, this.url, null).join();
        this.manager.sendReportAlert(TICKET, this.url, "").join();

        // Both calls still post: a null or empty role only drops the content key.
        assertEquals(2, this.bodies.size());
        for (String body : this.bodies) {
            assertFalse(JsonParser.parseString(body).getAsJsonObject().has("content"));
        }
    }

    @Test
    void unsetOrPlaceholderUrlSendsNothing() {
        for (String unset : new String[] {null, "", "your_webhook_url_here"}) {
            // Calling isDone without join checks that an unset URL returns an already completed
            // future.
            assertTrue(this.manager.sendReportAlert(TICKET, unset, "42").isDone());
        }
        assertTrue(this.bodies.isEmpty());
    }

    @Test
    void failuresAreLoggedAndCompleteNormally() {
        ByteArrayOutputStream err = new ByteArrayOutputStream();
        PrintStream stderr = System.err;
        System.setErr(new PrintStream(err, true));
        try {
            this.manager.sendReportAlert(TICKET, this.url + "/fail", "").join();
            // Stopping the server makes the second send fail to connect, which should log an
            // exception rather than make join throw.
            this.server.stop(0);
            this.manager.sendReportAlert(TICKET, this.url, "").join();
        } finally {
            System.setErr(stderr);
        }
        assertTrue(err.toString().contains("HTTP Status: 500"));
        assertTrue(err.toString().contains("Exception occurred"));
    }
}
