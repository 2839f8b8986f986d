package com.lanrozo;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.UUID;

import org.bukkit.attribute.Attribute;
import org.bukkit.attribute.AttributeInstance;
import org.bukkit.configuration.file.FileConfiguration;
import org.bukkit.entity.Player;
import org.bukkit.plugin.java.JavaPlugin;
import org.bukkit.scheduler.BukkitRunnable;

/**
 * ResizeManager holds all logic for changing a player's
 * GENERIC_SCALE attribute.
 *
 * Responsibilities:
 * - Instant resize (applied by setScaleInstant).
 * - Smooth resize: tick-by-tick interpolation at runtime.
 * - Size limits: min/max read from permission tiers in config.yml.
 * - World restrictions: list of worlds where /resize is blocked.
 * - Base scale: value used when resetting (loaded from config.yml).
 */
public class ResizeManager {

    /**
     * One permission tier from config.yml.
     * {@code permission} is the node a player must have to use this tier.
     * For the lowest/default tier (top of the list), this may be blank ("")
     * meaning every player qualifies and overall it acts as a fallback.
     */
    private record ScaleTier(String permission, double min, double max) {
        boolean appliesTo(Player player) {
            // A blank permission matches every player without a permission lookup.
            return permission.isBlank() || player.hasPermission(permission);
        }
    }

    /** The plugin instance — used for config access and to schedule tasks. */
    private final JavaPlugin plugin;

    /**
     * Tracks which players currently have an in-progress smooth resize animation.
     * A UUID is added when an animation starts and removed when it ends.
     */
    private final Set<UUID> currentlyAnimating = new HashSet<>();

    // Values loaded from config.yml in reload()
    /** Permission tiers ordered exactly as they appear in config.yml. */
    private List<ScaleTier> tiers = new ArrayList<>();
    private double baseValue;
    private int resizeSteps;
    private Set<String> disabledWorlds = new HashSet<>();
    /** Worlds in the force-reset list; /resize is blocked there as well. */
    private Set<String> forceResetWorlds = new HashSet<>();

    // Feature toggles
    /** When false, world-disabled / force-reset-on-enter enforcement is inactive. */
    private boolean worldRestrictionsEnabled;
    /** When true, self-resizing requires the resizeplugin.resize permission. */
    private boolean requireResizePermission;

    public ResizeManager(JavaPlugin plugin) {
        this.plugin = plugin;
        reload();
    }

    /**
     * Loads (or reloads) the tunable values from config.yml.
     * Called by the constructor here and again by /resizereload.
     */
    public void reload() {
        FileConfiguration cfg = plugin.getConfig();

        this.baseValue = cfg.getDouble("scale.base-value", 1.0);
        // Clamped to at least 1 because setScaleSmooth divides by resizeSteps and runs that many
        // steps.
        this.resizeSteps = Math.max(1, cfg.getInt("scale.resize-steps", 20));
        // World names are matched exactly, including case, against these sets.
        this.disabledWorlds = new HashSet<>(cfg.getStringList("worlds.disabled-worlds"));
        this.forceResetWorlds = new HashSet<>(cfg.getStringList("worlds.force-reset-worlds"));

        this.worldRestrictionsEnabled = cfg.getBoolean("features.world-restrictions-enabled", true);
        this.requireResizePermission = cfg.getBoolean("features.require-resize-permission", true);

        // Parse the permission tiers from the config.
        List<ScaleTier> loaded = new ArrayList<>();
        for (Map<?, ?> entry : cfg.getMapList("scale.tiers")) {
            Object permObj = entry.get("permission");
            // A missing key becomes "" and the value is trimmed, so an absent or whitespace-only
            // permission makes the tier apply to everyone.
            String permission = (permObj == null) ? "" : String.valueOf(permObj).trim();
            // A missing or non-numeric min or max falls back to 1.0 rather than skipping the tier.
            double min = toDouble(entry.get("min"), 1.0);
            double max = toDouble(entry.get("max"), 1.0);
            loaded.add(new ScaleTier(permission, min, max));
        }

        // Safety net: if tiers is missing/empty, fall back to the base
        // value with no player able to change size until tiers are fixed
        if (loaded.isEmpty()) {
            plugin.getLogger().warning(
                    "scale.tiers is empty or missing in config.yml - falling back to a single "
                    + "1.0-1.0 tier for everyone.");
            // This fallback has a blank permission and min equal to max equal to baseValue, so
            // only the base scale passes the range check.
            loaded.add(new ScaleTier("", baseValue, baseValue));
        }
        // tiers is replaced as a whole and is never empty after reload, which keeps tiers.get(0)
        // in resolveTier valid.
        this.tiers = loaded;
    }

    /** Reads a number from any raw config value (handles "1" parsing as Integer). */
    private double toDouble(Object raw, double fallback) {
        if (raw instanceof Number number) {
            return number.doubleValue();
        }
        try {
            return Double.parseDouble(String.valueOf(raw));
        } catch (NumberFormatException | NullPointerException e) {
            return fallback;
        }
    }

    /** The base scale value from config.yml (default: 1.0). */
    public double getBaseValue() {
        return baseValue;
    }

    /** Whether self-resizing requires the resizeplugin.resize permission (features toggle). */
    public boolean isResizePermissionRequired() {
        return requireResizePermission;
    }

