// Stand-in for the host's view of an open inventory above the player's own.
package org.bukkit.inventory;

public class InventoryView {
    private final Inventory top;
    private final Inventory bottom;

    public InventoryView(Inventory top, Inventory bottom) {
        this.top = top;
        this.bottom = bottom;
    }

    public Inventory getTopInventory() {
        return top;
    }

    // Raw slots run through the top inventory, then the player's storage rows, then his hotbar.
    public ItemStack getItem(int rawSlot) {
        if (rawSlot < top.getSize()) return top.getItem(rawSlot);
        int slot = rawSlot - top.getSize();
        return bottom.getItem(slot < 27 ? slot + 9 : slot - 27);
    }
}
