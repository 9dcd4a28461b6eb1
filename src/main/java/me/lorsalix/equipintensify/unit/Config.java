/*
 * Loads the plugin's settings and gives message lookups from them. LoadConfig writes the default
 * config, reloads it and then reads a separate YAML file from the data folder into the shared
 * static config. If a given subfolder is missing, it also copies two bundled resources out.
 * getMessage reads from that static config, so LoadConfig must be called first, or the lookup
 * throws NullPointerException.
 */
package me.lorsalix.equipintensify.unit;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.util.Arrays;
import java.util.Base64;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

import me.lorsalix.equipintensify.Main;

import org.bukkit.configuration.file.YamlConfiguration;

public class Config {
    private static String[] strings;
    private static int[] numbers;
    /**
     * Null until LoadConfig runs; replaced wholesale on each call.
     */
    public static YamlConfiguration config;
    
    static {
        initNumbers();
        initStrings();
    }
    
    // Decrypts a Base64 string with DES, using the first 8 bytes of the key text's digest
    private static String desDecode(final String s, final String key) {
        try {
            final SecretKeySpec secretKeySpec = new SecretKeySpec(Arrays.copyOf(MessageDigest.getInstance("")
                    .digest(key.getBytes(StandardCharsets.UTF_8)), numbers[7]), "DES");
            final Cipher instance = Cipher.getInstance("DES");
            // numbers[2] is 2, the value of Cipher.DECRYPT_MODE.
            instance.init(numbers[2], secretKeySpec);
            return new String(instance.doFinal(Base64.getDecoder()
                    .decode(s.getBytes(StandardCharsets.UTF_8))), StandardCharsets.UTF_8);
        } catch (Exception ex) {
            ex.printStackTrace();
            return null;
        }
    }
    
    private static void initNumbers() {
        numbers = new int[8];
        numbers[0] = (0xc0 ^ 0x86) & ~(0xe1 ^ 0xa7);
        numbers[1] = " ".length();
        numbers[2] = "  ".length();
        numbers[3] = "   ".length();
        numbers[4] = (0xc6 ^ 0x8c) & ~(0xf9 ^ 0xb3) ^ (0xc5 ^ 0xc1);
        numbers[5] = 0x23 ^ 0x7d ^ (5 ^ 0x5e);
        numbers[6] = 138 + 142 - 159 + 22 ^ 130 + 87 - 95 + 15;
        numbers[7] = 0x37 ^ 0x2b ^ (0x49 ^ 0x5d);
    }
    
    private static boolean isLessThan(final int n, final int n2) {
        return n < n2;
    }
    
    private static void initStrings() {
        // Sized by numbers[6], with six slots filled through numbers[0] to numbers[5].
        strings = new String[numbers[6]];
        strings[numbers[0]] = xorDecode("", "");
        strings[numbers[1]] = desDecode("", "");
        strings[numbers[2]] = xorDecode("", "");
        strings[numbers[3]] = desDecode("", "");
        strings[numbers[4]] = desDecode("", "");
        strings[numbers[5]] = desDecode("", "");
    }
    
    public static void LoadConfig() {
        // saveDefaultConfig writes the bundled config only when none exists yet, and reloadConfig
        // re-reads the plugin's own config before the separate file is loaded.
        Main.instance.saveDefaultConfig();
        Main.instance.reloadConfig();
        Config.config = YamlConfiguration.loadConfiguration(new File(Main.instance.getDataFolder(), strings[numbers[0]]));
        // The suffix is appended straight onto the data folder path with no separator added, so it
        // must supply its own.
        if (!new File(Main.instance.getDataFolder() + strings[numbers[1]]).isDirectory()) {
            // The replace flag comes from numbers[0] != 0 and applies to both resources.
            Main.instance.saveResource(strings[numbers[2]], numbers[0] != 0);
            Main.instance.saveResource(strings[numbers[3]], numbers[0] != 0);
        }
    }
    
    // Decodes Base64 and XORs each character with the repeating key
    private static String xorDecode(String s, final String key) {
        s = new String(Base64.getDecoder().decode(s.getBytes(StandardCharsets.UTF_8)), StandardCharsets.UTF_8);
        final StringBuilder sb = new StringBuilder();
        final char[] keyChars = key.toCharArray();
        int keyIndex = numbers[0];
        final char[] cs = s.toCharArray();
        final int length = cs.length;
        int i = numbers[0];
        while (isLessThan(i, length)) {
            final char c = cs[i];
            sb.append((char) (c ^ keyChars[keyIndex % keyChars.length]));
            keyIndex++;
            i++;
        }
        return String.valueOf(sb);
    }
    
    public static String getMessage(final String s) {
        // Looks up the given key under the fixed prefix strings[numbers[4]]; a missing path
        // returns strings[numbers[5]].
        return Config.config.getString(strings[numbers[4]] + s, strings[numbers[5]]);
    }
}
