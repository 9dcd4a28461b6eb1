// Stand-in for the host's handler lists: takes a listener out of the events it was registered for.
package org.bukkit.event;

import org.bukkit.Bukkit;

public class HandlerList {
    public static void unregisterAll(Listener listener) {
        Bukkit.getPluginManager().listeners.remove(listener);
    }
}
