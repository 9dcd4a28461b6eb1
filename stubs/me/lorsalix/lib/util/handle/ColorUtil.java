// Stand-in for the maker's library: turns &-colour codes into the host's § codes.
package me.lorsalix.lib.util.handle;

public class ColorUtil {
    public static String replaceColor(String text) {
        return text.replaceAll("&([0-9a-fk-orA-FK-OR])", "\u00a7$1");
    }
}
