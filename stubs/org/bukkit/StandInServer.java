// Stand-in for the host, a Minecraft server: it finds each plugin by its plugin.yml, gives it plugins/<name> as data
// folder, enables it, and then plays the console's lines (see the README) until "stop" or the end of the input.
package org.bukkit;

import java.io.BufferedReader;
import java.io.File;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.URL;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Enumeration;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ExecutionException;

import me.clip.placeholderapi.PlaceholderAPI;
import me.lorsalix.lib.event.AttributeUpdateEvent;
import me.lorsalix.lib.util.economy.MoneyUtil;
import me.lorsalix.lib.util.economy.PointUtil;

import org.bukkit.command.PluginCommand;
import org.bukkit.configuration.ConfigurationSection;
import org.bukkit.entity.Player;
import org.bukkit.event.inventory.InventoryClickEvent;
import org.bukkit.event.inventory.InventoryCloseEvent;
import org.bukkit.event.player.PlayerJoinEvent;
import org.bukkit.event.player.PlayerQuitEvent;
import org.bukkit.inventory.InventoryView;
import org.bukkit.plugin.PluginManager;
import org.bukkit.plugin.java.JavaPlugin;
import org.yaml.snakeyaml.Yaml;

public final class StandInServer {
    private static final List<JavaPlugin> plugins = new ArrayList<>();

    public static void main(String[] args) throws Exception {
        load(new PlaceholderAPI(), "PlaceholderAPI");
        // The depend and softdepend keys of plugin.yml are not read here, whereas Bukkit orders
        // loading by them.
        Enumeration<URL> descriptions = StandInServer.class.getClassLoader().getResources("plugin.yml");
        while (descriptions.hasMoreElements()) {
            ConfigurationSection description;
            try (InputStream in = descriptions.nextElement().openStream()) {
                description = new ConfigurationSection(new Yaml().<Map<?, ?>>load(in));
            }
            JavaPlugin plugin = load((JavaPlugin) Class.forName(description.getString("main")).getDeclaredConstructor().newInstance(),
                    description.getString("name"));
            ConfigurationSection commands = description.getConfigurationSection("commands");
            for (String name : commands.getKeys(false)) {
                PluginCommand command = new PluginCommand(name, plugin);
                // Only the bare name and its aliases are registered here, whereas Bukkit also
                // registers each command as plugin:name.
                Bukkit.commands.put(name.toLowerCase(), command);
                for (String alias : commands.getStringList(name + ".aliases")) Bukkit.commands.put(alias.toLowerCase(), command);
            }
        }
        onServerThread(() -> {
            plugins.forEach(JavaPlugin::onLoad);
            // The load key of plugin.yml is ignored here, whereas Bukkit enables STARTUP plugins
            // before the worlds load and the rest after.
            for (JavaPlugin plugin : plugins) {
                System.out.println("[" + plugin.getName() + "] Enabling " + plugin.getName());
                try {
                    plugin.onEnable();
                } catch (Throwable e) {
                    System.err.println("Error occurred while enabling " + plugin.getName());
                    e.printStackTrace();
                }
            }
        });
        BufferedReader console = new BufferedReader(new InputStreamReader(System.in));
        for (String line = console.readLine(); line != null && !line.trim().equals("stop"); line = console.readLine()) {
            String[] words = (line.trim() + "  ").split(" ", 3);
            onServerThread(() -> play(words[0], words[1], words[2].trim()));
        }
        // Plugins are disabled in load order here, whereas Bukkit's plugin manager disables them
        // in reverse order.
        onServerThread(() -> plugins.forEach(plugin -> {
            System.out.println("[" + plugin.getName() + "] Disabling " + plugin.getName());
            try {
                plugin.onDisable();
            } catch (Throwable e) {
                e.printStackTrace();
            }
        }));
        Bukkit.getScheduler().shutdown();
    }

    private static JavaPlugin load(JavaPlugin plugin, String name) {
        plugin.initialize(name, new File("plugins", name));
        Bukkit.getPluginManager().plugins.put(name, plugin);
        plugins.add(plugin);
        return plugin;
    }

    // Runs a step on the server thread and waits for it; its exception is logged and the server goes on.
    private static void onServerThread(Runnable step) throws InterruptedException {
        try {
            Bukkit.getScheduler().server.submit(step).get();
        } catch (ExecutionException e) {
            e.getCause().printStackTrace();
        }
    }

    private static void play(String verb, String name, String rest) {
        PluginManager manager = Bukkit.getPluginManager();
        if (verb.equals("join")) {
            Player player = new Player(name, rest.equals("op"));
            Bukkit.players.put(name.toLowerCase(), player);
            System.out.println(name + " joined the game");
            manager.callEvent(new PlayerJoinEvent(player));
            return;
        }
        Player player = Bukkit.getPlayer(name);
        if (player == null) {
            System.out.println("No player '" + name + "' online. Lines: join <player> [op] | quit <player> | cmd <player> /<command> [args]"
                    + " | click <player> <slot> [left|right|shift-left|shift-right] | close <player> | money <player> <amount>"
                    + " | points <player> <amount> | attr <player> | papi <player> <text> | stop");
            return;
        }
        InventoryView view = player.getOpenInventory();
        if (verb.equals("quit")) {
            if (view != null) play("close", name, "");
            manager.callEvent(new PlayerQuitEvent(player));
            Bukkit.players.remove(name.toLowerCase());
            System.out.println(name + " left the game");
        } else if (verb.equals("cmd")) {
            String[] words = rest.replaceFirst("^/", "").split(" +");
            PluginCommand command = Bukkit.commands.get(words[0].toLowerCase());
            if (command == null) player.sendMessage("Unknown command.");
            else command.execute(player, words[0], Arrays.copyOfRange(words, 1, words.length));
        } else if (verb.equals("click") && view != null) {
            String click = rest.contains(" ") ? rest.substring(rest.indexOf(' ') + 1) : "left";
            manager.callEvent(new InventoryClickEvent(view, Integer.parseInt(rest.split(" ")[0]), click.endsWith("right"), click.startsWith("shift")));
        } else if (verb.equals("close") && view != null) {
            manager.callEvent(new InventoryCloseEvent(view));
            player.closeInventory();
        } else if (verb.equals("money")) {
            MoneyUtil.balances.put(name, Double.parseDouble(rest));
        } else if (verb.equals("points")) {
            PointUtil.balances.put(name, Integer.parseInt(rest));
        } else if (verb.equals("attr")) {
            AttributeUpdateEvent event = new AttributeUpdateEvent(player);
            manager.callEvent(event);
            System.out.println("Attribute lore of " + name + ": " + event.getLore());
        } else if (verb.equals("papi")) {
            System.out.println(PlaceholderAPI.setPlaceholders(player, rest));
        } else {
            System.out.println("Nothing to do for '" + verb + "' (no inventory open?)");
        }
    }
}
