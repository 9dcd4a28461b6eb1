// Stand-in for the maker's library: players' points, kept here by name.
package me.lorsalix.lib.util.economy;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import org.bukkit.entity.Player;

public class PointUtil {
    public static final Map<String, Integer> balances = new ConcurrentHashMap<>();

    public static int look(Player player) {
        return balances.getOrDefault(player.getName(), 0);
    }

    public static void take(Player player, int amount) {
        balances.merge(player.getName(), -amount, Integer::sum);
    }
}
