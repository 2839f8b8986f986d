// Stand-in for the Minecraft server (see README.md): it loads the plug-in through plugin.yml, runs
// its commands, events and tasks, and takes console lines. It is the host's part, and no more.
package org.bukkit;

import java.io.BufferedReader;
import java.io.File;
import java.io.IOException;
import java.io.InputStreamReader;
import java.lang.reflect.Method;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.UUID;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;

import org.bukkit.attribute.Attribute;
import org.bukkit.attribute.AttributeInstance;
import org.bukkit.command.CommandSender;
import org.bukkit.command.PluginCommand;
import org.bukkit.entity.Player;
import org.bukkit.event.EventHandler;
import org.bukkit.event.Listener;
import org.bukkit.event.player.PlayerChangedWorldEvent;
import org.bukkit.event.player.PlayerJoinEvent;
import org.bukkit.plugin.Plugin;
import org.bukkit.plugin.PluginManager;
import org.bukkit.plugin.java.JavaPlugin;
import org.bukkit.scheduler.BukkitScheduler;
import org.bukkit.scheduler.BukkitTask;
import org.yaml.snakeyaml.Yaml;

public class StubServer implements Server, PluginManager, BukkitScheduler {

    /** Every line sent to a player ("[Alex] text") or to the console, in order. */
    public final List<String> log = new ArrayList<>();

    private final Map<String, StubPlayer> players = new HashMap<>();
    private final Map<String, PluginCommand> commands = new HashMap<>();
    private final Set<String> defaultPermissions = new HashSet<>();
    private final List<Listener> listeners = new ArrayList<>();
    private final List<Task> tasks = new ArrayList<>();
    private final JavaPlugin plugin;
    private long currentTick;

    private final CommandSender console = new CommandSender() {
        @Override
        public boolean hasPermission(String permission) {
            return true;
        }

        @Override
        public void sendMessage(String message) {
            say(message);
        }
    };

    /** Loads the plug-in named by plugin.yml with its data folder in folder/plugins/ and enables it. */
    @SuppressWarnings("unchecked")
    public StubServer(File folder) throws ReflectiveOperationException {
        Bukkit.server = this;
        Map<String, Object> description = new Yaml().load(getClass().getResourceAsStream("/plugin.yml"));
        ((Map<String, Object>) description.get("commands")).keySet()
                .forEach(name -> commands.put(name, new PluginCommand()));
        ((Map<String, Map<String, Object>>) description.get("permissions")).forEach((node, permission) -> {
            // Only a default of true is honored here; Bukkit's plugin.yml also accepts false, op
            // and not op.
            if (Boolean.TRUE.equals(permission.get("default"))) defaultPermissions.add(node);
        });
        plugin = (JavaPlugin) Class.forName((String) description.get("main")).getDeclaredConstructor().newInstance();
        plugin.init(this, new File(folder, "plugins/" + description.get("name")), commands);
        plugin.onEnable();
    }

    /** Starts the server in the folder given, reading console lines until stop or the end of input. */
    public static void main(String[] args) throws Exception {
        System.setProperty("java.util.logging.SimpleFormatter.format", "[%4$s] %5$s%n");
        StubServer server = new StubServer(new File(args[0]));
        BlockingQueue<String> lines = new LinkedBlockingQueue<>();
        Thread reader = new Thread(() -> {
            try (BufferedReader in = new BufferedReader(new InputStreamReader(System.in))) {
                for (String line; (line = in.readLine()) != null; ) lines.add(line);
            } catch (IOException e) {
                System.out.println("Console closed: " + e);
            }
            lines.add("stop");
        });
        reader.setDaemon(true);
        reader.start();
        while (true) {
            for (String line; (line = lines.poll()) != null; ) {
                try {
                    if (!line.isBlank() && !server.line(line)) return;
                } catch (Exception e) {
                    System.out.println("Error in '" + line + "': " + e);
                }
            }
            server.tick(1);
            Thread.sleep(50);
        }
    }

