/*
 * Models one player's upgradable equipment piece within a named scheme: the constructor loads that
 * scheme's YAML file and the player's JSON record, then getEquip fills the level, cost, lore and
 * display item fields from them. upgrade works on those fields. It consumes bonus materials from
 * the main config to raise the success chance, rolls against that chance, sends each attribute's
 * current and next value, and writes an incremented count back into the shared
 * DataBase.player_map. Every config path and message key comes from the static string table s. The
 * static initializer builds s after the int table i, because building s reads i.
 */
package me.lorsalix.equipintensify.entity;

import com.alibaba.fastjson2.JSONObject;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.text.NumberFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Base64;
import java.util.List;
import java.util.Random;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

import me.lorsalix.equipintensify.Main;
import me.lorsalix.equipintensify.api.EquipIntensifyAPI;
import me.lorsalix.equipintensify.data.DataBase;
import me.lorsalix.equipintensify.unit.Config;
import me.lorsalix.lib.util.SimpleLogger;
import me.lorsalix.lib.util.handle.FloatUtil;
import me.lorsalix.lib.util.item.ItemUtil;
import me.lorsalix.lib.util.item.MMItem;

import org.bukkit.Material;
import org.bukkit.configuration.ConfigurationSection;
import org.bukkit.configuration.file.YamlConfiguration;
import org.bukkit.entity.Player;
import org.bukkit.inventory.ItemStack;

public class Equip {

    /* 成员变量 */

    public Player player; // 玩家
    /**
     * The player's record from DataBase.player_map, or a new empty object that is not yet in the
     * map when the player has none; upgrade puts it back.
     */
    public JSONObject data; // 数据
    public YamlConfiguration config; // 配置
    /**
     * Per-scheme YAML loaded in the constructor; every per-equipment value is read from it under
     * paths built around equip_key.
     */
    public YamlConfiguration equip; // 装备

    /* 装备属性 */

    public String scheme; // 方案
    public String equip_key; // 装备标识
    /**
     * Clamped to equip_level_max in getEquip; upgrade uses it for the attribute preview but never
     * changes it.
     */
    public int equip_level; // 强化等级
    /**
     * Zero or less means no cap; getEquip clamps equip_level to it, and upgrade refuses once the
     * level reaches it.
     */
    public int equip_level_max; // 等级上限

    /* 升级消耗 */

    public ItemStack upgrade_material; // 升级材料
    public String upgrade_material_name; // 材料名字
    public int upgrade_amount; // 数量需求
    public long upgrade_money; // 金钱需求
    public int upgrade_point; // 点券需求
    /**
     * Success chance in percent; upgrade adds material bonuses to this field itself, so bonuses
     * from earlier calls on the same object stay added.
     */
    public int upgrade_probability; // 概率

    /* 装备物品 */

    public List<String> equip_lore; // 描述
    /**
     * Built last in getEquip from equip_id, equip_data, equip_name and equip_lore, so it reflects
     * the level as it was when getEquip ran.
     */
    public ItemStack equip_item; // 物品
    public String equip_name; // 名字
    public int equip_id; // ID
    public int equip_data; // 数据
    public int equip_index; // 索引

    /* 属性描述 */

    public List<String> attribute_lore; // 描述

    /* 构造方法 */

    public Equip(final Player player, final String scheme, final String equip_key) {
        this.player = player;
        this.config = Config.config;
        this.equip_key = equip_key;
        this.scheme = scheme;
        // One YAML file per scheme, its path joined from the data folder and two table entries
        // around the scheme name.
        File file = new File(Main.instance.getDataFolder() + s[0] + scheme + s[1]);
        this.equip = YamlConfiguration.loadConfiguration(file);
        // getOrDefault does not insert the fallback, so a new player's record reaches the map only
        // when upgrade stores it.
        this.data = DataBase.player_map.getOrDefault(player.getName(), new JSONObject());
        // Runs during construction, so every field is filled before upgrade or any caller reads
        // it.
        this.getEquip();
    }

    /* 装备升级 */

