package com.lanrozo;

import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

import org.bukkit.plugin.java.JavaPlugin;

/**
 * Tracks a per-player cooldown between uses of /resize (self-resize only).
 *
 * A player with {@code resizeplugin.bypass.cooldown} is never held back
 * by the cooldown.
 */
public class CooldownManager {

    private final JavaPlugin plugin;

    /** Last time (epoch ms) each player used /resize on themselves. */
    private final Map<UUID, Long> lastUse = new HashMap<>();

    private int cooldownSeconds;
    private boolean cooldownEnabled;

    public CooldownManager(JavaPlugin plugin) {
        this.plugin = plugin;
        reload();
    }

    /** Reloads tunable values from config.yml. */
    public void reload() {
        this.cooldownSeconds = plugin.getConfig().getInt("cooldown.seconds", 30);
        this.cooldownEnabled = plugin.getConfig().getBoolean("features.cooldown-enabled", true);
    }

    /**
     * Returns how many whole seconds remain on the player's cooldown,
     * or 0 if they can use the command right now (or cooldowns are
     * disabled feature config-wide).
     */
    public long remainingSeconds(UUID uuid) {
        // Entries in lastUse are kept while the feature is off, so turning it back on makes
        // earlier uses count again.
        if (!cooldownEnabled) return 0;
        Long last = lastUse.get(uuid);
        if (last == null) return 0;
        long elapsedMs = System.currentTimeMillis() - last;
        // The 1000L keeps the multiplication in long, so a large configured number of seconds
        // cannot overflow int.
        long cooldownMs = cooldownSeconds * 1000L;
        long remainingMs = cooldownMs - elapsedMs;
        // Rounds up to whole seconds, so 0 is returned only once the cooldown has fully expired.
        // For example, 500 ms and exactly 1000 ms left both show as 1.
        return remainingMs <= 0 ? 0 : (remainingMs + 999) / 1000;
    }

    /** Marks the player as having just used /resize on themselves. */
    public void markUsed(UUID uuid) {
        lastUse.put(uuid, System.currentTimeMillis());
    }
}
