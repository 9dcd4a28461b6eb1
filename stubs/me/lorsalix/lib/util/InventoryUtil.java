// Stand-in for the maker's library: puts the item that a section describes (id, data, name, lore) into its slots.
package me.lorsalix.lib.util;

import java.util.ArrayList;
import java.util.List;

import me.lorsalix.lib.util.handle.ColorUtil;
import me.lorsalix.lib.util.item.ItemUtil;

import org.bukkit.configuration.ConfigurationSection;
import org.bukkit.entity.Player;
import org.bukkit.inventory.Inventory;

public class InventoryUtil {
    public static void setItemSection(Player player, Inventory inventory, ConfigurationSection section) {
        List<String> lore = new ArrayList<>();
        for (String line : section.getStringList("lore")) lore.add(ColorUtil.replaceColor(line));
        String name = section.getString("name");
        for (String slot : section.getStringList("slot")) {
            inventory.setItem(Integer.parseInt(slot), ItemUtil.create(section.getInt("id"), section.getInt("data"),
                    name == null ? null : ColorUtil.replaceColor(name), lore));
        }
    }
}