    public void upgrade() {
        // 达到等级上限
        if (equip_level_max > 0 && equip_level >= equip_level_max) {
            // Refuses at the cap: with a cap of 10 and level 10, no material is taken and no roll
            // happens.
            SimpleLogger.sendDef(player, Config.getMessage(s[42]));
            return;
        }
        // 生成随机整数
        Random random = new Random();
        // 获取配置数据
        ConfigurationSection upgrade_material_section = config.getConfigurationSection(s[43]);
        // 遍历配置数据
        for (String key : upgrade_material_section.getKeys(false)) {
            // 获取材料数据
            ItemStack item_stack = MMItem.getItem(config.getString(s[44] + key + s[45]));
            // Entries whose item cannot be resolved, or that resolve to air, are skipped and add
            // no bonus.
            if (item_stack == null || item_stack.getType().equals(Material.AIR)) {
                continue;
            }
            // 物品包含
            if (player.getInventory().containsAtLeast(item_stack, 1)) {
                // 材料消耗
                player.getInventory().removeItem(item_stack);
                // 提高概率
                upgrade_probability += config.getInt(s[46] + key + s[47]);
            }
        }
        // 生成概率判断
        if (random.nextInt(100) >= upgrade_probability) {
            // 升级失败提示
            SimpleLogger.sendDef(player, Config.getMessage(s[48]));
            // nextInt(100) gives 0 to 99, so a chance of 30 succeeds on rolls 0 to 29, which is 30
            // in 100; a chance of 100 or more always succeeds and 0 or less always fails.
            // Materials removed above stay removed on this path.
            return;
        }
        // 获取属性数据
        ConfigurationSection attribute_section = equip.getConfigurationSection(s[49] + equip_key + s[50]);
        // 遍历属性数据
        for (String key : attribute_section.getKeys(false)) {
            // Values are read as ints here, while getEquip reads them as doubles. The attribute
            // section must exist, since a missing one would make the loop above throw.
            int initial_attribute = equip.getInt(s[51] + equip_key + s[52] + key + s[53]);
            int growth_attribute = equip.getInt(s[54] + equip_key + s[55] + key + s[56]);
            // Example: initial 10, growth 2, level 3 gives 16 now and 18 after the upgrade, each
            // sent as the key followed by its number.
            int current_attribute = initial_attribute + growth_attribute * equip_level;
            String current_string = key + current_attribute;
            String upgrade_string = key + (current_attribute + growth_attribute);
            SimpleLogger.sendDef(player, Config.getMessage(s[57]), equip_name, current_string, upgrade_string);
        }
        // 获取数据
        JSONObject scheme_data = new JSONObject();
        // A missing scheme or equipment entry starts as a new object, which is linked back into
        // data below.
        if (data.containsKey(scheme)) {
            scheme_data = data.getJSONObject(scheme);
        }
        // 更新数据
        JSONObject equip_data = new JSONObject();
        if (scheme_data.containsKey(equip_key)) {
            equip_data = scheme_data.getJSONObject(equip_key);
        }
        // The cast requires the stored value to be an Integer. The count is read under table entry
        // 59, defaulting to 0, and that count plus one is written under entry 58.
        int current_level = (Integer) equip_data.getOrDefault(s[59], 0);
        equip_data.put(s[58], current_level + 1);
        // 保存数据
        scheme_data.put(equip_key, equip_data);
        data.put(scheme, scheme_data);
        // Putting data back makes a new player's record visible through player_map; equip_level,
        // equip_lore and equip_item on this object keep their old values.
        DataBase.player_map.put(player.getName(), data);
    }

    /* 装备数据 */

