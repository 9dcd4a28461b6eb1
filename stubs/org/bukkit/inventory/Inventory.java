// Stand-in for the host's inventory: a titled row of slots.
package org.bukkit.inventory;

public class Inventory {
    private final ItemStack[] items;
    private final String title;

    public Inventory(int size, String title) {
        this.items = new ItemStack[size];
        this.title = title;
    }

    public int getSize() {
        return items.length;
    }

    public ItemStack getItem(int slot) {
        return items[slot];
    }

    public void setItem(int slot, ItemStack item) {
        items[slot] = item;
    }

    public boolean containsAtLeast(ItemStack item, int amount) {
        for (ItemStack stack : items) {
            if (stack != null && stack.isSimilar(item)) amount -= stack.getAmount();
        }
        return amount <= 0;
    }

    // Takes each stack's amount of similar items out of the slots.
    public void removeItem(ItemStack... stacks) {
        // Nothing is returned, whereas Bukkit's removeItem returns a map of what could not be
        // removed; here any shortfall is dropped.
        for (ItemStack stack : stacks) {
            int left = stack.getAmount();
            for (int slot = 0; slot < items.length && left > 0; slot++) {
                if (items[slot] == null || !items[slot].isSimilar(stack)) continue;
                int taken = Math.min(left, items[slot].getAmount());
                left -= taken;
                items[slot].setAmount(items[slot].getAmount() - taken);
                if (items[slot].getAmount() == 0) items[slot] = null;
            }
        }
    }

    public String toString() {
        StringBuilder text = new StringBuilder(title + " (" + items.length + " slots)");
        for (int slot = 0; slot < items.length; slot++) {
            if (items[slot] != null) text.append("\n  ").append(slot).append(": ").append(items[slot]);
        }
        return text.toString();
    }
}
