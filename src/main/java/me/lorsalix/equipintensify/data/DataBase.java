/*
 * Keeps per-player JSON data in a concurrent in-memory map backed by an SQL table named after the
 * plugin. The table lives either behind a shared pooled data source or in a SQLite file in the
 * plugin's data folder. setup picks the backend, runs the table statements, loads online players
 * and schedules a repeating asynchronous save. select fills the map from the database, save writes
 * an entry back under a lock, and the other methods delete, test or list rows. Every statement
 * text is built at run time from strings the private decrypt helpers return, joined around the
 * table name.
 */
package me.lorsalix.equipintensify.data;

import cn.hutool.db.Db;
import cn.hutool.db.Entity;

import com.alibaba.fastjson2.JSONObject;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Base64;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.locks.Lock;
import java.util.concurrent.locks.ReentrantLock;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

import me.lorsalix.equipintensify.Main;
import me.lorsalix.equipintensify.unit.Config;
import me.lorsalix.lib.SimpleLib;

import org.bukkit.Bukkit;
import org.bukkit.entity.Player;
import org.bukkit.plugin.java.JavaPlugin;
import org.sqlite.SQLiteConfig;
import org.sqlite.SQLiteDataSource;

public class DataBase {
    /**
     * Read when the class initialises, so Main.instance must already be set before this class is
     * first used; table is derived from the plugin name in lower case.
     */
    public static JavaPlugin plugin = Main.instance;
    public static String table = plugin.getName().toLowerCase();
    public static boolean mysql_enable = false;
    public static Db db;
    /**
     * Only save takes this lock, so the timer task and other callers never write at the same time;
     * reads and deletes do not take it.
     */
    public static Lock lock = new ReentrantLock();
    /**
     * Keyed by player name; an entry only appears after select finds a row, so names without a row
     * have no entry.
     */
    public static Map<String, JSONObject> player_map = new ConcurrentHashMap<>();

    public static void setup() {
        // A config flag switches to the shared pool; otherwise mysql_enable stays false and SQLite
        // is used.
        if (Config.config.getBoolean(decryptDes("", "")))
            mysql_enable = true;
        if (mysql_enable) {
            db = Db.use(SimpleLib.getConnectionPoolHandler().dataSource);
        } else {
            SQLiteConfig sqLiteConfig = new SQLiteConfig();
            sqLiteConfig.setSharedCache(true);
            sqLiteConfig.enableRecursiveTriggers(true);
            SQLiteDataSource sqLiteDataSource = new SQLiteDataSource(sqLiteConfig);
            // The JDBC URL places the plugin data folder path between a decoded prefix and a
            // decoded suffix.
            sqLiteDataSource.setUrl(decryptDes("", "") + plugin.getDataFolder() + decryptDes("", ""));
            db = Db.use(sqLiteDataSource);
        }
        try {
            // This statement runs for both backends, and the second one runs only on MySQL; any
            // SQLException aborts setup as a RuntimeException.
            db.execute(decryptDes("", "") + table + decryptXor("", ""));
            if (mysql_enable) {
                db.execute(decryptXor("", "") + table + decryptAes("", ""));
            }
        } catch (SQLException e) {
            throw new RuntimeException(e);
        }
        // Loads players who are already online, so the cache is filled even when setup runs while
        // players are connected.
        selectOnlinePlayers();
        // 1200 ticks is 60 seconds at the normal 20 ticks per second: the first save comes after
        // one minute, then one every minute, off the main thread.
        Bukkit.getScheduler().runTaskTimerAsynchronously(Main.instance, DataBase::saveOnlinePlayers, 1200, 1200);
    }

    // 从数据库读取指定用户数据到缓存
    public static void select(String name) {
        try {
            // The name is the single bound parameter, and only the first returned row is used.
            List<Entity> entity = db.query(decryptAes("", "") + table + decryptXor("", ""), name);
            if (entity.size() == 0) {
                return;
            }
            // The column holds JSON text, which is parsed and replaces any cached entry for this
            // name.
            String value = entity.get(0).getStr(decryptXor("", ""));
            player_map.put(name, JSONObject.parseObject(value));
        } catch (SQLException e) {
            Main.instance.getLogger().warning(decryptAes("", ""));
            throw new RuntimeException(e);
        }
    }

    // 缓存更新到数据库
    public static void save(String name) {
        // 缓存没数据同步锤子呢
        if (!player_map.containsKey(name)) return;
        // The entry is serialised before the lock is taken, so JSON encoding does not hold up
        // other writers.
        String value = player_map.get(name)
                .toJSONString();
        lock.lock();
        try {
            // Binds the name first and then the value.
            db.execute(decryptAes("", "") + table + decryptXor("", ""), name, value);
        } catch (SQLException e) {
            Main.instance.getLogger().warning(decryptDes("", ""));
            throw new RuntimeException(e);
        } finally {
            lock.unlock();
        }
    }

