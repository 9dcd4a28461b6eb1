// Stand-in for the maker's library: a chat message in JSON, with items shown on hover, sent to a player.
package me.lorsalix.lib.util.handle;

import com.alibaba.fastjson2.JSONArray;
import com.alibaba.fastjson2.JSONObject;

import org.bukkit.entity.Player;
import org.bukkit.inventory.ItemStack;

public class TellRawUtil {
    private final JSONArray parts = new JSONArray();

    public void init(String text) {
        parts.clear();
        parts.add(JSONObject.of("text", ColorUtil.replaceColor(text)));
    }

    public void addItemStack(ItemStack item) {
        JSONObject hover = JSONObject.of("id", item.getType().name().toLowerCase(), "count", item.getAmount(),
                "name", item.getName(), "lore", item.getLore());
        parts.add(JSONObject.of("text", "[" + (item.getName() == null ? item.getType().name() : item.getName()) + "]",
                "hoverEvent", JSONObject.of("action", "show_item", "contents", hover)));
    }

    public void sendMessage(Player player) {
        player.sendMessage(parts.toJSONString());
    }
}
