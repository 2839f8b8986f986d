package com.lanrozo;

import java.io.File;
import java.util.Map;

import org.bukkit.command.CommandSender;
import org.bukkit.configuration.file.FileConfiguration;
import org.bukkit.configuration.file.YamlConfiguration;
import org.bukkit.plugin.java.JavaPlugin;

/**
 * Sends plugin messages from messages.yml with placeholder substitution.
 *
 * A placeholder is written {name} in a message and replaced by the value passed under that name.
 */
public class MessageUtil {

    private final JavaPlugin plugin;
    private FileConfiguration messages;

    public MessageUtil(JavaPlugin plugin) {
        this.plugin = plugin;
        reload();
    }

    /**
     * Writes messages.yml to the data folder on the first run only, then (re)reads it.
     * Called by the constructor here and again by /resizereload.
     */
    public void reload() {
        File file = new File(plugin.getDataFolder(), "messages.yml");
        // An existing file is kept, so the server owner's edits survive restarts and reloads.
        if (!file.exists()) {
            plugin.saveResource("messages.yml", false);
        }
        // Replaces the whole configuration, so keys removed from the file stop applying after a
        // reload.
        messages = YamlConfiguration.loadConfiguration(file);
    }

    public void send(CommandSender sender, String key) {
        send(sender, key, Map.of());
    }

    /** Sends the message of that key; a key missing from messages.yml is sent as it is. */
    public void send(CommandSender sender, String key, Map<String, String> placeholders) {
        // The key itself is the fallback, so a missing message shows as e.g. "no-permission".
        String text = messages.getString(key, key);
        for (Map.Entry<String, String> entry : placeholders.entrySet()) {
            // Placeholders with no value passed stay as written. A value that contains another
            // {name} may be replaced again, depending on the map's order.
            text = text.replace("{" + entry.getKey() + "}", entry.getValue());
        }
        sender.sendMessage(text);
    }
}
