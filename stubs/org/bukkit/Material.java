// Stand-in for the host's item types, with the legacy numeric ids that items are made by.
package org.bukkit;

public enum Material {
    /**
     * Only twelve types exist here, far fewer than Bukkit has.
     */
    AIR(0), STONE(1), STAINED_GLASS_PANE(160), DIAMOND(264), IRON_INGOT(265), GOLD_INGOT(266), DIAMOND_SWORD(276),
    DIAMOND_HELMET(310), DIAMOND_CHESTPLATE(311), DIAMOND_LEGGINGS(312), DIAMOND_BOOTS(313), PAPER(339);

    private final int id;

    Material(int id) {
        this.id = id;
    }

    public static Material getMaterial(int id) {
        for (Material material : values()) {
            if (material.id == id) return material;
        }
        return null;
    }
}
