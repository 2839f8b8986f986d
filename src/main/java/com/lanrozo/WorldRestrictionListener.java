/*
 * Resets a player's scale to the configured base value whenever they join or change into a world
 * marked for forced reset, unless they hold the bypass permission, then tells them which world
 * caused it; joins are also passed to the schedule manager.
 */
package com.lanrozo;

import java.util.Map;

import org.bukkit.entity.Player;
import org.bukkit.event.EventHandler;
import org.bukkit.event.EventPriority;
import org.bukkit.event.Listener;
import org.bukkit.event.player.PlayerChangedWorldEvent;
import org.bukkit.event.player.PlayerJoinEvent;

public class WorldRestrictionListener implements Listener {

    private final ResizeManager resizeManager;
    private final ScheduleManager scheduleManager;
    private final MessageUtil messages;

    public WorldRestrictionListener(ResizeManager resizeManager, ScheduleManager scheduleManager,
                                    MessageUtil messages) {
        this.resizeManager = resizeManager;
        this.scheduleManager = scheduleManager;
        this.messages = messages;
    }

    @EventHandler(priority = EventPriority.MONITOR)
    public void onWorldChange(PlayerChangedWorldEvent event) {
        handleWorldEntry(event.getPlayer());
    }

    @EventHandler(priority = EventPriority.MONITOR)
    public void onJoin(PlayerJoinEvent event) {
        Player player = event.getPlayer();
        // The world check runs before the schedule manager's join handling, so that handling sees
        // any scale already reset.
        handleWorldEntry(player);
        scheduleManager.handleJoin(player);
    }

    private void handleWorldEntry(Player player) {
        if (player.hasPermission("resizeplugin.bypass.worldrestriction")) return;

        String worldName = player.getWorld().getName();
        if (!resizeManager.isForceResetWorld(worldName)) return;

        double base = resizeManager.getBaseValue();
        // Exact double comparison: with base 1.0, a scale of 1.5 is reset and messaged, while a
        // scale of exactly 1.0 gets no change and no message.
        if (resizeManager.getScale(player) != base) {
            resizeManager.setScaleInstant(player, base);
            messages.send(player, "world-force-reset", Map.of("world", worldName));
        }
    }
}
