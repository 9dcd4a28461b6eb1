// Stand-in for PlaceholderAPI: an expansion that answers %identifier_params% placeholders.
package me.clip.placeholderapi.expansion;

import me.clip.placeholderapi.PlaceholderAPI;

import org.bukkit.entity.Player;

public abstract class PlaceholderExpansion {
    public abstract String getIdentifier();

    public abstract String getAuthor();

    public abstract String getVersion();

    /**
     * Always true here, whereas PlaceholderAPI's own default also checks for a required plugin.
     */
    public boolean canRegister() {
        return true;
    }

    public boolean persist() {
        return false;
    }

    public String onPlaceholderRequest(Player player, String params) {
        return null;
    }

    public boolean register() {
        if (!canRegister()) return false;
        PlaceholderAPI.expansions.put(getIdentifier().toLowerCase(), this);
        return true;
    }
}
