// Stand-in for the host's event of a click on a slot of the open inventory.
package org.bukkit.event.inventory;

import org.bukkit.inventory.InventoryView;

public class InventoryClickEvent extends InventoryEvent {
    private final int rawSlot;
    private final boolean right;
    private final boolean shift;
    private boolean cancelled;

    public InventoryClickEvent(InventoryView view, int rawSlot, boolean right, boolean shift) {
        super(view);
        this.rawSlot = rawSlot;
        this.right = right;
        this.shift = shift;
    }

    public int getRawSlot() {
        return rawSlot;
    }

    /**
     * Any click that is not a right click counts as left here, whereas Bukkit has clicks that are
     * neither.
     */
    public boolean isLeftClick() {
        return !right;
    }

    public boolean isRightClick() {
        return right;
    }

    public boolean isShiftClick() {
        return shift;
    }

    public void setCancelled(boolean cancelled) {
        this.cancelled = cancelled;
    }
}
