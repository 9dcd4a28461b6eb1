// Stand-in for the host's plugin command, as plugin.yml declares it.
package org.bukkit.command;

import org.bukkit.plugin.java.JavaPlugin;

public class PluginCommand {
    private final String name;
    private final JavaPlugin owner;
    private CommandExecutor executor;

    public PluginCommand(String name, JavaPlugin owner) {
        this.name = name;
        this.owner = owner;
        this.executor = owner;
    }

    public JavaPlugin getPlugin() {
        return owner;
    }

    public void setExecutor(CommandExecutor executor) {
        this.executor = executor == null ? owner : executor;
    }

    // As the host: an executor that answers false gets the usage sent.
    public void execute(CommandSender sender, String label, String[] args) {
        // No permission check or plugin-enabled check is made here, unlike Bukkit.
        if (!executor.onCommand(sender, this, label, args)) sender.sendMessage("/" + name);
    }
}
