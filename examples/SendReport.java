// Sends a player report and waits for it. Args: webhookUrl pingRoleId player world x y z message
import com.lorrivo.staffmonitor.managers.WebhookManager;
import com.lorrivo.staffmonitor.models.Ticket;

import java.util.UUID;

public class SendReport {

    public static void main(String[] args) {
        // The argument order differs from the constructor's, which takes player, message, then
        // world.
        Ticket ticket = new Ticket(1, UUID.randomUUID(), args[2], args[7], args[3],
                Double.parseDouble(args[4]), Double.parseDouble(args[5]), Double.parseDouble(args[6]),
                0f, 0f, System.currentTimeMillis(), "OPEN");
        // join waits for the send before main returns.
        new WebhookManager().sendReportAlert(ticket, args[0], args[1]).join();
    }
}
