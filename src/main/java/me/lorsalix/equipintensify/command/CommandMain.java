/*
 * Handles two subcommands declared through CommandPart annotations. open shows an
 * EquipIntensifyInv for a scheme that must match a file in the plugin's data folder. reload
 * reloads Config and sends a confirmation message. Their texts come from a six-slot string table
 * filled at class load by DES decryption or an XOR decode. The ints table of small constants
 * supplies both the indices and the lengths.
 */
package me.lorsalix.equipintensify.command;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.util.Arrays;
import java.util.Base64;
import java.util.Objects;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

import me.lorsalix.equipintensify.Main;
import me.lorsalix.equipintensify.inventory.EquipIntensifyInv;
import me.lorsalix.equipintensify.unit.Config;
import me.lorsalix.lib.anntation.command.CommandPart;
import me.lorsalix.lib.command.common.SubCommand;
import me.lorsalix.lib.util.SimpleLogger;

import org.bukkit.Bukkit;
import org.bukkit.entity.Player;

public class CommandMain extends SubCommand {
    private static String[] strings;
    /**
     * Holds 0 to 6, used as indices and lengths, plus 8 as the DES key length in bytes.
     */
    private static int[] ints;

    static {
        initInts();
        initStrings();
    }

    @CommandPart(describe = "打开养成界面", args = {"", ""}, canConsole = true)
    public void open() {
        Player target = this.player;
        // targetName keeps this value unless an op supplies a name, and it fills the not-found
        // message.
        String targetName = strings[ints[1]];
        // Fewer than two arguments returns silently, because args[1] is read below as the scheme
        // name.
        if (this.args.length < ints[2]) {
            return;
        }
        if (this.sender.isOp()) {
            // Only an op giving exactly three arguments can target another player by args[2].
            // Bukkit.getPlayer returns null when nobody online matches, which leads to the message
            // below.
            if (this.args.length == ints[3]) {
                targetName = this.args[ints[2]];
                target = Bukkit.getPlayer(targetName);
            }
        }
        if (target == null) {
            SimpleLogger.sendDef(this.sender, Config.getMessage(strings[ints[2]]), targetName);
            return;
        }
        final String schemeName = this.args[ints[1]];
        final File schemeFolder = new File(Main.instance.getDataFolder() + strings[ints[3]]);
        // listFiles returns null when the folder is missing or not a directory, and requireNonNull
        // then throws a NullPointerException.
        for (final File file : Objects.requireNonNull(schemeFolder.listFiles())) {
            // Each file name has strings[4] replaced by strings[5] before comparing it with the
            // scheme. The first match opens the inventory, and no match ends without any reply.
            if (file.getName().replace(strings[ints[4]], strings[ints[5]]).equals(schemeName)) {
                final EquipIntensifyInv inventory = new EquipIntensifyInv(target, schemeName);
                target.openInventory(inventory.inv);
                return;
            }
        }
    }

    @CommandPart(describe = "重载配置文件", needAdmin = true, canConsole = true)
    public void reload() {
        Config.LoadConfig();
        SimpleLogger.sendDef(this.sender, Config.getMessage(strings[ints[0]]));
    }

    private static void initStrings() {
        // Length ints[6] = 6 covers slots 0 to 5.
        strings = new String[ints[6]];
        strings[ints[0]] = decryptDes("", "");
        strings[ints[1]] = decryptDes("", "");
        strings[ints[2]] = xorDecode("", "");
        strings[ints[3]] = decryptDes("", "");
        strings[ints[4]] = decryptDes("", "");
        strings[ints[5]] = xorDecode("", "");
    }

    private static void initInts() {
        ints = new int[8];
        ints[0] = 0;
        ints[1] = 1;
        ints[2] = 2;
        ints[3] = 3;
        ints[4] = 4;
        ints[5] = 5;
        ints[6] = 6;
        ints[7] = 8;
    }

    private static String decryptDes(final String encoded, final String key) {
        try {
            // DES key: first 8 bytes of the digest
            final SecretKeySpec keySpec = new SecretKeySpec(Arrays.copyOf(MessageDigest.getInstance("").digest(key.getBytes(StandardCharsets.UTF_8)), ints[7]), "DES");
            final Cipher cipher = Cipher.getInstance("DES");
            // mode 2 = decrypt
            cipher.init(ints[2], keySpec);
            return new String(cipher.doFinal(Base64.getDecoder().decode(encoded.getBytes(StandardCharsets.UTF_8))), StandardCharsets.UTF_8);
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    private static boolean isLess(int first, int second) {
        return first < second;
    }

    /**
     * Base64-decodes the input to UTF-8 text, then XORs each character with the key character at
     * keyIndex modulo the key length. For example, with a three-character key, characters 0, 1, 2
     * and 3 use key characters 0, 1, 2 and 0.
     */
    private static String xorDecode(String encoded, final String key) {
        encoded = new String(Base64.getDecoder().decode(encoded.getBytes(StandardCharsets.UTF_8)), StandardCharsets.UTF_8);
        final StringBuilder result = new StringBuilder();
        final char[] keyChars = key.toCharArray();
        int keyIndex = ints[0];
        final char[] chars = encoded.toCharArray();
        final int length = chars.length;
        int i = ints[0];
        while (isLess(i, length)) {
            final char c = chars[i];
            result.append((char) (c ^ keyChars[keyIndex % keyChars.length]));
            keyIndex++;
            i++;
        }
        return String.valueOf(result);
    }
}
