/*
 * Sends a player report to a Discord webhook as a JSON message with one red embed, without
 * blocking the caller. The constructor builds one HTTP client that every call reuses.
 * sendReportAlert reads the ticket's fields to build the payload and posts it. Non-2xx statuses
 * and exceptions go to stderr, and the returned future still completes normally.
 */
package com.lorrivo.staffmonitor.managers;

import com.lorrivo.staffmonitor.models.Ticket;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.net.URI;
import java.net.http.HttpClient;
import java.net.http.HttpRequest;
import java.net.http.HttpResponse;
import java.time.Duration;
import java.util.concurrent.CompletableFuture;

public class WebhookManager {

    private final HttpClient httpClient;

    public WebhookManager() {
        // The connect timeout limits only connection setup; each request also sets its own
        // 5-second overall timeout.
        this.httpClient = HttpClient.newBuilder()
                .version(HttpClient.Version.HTTP_2)
                .connectTimeout(Duration.ofSeconds(5))
                .build();
    }

    /**
     * Відправляє алерт у Discord Webhook.
     */
    public CompletableFuture<Void> sendReportAlert(Ticket ticket, String webhookUrl, String pingRole) {
        // A null, empty or placeholder URL (matched case-insensitively) skips sending and returns
        // an already-completed future, so callers can chain on it either way.
        if (webhookUrl == null || webhookUrl.isEmpty() || webhookUrl.equalsIgnoreCase("YOUR_WEBHOOK_URL_HERE")) {
            return CompletableFuture.completedFuture(null);
        }

        JsonObject jsonPayload = new JsonObject();
        
        // Контент з пінгом ролі (якщо вказано)
        if (pingRole != null && !pingRole.isEmpty()) {
            // Discord's role-mention syntax, so pingRole must be a role ID; without it the message
            // has no content field and carries only the embed.
            jsonPayload.addProperty("content", "<@&" + pingRole + ">");
        }

        // Створення Embed
        JsonObject embed = new JsonObject();
        embed.addProperty("title", "🚨 New Player Report");
        embed.addProperty("description", "**Player:** " + ticket.playerName() + "\n**Message:** " + ticket.message());
        embed.addProperty("color", 16711680); // Червоний колір (0xFF0000)

        JsonObject footer = new JsonObject();
        // The int casts truncate toward zero, so x = -12.7 is shown as -12, not -13.
        footer.addProperty("text", "Location: " + ticket.worldName() + " (" + (int)ticket.x() + ", " + (int)ticket.y() + ", " + (int)ticket.z() + ")");
        embed.add("footer", footer);

        JsonArray embedsArray = new JsonArray();
        embedsArray.add(embed);
        jsonPayload.add("embeds", embedsArray);

        // Побудова запиту
        HttpRequest request = HttpRequest.newBuilder()
                .uri(URI.create(webhookUrl))
                .timeout(Duration.ofSeconds(5))
                .header("Content-Type", "application/json")
                .POST(HttpRequest.BodyPublishers.ofString(jsonPayload.toString()))
                .build();

        // The response body is discarded because only the status code is checked.
        return httpClient.sendAsync(request, HttpResponse.BodyHandlers.discarding())
                .thenAccept(response -> {
                    if (response.statusCode() < 200 || response.statusCode() >= 300) {
                        System.err.println("[StaffMonitor] Failed to send Discord webhook. HTTP Status: " + response.statusCode());
                    }
                })
                .exceptionally(throwable -> {
                    System.err.println("[StaffMonitor] Exception occurred while sending Discord webhook: " + throwable.getMessage());
                    return null;
                });
    }
}
