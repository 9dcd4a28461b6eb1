// Stand-in for the host's listener mark.
package org.bukkit.event;

public interface Listener {
}
