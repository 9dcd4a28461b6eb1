/*
 * Registers a PlaceholderAPI expansion whose identifier, author and version come from the
 * decrypted strings table. canRegister and persist both return true, since numbers[0] is 1 here. A
 * placeholder's parameter text is split on a separator. One part gives a fixed text wrapped around
 * that part, and two parts give the player's scheme level from EquipIntensifyAPI. Any other count
 * gives a fixed fallback text.
 */
package me.lorsalix.equipintensify.unit;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.util.Arrays;
import java.util.Base64;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

import me.clip.placeholderapi.expansion.PlaceholderExpansion;
import me.lorsalix.equipintensify.api.EquipIntensifyAPI;

import org.bukkit.entity.Player;

public class PAPI extends PlaceholderExpansion {
    private static int[] numbers;
    private static String[] strings;
    
    static {
        initNumbers();
        initStrings();
    }
    
    public String getVersion() {
        return strings[numbers[2]];
    }
    
    // Decrypts a Base64 string with DES, using the first 8 bytes of the key text's digest
    private static String desDecode(final String s, final String key) {
        try {
            final SecretKeySpec secretKeySpec = new SecretKeySpec(Arrays.copyOf(MessageDigest.getInstance("")
                    .digest(key.getBytes(StandardCharsets.UTF_8)), numbers[8]), "DES");
            final Cipher instance = Cipher.getInstance("DES");
            instance.init(numbers[2], secretKeySpec);
            return new String(instance.doFinal(Base64.getDecoder()
                    .decode(s.getBytes(StandardCharsets.UTF_8))), StandardCharsets.UTF_8);
        } catch (Exception ex) {
            ex.printStackTrace();
            return null;
        }
    }
    
    public String getIdentifier() {
        return strings[numbers[0]];
    }
    
    public String getAuthor() {
        return strings[numbers[1]];
    }
    
    private static void initStrings() {
        // Sized by numbers[7], with seven slots filled through numbers[0] to numbers[6].
        strings = new String[numbers[7]];
        strings[numbers[1]] = desDecode("", "");
        strings[numbers[0]] = desDecode("", "");
        strings[numbers[2]] = xorDecode("", "");
        strings[numbers[3]] = cipherDecode("", "");
        strings[numbers[4]] = xorDecode("", "");
        strings[numbers[5]] = desDecode("", "");
        strings[numbers[6]] = cipherDecode("", "");
    }
    
    public boolean canRegister() {
        // numbers[0] is 1, so registration is always allowed.
        return numbers[0] != 0;
    }
    
    private static boolean isLessThan(final int n, final int n2) {
        return n < n2;
    }
    
    // Decrypts a Base64 string with a key derived from the digest of the given key text
    private static String cipherDecode(final String s, final String key) {
        try {
            final SecretKeySpec secretKeySpec = new SecretKeySpec(MessageDigest.getInstance("")
                    .digest(key.getBytes(StandardCharsets.UTF_8)), "");
            final Cipher instance = Cipher.getInstance("");
            // numbers[2] is 2, the value of Cipher.DECRYPT_MODE.
            instance.init(numbers[2], secretKeySpec);
            return new String(instance.doFinal(Base64.getDecoder()
                    .decode(s.getBytes(StandardCharsets.UTF_8))), StandardCharsets.UTF_8);
        } catch (Exception ex) {
            ex.printStackTrace();
            return null;
        }
    }
    
    // Decodes Base64 and XORs each character with the repeating key
    private static String xorDecode(String s, final String key) {
        s = new String(Base64.getDecoder().decode(s.getBytes(StandardCharsets.UTF_8)), StandardCharsets.UTF_8);
        final StringBuilder sb = new StringBuilder();
        final char[] keyChars = key.toCharArray();
        // Unlike the other helpers, this one starts at numbers[1], because here numbers[0] holds
        // 1.
        int keyIndex = numbers[1];
        final char[] cs = s.toCharArray();
        final int length = cs.length;
        int i = numbers[1];
        while (isLessThan(i, length)) {
            final char c = cs[i];
            sb.append((char) (c ^ keyChars[keyIndex % keyChars.length]));
            keyIndex++;
            i++;
        }
        return String.valueOf(sb);
    }
    
    private static void initNumbers() {
        numbers = new int[9];
        // In this class numbers[0] is 1; the role it has elsewhere is taken by numbers[1].
        numbers[0] = " ".length();
        numbers[1] = (0x50 ^ 0x57) & ~(0x20 ^ 0x27);
        numbers[2] = "  ".length();
        numbers[3] = "   ".length();
        numbers[4] = 64 + 53 - 58 + 73 ^ 48 + 28 - 33 + 85;
        numbers[5] = 0xad ^ 0xa8;
        numbers[6] = 0x48 ^ 0x4e;
        numbers[7] = 28 + 88 - -31 + 21 ^ 50 + 29 - -43 + 53;
        numbers[8] = 0x75 ^ 0x50 ^ (0x26 ^ 0xb);
    }
    
    public boolean persist() {
        // Returns true, so PlaceholderAPI keeps the expansion registered across its own reloads.
        return numbers[0] != 0;
    }
    
    public String onPlaceholderRequest(final Player player, final String s) {
        // String.split treats strings[numbers[3]] as a regular expression and drops trailing empty
        // parts, which lowers the part count.
        final String[] split = s.split(strings[numbers[3]]);
        // Exactly one part, since numbers[0] is 1: that part is returned between two fixed texts.
        if (split.length == numbers[0]) {
            return strings[numbers[4]] + split[numbers[1]] + strings[numbers[5]];
        }
        if (split.length == numbers[2]) {
            // Two parts: the player and both parts go to the API, with split[numbers[0]] being the
            // second part, and the level is turned into text.
            return String.valueOf(EquipIntensifyAPI.getPlayerSchemeLevel(player, split[numbers[1]], split[numbers[0]]));
        }
        // Three or more parts all get this fixed reply.
        return strings[numbers[6]];
    }
}
