// Stand-in for the maker's library: asks for a player's attribute lore, set line lists per source key.
package me.lorsalix.lib.event;

import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.bukkit.entity.Player;
import org.bukkit.event.player.PlayerEvent;

public class AttributeUpdateEvent extends PlayerEvent {
    private final Map<String, List<String>> lore = new LinkedHashMap<>();

    public AttributeUpdateEvent(Player player) {
        super(player);
    }

    public Map<String, List<String>> getLore() {
        return lore;
    }

    public void setLore(String source, List<String> lines) {
        lore.put(source, lines);
    }
}
