// Stand-in for the maker's library: a command whose first argument names the @CommandPart method that runs.
package me.lorsalix.lib.command.common;

import java.lang.reflect.Method;

import me.lorsalix.lib.anntation.command.CommandPart;

import org.bukkit.command.CommandExecutor;
import org.bukkit.command.CommandSender;
import org.bukkit.command.PluginCommand;
import org.bukkit.entity.Player;

public abstract class SubCommand implements CommandExecutor {
    public CommandSender sender;
    public Player player;
    public String[] args;

    public boolean onCommand(CommandSender sender, PluginCommand command, String label, String[] args) {
        for (Method method : getClass().getMethods()) {
            CommandPart part = method.getAnnotation(CommandPart.class);
            if (part == null || args.length == 0 || !method.getName().equalsIgnoreCase(args[0])) continue;
            if (part.needAdmin() && !sender.isOp()) {
                sender.sendMessage("You may not use this command.");
            } else if (!part.canConsole() && !(sender instanceof Player)) {
                sender.sendMessage("Only a player may use this command.");
            } else {
                this.sender = sender;
                this.player = sender instanceof Player ? (Player) sender : null;
                this.args = args;
                try {
                    method.invoke(this);
                } catch (ReflectiveOperationException e) {
                    throw new IllegalStateException(e);
                }
            }
            return true;
        }
        for (Method method : getClass().getMethods()) {
            CommandPart part = method.getAnnotation(CommandPart.class);
            if (part != null) {
                sender.sendMessage("/" + label + " " + method.getName() + " " + String.join(" ", part.args()) + " - " + part.describe());
            }
        }
        return true;
    }
}
