// Stand-in for the Minecraft server's API (see README.md): only what the plug-in calls.
package org.bukkit.event;

public interface Listener {
}
