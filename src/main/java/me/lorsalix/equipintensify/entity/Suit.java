/*
 * Builds one player's active suit from a per-scheme YAML file: it loads every listed equip into a
 * map, then walks the suit entries and keeps the first one whose bound equips all exist and meet
 * their required levels. For that suit it collects the edited attribute lines, reads the item id,
 * damage, name and index, and builds the suit item. All config paths are pieced together from a
 * static string table, which a static block fills from a static int table, so the int table must
 * exist first. Both tables are shared by every instance.
 */
package me.lorsalix.equipintensify.entity;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Base64;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

import me.lorsalix.equipintensify.Main;
import me.lorsalix.equipintensify.unit.Config;
import me.lorsalix.lib.util.item.ItemUtil;

import org.bukkit.configuration.file.YamlConfiguration;
import org.bukkit.entity.Player;
import org.bukkit.inventory.ItemStack;

public class Suit {
    /**
     * Path fragments filled once in the static block; the constructor and getEquipObject read them
     * to build file names and config keys.
     */
    private static String[] stringTable;
    /**
     * Supplies the string table's size, its slot indices, the getKeys flag and the cipher mode and
     * key length, so initStringTable and the decoders depend on it.
     */
    private static int[] intTable;
    /**
     * Stays null, like suit_attribute, with suit_index at 0, when no suit entry qualifies, because
     * only a matching suit assigns them.
     */
    public ItemStack suit_item;
    public int suit_index;
    public YamlConfiguration equip;
    public List<String> suit_attribute;
    public Map<String, Equip> equip_map;
    public Player player;
    public String scheme;
    public YamlConfiguration config;

    public Suit(Player player, String scheme) {
        this.player = player;
        this.config = Config.config;
        // The path is data folder, fragment, scheme name, fragment; the scheme therefore picks
        // which YAML file this suit reads.
        File file = new File(Main.instance.getDataFolder() + stringTable[0] + scheme + stringTable[1]);
        this.equip = YamlConfiguration.loadConfiguration(file);
        this.scheme = scheme;
        // Runs last because it needs player, scheme and the loaded file already set.
        this.getEquipObject();
    }

    public void getEquipObject() {
        // A new map on each call, so calling again rebuilds everything from the file rather than
        // adding to old entries.
        this.equip_map = new HashMap<>();
        // Bukkit returns null for a missing section, so a file without this section makes the loop
        // throw a NullPointerException.
        for (String equipName : this.equip.getConfigurationSection(stringTable[2]).getKeys(intTable[0] != 0)) {
            Equip equip = new Equip(this.player, this.scheme, equipName);
            this.equip_map.put(equipName, equip);
        }

        // The label lets an inner check skip straight to the next suit candidate; candidates are
        // tried in the section's key order.
        nextSuit:
        for (String suit : this.equip.getConfigurationSection(stringTable[3]).getKeys(intTable[0] != 0)) {
            // The suit applies only when every bound equip exists and reaches the required level
            for (String bind : this.equip.getConfigurationSection(stringTable[4] + suit + stringTable[5]).getKeys(intTable[0] != 0)) {
                if (!this.equip_map.containsKey(bind)) {
                    continue nextSuit;
                }

                Equip bound = this.equip_map.get(bind);
                // Equal levels pass: requiring 5 rejects an equip at level 3 but accepts one at
                // level 5 or higher.
                if (this.equip.getInt(stringTable[6] + suit + stringTable[7] + bind) > bound.equip_level) {
                    continue nextSuit;
                }
            }

            // Created only for the matched suit, so attributes from rejected suits never end up
            // here.
            this.suit_attribute = new ArrayList<>();
            for (String attribute : this.equip.getStringList(stringTable[8] + suit + stringTable[9])) {
                // Each attribute line has one fragment swapped for another before it is added to
                // the item's lines.
                attribute = attribute.replace(stringTable[10], stringTable[11]);
                this.suit_attribute.add(attribute);
            }

            int id = this.equip.getInt(stringTable[12] + suit + stringTable[13]);
            int damage = this.equip.getInt(stringTable[14] + suit + stringTable[15]);
            String name = this.equip.getString(stringTable[16] + suit + stringTable[17]);
            this.suit_index = this.equip.getInt(stringTable[18] + suit + stringTable[19]);
            this.suit_item = ItemUtil.create(id, damage, name, this.suit_attribute);
            // Only the first qualifying suit is applied; later entries are not examined.
            break;
        }
    }

    static {
        // Order matters: initStringTable sizes and indexes its array from intTable, and the
        // decoders read intTable too.
        initIntTable();
        initStringTable();
    }

