/*
 * Starts the plugin and shuts it down. init loads the configuration, sets up the data store, binds
 * the equipintensify command, registers the player and attribute listeners, and schedules
 * placeholder registration as a task. onDisable saves the data of online players. A static
 * initializer fills a small integer table and a one-slot string table when the class loads.
 */
package me.lorsalix.equipintensify;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.util.Base64;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

import me.lorsalix.equipintensify.command.CommandMain;
import me.lorsalix.equipintensify.data.DataBase;
import me.lorsalix.equipintensify.listeners.AttributeListener;
import me.lorsalix.equipintensify.listeners.PlayerListener;
import me.lorsalix.equipintensify.unit.Config;
import me.lorsalix.equipintensify.unit.PAPI;
import me.lorsalix.lib.BasePlugin;

import org.bukkit.Bukkit;
import org.bukkit.plugin.java.JavaPlugin;

public final class Main extends BasePlugin {
    /**
     * Holds 0, 1 and 2, which the class uses as an array index, an array length and a cipher mode.
     */
    private static int[] intConsts;
    private static String[] strings;
    public static JavaPlugin instance;

    static {
        // The order matters because initStrings reads intConsts for its array length and index.
        // Running it first would fail with a NullPointerException.
        initIntConsts();
        initStrings();
    }

    public void init() {
        instance = this;
        Config.LoadConfig();
        DataBase.setup();
        this.getCommand("equipintensify").setExecutor(new CommandMain());
        Bukkit.getPluginManager().registerEvents(new PlayerListener(), this);
        Bukkit.getPluginManager().registerEvents(new AttributeListener(), this);
        // runTask delays the check to a later server tick rather than doing it inside init, which
        // matches the note that placeholders are registered once PlaceholderAPI is loaded.
        Bukkit.getScheduler().runTask(this, registerPlaceholdersTask(this));
    }

    // Registers the placeholders once PlaceholderAPI is loaded.
    private void registerPlaceholders() {
        // PAPI is registered only when PlaceholderAPI is present, so the plugin still runs without
        // it.
        if (Bukkit.getPluginManager().getPlugin("PlaceholderAPI") != null) {
            new PAPI().register();
        }
    }

    // Wraps registerPlaceholders in a Runnable.
    private static Runnable registerPlaceholdersTask(final Main main) {
        return () -> main.registerPlaceholders();
    }

    private static void initStrings() {
        // Length intConsts[1] = 1 gives exactly one slot, filled at index intConsts[0] = 0.
        strings = new String[intConsts[1]];
        strings[intConsts[0]] = decryptBlowfish("", "");
    }

    public void onDisable() {
        DataBase.saveOnlinePlayers();
    }

    private static void initIntConsts() {
        intConsts = new int[3];
        intConsts[0] = 0;
        intConsts[1] = 1;
        intConsts[2] = 2;
    }

    private static String decryptBlowfish(final String encoded, final String key) {
        try {
            // The digest of the key's UTF-8 bytes becomes the Blowfish key material.
            final SecretKeySpec keySpec = new SecretKeySpec(MessageDigest.getInstance("").digest(key.getBytes(StandardCharsets.UTF_8)), "Blowfish");
            final Cipher cipher = Cipher.getInstance("Blowfish");
            // mode 2 = decrypt
            cipher.init(intConsts[2], keySpec);
            // Base64-decodes the input, decrypts it and reads the plain bytes as UTF-8.
            return new String(cipher.doFinal(Base64.getDecoder().decode(encoded.getBytes(StandardCharsets.UTF_8))), StandardCharsets.UTF_8);
        } catch (Exception e) {
            // Any failure prints the trace and returns null, so the string table entry can end up
            // null.
            e.printStackTrace();
            return null;
        }
    }
}
