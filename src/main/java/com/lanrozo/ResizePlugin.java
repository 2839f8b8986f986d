package com.lanrozo;

import org.bukkit.plugin.java.JavaPlugin;

/**
 * Entry point of the Resize plugin.
 *
 * Responsible for:
 * - Loading config.yml (via saveDefaultConfig, creating it on first run only).
 * - Instantiating all manager/utility classes and wiring them together.
 * - Registering commands and event listeners.
 *
 * No resize logic lives here, this class only creates and connects.
 */
public class ResizePlugin extends JavaPlugin {

    /** Central resize logic: instant/smooth resize, limits, world rules. */
    private ResizeManager resizeManager;

    /** Self-resize cooldown tracking. */
    private CooldownManager cooldownManager;

    /** Scheduled resets: schedule/cancel/fires/persist. */
    private ScheduleManager scheduleManager;

    /** Sends plugin messages with placeholder substitution. */
    private MessageUtil messages;

    @Override
    public void onEnable() {
        // Writes config.yml on first run only. Never overwrites an existing file.
        saveDefaultConfig();
        // MessageUtil is built first because ScheduleManager takes it. Every manager reads config
        // in its constructor, so they must all follow saveDefaultConfig.
        messages = new MessageUtil(this);

        // Init all core managers, each with a reference to this plugin and any managers they depend on.
        resizeManager = new ResizeManager(this);
        cooldownManager = new CooldownManager(this);
        // Must come after ResizeManager, which it depends on. Its constructor loads the storage
        // file and starts the repeating check task.
        scheduleManager = new ScheduleManager(this, resizeManager, messages);

        // Register commands — constructor injection, no static access needed.
        getCommand("resize").setExecutor(
                new ResizeCommand(resizeManager, cooldownManager, messages));
        // Each name must be declared in plugin.yml. Otherwise getCommand returns null and enabling
        // fails at that line.
        getCommand("resizeschedule").setExecutor(
                new ResizeScheduleCommand(scheduleManager, messages));
        getCommand("resizecancel").setExecutor(
                new ResizeCancelCommand(scheduleManager, messages));
        getCommand("resizereload").setExecutor(
                new ResizeReloadCommand(this, resizeManager, cooldownManager, scheduleManager, messages));
        getCommand("resizetime").setExecutor(
                new ResizeTimeCommand(scheduleManager, messages));

        // Register world restriction listener.
        getServer().getPluginManager().registerEvents(
                new WorldRestrictionListener(resizeManager, scheduleManager, messages), this);

        getLogger().info("ResizePlugin enabled.");
    }

    @Override
    public void onDisable() {
        // ScheduleManager persists on each mutation via save(). No flush needed here.
        getLogger().info("ResizePlugin disabled.");
    }
}