    public void getEquip() {
        // 获取数据
        equip_level = EquipIntensifyAPI.getPlayerSchemeLevel(player, scheme, equip_key);
        equip_level_max = equip.getInt(s[2] + equip_key + s[3]);
        // 超过等级上限
        if (equip_level_max > 0 && equip_level > equip_level_max) {
            // Example: a stored level of 12 with a cap of 10 becomes 10; a cap of 0 leaves any
            // level unchanged.
            equip_level = equip_level_max;
        }
        upgrade_material_name = equip.getString(s[4] + equip_key + s[5]);
        upgrade_amount = equip.getInt(s[6] + equip_key + s[7]);
        // The cost item is resolved here with its required amount, whereas upgrade resolves its
        // bonus materials separately from the main config.
        upgrade_material = MMItem.getItem(upgrade_material_name, upgrade_amount);
        upgrade_money = equip.getLong(s[8] + equip_key + s[9]);
        upgrade_point = equip.getInt(s[10] + equip_key + s[11]);
        upgrade_probability = equip.getInt(s[12] + equip_key + s[13]);
        // 描述
        equip_lore = new ArrayList<>();
        for (String lore : equip.getStringList(s[14] + equip_key + s[15])) {
            // Each line has several table-entry markers swapped for the level, money, points,
            // material name, amount and chance; lines without them pass through unchanged.
            lore = lore.replace(s[16], s[17]);
            lore = lore.replace(s[18], String.valueOf(equip_level));
            lore = lore.replace(s[19], String.valueOf(upgrade_money));
            lore = lore.replace(s[20], String.valueOf(upgrade_point));
            lore = lore.replace(s[21], upgrade_material_name);
            lore = lore.replace(s[22], String.valueOf(upgrade_amount));
            lore = lore.replace(s[23], String.valueOf(upgrade_probability));
            equip_lore.add(lore);
        }
        // 属性描述
        NumberFormat attribute_format = NumberFormat.getInstance();
        // Turning grouping off keeps a value like 1234.5 free of a separator in locales that group
        // digits, and the default instance prints 11.0 as 11.
        attribute_format.setGroupingUsed(false);
        attribute_lore = new ArrayList<>();
        ConfigurationSection attribute_section = equip.getConfigurationSection(s[24] + equip_key + s[25]);
        for (String key : attribute_section.getKeys(false)) {
            double initial_attribute = equip.getDouble(s[26] + equip_key + s[27] + key + s[28]);
            double growth_attribute = equip.getDouble(s[29] + equip_key + s[30] + key + s[31]);
            // Attribute value at the current level, from the initial value plus growth times the
            // level, computed with the FloatUtil helpers.
            double current_attribute = FloatUtil.addDouble(initial_attribute, FloatUtil.mul(growth_attribute, equip_level));
            attribute_lore.add(key + attribute_format.format(current_attribute));
        }
        // In this method the attribute lines always follow the configured lore lines on the item.
        equip_lore.addAll(attribute_lore);
        // 物品属性
        equip_index = equip.getInt(s[32] + equip_key + s[33]);
        equip_id = equip.getInt(s[34] + equip_key + s[35]);
        equip_data = equip.getInt(s[36] + equip_key + s[37]);
        // getString must find a name here, because replace is called on its result.
        equip_name = equip.getString(s[38] + equip_key + s[39]).replace(s[40], s[41]);
        // 构建物品
        equip_item = ItemUtil.create(equip_id, equip_data, equip_name, equip_lore);
    }

    /* 字符作用 */

    private static String[] s;

