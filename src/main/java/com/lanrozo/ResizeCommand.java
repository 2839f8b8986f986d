package com.lanrozo;

import java.util.Locale;
import java.util.Map;

import org.bukkit.Bukkit;
import org.bukkit.command.Command;
import org.bukkit.command.CommandExecutor;
import org.bukkit.command.CommandSender;
import org.bukkit.entity.Player;

/**
 * Handles the /resize command.
 *
 * Forms:
 *
 * /resize <scale> — Change your own size.
 * /resize <player> <scale> — Change another player's size (needs resizeplugin.resize.others).
 *
 * Invalid entries of any sort are rejected immediately.
 */
public class ResizeCommand implements CommandExecutor {

    private final ResizeManager resizeManager;
    private final CooldownManager cooldownManager;
    private final MessageUtil messages;

    public ResizeCommand(ResizeManager resizeManager,
                         CooldownManager cooldownManager,
                         MessageUtil messages) {
        this.resizeManager = resizeManager;
        this.cooldownManager = cooldownManager;
        this.messages = messages;
    }

    @Override
    public boolean onCommand(CommandSender sender, Command command, String label, String[] args) {
        // One argument always means a self-resize, so the console gets player-only instead of a
        // usage message.
        if (args.length == 1) {
            return resizeSelf(sender, args[0]);
        }

        if (args.length == 2) {
            return resizeOther(sender, args[0], args[1]);
        }

        // Unsupported.
        messages.send(sender, sender instanceof Player
                ? "usage-resize-self" : "usage-resize-other");
        return true;
    }

    /** /resize <scale> — self only. */
    private boolean resizeSelf(CommandSender sender, String scaleArg) {
        if (!(sender instanceof Player player)) {
            messages.send(sender, "player-only");
            return true;
        }

        // Self-resize permission (gated by features.require-resize-permission).
        if (resizeManager.isResizePermissionRequired()
                && !player.hasPermission("resizeplugin.resize")) {
            messages.send(player, "no-permission");
            return true;
        }

        // world-disabled
        if (isBlockedByWorld(player, player)) {
            return true; // message already sent to the player themselves
        }

        // Cooldown
        if (!player.hasPermission("resizeplugin.bypass.cooldown")) {
            // The cooldown is checked before the scale is parsed, so a player on cooldown sees the
            // cooldown message even for an invalid scale.
            long remaining = cooldownManager.remainingSeconds(player.getUniqueId());
            if (remaining > 0) {
                messages.send(player, "cooldown", Map.of("seconds", String.valueOf(remaining)));
                return true;
            }
        }

        // Parse and lastly, validate the scale.
        Double scale = parseScale(sender, scaleArg);
        if (scale == null) return true; // error already sent

        double min = resizeManager.getMin(player); // resolved from YOUR OWN permission tier
        double max = resizeManager.getMax(player);

        // Validate range
        if (scale < min || scale > max) {
            messages.send(player, "scale-out-of-range",
                    Map.of("min", trim(min), "max", trim(max)));
            return true;
        }

        // The animation is only started here, and the cooldown below begins now rather than when
        // the animation finishes.
        resizeManager.setScaleSmooth(player, scale);

        // Only successful self-resizes start the cooldown.
        cooldownManager.markUsed(player.getUniqueId());

        messages.send(player, "resize-success-self",
                Map.of("scale", trim(scale)));
        return true;
    }

    /** /resize <player> <scale> — admin override, cooldown ignored. */
    private boolean resizeOther(CommandSender sender, String targetArg, String scaleArg) {
        // This path checks neither the target's resize permission nor any cooldown, and it never
        // marks one.
        if (!sender.hasPermission("resizeplugin.resize.others")) {
            messages.send(sender, "no-permission");
            return true;
        }

        // Only online players can be targeted, and no offline lookup is attempted.
        Player target = Bukkit.getPlayerExact(targetArg);
        if (target == null) {
            messages.send(sender, "player-not-found", Map.of("player", targetArg));
            return true;
        }

        // world-disabled
        if (isBlockedByWorld(sender, target)) {
            // The denial goes to the sender, but the world and the bypass permission are both
            // taken from the target.
            return true;
        }

        // Parse and lastly, validate the scale.
        Double scale = parseScale(sender, scaleArg);
        if (scale == null) return true; // error already sent

        double min = resizeManager.getMin(target); // resolved from TARGET's permission tier
        double max = resizeManager.getMax(target);

        // Validate range (checked against the target's tier, not the sender's).
        if (scale < min || scale > max) {
            // On failure only the sender gets the "out of range" error.
            messages.send(sender, "scale-out-of-range",
                    Map.of("min", trim(min), "max", trim(max)));
            return true;
        }

        resizeManager.setScaleSmooth(target, scale);

        // On SUCCESS, tell the admin it worked...
        messages.send(sender, "resize-success-other",
                Map.of("player", target.getName(), "scale", trim(scale)));

        // ...and tell the target they've been resized.
        messages.send(target, "resize-success-other-target",
                Map.of("scale", trim(scale)));

        return true;
    }

    /**
     * Checks the world-disabled/force-reset lists for the target's world.
     * Sends the denial message to {@code sender}
     */
    private boolean isBlockedByWorld(CommandSender sender, Player worldOwner) {
        // Permission bypassers skip world restrictions.
        if (worldOwner.hasPermission("resizeplugin.bypass.worldrestriction")) {
            // The bypass is checked on worldOwner. An admin with the bypass still cannot resize a
            // target without it while that target is in a blocked world.
            return false;
        }
        String world = worldOwner.getWorld().getName();
        if (resizeManager.isWorldDisabled(world)) {
            messages.send(sender, "world-disabled");
            return true;
        }
        return false;
    }

    /**
     * Parses a scale argument into a double, rejecting anything
     * that is not a valid number and if invalid sends the "Invalid scale" message.
     *
     * @return the parsed scale, or null if invalid (error message already sent).
     */
    private Double parseScale(CommandSender sender, String raw) {
        try {
            // Accepts a comma as the decimal separator, so "1,5" becomes 1.5. "Infinity" also
            // parses, and it is left to the range check.
            double value = Double.parseDouble(raw.replace(',', '.'));
            // NaN would slip through the range check.
            if (Double.isNaN(value)) {
                messages.send(sender, "invalid-scale", Map.of("scale", raw));
                return null;
            }
            return value;
        } catch (NumberFormatException e) {
            messages.send(sender, "invalid-scale", Map.of("scale", raw));
            return null;
        }
    }

    /** Formats a double without a trailing ".0" for whole numbers (e.g. 2.0 -> "2"). */
    private String trim(double value) {
        // Infinity is excluded because floor(Infinity) equals Infinity and the cast would give
        // Long.MAX_VALUE.
        if (value == Math.floor(value) && !Double.isInfinite(value)) {
            return String.valueOf((long) value);
        }
        // Locale.US guarantees a '.' for the regexes to strip. For example, 1.25 becomes "1.2500"
        // and then "1.25", while 0.333333 becomes "0.3333".
        return String.format(Locale.US, "%.4f", value)
                .replaceAll("0+$", "")
                .replaceAll("\\.$", "");
    }
}
