// Stand-in for the Minecraft server's API (see README.md): only what the plug-in calls.
package org.bukkit.command;

/** A command declared in plugin.yml. */
public class Command {
}
