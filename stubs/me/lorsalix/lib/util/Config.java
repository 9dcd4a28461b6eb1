// Stand-in for the maker's library: its settings.
package me.lorsalix.lib.util;

public class Config {
    public static String Prefix = "&7[&bLib&7] &f";
}
