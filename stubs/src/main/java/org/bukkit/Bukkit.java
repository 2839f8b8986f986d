// Stand-in for the Minecraft server's API (see README.md): only what the plug-in calls.
package org.bukkit;

import java.util.UUID;

import org.bukkit.entity.Player;
import org.bukkit.scheduler.BukkitScheduler;

/** Static access to the running server. */
public final class Bukkit {
    static StubServer server;

    private Bukkit() {
    }

    /** An online player of that name if there is one, else one known by name only. */
    public static OfflinePlayer getOfflinePlayer(String name) {
        return server.player(name);
    }

    public static OfflinePlayer getOfflinePlayer(UUID uuid) {
        return server.player(uuid);
    }

    public static Player getPlayerExact(String name) {
        Player player = server.player(name);
        return player.isOnline() ? player : null;
    }

    public static Player getPlayer(UUID uuid) {
        Player player = server.player(uuid);
        return player.isOnline() ? player : null;
    }

    public static BukkitScheduler getScheduler() {
        return server;
    }
}
