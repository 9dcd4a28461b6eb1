// Stand-in for the maker's library: an item by name, from the host's item types; null when the name is unknown.
package me.lorsalix.lib.util.item;

import org.bukkit.Material;
import org.bukkit.inventory.ItemStack;

public class MMItem {
    public static ItemStack getItem(String name) {
        return getItem(name, 1);
    }

    public static ItemStack getItem(String name, int amount) {
        for (Material type : Material.values()) {
            if (type.name().equalsIgnoreCase(name)) return new ItemStack(type, amount, (short) 0, null, null);
        }
        return null;
    }
}
