/*
 * Builds a per-player upgrade menu for one equipment scheme and handles its clicks. The
 * constructor loads the scheme's layout file, fills an inventory from that layout and from the
 * player's current Suit, then registers a listener tied to that inventory. A click on a filled
 * slot is matched on the next tick against each Equip's slot index, and that Equip is upgraded
 * while the player can pay points, money and material; the menu is then rebuilt through Template.
 * Closing the menu unregisters the listener and saves the player's data off the main thread. The
 * file paths, layout keys, config keys and message keys all come through the three private
 * decoding helpers.
 */
package me.lorsalix.equipintensify.inventory;

import com.alibaba.fastjson2.JSONObject;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.util.Arrays;
import java.util.Base64;
import java.util.Map;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

import me.lorsalix.equipintensify.Main;
import me.lorsalix.equipintensify.data.DataBase;
import me.lorsalix.equipintensify.entity.Equip;
import me.lorsalix.equipintensify.entity.Suit;
import me.lorsalix.equipintensify.unit.Config;
import me.lorsalix.lib.util.InventoryUtil;
import me.lorsalix.lib.util.SimpleLogger;
import me.lorsalix.lib.util.economy.MoneyUtil;
import me.lorsalix.lib.util.economy.PointUtil;
import me.lorsalix.lib.util.handle.ColorUtil;
import me.lorsalix.lib.util.handle.TellRawUtil;

import org.bukkit.Bukkit;
import org.bukkit.Material;
import org.bukkit.configuration.file.YamlConfiguration;
import org.bukkit.entity.Player;
import org.bukkit.event.EventHandler;
import org.bukkit.event.HandlerList;
import org.bukkit.event.Listener;
import org.bukkit.event.inventory.InventoryClickEvent;
import org.bukkit.event.inventory.InventoryCloseEvent;
import org.bukkit.inventory.Inventory;
import org.bukkit.inventory.ItemStack;

