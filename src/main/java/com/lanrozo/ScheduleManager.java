package com.lanrozo;

import java.io.File;
import java.io.IOException;
import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

import org.bukkit.Bukkit;
import org.bukkit.OfflinePlayer;
import org.bukkit.configuration.file.YamlConfiguration;
import org.bukkit.entity.Player;
import org.bukkit.plugin.java.JavaPlugin;
import org.bukkit.scheduler.BukkitTask;

/**
 * Owns all scheduled-reset state and behavior.
 *
 * Responsibilities:
 * - Track pending resets (target player + fire time as a UUID -> epoch-ms map).
 * - Apply a due reset smoothly when the target is online, or on next join.
 * - Persist pending resets to YAML so they survive restarts.
 * - Reload its tunable values from config.yml on /resizereload.
 *
 * Asks ResizeManager for the base scale at fire time, rather than
 * capturing a snapshot when /resizeschedule was run.
 */
public class ScheduleManager {

    private final JavaPlugin plugin;
    private final ResizeManager resizeManager;
    private final MessageUtil messages;

    /** UUID of the target player -> the System.currentTimeMillis() at which the reset fires. */
    private final Map<UUID, Long> pending = new HashMap<>();

    private final File storageFile;

    // Tunable values, loaded in reload().
    /** When false, due resets are not applied and the scheduling commands are disabled. */
    private boolean schedulingEnabled;
    /** Interval (in ticks) between checks of whether any pending reset is now due. */
    private long checkIntervalTicks;

    private BukkitTask task;

    public ScheduleManager(JavaPlugin plugin, ResizeManager resizeManager, MessageUtil messages) {
        this.plugin = plugin;
        this.resizeManager = resizeManager;
        this.messages = messages;

        // The file name is read only here, and reload() never changes it.
        String fileName = plugin.getConfig().getString("storage.scheduled-resets-file", "scheduled-resets.yml");
        this.storageFile = new File(plugin.getDataFolder(), fileName);

        this.schedulingEnabled = plugin.getConfig().getBoolean("features.scheduling-enabled", true);
        // Converted from seconds with a minimum of one, so for example 5 s becomes 100 ticks and 0
        // becomes 20 ticks.
        this.checkIntervalTicks = readIntervalTicks();

        // Loads before startTask so the first check already sees persisted resets.
        load();
        startTask();
    }

    /**
     * Reloads tunable values from config.yml and restarts the repeating
     * check task if the interval changed. Called by ResizeReloadCommand.
     */
    public void reload() {
        this.schedulingEnabled = plugin.getConfig().getBoolean("features.scheduling-enabled", true);

        long newInterval = readIntervalTicks();
        // The task is only restarted when the interval changes, and a restart waits a full new
        // interval before the next check.
        if (newInterval != checkIntervalTicks) {
            checkIntervalTicks = newInterval;
            if (task != null) task.cancel();
            startTask();
        }
    }

    private long readIntervalTicks() {
        long seconds = Math.max(1, plugin.getConfig().getLong("scheduling.check-interval-seconds", 1L));
        return seconds * 20L; // seconds -> ticks
    }

    /** Whether the scheduling feature is enabled. */
    public boolean isEnabled() {
        return schedulingEnabled;
    }

    // Public API

    /**
     * Schedules (or overwrites) a reset for the target player,
     * firing after {@code delaySeconds}.
     */
    public void schedule(UUID uuid, long delaySeconds) {
        // For example, 3600 s gives now + 3,600,000 ms. A delay of 0 is due at once and fires
        // right away if the target is online.
        long executeAt = System.currentTimeMillis() + (delaySeconds * 1000L);
        // Overwrites any earlier reset for the same player, so each player has at most one.
        pending.put(uuid, executeAt);
        save();

        // If the target is already online, apply immediately if they're due.
        applyIfOnlineAndDue(uuid);
    }

    /**
     * Cancels a pending reset for the target player.
     *
     * @return true if a reset was actually cancelled, false if no reset was scheduled at all.
     */
    public boolean cancel(UUID uuid) {
        boolean removed = pending.remove(uuid) != null;
        if (removed) save();
        return removed;
    }

    /** Whether the target player currently has a pending reset. */
    public boolean hasPending(UUID uuid) {
        return pending.containsKey(uuid);
    }

