/*
 * Reports how long until a player's scheduled reset fires, for the sender or for a named player.
 * Both forms read ScheduleManager.remainingSeconds, where -1 means nothing is pending, and format
 * other values through DurationUtil. The scheduling toggle is checked before either form's
 * permission.
 */
package com.lanrozo;

import java.util.Map;
import java.util.UUID;

import org.bukkit.Bukkit;
import org.bukkit.OfflinePlayer;
import org.bukkit.command.Command;
import org.bukkit.command.CommandExecutor;
import org.bukkit.command.CommandSender;
import org.bukkit.entity.Player;

/**
 * Handles /resizetime [player].
 *
 * Self form: requires resizeplugin.time. Shows the player's own remaining time.
 * Other form: requires resizeplugin.time.others. Shows another player's remaining time.
 *
 * If no reset is scheduled for the target, a dedicated "no reset scheduled" message is shown instead.
 */
public class ResizeTimeCommand implements CommandExecutor {

    private final ScheduleManager scheduleManager;
    private final MessageUtil messages;

    public ResizeTimeCommand(ScheduleManager scheduleManager, MessageUtil messages) {
        this.scheduleManager = scheduleManager;
        this.messages = messages;
    }

    @Override
    public boolean onCommand(CommandSender sender, Command command, String label, String[] args) {
        // Checked before any permission, so every sender sees feature-disabled while scheduling is
        // off.
        if (!scheduleManager.isEnabled()) {
            messages.send(sender, "feature-disabled");
            return true;
        }

        if (args.length == 0) {
            return checkSelf(sender);
        }

        // Any arguments after the first are ignored.
        return checkOther(sender, args[0]);
    }

    private boolean checkSelf(CommandSender sender) {
        if (!(sender instanceof Player player)) {
            messages.send(sender, "player-only");
            return true;
        }

        if (!player.hasPermission("resizeplugin.time")) {
            messages.send(player, "no-permission");
            return true;
        }

        // Rounded up to whole seconds, so 1500 ms left shows as 2. A reset that is due but not yet
        // applied, such as one waiting on the next check or on the player's join, reads 0 and
        // still counts as remaining.
        long remaining = scheduleManager.remainingSeconds(player.getUniqueId());
        if (remaining < 0) {
            messages.send(player, "time-none-self");
        } else {
            messages.send(player, "time-remaining-self",
                    Map.of("time", DurationUtil.formatSeconds(remaining)));
        }
        return true;
    }

    private boolean checkOther(CommandSender sender, String targetName) {
        if (!sender.hasPermission("resizeplugin.time.others")) {
            messages.send(sender, "no-permission");
            return true;
        }

        OfflinePlayer target = resolvePlayer(targetName);
        // Players who have never joined and are not online are unknown.
        if (target == null || (!target.hasPlayedBefore() && !target.isOnline())) {
            // The reply echoes the name as typed.
            messages.send(sender, "player-not-found", Map.of("player", targetName));
            return true;
        }

        UUID uuid = target.getUniqueId();
        // Prefer the name the server knows for the target. Fall back to the typed name when
        // getName returns null.
        String name = target.getName() != null ? target.getName() : targetName;

        // Like the self form, -1 picks the none message and any value from 0 up is shown as a
        // duration.
        long remaining = scheduleManager.remainingSeconds(uuid);
        if (remaining < 0) {
            messages.send(sender, "time-none-other", Map.of("player", name));
        } else {
            messages.send(sender, "time-remaining-other",
                    Map.of("player", name, "time", DurationUtil.formatSeconds(remaining)));
        }
        return true;
    }

    /** Resolves a player by name — online first, then offline. */
    private OfflinePlayer resolvePlayer(String name) {
        // An exact online match is returned directly. Only when none is found does the lookup fall
        // back to the offline lookup by name.
        Player online = Bukkit.getPlayerExact(name);
        if (online != null) return online;
        return Bukkit.getOfflinePlayer(name);
    }
}