public class EquipIntensifyInv {
    public Player player;
    public String scheme;
    public JSONObject data;
    public Inventory inv;
    public YamlConfiguration config;
    public YamlConfiguration equip;
/**
 * Template creates the inventory that the listener's equality checks compare against.
 */
public EquipIntensifyInv(Player player, String scheme) {
this.player = player;
        this.config = Config.config;
this.scheme = scheme;
Template();
        Listener();
}
    /**
     * Reloads the scheme layout and redraws the menu; the click handler calls it again after
     * upgrades.
     */
    public void Template() {
        File folder = new File(Main.instance.getDataFolder() + decryptDes("", ""));
        File equip_file = new File(Main.instance.getDataFolder() + decryptDesWithKey("", "") + scheme + decryptDesWithKey("", ""));
        this.equip = YamlConfiguration.loadConfiguration(equip_file);
        if (!folder.isDirectory()) {
            if (!folder.mkdirs())
                Main.instance.getLogger().warning(player + decryptDesWithKey("", ""));
        }
        // Players missing from the map get a fresh JSONObject that is not put back into the map.
        data = DataBase.player_map.getOrDefault(player.getName(), new JSONObject());
        // Created only once, so later calls to Template redraw the same open inventory instead of
        // replacing it.
        if (inv == null) {
            inv = Bukkit.createInventory(null, equip.getInt(decryptDesWithKey("", "")),
                    ColorUtil.replaceColor(equip.getString(decodeXor("", ""))));
        }
        // Each direct child key of the layout section is drawn as one item, using the player for
        // placeholders.
        for (String key : equip.getConfigurationSection(decodeXor("", "")).getKeys(false)) {
            InventoryUtil.setItemSection(player, inv, equip.getConfigurationSection(decodeXor("", "") + key));
        }
        // Scheduled for a later tick, so the equipment items are drawn over the static layout
        // items.
        getEquip();
    }
    public void Listener() {
        Bukkit.getPluginManager().registerEvents(new Listener() {
@EventHandler
public void onClose(InventoryCloseEvent event) {
// The listener receives every inventory event on the server, so it ignores events from other
// inventories.
if (!event.getInventory().equals(inv)) return;
// Removes only this anonymous listener, so each opened menu cleans up after itself.
HandlerList.unregisterAll(this);
Bukkit.getScheduler().runTaskAsynchronously(Main.instance, () -> DataBase.save(player.getName()));
}
@EventHandler
public void onClick(InventoryClickEvent event) {
if (!event.getInventory().equals(inv)) return;
// Cancelled first, so menu items can never be taken out, even on slots that are ignored below.
event.setCancelled(true);
int index = event.getRawSlot();
ItemStack clickItem = event.getView().getItem(index);
if (clickItem == null || clickItem.getType().equals(Material.AIR)) return;
// Deferred to the main thread on the next tick.
Bukkit.getScheduler().runTask(Main.instance, () -> {
Suit suit = new Suit(player, scheme);
Map<String, Equip> equip_map = suit.equip_map;
// Number of upgrade attempts: one for a plain click, or a configured count for shift-right and
// shift-left. A shift-left click with a configured 5 tries up to five upgrades in a row.
int level = 1;
if (event.isRightClick() && event.isShiftClick()) {
level = config.getInt(decryptDes("", ""));
} else if (event.isLeftClick() && event.isShiftClick()) {
level = config.getInt(decryptDesWithKey("", ""));
}
for (String equipName : equip_map.keySet()) {
Equip equip = equip_map.get(equipName);
if (index != equip.equip_index) continue;
// Runs exactly level times unless a failed check returns early; a level of zero upgrades nothing.
while (level-- > 0) {
    if (PointUtil.look(player) < equip.upgrade_point) {
        SimpleLogger.sendDef(player, Config.getMessage(decodeXor("", "")));
return;
}
if (MoneyUtil.look(player) < equip.upgrade_money) {
SimpleLogger.sendDef(player, Config.getMessage(decodeXor("", "")));
return;
}
// A material name other than the special value needs a real item; without one, a message naming
// the equip is sent.
if (!equip.upgrade_material_name.equals(decodeXor("", "")) && (equip.upgrade_material == null || equip.upgrade_material.getType().equals(Material.AIR))) {
SimpleLogger.sendDef(player, Config.getMessage(decryptDesWithKey("", "")), equip.equip_name);
return;
}
// The special material name means no material is needed for this upgrade.
if (equip.upgrade_material_name.equals(decodeXor("", "")) || player.getInventory().containsAtLeast(equip.upgrade_material, equip.upgrade_amount)) {
if (!equip.upgrade_material_name.equals(decodeXor("", "")))
player.getInventory().removeItem(equip.upgrade_material);
PointUtil.take(player, equip.upgrade_point);
MoneyUtil.take(player, equip.upgrade_money);
equip.upgrade();
// The Suit is rebuilt so the next pass reads the costs for the new level.
suit = new Suit(player, scheme);
equip_map = suit.equip_map;
equip = equip_map.get(equipName);
} else {
TellRawUtil tellRaw = new TellRawUtil();
tellRaw.init(me.lorsalix.lib.util.Config.Prefix + Config.getMessage(decryptDes("", "")));
tellRaw.addItemStack(equip.upgrade_material);
tellRaw.sendMessage(player);
return;
}
}
// Reached only after every requested pass succeeds; each return above skips this redraw.
Template();
player.updateInventory();
}
});
}
}, Main.instance);
}
    /**
     * Places each Equip's item at its slot index, then places the suit item only if it is not
     * empty.
     */
    public void getEquip() {
Bukkit.getScheduler().runTask(Main.instance, () -> {
Suit suit = new Suit(player, scheme);
Map<String, Equip> equip_map = suit.equip_map;
for (String key : equip_map.keySet()) {
Equip equip = equip_map.get(key);
int index = equip.equip_index;
ItemStack item = equip.equip_item;
inv.setItem(index, item);
}
ItemStack suitItem = suit.suit_item;
if (suitItem != null && !suitItem.getType().equals(Material.AIR))
inv.setItem(suit.suit_index, suitItem);
});
}
    // Decodes an obfuscated string constant using the full digest of the key.
    private static String decryptDes(String data, String key) {
        // Any failure prints the stack trace and returns null to the caller.
        try {
            SecretKeySpec secretKey = new SecretKeySpec(MessageDigest.getInstance("").digest(key.getBytes(StandardCharsets.UTF_8)), "");
            Cipher cipher = Cipher.getInstance("");
        cipher.init(Cipher.DECRYPT_MODE, secretKey);
        return new String(cipher.doFinal(Base64.getDecoder().decode(data.getBytes(StandardCharsets.UTF_8))), StandardCharsets.UTF_8);}
        catch (Exception e) { e.printStackTrace(); return null; }
}
    // Decodes an obfuscated string constant by XOR-ing it with the repeated key.
    private static String decodeXor(String encoded, String key) {
        encoded = new String(Base64.getDecoder().decode(encoded.getBytes(StandardCharsets.UTF_8)), StandardCharsets.UTF_8);
        StringBuilder c = new StringBuilder();
        char[] key_arr = key.toCharArray();
        // j moves with i, and the modulo wraps the key. With a 3-character key, character 4 uses
        // key_arr[1]. An empty key throws ArithmeticException.
        for (int i = 0, j = 0, enc_len = encoded.toCharArray().length; i < enc_len; i++, j++) {
            char enc_char = encoded.toCharArray()[i], key_char = key_arr[j % key_arr.length];
            enc_char ^= key_char;
            c.append(enc_char);
        }
        return String.valueOf(c);
    }
    // Decodes an obfuscated string constant with DES, keyed by the first 8 digest bytes.
    private static String decryptDesWithKey(String data, String key) {
        // Like decryptDes, any failure here prints the stack trace and returns null.
        try {
            SecretKeySpec secretKey = new SecretKeySpec(
                    Arrays.copyOf(MessageDigest.getInstance("").digest(key.getBytes(StandardCharsets.UTF_8)), 8),
                    "DES");
            Cipher cipher = Cipher.getInstance("DES");
        cipher.init(Cipher.DECRYPT_MODE, secretKey);
        return new String(cipher.doFinal(Base64.getDecoder().decode(data.getBytes(StandardCharsets.UTF_8))), StandardCharsets.UTF_8);}
        catch (Exception e) { e.printStackTrace(); return null; }
}
}
