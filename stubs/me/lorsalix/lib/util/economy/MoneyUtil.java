// Stand-in for the maker's library: players' money, kept here by name.
package me.lorsalix.lib.util.economy;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import org.bukkit.entity.Player;

public class MoneyUtil {
    public static final Map<String, Double> balances = new ConcurrentHashMap<>();

    public static double look(Player player) {
        return balances.getOrDefault(player.getName(), 0.0);
    }

    public static void take(Player player, double amount) {
        balances.merge(player.getName(), -amount, Double::sum);
    }
}