    /** Runs one console line as typed; returns false after stop. */
    public boolean line(String line) throws ReflectiveOperationException {
        String[] words = line.trim().split("\\s+", 3);
        switch (words[0]) {
            case "join" -> {
                StubPlayer player = player(words[1]);
                player.world = world(words.length > 2 ? words[2] : "world");
                player.online = player.played = true;
                fire(new PlayerJoinEvent(player));
            }
            // Going offline here fires no event, whereas a real server fires PlayerQuitEvent.
            case "quit" -> player(words[1]).online = false;
            case "world" -> {
                StubPlayer player = player(words[1]);
                player.world = world(words[2]);
                fire(new PlayerChangedWorldEvent(player));
            }
            case "perm" -> player(words[1]).permissions.add(words[2]);
            case "as" -> dispatch(player(words[1]), words[2]);
            case "scale" -> say(words[1] + " scale " + player(words[1]).scale.getBaseValue());
            case "stop" -> {
                plugin.onDisable();
                return false;
            }
            default -> dispatch(console, line);
        }
        return true;
    }

    /** Advances the server by that many ticks, running the tasks that come due. */
    public void tick(int ticks) {
        for (int i = 0; i < ticks; i++) {
            currentTick++;
            for (Task task : new ArrayList<>(tasks)) {
                if (tasks.contains(task) && task.next <= currentTick) {
                    task.next += task.period;
                    task.runnable.run();
                }
            }
        }
    }

    private void dispatch(CommandSender sender, String commandLine) {
        String[] words = commandLine.trim().replaceFirst("^/", "").split("\\s+");
        PluginCommand command = commands.get(words[0]);
        if (command == null || command.getExecutor() == null) {
            sender.sendMessage("Unknown command: " + words[0]);
            return;
        }
        command.getExecutor().onCommand(sender, command, words[0], Arrays.copyOfRange(words, 1, words.length));
    }

    private void fire(Object event) throws ReflectiveOperationException {
        for (Listener listener : listeners) {
            for (Method method : listener.getClass().getMethods()) {
                // Only public handlers are found, and they run in registration order with priority
                // ignored; Bukkit also calls non-public handlers and orders them from LOWEST to
                // MONITOR.
                if (method.isAnnotationPresent(EventHandler.class) && method.getParameterTypes()[0].isInstance(event)) {
                    method.invoke(listener, event);
                }
            }
        }
    }

    private void say(String text) {
        System.out.println(text);
        log.add(text);
    }

    private static World world(String name) {
        return () -> name;
    }

    StubPlayer player(String name) {
        return players.computeIfAbsent(name, key -> new StubPlayer(key,
                UUID.nameUUIDFromBytes(("OfflinePlayer:" + key).getBytes(StandardCharsets.UTF_8))));
    }

    StubPlayer player(UUID uuid) {
        return players.values().stream().filter(player -> player.uuid.equals(uuid)).findFirst()
                .orElseGet(() -> new StubPlayer(null, uuid));
    }

    @Override
    public PluginManager getPluginManager() {
        return this;
    }

    @Override
    public void registerEvents(Listener listener, Plugin owner) {
        listeners.add(listener);
    }

    @Override
    public BukkitTask runTaskTimer(Plugin owner, Runnable runnable, long delay, long period) {
        Task task = new Task(runnable, currentTick + delay, Math.max(1, period));
        tasks.add(task);
        return task;
    }

    private final class Task implements BukkitTask {
        final Runnable runnable;
        final long period;
        long next;

        Task(Runnable runnable, long next, long period) {
            this.runnable = runnable;
            this.next = next;
            this.period = period;
        }

        @Override
        public void cancel() {
            tasks.remove(this);
        }
    }

    /** A player with an offline-mode UUID, the permissions granted by perm, and a scale of 1.0. */
    final class StubPlayer implements Player {
        final String name;
        final UUID uuid;
        final Set<String> permissions = new HashSet<>();
        final AttributeInstance scale = new AttributeInstance(1.0);
        World world = world("world");
        boolean online;
        boolean played;

        StubPlayer(String name, UUID uuid) {
            this.name = name;
            this.uuid = uuid;
        }

        @Override
        public boolean hasPermission(String permission) {
            return permissions.contains(permission) || defaultPermissions.contains(permission);
        }

        @Override
        public void sendMessage(String message) {
            say("[" + name + "] " + message);
        }

        @Override
        public UUID getUniqueId() {
            return uuid;
        }

        @Override
        public String getName() {
            return name;
        }

        @Override
        public boolean isOnline() {
            return online;
        }

        @Override
        public boolean hasPlayedBefore() {
            return played;
        }

        @Override
        public World getWorld() {
            return world;
        }

        @Override
        public AttributeInstance getAttribute(Attribute attribute) {
            // Every attribute gives the same scale instance here, whereas Bukkit returns the
            // instance of the attribute asked for, or null when the entity lacks it.
            return scale;
        }
    }
}
