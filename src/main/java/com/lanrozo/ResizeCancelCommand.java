/*
 * Cancels a player's pending scheduled reset by name, through ScheduleManager, after checking the
 * sender's permission, that scheduling is on, and that exactly one argument was given. It then
 * reports whether anything was removed.
 */
package com.lanrozo;

import java.util.Map;

import org.bukkit.Bukkit;
import org.bukkit.OfflinePlayer;
import org.bukkit.command.Command;
import org.bukkit.command.CommandExecutor;
import org.bukkit.command.CommandSender;

/**
 * Handles /resizecancel <player>.
 *
 * Cancels any pending scheduled reset for that player.
 * Requires {@code resizeplugin.schedule}.
 */
public class ResizeCancelCommand implements CommandExecutor {

    private final ScheduleManager scheduleManager;
    private final MessageUtil messages;

    public ResizeCancelCommand(ScheduleManager scheduleManager, MessageUtil messages) {
        this.scheduleManager = scheduleManager;
        this.messages = messages;
    }

    @Override
    public boolean onCommand(CommandSender sender, Command command, String label, String[] args) {
        // The permission check comes first, so a sender without it sees no-permission even when
        // scheduling is off.
        if (!sender.hasPermission("resizeplugin.schedule")) {
            messages.send(sender, "no-permission");
            return true;
        }

        if (!scheduleManager.isEnabled()) {
            messages.send(sender, "feature-disabled");
            return true;
        }

        if (args.length != 1) {
            messages.send(sender, "usage-cancel");
            return true;
        }

        // Look up the player by name (works for offline players too).
        OfflinePlayer target = Bukkit.getOfflinePlayer(args[0]);
        // True only when an entry existed; only then does the manager rewrite its storage file.
        boolean removed = scheduleManager.cancel(target.getUniqueId());

        if (removed) {
            // Both replies echo the name as typed, not the stored name of the resolved player.
            messages.send(sender, "schedule-cancelled", Map.of("player", args[0]));
        } else {
            messages.send(sender, "schedule-none-found", Map.of("player", args[0]));
        }
        return true;
    }
}
