// Stand-in for the maker's library: its plugin base class, whose enabling runs the plugin's init().
package me.lorsalix.lib;

import org.bukkit.plugin.java.JavaPlugin;

public abstract class BasePlugin extends JavaPlugin {
    public void onEnable() {
        init();
    }

    public abstract void init();
}