    /**
     * Returns the seconds remaining until the pending reset fires,
     * or -1 if no reset is scheduled for this player.
     */
    public long remainingSeconds(UUID uuid) {
        Long executeAt = pending.get(uuid);
        if (executeAt == null) return -1;
        long remainingMs = executeAt - System.currentTimeMillis();
        // Uses the same round-up as the cooldown, and -1 is kept separate so callers can tell
        // "none" from "due".
        return remainingMs <= 0 ? 0 : (remainingMs + 999) / 1000;
    }

    /** Called on {@link org.bukkit.event.player.PlayerJoinEvent} to catch
     * targets that were offline when their reset came due. */
    public void handleJoin(Player player) {
        applyIfOnlineAndDue(player.getUniqueId());
    }

    // Internal mechanics

    /** Starts the repeating task that checks for due resets. */
    private void startTask() {
        // The first check runs one interval after start, not immediately.
        task = Bukkit.getScheduler().runTaskTimer(
                plugin,
                this::tick,
                checkIntervalTicks,
                checkIntervalTicks
        );
    }

    /**
     * One tick of the check timer: finds any online targets
     * whose reset is now due and fires them.
     */
    private void tick() {
        // Entries stay pending while disabled, and any that are overdue fire on the first check
        // after re-enabling.
        if (!schedulingEnabled || pending.isEmpty()) return;

        long now = System.currentTimeMillis();
        // Iterates a copy because entries are removed inside the loop. Removing from pending while
        // iterating it directly would throw ConcurrentModificationException.
        for (Map.Entry<UUID, Long> entry : new HashMap<>(pending).entrySet()) {
            if (entry.getValue() > now) continue;

            UUID uuid = entry.getKey();
            Player target = Bukkit.getPlayer(uuid);
            // Overdue offline targets stay pending until handleJoin or a later check finds them
            // online.
            if (target == null || !target.isOnline()) continue; // offline, wait for join

            // Smoothly reset the target to the base scale, then clear and persist.
            resizeManager.setScaleSmooth(target, resizeManager.getBaseValue());
            messages.send(target, "schedule-fired");
            pending.remove(uuid);
            save();
        }
    }

    /**
     * Checks one specific player (by UUID) and fires them if due. Used by
     * the join event and by schedule() when the target is already online.
     */
    private void applyIfOnlineAndDue(UUID uuid) {
        // A join while disabled fires nothing, and the entry waits for a later check.
        if (!schedulingEnabled) return;

        Long executeAt = pending.get(uuid);
        if (executeAt == null) return; // nothing scheduled

        Player player = Bukkit.getPlayer(uuid);
        if (player == null || !player.isOnline()) return;

        // A future reset is left for the repeating check.
        if (executeAt <= System.currentTimeMillis()) {
            resizeManager.setScaleSmooth(player, resizeManager.getBaseValue());
            messages.send(player, "schedule-fired");
            pending.remove(uuid);
            save();
        }
    }

    /** Looks up a player by UUID, whether online or offline. */
    public OfflinePlayer resolveOfflinePlayer(UUID uuid) {
        return Bukkit.getOfflinePlayer(uuid);
    }

    // Persistence

    /** Loads pending resets from the storage YAML on startup. */
    private void load() {
        // With no file, the plugin starts with no pending resets.
        if (!storageFile.exists()) return;
        YamlConfiguration yaml = YamlConfiguration.loadConfiguration(storageFile);
        for (String key : yaml.getKeys(false)) {
            try {
                UUID uuid = UUID.fromString(key);
                // A non-numeric value reads as 0, which makes that reset due immediately.
                long executeAt = yaml.getLong(key);
                pending.put(uuid, executeAt);
            } catch (IllegalArgumentException e) {
                plugin.getLogger().warning("Skipping invalid UUID in scheduled resets file: " + key);
            }
        }
    }

    /** Persists all pending resets to the storage YAML. */
    private void save() {
        // A fresh configuration is built each time, so the file is rewritten whole and removed
        // entries disappear from it.
        YamlConfiguration yaml = new YamlConfiguration();
        for (Map.Entry<UUID, Long> entry : pending.entrySet()) {
            yaml.set(entry.getKey().toString(), entry.getValue());
        }
        try {
            if (!plugin.getDataFolder().exists()) {
                plugin.getDataFolder().mkdirs();
            }
            yaml.save(storageFile);
        } catch (IOException e) {
            // Failure is only logged and memory keeps the change, so a restart restores the file's
            // last successful state.
            plugin.getLogger().warning("Could not save scheduled resets file: " + e.getMessage());
        }
    }
}
