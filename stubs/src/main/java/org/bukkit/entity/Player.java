// Stand-in for the Minecraft server's API (see README.md): only what the plug-in calls.
package org.bukkit.entity;

import org.bukkit.OfflinePlayer;
import org.bukkit.World;
import org.bukkit.attribute.Attribute;
import org.bukkit.attribute.AttributeInstance;
import org.bukkit.command.CommandSender;

public interface Player extends OfflinePlayer, CommandSender {
    World getWorld();

    AttributeInstance getAttribute(Attribute attribute);
}
