/*
 * Tests mod loading and the /veinmining commands through the TestHost fixture. run clears a
 * player's message list, executes a command as that player, and returns the replies. The tests
 * check registered configs, saved files, key mappings, the HUD layer, each command's output lines,
 * and how the reload notice reaches other players.
 */
package com.example.veinmining;

import static com.example.veinmining.TestHost.*;
import static com.example.veinmining.VeinMiningConfig.*;
import static com.example.veinmining.VeinMiningServerConfig.*;
import static com.example.veinmining.client.VeinMiningKeyBindings.*;
import static org.junit.jupiter.api.Assertions.*;

import com.example.veinmining.client.ClientForgeEvents;
import com.example.veinmining.client.gui.VeinMiningHudOverlay;
import java.util.List;
import net.minecraft.commands.CommandSourceStack;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerPlayer;
import net.minecraftforge.fml.config.ModConfig;
import org.junit.jupiter.api.Test;

class LoadAndCommandTest {
    static List<String> run(ServerPlayer p, String cmd) {
        p.messages.clear();
        server.getCommands().performPrefixedCommand(CommandSourceStack.of(p), cmd);
        // Returns a copy, so clearing the player's messages later does not change a list already
        // returned.
        return List.copyOf(p.messages);
    }

    @Test
    void load() throws Exception {
        fresh(0);
        // COMMON is registered before SERVER.
        assertEquals(List.of(ModConfig.Type.COMMON, ModConfig.Type.SERVER), ctx.configs.stream().map(ModConfig::getType).toList());
        assertEquals(77, bootCap);
        saved("common", "maxBlocks = 64");
        // The server cap is written only to the server file, never to common.toml.
        assertFalse(read("common.toml").contains("maxBlocksCap"));
        saved("server", "maxBlocksCap = 0");
        assertTrue(mc.options.keyMappings.containsAll(List.of(OPEN_CONFIG, CYCLE_TRIGGER, TOGGLE_CONN, HOLD_MINE)));
        assertInstanceOf(VeinMiningHudOverlay.class,
                mc.gui.layers.layers.get(ResourceLocation.fromNamespaceAndPath(VeinMining.MODID, "vein_hud")));
        ClientForgeEvents.lastBrokenDisplayTicks = 2;
        mc.tick();
        // One client tick takes the display counter from 2 down to 1.
        assertEquals(1, ClientForgeEvents.lastBrokenDisplayTicks);
    }

    @Test
    void info() throws Exception {
        fresh(0);
        List<String> m = run(sp, "/veinmining");
        assertEquals(5, m.size());
        assertTrue(m.get(0).contains("恒创连锁采集"));
        assertTrue(m.get(1).endsWith("无限制") && m.get(2).endsWith("无冷却") && m.get(3).endsWith("所有人"));
        assertTrue(m.get(4).contains("拾取范围"));
        MAX_BLOCKS_CAP.set(100);
        COOLDOWN_MS.set(250);
        PERMISSION_LEVEL.set(2);
        m = run(sp, "/veinmining info");
        // The info subcommand gives the same layout as the bare command, now showing the set
        // values.
        assertTrue(m.get(1).endsWith("100 块") && m.get(2).endsWith("250 ms") && m.get(3).endsWith("OP 2 级"), m.toString());
    }

    @Test
    void status() throws Exception {
        fresh(0);
        List<String> m = run(sp, "/veinmining status");
        assertEquals(5, m.size());
        assertTrue(m.get(0).contains("个人状态"));
        assertTrue(m.get(1).endsWith("允许使用"));
        assertTrue(m.get(2).endsWith("64") && m.get(3).endsWith("潜行触发") && m.get(4).endsWith("26方向"), m.toString());
        PERMISSION_LEVEL.set(2);
        MAX_BLOCKS_CAP.set(10);
        TRIGGER_MODE.set(1);
        CONNECTIVITY.set(0);
        m = run(sp, "/veinmining status");
        // The server-limit note appears when the cap of 10 is below the player's 64; with a cap of
        // 100 it does not.
        assertTrue(m.get(1).endsWith("无权限 (需要 OP 2)") && m.get(2).endsWith("(服务器限制为 10)"), m.toString());
        assertTrue(m.get(3).endsWith("按键触发") && m.get(4).endsWith("6方向"));
        MAX_BLOCKS_CAP.set(100);
        TRIGGER_MODE.set(2);
        m = run(sp, "/veinmining status");
        assertFalse(m.get(2).contains("服务器限制"));
        assertTrue(m.get(3).endsWith("总是开启"));
        TRIGGER_MODE.set(3);
        // Mode 3 is reported as turned off.
        assertTrue(run(sp, "/veinmining status").get(3).endsWith("已关闭"));
        server.getCommands().performPrefixedCommand(server.createCommandSourceStack(), "/veinmining status");
        // A console source gets only the players-only error.
        assertEquals(List.of("§c此命令只能由玩家执行"), server.console);
    }

    @Test
    void reload() throws Exception {
        fresh(2);
        ServerPlayer op = server.addPlayer("Alex", 2, inv), plain = server.addPlayer("Bob", 0, inv);
        op.messages.clear();
        // With fresh(2), sp's reload succeeds; the notice also reaches the level-2 player and not
        // the level-0 player.
        assertEquals(List.of("§a[恒创连锁] 服务器配置已重载"), run(sp, "/veinmining reload"));
        assertTrue(op.messages.get(0).contains("服务器配置已重载"));
        assertTrue(plain.messages.isEmpty());
        sp.messages.clear();
        // The level-0 player's reload gives no success reply and sends nothing to sp.
        assertFalse(run(plain, "/veinmining reload").stream().anyMatch(s -> s.contains("已重载")));
        assertTrue(sp.messages.isEmpty());
    }
}
