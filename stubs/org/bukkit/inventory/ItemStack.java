// Stand-in for the host's item stack: type, amount, data value, display name and lore.
package org.bukkit.inventory;

import java.util.List;
import java.util.Objects;

import org.bukkit.Material;

public class ItemStack {
    private final Material type;
    private int amount;
    private final short durability;
    private final String name;
    private final List<String> lore;

    public ItemStack(Material type, int amount, short durability, String name, List<String> lore) {
        this.type = type;
        this.amount = amount;
        this.durability = durability;
        this.name = name;
        this.lore = lore;
    }

    public Material getType() {
        return type;
    }

    public int getAmount() {
        return amount;
    }

    public void setAmount(int amount) {
        this.amount = amount;
    }

    /**
     * Bukkit's ItemStack has no getName; its display name lives in ItemMeta, which this stub folds
     * into the stack.
     */
    public String getName() {
        return name;
    }

    public List<String> getLore() {
        return lore;
    }

    // The same item, whatever the amount.
    public boolean isSimilar(ItemStack other) {
        return other != null && type == other.type && durability == other.durability
                && Objects.equals(name, other.name) && Objects.equals(lore, other.lore);
    }

    public String toString() {
        return amount + "x " + type + ":" + durability + (name == null ? "" : " \"" + name + "\"") + (lore == null ? "" : " " + lore);
    }
}
