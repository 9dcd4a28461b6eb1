// Stand-in for the host's event base class.
package org.bukkit.event;

public abstract class Event {
}