    private static void initStringTable() {
        // Slot 20 of the int table sets the size; the twenty assignments below fill slots through
        // intTable indices.
        stringTable = new String[intTable[20]];
        stringTable[intTable[0]] = xorDecode("", "");
        stringTable[intTable[1]] = desDecode("", "");
        stringTable[intTable[2]] = xorDecode("", "");
        stringTable[intTable[3]] = xorDecode("", "");
        stringTable[intTable[4]] = digestDecode("", "");
        stringTable[intTable[5]] = xorDecode("", "");
        stringTable[intTable[6]] = digestDecode("", "");
        stringTable[intTable[7]] = xorDecode("", "");
        stringTable[intTable[8]] = digestDecode("", "");
        stringTable[intTable[9]] = digestDecode("", "");
        stringTable[intTable[10]] = xorDecode("", "");
        stringTable[intTable[11]] = digestDecode("", "");
        stringTable[intTable[12]] = xorDecode("", "");
        stringTable[intTable[13]] = xorDecode("", "");
        stringTable[intTable[14]] = desDecode("", "");
        stringTable[intTable[15]] = desDecode("", "");
        stringTable[intTable[16]] = digestDecode("", "");
        stringTable[intTable[17]] = desDecode("", "");
        stringTable[intTable[18]] = xorDecode("", "");
        stringTable[intTable[19]] = xorDecode("", "");
    }

    // Decodes Base64 text and XORs each character with the repeating key
    private static String xorDecode(String encoded, String key) {
        encoded = new String(Base64.getDecoder().decode(encoded.getBytes(StandardCharsets.UTF_8)), StandardCharsets.UTF_8);
        StringBuilder builder = new StringBuilder();
        char[] keyChars = key.toCharArray();
        int keyIndex = intTable[0];
        char[] chars = encoded.toCharArray();
        int length = chars.length;

        for(int index = intTable[0]; index < length; ++index) {
            char ch = chars[index];
            // The modulo cycles the key: with a three-character key, characters 0, 1, 2, 3 use key
            // characters 0, 1, 2, 0.
            builder.append((char)(ch ^ keyChars[keyIndex % keyChars.length]));
            "".length();
            ++keyIndex;
        }

        return String.valueOf(builder);
    }

    private static void initIntTable() {
        // Twenty-one slots: indices 0 through 19 address string slots and slot 20 sizes the string
        // table.
        intTable = new int[21];
        intTable[0] = (92 ^ 25) & ~(46 ^ 107);
        intTable[1] = " ".length();
        intTable[2] = "  ".length();
        intTable[3] = "   ".length();
        intTable[4] = 20 ^ 16;
        intTable[5] = 111 ^ 89 ^ (18 ^ 33);
        intTable[6] = 140 ^ 138;
        intTable[7] = 85 ^ 8 ^ (120 ^ 34);
        intTable[8] = 73 + 77 - 76 + 65 ^ 89 + 69 - 126 + 99;
        intTable[9] = 14 ^ 118 ^ (6 ^ 119);
        intTable[10] = 164 + 86 - 154 + 95 ^ 148 + 32 - 102 + 103;
        intTable[11] = 80 ^ 15 ^ (241 ^ 165);
        intTable[12] = 131 ^ 142 ^ " ".length();
        intTable[13] = 80 ^ 119 ^ (5 ^ 47);
        intTable[14] = 49 ^ 36 ^ (60 ^ 39);
        intTable[15] = 149 ^ 154;
        intTable[16] = 5 ^ 79 ^ (46 ^ 116);
        intTable[17] = 71 ^ 13 ^ (32 ^ 123);
        intTable[18] = 115 ^ 86 ^ (118 ^ 65);
        intTable[19] = 166 ^ 181;
        intTable[20] = 108 ^ 120;
    }

    // Decrypts Base64 DES data, keyed with the first eight bytes of the key's digest
    private static String desDecode(String encoded, String key) {
        try {
            // Arrays.copyOf cuts the digest to intTable[8] bytes, or pads it with zeros if the
            // digest is shorter, to form the key.
            SecretKeySpec keySpec = new SecretKeySpec(Arrays.copyOf(MessageDigest.getInstance("").digest(key.getBytes(StandardCharsets.UTF_8)), intTable[8]), "DES");
            Cipher cipher = Cipher.getInstance("DES");
            cipher.init(intTable[2], keySpec);
            return new String(cipher.doFinal(Base64.getDecoder().decode(encoded.getBytes(StandardCharsets.UTF_8))), StandardCharsets.UTF_8);
        } catch (Exception exception) {
            exception.printStackTrace();
            // Any failure prints the stack trace and stores null in the table slot, which later
            // string joins render as the text "null".
            return null;
        }
    }

    // Decrypts Base64 data, keyed with the full digest of the key
    private static String digestDecode(String encoded, String key) {
        try {
            // Unlike desDecode, the digest is not cut, so the key length equals the digest length.
            SecretKeySpec keySpec = new SecretKeySpec(MessageDigest.getInstance("").digest(key.getBytes(StandardCharsets.UTF_8)), "");
            Cipher cipher = Cipher.getInstance("");
            cipher.init(intTable[2], keySpec);
            return new String(cipher.doFinal(Base64.getDecoder().decode(encoded.getBytes(StandardCharsets.UTF_8))), StandardCharsets.UTF_8);
        } catch (Exception exception) {
            exception.printStackTrace();
            // Same failure handling as desDecode: the stack trace is printed and the slot receives
            // null.
            return null;
        }
    }
}
