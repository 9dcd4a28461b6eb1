// Stand-in for the maker's library: an item by legacy numeric id and data value, with name and lore.
package me.lorsalix.lib.util.item;

import java.util.List;

import org.bukkit.Material;
import org.bukkit.inventory.ItemStack;

public class ItemUtil {
    // An id the host does not know gives an empty (AIR) item.
    public static ItemStack create(int id, int data, String name, List<String> lore) {
        Material type = Material.getMaterial(id);
        return new ItemStack(type == null ? Material.AIR : type, 1, (short) data, name, lore);
    }
}
