package me.lorsalix.equipintensify;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.util.Base64;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

import me.lorsalix.equipintensify.data.DataBase;
import me.lorsalix.equipintensify.unit.NativeLoader;
import me.lorsalix.lib.BasePlugin;

import org.bukkit.plugin.java.JavaPlugin;

public final class Main extends BasePlugin {
    private static int[] intConsts;
    private static String[] strings;
    public static JavaPlugin instance;

    static {
        initIntConsts();
        initStrings();
    }

    public void onLoad() {
        try {
            NativeLoader.loadNatives();
        } catch (IOException e) {
            this.getLogger().info(strings[intConsts[0]]);
        }
    }

    public native void init();

    private native void _lambda$init$0();

    // Wraps the native lambda body in a Runnable.
    private static Runnable mlv$0(final Main main) {
        final Runnable r = () -> main._lambda$init$0();
        return r;
    }

    private static void initStrings() {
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
}
