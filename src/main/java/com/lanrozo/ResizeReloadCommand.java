package com.lanrozo;

import org.bukkit.command.Command;
import org.bukkit.command.CommandExecutor;
import org.bukkit.command.CommandSender;
import org.bukkit.plugin.java.JavaPlugin;

/**
 * Handles /resizereload.
 *
 * Reloads config.yml and the messages.
 * Reloads the managers so settings take effect without a server restart.
 * Requires resizeplugin.reload.
 */
public class ResizeReloadCommand implements CommandExecutor {

    private final JavaPlugin plugin;
    private final ResizeManager resizeManager;
    private final CooldownManager cooldownManager;
    private final ScheduleManager scheduleManager;
    private final MessageUtil messages;

    public ResizeReloadCommand(JavaPlugin plugin,
                               ResizeManager resizeManager,
                               CooldownManager cooldownManager,
                               ScheduleManager scheduleManager,
                               MessageUtil messages) {
        this.plugin = plugin;
        this.resizeManager = resizeManager;
        this.cooldownManager = cooldownManager;
        this.scheduleManager = scheduleManager;
        this.messages = messages;
    }

    @Override
    public boolean onCommand(CommandSender sender, Command command, String label, String[] args) {
        if (!sender.hasPermission("resizeplugin.reload")) {
            messages.send(sender, "no-permission");
            return true;
        }

        // Reload config.yml then reinitialise each manager so the
        // new values are picked up without a server restart.
        plugin.reloadConfig();
        // reloadConfig must run first because each reload() below reads plugin.getConfig().
        resizeManager.reload();
        // Existing cooldown timestamps survive the reload, and only the length and toggle change.
        cooldownManager.reload();
        // Only the enabled flag and check interval are re-read. The storage file name and the
        // pending resets stay as they are.
        scheduleManager.reload();
        messages.reload();

        // Sent after messages.reload(), so the confirmation uses the newly loaded messages.
        messages.send(sender, "reload-success");
        return true;
    }
}
