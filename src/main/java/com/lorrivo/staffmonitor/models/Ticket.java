/*
 * Immutable player report holding the sender, message, position with facing, timestamp and status
 * text.
 */
package com.lorrivo.staffmonitor.models;

import java.util.UUID;

public record Ticket(
    int id,
    UUID playerUuid,
    String playerName,
    String message,
    String worldName,
    double x,
    double y,
    double z,
    float yaw,
    float pitch,
    long timestamp,
    String status
) {}
