/*
 * On each attribute update event, rebuilds a list of attribute lore lines for the event's player
 * and hands it back to the event. It lists every file in a folder under the plugin's data folder
 * and builds a Suit for the player from each file name. It collects the suit's own attribute lines
 * and the attribute lore of every Equip in that suit. The static initializer fills the numbers
 * table before the strings table, and the handler relies on both for folder, name and key texts.
 */
package me.lorsalix.equipintensify.listeners;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Base64;
import java.util.List;
import java.util.Map;
import java.util.Objects;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

import me.lorsalix.equipintensify.Main;
import me.lorsalix.equipintensify.entity.Equip;
import me.lorsalix.equipintensify.entity.Suit;
import me.lorsalix.lib.event.AttributeUpdateEvent;

import org.bukkit.entity.Player;
import org.bukkit.event.EventHandler;
import org.bukkit.event.Listener;

public class AttributeListener implements Listener {
    /**
     * Small integer table used as array sizes, indices and the cipher mode; filled once, before
     * anything else reads it.
     */
    private static int[] numbers;
    /**
     * Text table filled once in the static initializer; each slot is null if its decryption
     * failed.
     */
    private static String[] strings;

    static {
        // Must run first: initStrings sizes and indexes its array through numbers, and the decode
        // helpers read numbers too.
        initNumbers();
        initStrings();
    }

    private static void initStrings() {
        // The array length comes from numbers[4], and four slots are filled through numbers[0] to
        // numbers[3].
        strings = new String[numbers[4]];
        strings[numbers[0]] = xorDecode("", "");
        strings[numbers[1]] = cipherDecode("", "");
        strings[numbers[2]] = desDecode("", "");
        strings[numbers[3]] = xorDecode("", "");
    }

    // Decrypts a Base64 string with a key derived from the digest of the given key text
    private static String cipherDecode(final String s, final String key) {
        try {
            final SecretKeySpec secretKeySpec = new SecretKeySpec(MessageDigest.getInstance("")
                    .digest(key.getBytes(StandardCharsets.UTF_8)), "");
            final Cipher instance = Cipher.getInstance("");
            // numbers[2] is 2, the value of Cipher.DECRYPT_MODE, so the cipher is set up to
            // decrypt.
            instance.init(numbers[2], secretKeySpec);
            return new String(instance.doFinal(Base64.getDecoder()
                    .decode(s.getBytes(StandardCharsets.UTF_8))), StandardCharsets.UTF_8);
        } catch (Exception ex) {
            // Any failure is printed and turned into null, so the matching strings slot ends up
            // null instead of failing class loading.
            ex.printStackTrace();
            return null;
        }
    }

    private static boolean isLessThan(final int n, final int n2) {
        return n < n2;
    }

    // Decrypts a Base64 string with DES, using the first 8 bytes of the key text's digest
    private static String desDecode(final String s, final String key) {
        try {
            final SecretKeySpec secretKeySpec = new SecretKeySpec(Arrays.copyOf(MessageDigest.getInstance("")
                    .digest(key.getBytes(StandardCharsets.UTF_8)), numbers[5]), "DES");
            final Cipher instance = Cipher.getInstance("DES");
            instance.init(numbers[2], secretKeySpec);
            return new String(instance.doFinal(Base64.getDecoder()
                    .decode(s.getBytes(StandardCharsets.UTF_8))), StandardCharsets.UTF_8);
        } catch (Exception ex) {
            ex.printStackTrace();
            return null;
        }
    }

    private static void initNumbers() {
        numbers = new int[6];
        numbers[0] = (0x5a ^ 0x4c) & ~(0x27 ^ 0x31);
        // numbers[1], [2] and [3] are 1, 2 and 3, the lengths of one, two and three spaces.
        numbers[1] = " ".length();
        numbers[2] = "  ".length();
        numbers[3] = "   ".length();
        numbers[4] = 0x47 ^ 0x43;
        numbers[5] = 0xcb ^ 0xc3;
    }

    @EventHandler
    public void OnAttributeUpdateListener(final AttributeUpdateEvent attributeUpdateEvent) {
        final Player player = attributeUpdateEvent.getPlayer();
        final List<String> list = new ArrayList<String>();
        final File schemeFolder = new File(Main.instance.getDataFolder() + strings[numbers[0]]);
        // listFiles returns null when the path is missing or not a directory, so requireNonNull
        // makes the handler throw NullPointerException instead of setting lore.
        final File[] files = Objects.requireNonNull(schemeFolder.listFiles());
        final int count = files.length;
        int i = numbers[0];
        while (i < count) {
            final File file = files[i];
            // One Suit per file for this player, named after the file name with every occurrence
            // of strings[numbers[1]] replaced by strings[numbers[2]].
            final Suit suit = new Suit(player, file.getName().replace(strings[numbers[1]], strings[numbers[2]]));
            // Suits with null or empty attribute lists add nothing.
            if (suit.suit_attribute != null && suit.suit_attribute.size() > 0) {
                list.addAll(suit.suit_attribute);
            }
            final Map<String, Equip> equip_map = suit.equip_map;
            // Lines are added in the map's iteration order; attribute_lore is read without a null
            // check, so it must be non-null.
            for (final String equipName : equip_map.keySet()) {
                final Equip equip = equip_map.get(equipName);
                if (equip.attribute_lore.size() > 0) {
                    list.addAll(equip.attribute_lore);
                }
            }
            i++;
        }
        // Replaces the lore stored under the key strings[numbers[3]]; an empty folder yields an
        // empty list.
        attributeUpdateEvent.setLore(strings[numbers[3]], list);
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
            // The key index wraps with modulo, so the key repeats; with a two-character key over
            // three characters the keys used are first, second, first.
            sb.append((char) (c ^ keyChars[keyIndex % keyChars.length]));
            keyIndex++;
            i++;
        }
        return String.valueOf(sb);
    }
}
