// Stand-in for the host's online player: what he is sent and what opens on his screen go to the console.
package org.bukkit.entity;

import org.bukkit.command.CommandSender;
import org.bukkit.inventory.Inventory;
import org.bukkit.inventory.InventoryView;

public class Player implements CommandSender {
    private final String name;
    private final boolean op;
    private final Inventory inventory = new Inventory(36, "Inventory");
    private InventoryView openInventory;

    public Player(String name, boolean op) {
        this.name = name;
        this.op = op;
    }

    public String getName() {
        return name;
    }

    public boolean isOp() {
        return op;
    }

    public void sendMessage(String message) {
        System.out.println("[to " + name + "] " + message);
    }

    public Inventory getInventory() {
        return inventory;
    }

    public InventoryView getOpenInventory() {
        return openInventory;
    }

    public void openInventory(Inventory inventory) {
        openInventory = new InventoryView(inventory, this.inventory);
        updateInventory();
    }

    public void closeInventory() {
        // No InventoryCloseEvent is fired here, unlike Bukkit, so callers must fire it themselves.
        openInventory = null;
    }

    public void updateInventory() {
        if (openInventory != null) System.out.println("[screen of " + name + "] " + openInventory.getTopInventory());
    }
}
