/*
 * Runs StandInServer.main once with a console that only says stop, then checks that Main.instance
 * was set, that it is the registered plugin, and that config.yml was created again.
 */
package me.lorsalix.equipintensify;

import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.nio.charset.StandardCharsets;

import org.bukkit.Bukkit;
import org.bukkit.StandInServer;
import org.junit.jupiter.api.Test;

class StartTest {
    // The stand-in server finds the plugin by its plugin.yml, and enabling it runs init().
    @Test
    void enablesThroughPluginYml() throws Exception {
        File config = new File("plugins/EquipIntensify/config.yml");
        // Deleted first, so the isFile check below passes only if this run wrote the file.
        config.delete();
        // With stop as the first console line, main disables the plugins and returns instead of
        // waiting for input.
        System.setIn(new ByteArrayInputStream("stop\n".getBytes(StandardCharsets.UTF_8)));
        StandInServer.main(new String[0]);
        assertTrue(Main.instance instanceof Main);
        assertSame(Bukkit.getPluginManager().getPlugin("EquipIntensify"), Main.instance);
        assertTrue(config.isFile());
    }
}
