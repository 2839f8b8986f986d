/*
 * Checks, in order, permission, whether scheduling is on, the argument count, that the player is
 * known and that the delay parses. It then hands the player's UUID and the delay in seconds to
 * ScheduleManager.schedule. Each failed check sends its own messages.yml key and stops there. The
 * confirmation echoes the delay through DurationUtil.formatSeconds, so "90" comes back as "1m
 * 30s".
 */
package com.lanrozo;

import java.util.Map;

import org.bukkit.Bukkit;
import org.bukkit.OfflinePlayer;
import org.bukkit.command.Command;
import org.bukkit.command.CommandExecutor;
import org.bukkit.command.CommandSender;

/**
 * Handles /resizeschedule <player> <delay>.
 *
 * Schedules a reset of that player to the base scale after the delay, replacing an earlier one.
 * Requires {@code resizeplugin.schedule}.
 */
public class ResizeScheduleCommand implements CommandExecutor {

    private final ScheduleManager scheduleManager;
    private final MessageUtil messages;

    public ResizeScheduleCommand(ScheduleManager scheduleManager, MessageUtil messages) {
        this.scheduleManager = scheduleManager;
        this.messages = messages;
    }

    @Override
    public boolean onCommand(CommandSender sender, Command command, String label, String[] args) {
        if (!sender.hasPermission("resizeplugin.schedule")) {
            messages.send(sender, "no-permission");
            return true;
        }

        if (!scheduleManager.isEnabled()) {
            messages.send(sender, "feature-disabled");
            return true;
        }

        if (args.length != 2) {
            messages.send(sender, "usage-schedule");
            return true;
        }

        // Players who have never joined and are not online are unknown.
        OfflinePlayer target = Bukkit.getOfflinePlayer(args[0]);
        // A player who is online passes even when hasPlayedBefore is false.
        if (!target.hasPlayedBefore() && !target.isOnline()) {
            messages.send(sender, "player-not-found", Map.of("player", args[0]));
            return true;
        }

        long seconds = DurationUtil.parseSeconds(args[1]);
        // parseSeconds gives -1 for any text it rejects, so "0" passes as a valid delay.
        if (seconds < 0) {
            messages.send(sender, "invalid-time", Map.of("time", args[1]));
            return true;
        }

        scheduleManager.schedule(target.getUniqueId(), seconds);
        messages.send(sender, "schedule-success",
                Map.of("player", args[0], "time", DurationUtil.formatSeconds(seconds)));
        // Every branch returns true, so Bukkit never prints the plugin.yml usage; the
        // usage-schedule message takes its place.
        return true;
    }
}
