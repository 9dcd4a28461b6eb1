// Stand-in for the host's (Bukkit's) static server access: the online players, commands, scheduler and plugin manager.
package org.bukkit;

import java.util.Collection;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import org.bukkit.command.PluginCommand;
import org.bukkit.entity.Player;
import org.bukkit.inventory.Inventory;
import org.bukkit.plugin.PluginManager;
import org.bukkit.scheduler.BukkitScheduler;

public final class Bukkit {
    static final Map<String, Player> players = new ConcurrentHashMap<>();
    public static final Map<String, PluginCommand> commands = new ConcurrentHashMap<>();
    private static final BukkitScheduler scheduler = new BukkitScheduler();
    private static final PluginManager pluginManager = new PluginManager();

    private Bukkit() {
    }

    public static Player getPlayer(String name) {
        return players.get(name.toLowerCase());
    }

    public static Collection<Player> getOnlinePlayers() {
        return players.values();
    }

    public static BukkitScheduler getScheduler() {
        return scheduler;
    }

    public static PluginManager getPluginManager() {
        return pluginManager;
    }

    /**
     * The holder is ignored and any size passes here, whereas Bukkit keeps the holder and rejects
     * sizes that are not a multiple of nine.
     */
    public static Inventory createInventory(Object holder, int size, String title) {
        return new Inventory(size, title);
    }
}