    // 数据库删除指定用户数据
    public static void delete(String name) {
        try {
            db.execute(decryptXor("", "") + table + decryptAes("", ""), name);
        } catch (SQLException e) {
            Main.instance.getLogger().warning(decryptDes("", ""));
            throw new RuntimeException(e);
        }
    }

    // 数据库中是否已经记录了key值（不意味着缓存中是否也存在）
    public static boolean exist(String name) {
        try {
            // True when the query returns at least one row for the name.
            return db.query(decryptAes("", "") + table + decryptDes("", ""), name).size() != 0;
        } catch (SQLException e) {
            Main.instance.getLogger().warning(decryptDes("", ""));
            throw new RuntimeException(e);
        }
    }

    public static List<String> keys() {
        try {
            // Reads every row and collects one column from each as a key, in the order the query
            // returns them.
            List<Entity> entity = db.query(decryptXor("", "") + table);
            List<String> keys = new ArrayList<>();
            for (Entity it : entity) {
                keys.add(it.getStr(decryptDes("", "")));
            }
            return keys;
        } catch (SQLException e) {
            throw new RuntimeException(e);
        }
    }

    public static List<Entity> selectAll() {
        try {
            // Returns the raw rows and leaves the cache untouched.
            return db.query(decryptAes("", "") + table);
        } catch (SQLException e) {
            throw new RuntimeException(e);
        }
    }

    public static void selectOnlinePlayers() {
        for (Player it : Bukkit.getOnlinePlayers()) {
            select(it.getName());
        }
    }

    /**
     * Only players with cached data are written, because save returns early for names not in the
     * map.
     */
    public static void saveOnlinePlayers() {
        for (Player it : Bukkit.getOnlinePlayers()) {
            save(it.getName());
        }
    }

    /**
     * Base64-decodes the input and reads it as UTF-8 text, then XORs each char with the key char
     * at the same position modulo the key length; with a 3-char key, the char at index 4 uses key
     * char 1.
     */
    private static String decryptXor(String base64Ciphertext, String key) {
        byte[] ciphertext = Base64.getDecoder().decode(base64Ciphertext.getBytes(StandardCharsets.UTF_8));
        StringBuilder plaintext = new StringBuilder();
        char[] keyChars = key.toCharArray();
        int keyIndex = 0;
        for (char c : new String(ciphertext, StandardCharsets.UTF_8).toCharArray()) {
            char p = (char) (c ^ keyChars[keyIndex % keyChars.length]);
            plaintext.append(p);
            keyIndex++;
        }
        return plaintext.toString();
    }

    private static String decryptDes(String base64Ciphertext, String key) {
        try {
            byte[] ciphertext = Base64.getDecoder().decode(base64Ciphertext.getBytes(StandardCharsets.UTF_8));
            MessageDigest sha256 = MessageDigest.getInstance("");
            // The key is the first 8 bytes of a digest of the key text, which is the key size DES
            // takes; any failure prints the stack trace and returns null.
            byte[] keyBytes = Arrays.copyOf(sha256.digest(key.getBytes(StandardCharsets.UTF_8)), 8);
            SecretKeySpec keySpec = new SecretKeySpec(keyBytes, "DES");
            Cipher cipher = Cipher.getInstance("DES");
            cipher.init(Cipher.DECRYPT_MODE, keySpec);
            byte[] decryptedBytes = cipher.doFinal(ciphertext);
            return new String(decryptedBytes, StandardCharsets.UTF_8);
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    private static String decryptAes(String base64Ciphertext, String key) {
        try {
            String algorithm = "";
            String hashAlgorithm = "";
            String transformation = "";
            MessageDigest sha256 = MessageDigest.getInstance(hashAlgorithm);
            // The full digest is used as the key, and the input is Base64-decoded before
            // decryption; as in decryptDes, any exception is printed and null is returned.
            byte[] keyBytes = sha256.digest(key.getBytes(StandardCharsets.UTF_8));
            SecretKeySpec keySpec = new SecretKeySpec(keyBytes, algorithm);
            Cipher cipher = Cipher.getInstance(transformation);
            cipher.init(Cipher.DECRYPT_MODE, keySpec);
            byte[] plaintextBytes = cipher.doFinal(Base64.getDecoder().decode(base64Ciphertext.getBytes(StandardCharsets.UTF_8)));
            return new String(plaintextBytes, StandardCharsets.UTF_8);
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }
}
