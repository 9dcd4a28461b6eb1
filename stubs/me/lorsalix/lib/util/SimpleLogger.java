// Stand-in for the maker's library: sends a message behind the library's prefix, {0}, {1}… filled with the arguments.
package me.lorsalix.lib.util;

import me.lorsalix.lib.util.handle.ColorUtil;

import org.bukkit.command.CommandSender;

public class SimpleLogger {
    public static void sendDef(CommandSender sender, String message, String... args) {
        for (int i = 0; i < args.length; i++) message = message.replace("{" + i + "}", args[i]);
        sender.sendMessage(ColorUtil.replaceColor(Config.Prefix + message));
    }
}
