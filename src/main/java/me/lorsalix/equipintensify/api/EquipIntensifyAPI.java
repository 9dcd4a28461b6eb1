/*
 * Gives other code a read-only lookup of a player's level for one entry of one scheme. It reads
 * the in-memory DataBase.player_map, which is keyed by player name. The lookup walks the nested
 * JSON from player data to scheme to entry to a level field, and any missing step yields 0. The
 * field name comes from a one-slot string table that Blowfish decryption fills when the class
 * loads.
 */
package me.lorsalix.equipintensify.api;

import com.alibaba.fastjson2.JSONObject;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.util.Base64;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

import me.lorsalix.equipintensify.data.DataBase;

import org.bukkit.entity.Player;

public class EquipIntensifyAPI {
    private static int[] intConsts;
    private static String[] strings;

    static {
        initIntConsts();
        initStrings();
    }

    private static String decryptBlowfish(final String encoded, final String key) {
        try {
            final SecretKeySpec keySpec = new SecretKeySpec(MessageDigest.getInstance("").digest(key.getBytes(StandardCharsets.UTF_8)), "Blowfish");
            final Cipher cipher = Cipher.getInstance("Blowfish");
            // mode 2 = decrypt
            cipher.init(intConsts[2], keySpec);
            return new String(cipher.doFinal(Base64.getDecoder().decode(encoded.getBytes(StandardCharsets.UTF_8))), StandardCharsets.UTF_8);
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    private static void initIntConsts() {
        intConsts = new int[3];
        intConsts[0] = 0;
        intConsts[1] = 1;
        intConsts[2] = 2;
    }

    public static int getPlayerSchemeLevel(final Player player, final String schemeName, final String entryName) {
        // An unknown player gets a new empty JSONObject that getOrDefault does not store. The
        // scheme check that follows then returns 0.
        final JSONObject playerData = DataBase.player_map.getOrDefault(player.getName(), new JSONObject());
        if (!playerData.containsKey(schemeName)) {
            return intConsts[0];
        }
        final JSONObject schemeData = playerData.getJSONObject(schemeName);
        if (!schemeData.containsKey(entryName)) {
            return intConsts[0];
        }
        final JSONObject entryData = schemeData.getJSONObject(entryName);
        // The level is read under the key strings[0] and is 0 when that key is absent. A stored
        // value that is not an Integer makes the cast throw ClassCastException.
        return (Integer) entryData.getOrDefault(strings[intConsts[0]], intConsts[0]);
    }

    private static void initStrings() {
        // Holds a single slot, since intConsts[1] = 1.
        strings = new String[intConsts[1]];
        strings[intConsts[0]] = decryptBlowfish("", "");
    }
}
