/*
 * Loads a player's stored data shortly after they join and saves it when they quit, both through
 * the plugin's DataBase, keyed by player name.
 */
package me.lorsalix.equipintensify.listeners;

import me.lorsalix.equipintensify.Main;
import me.lorsalix.equipintensify.data.DataBase;

import org.bukkit.Bukkit;
import org.bukkit.entity.Player;
import org.bukkit.event.EventHandler;
import org.bukkit.event.Listener;
import org.bukkit.event.player.PlayerJoinEvent;
import org.bukkit.event.player.PlayerQuitEvent;

public class PlayerListener implements Listener {
    @EventHandler
    public void PlayerJoinEvent(final PlayerJoinEvent playerJoinEvent) {
        final Player player = playerJoinEvent.getPlayer();
        final String name = player.getName();
        // Runs off the main thread five ticks after the join and captures only the name, so no
        // Player object is touched asynchronously.
        Bukkit.getScheduler().runTaskLaterAsynchronously(Main.instance, () -> DataBase.select(name), 5L);
    }
    
    @EventHandler
    public void PlayerQuitEvent(final PlayerQuitEvent playerQuitEvent) {
        // Runs on the thread that fires the quit event, so the save finishes before the handler
        // returns.
        DataBase.save(playerQuitEvent.getPlayer().getName());
    }
}