    /**
     * Hashes the password, keeps the first i[8] (8) bytes as a DES key, decrypts the
     * Base64-decoded input and reads the result as UTF-8. Any exception prints a stack trace and
     * yields null.
     */
    private static String desDecrypt(String encryptedString, String password) {
        try {
            MessageDigest sha = MessageDigest.getInstance("");
            byte[] key = sha.digest(password.getBytes(StandardCharsets.UTF_8));
            // A DES key is 8 bytes, so a longer digest is cut down to that length, and
            // Arrays.copyOf would pad a shorter one with zeros.
            key = Arrays.copyOf(key, i[8]);
            SecretKeySpec secretKeySpec = new SecretKeySpec(key, "DES");
            Cipher cipher = Cipher.getInstance("DES");
            cipher.init(Cipher.DECRYPT_MODE, secretKeySpec);
            byte[] decodedBytes = Base64.getDecoder().decode(encryptedString.getBytes(StandardCharsets.UTF_8));
            byte[] decryptedBytes = cipher.doFinal(decodedBytes);
            return new String(decryptedBytes, StandardCharsets.UTF_8);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * Follows the same steps as desDecrypt but keeps the whole digest as the key; a failure
     * likewise prints a stack trace and returns null.
     */
    private static String aesDecrypt(String encryptedString, String password) {
        try {
            MessageDigest sha = MessageDigest.getInstance("");
            byte[] key = sha.digest(password.getBytes(StandardCharsets.UTF_8));
            SecretKeySpec secretKeySpec = new SecretKeySpec(key, "");
            Cipher cipher = Cipher.getInstance("");
            cipher.init(Cipher.DECRYPT_MODE, secretKeySpec);
            byte[] decodedBytes = Base64.getDecoder().decode(encryptedString.getBytes(StandardCharsets.UTF_8));
            byte[] decryptedBytes = cipher.doFinal(decodedBytes);
            return new String(decryptedBytes, StandardCharsets.UTF_8);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * Base64-decodes the input, reads it as UTF-8, then XORs each char with the key char at the
     * same position, wrapping around the key. With a three-char key, the fifth char uses the
     * second key char, since 4 % 3 is 1.
     */
    private static String xorDecode(String encodeString, String keyString) {
        byte[] decodedBytes = Base64.getDecoder().decode(encodeString.getBytes(StandardCharsets.UTF_8));
        encodeString = new String(decodedBytes, StandardCharsets.UTF_8);
        StringBuilder decoded = new StringBuilder();
        char[] key = keyString.toCharArray();
        int index = 0;
        for (char temp : encodeString.toCharArray()) {
            decoded.append((char) (temp ^ key[index % key.length]));
            index++;
        }
        return String.valueOf(decoded);
    }

    private static void initStringTable() {
        // Sized from i[61], which is 60, giving entries 0 to 59, so i must already be filled when
        // this runs.
        s = new String[i[61]];
        s[0] = xorDecode("", "");
        s[1] = desDecrypt("", "");
        s[2] = desDecrypt("", "");
        s[3] = desDecrypt("", "");
        s[4] = desDecrypt("", "");
        s[5] = desDecrypt("", "");
        s[6] = xorDecode("", "");
        s[7] = xorDecode("", "");
        s[8] = xorDecode("", "");
        s[9] = aesDecrypt("", "");
        s[10] = aesDecrypt("", "");
        s[11] = aesDecrypt("", "");
        s[12] = aesDecrypt("", "");
        s[13] = aesDecrypt("", "");
        s[14] = xorDecode("", "");
        s[15] = xorDecode("", "");
        s[16] = xorDecode("", "");
        s[17] = xorDecode("", "");
        s[18] = desDecrypt("", "");
        s[19] = aesDecrypt("", "");
        s[20] = desDecrypt("", "");
        s[21] = xorDecode("", "");
        s[22] = xorDecode("", "");
        s[23] = desDecrypt("", "");
        s[24] = aesDecrypt("", "");
        s[25] = aesDecrypt("", "");
        s[26] = xorDecode("", "");
        s[27] = aesDecrypt("", "");
        s[28] = aesDecrypt("", "");
        s[29] = desDecrypt("", "");
        s[30] = desDecrypt("", "");
        s[31] = xorDecode("", "");
        s[32] = xorDecode("", "");
        s[33] = aesDecrypt("", "");
        s[34] = desDecrypt("", "");
        s[35] = xorDecode("", "");
        s[36] = xorDecode("", "");
        s[37] = desDecrypt("", "");
        s[38] = desDecrypt("", "");
        s[39] = xorDecode("", "");
        s[40] = xorDecode("", "");
        s[41] = xorDecode("", "");
        s[42] = aesDecrypt("", "");
        s[43] = aesDecrypt("", "");
        s[44] = desDecrypt("", "");
        s[45] = aesDecrypt("", "");
        s[46] = aesDecrypt("", "");
        s[47] = aesDecrypt("", "");
        s[48] = xorDecode("", "");
        s[49] = aesDecrypt("", "");
        s[50] = xorDecode("", "");
        s[51] = desDecrypt("", "");
        s[52] = xorDecode("", "");
        s[53] = xorDecode("", "");
        s[54] = xorDecode("", "");
        s[55] = aesDecrypt("", "");
        s[56] = desDecrypt("", "");
        s[57] = xorDecode("", "");
        s[58] = xorDecode("", "");
        s[59] = desDecrypt("", "");
    }

    /* 整数作用 */

    private static int[] i;

    private static void initIntTable() {
        // Holds 62 values: entries 0 to 47 equal their index, entry 48 is 100, and entries 49 to
        // 61 are one less than their index, so i[61] is 60.
        i = new int[62];
        i[0] = 0;
        i[1] = 1;
        i[2] = 2;
        i[3] = 3;
        i[4] = 4;
        i[5] = 5;
        i[6] = 6;
        i[7] = 7;
        i[8] = 8;
        i[9] = 9;
        i[10] = 10;
        i[11] = 11;
        i[12] = 12;
        i[13] = 13;
        i[14] = 14;
        i[15] = 15;
        i[16] = 16;
        i[17] = 17;
        i[18] = 18;
        i[19] = 19;
        i[20] = 20;
        i[21] = 21;
        i[22] = 22;
        i[23] = 23;
        i[24] = 24;
        i[25] = 25;
        i[26] = 26;
        i[27] = 27;
        i[28] = 28;
        i[29] = 29;
        i[30] = 30;
        i[31] = 31;
        i[32] = 32;
        i[33] = 33;
        i[34] = 34;
        i[35] = 35;
        i[36] = 36;
        i[37] = 37;
        i[38] = 38;
        i[39] = 39;
        i[40] = 40;
        i[41] = 41;
        i[42] = 42;
        i[43] = 43;
        i[44] = 44;
        i[45] = 45;
        i[46] = 46;
        i[47] = 47;
        i[48] = 100;
        i[49] = 48;
        i[50] = 49;
        i[51] = 50;
        i[52] = 51;
        i[53] = 52;
        i[54] = 53;
        i[55] = 54;
        i[56] = 55;
        i[57] = 56;
        i[58] = 57;
        i[59] = 58;
        i[60] = 59;
        i[61] = 60;
    }

    static {
        // Order matters: initStringTable reads i[61] for the table size and desDecrypt reads i[8],
        // so i must be built first.
        initIntTable();
        initStringTable();
    }
}