    /**
     * Resolves the tier that applies to this player: the last tier in the list
     * whose permission the player has (or whose permission is blank). Since the list is ordered lowest to highest,
     * the last match wins, so a player naturally falls into the HIGHEST tier
     * they actually qualify for
     */
    private ScaleTier resolveTier(Player player) {
        // The first tier's limits apply when no tier matches, even if its permission is one the
        // player lacks.
        ScaleTier best = tiers.get(0); // fallback when no tier applies
        for (ScaleTier tier : tiers) {
            // List order decides which tier wins, not the min or max values. For example, with
            // [blank 0.5–1.5, vip 0.3–3.0], a player with vip gets 0.3–3.0, but with the entries
            // swapped they get 0.5–1.5.
            if (tier.appliesTo(player)) {
                best = tier;
            }
        }
        return best;
    }

    /** Resolved minimum scale limit for this specific player. */
    public double getMin(Player player) {
        return resolveTier(player).min();
    }

    /** Resolved maximum scale limit for this specific player. */
    public double getMax(Player player) {
        return resolveTier(player).max();
    }

    /**
     * Returns true if /resize is blocked in the given world: either it is in
     * the disabled-worlds list or in the force-reset-worlds list.
     *
     * Returns false entirely when the world-restrictions-enabled feature toggle is off.
     */
    public boolean isWorldDisabled(String worldName) {
        if (!worldRestrictionsEnabled) return false;
        return disabledWorlds.contains(worldName) || forceResetWorlds.contains(worldName);
    }

    /**
     * Whether this world is in the force-reset-worlds list specifically.
     *
     * Returns false entirely when the world-restrictions-enabled feature toggle is off.
     */
    public boolean isForceResetWorld(String worldName) {
        if (!worldRestrictionsEnabled) return false;
        return forceResetWorlds.contains(worldName);
    }

    /** Returns the player's current GENERIC_SCALE base value. */
    public double getScale(Player player) {
        AttributeInstance attr = player.getAttribute(Attribute.GENERIC_SCALE);
        // Reports baseValue when the player has no GENERIC_SCALE attribute.
        return attr == null ? baseValue : attr.getBaseValue();
    }

    /**
     * Instantly sets the player's GENERIC_SCALE to the exact target value
     * with no ticks in between.
     * @param player The target player.
     * @param scale The target scale value (already validated by the caller).
     */
    public void setScaleInstant(Player player, double scale) {
        AttributeInstance attr = player.getAttribute(Attribute.GENERIC_SCALE);
        // With no attribute this returns without changing anything.
        if (attr == null) return;
        attr.setBaseValue(scale);
    }

    /**
     * Smoothly transitions the player's GENERIC_SCALE from their current value
     * to {@code targetScale} over {@code resizeSteps} ticks.
     *
     * Animation runs via a BukkitRunnable repeating every tick (1L interval).
     * If the player logs off mid-animation, the runnable self-cancels.
     * State tracked in {@code currentlyAnimating}.
     *
     * @param player The target player.
     * @param targetScale The destination scale (already validated by the caller).
     */
    public void setScaleSmooth(Player player, double targetScale) {
        AttributeInstance attr = player.getAttribute(Attribute.GENERIC_SCALE);
        // Returns before anything is added to currentlyAnimating, so no animation is tracked for
        // this player.
        if (attr == null) return;

        UUID uuid = player.getUniqueId();

        // An animation already in progress is not stopped; the new one simply runs as well.
        // Adding a UUID that is already present does nothing. With overlapping animations, the
        // first one to end removes the shared entry.
        currentlyAnimating.add(uuid);

        // Capture the starting scale and the per-step delta once, before the loop.
        // Recomputing these inside the runnable each tick would move the target.
        final double startScale = attr.getBaseValue();
        // For example, going from 1.0 to 2.0 over 20 steps gives 0.05 per tick. The start value is
        // read once, so other scale changes during the animation are overwritten.
        final double scaleDelta = (targetScale - startScale) / resizeSteps;

        new BukkitRunnable() {
            // The task runs resizeSteps ticks that apply increments, then one more tick that snaps
            // to the target, for resizeSteps + 1 runs in total.
            int step = 0;

            @Override
            public void run() {
                // Cancel if the player has logged off.
                if (!player.isOnline()) {
                    // A player who logs off keeps whatever intermediate scale was last applied,
                    // with no snap to the target.
                    currentlyAnimating.remove(uuid);
                    cancel();
                    return;
                }

                if (step >= resizeSteps) {
                    // Animation complete, snap to exact target value to avoid float drift.
                    AttributeInstance finalAttr = player.getAttribute(Attribute.GENERIC_SCALE);
                    if (finalAttr != null) {
                        finalAttr.setBaseValue(targetScale);
                    }
                    currentlyAnimating.remove(uuid);
                    cancel(); // must call cancel() — removing from set alone does not stop the runnable
                    return;
                }

                // Advance one step and apply the intermediate scale value.
                step++;
                // The attribute is fetched again each tick because it may no longer be present.
                AttributeInstance tickAttr = player.getAttribute(Attribute.GENERIC_SCALE);
                if (tickAttr == null) {
                    currentlyAnimating.remove(uuid);
                    cancel();
                    return;
                }
                // For example, at step 10 of 20 going from 1.0 to 2.0, this sets 1.5.
                tickAttr.setBaseValue(startScale + (scaleDelta * step));
            }
        }.runTaskTimer(plugin, 0L, 1L); // starts immediately, repeats every 1 tick
    }
}
