/*
 * Tests the client-side key handling and HUD overlay through the TestHost fixture, starting each
 * test with fresh(0). Key tests press a key with key(...), then check the config value, the saved
 * common file line and the last action-bar message. HUD tests render into a 480x270 GuiGraphics
 * and compare the drawn strings and fill rectangles. The HUD and progress statics shared with
 * VeinMining are set directly to set up each case.
 */
package com.example.veinmining;

import static com.example.veinmining.TestHost.*;
import static com.example.veinmining.VeinMining.*;
import static com.example.veinmining.VeinMiningConfig.*;
import static com.example.veinmining.VeinMiningServerConfig.*;
import static com.mojang.blaze3d.platform.InputConstants.*;
import static org.junit.jupiter.api.Assertions.*;

import com.example.veinmining.client.*;
import java.util.List;
import net.minecraft.client.DeltaTracker;
import net.minecraft.client.gui.GuiGraphics;
import org.junit.jupiter.api.Test;

class ClientTest {
    static GuiGraphics hud() {
        GuiGraphics g = new GuiGraphics(480, 270);
        mc.gui.render(g, DeltaTracker.ONE);
        return g;
    }

    static List<String> lines() {
        return hud().strings.stream().map(GuiGraphics.Drawn::text).toList();
    }

    @Test
    void cycleTriggerKey() throws Exception {
        fresh(0);
        String[] names = {"按键触发", "总是开启", "总是关闭", "潜行触发"};
        // Starting from mode 0, press i lands on mode (i+1)%4, so names[i] labels the mode
        // reached: 1, 2 and 3, then back to 0.
        for (int i = 0; i < 4; i++) {
            key(KEY_B, 0);
            assertEquals((i + 1) % 4, TRIGGER_MODE.get());
            saved("common", "triggerMode = " + (i + 1) % 4);
            assertEquals("[动作栏] 触发模式: " + names[i], last());
        }
        // Exactly one action-bar message per press.
        assertEquals(4, lp.messages.size());
    }

    @Test
    void toggleConnectivityKey() throws Exception {
        fresh(0);
        // Each string packs the expected value and label; for example, "0:6" means connectivity 0
        // and the label "6方向连通". The first press toggles from the default of 1 to 0.
        for (String s : new String[]{"0:6", "1:26"}) {
            key(KEY_N, 0);
            assertEquals(s.charAt(0) - '0', CONNECTIVITY.get());
            saved("common", "connectivity = " + s.charAt(0));
            assertEquals("[动作栏] 连接方式: " + s.substring(2) + "方向连通", last());
        }
        // Toggling connectivity leaves the trigger mode as it was.
        assertEquals(0, TRIGGER_MODE.get());
    }

    @Test
    void configKeyShortPressOpensScreen() throws Exception {
        fresh(0);
        key(KEY_V, 0);
        assertInstanceOf(VeinMiningConfigScreen.class, mc.screen);
    }

    @Test
    void configKeyRules() throws Exception {
        fresh(0);
        // Three cases open no screen: a press with 350 as the second argument, a press while a
        // screen is already open (which keeps that same screen), and a press after disconnecting.
        key(KEY_V, 350);
        assertNull(mc.screen);
        mc.setScreen(new VeinMiningConfigScreen());
        var open = mc.screen;
        key(KEY_V, 0);
        assertSame(open, mc.screen);
        mc.screen = null;
        mc.disconnect();
        key(KEY_V, 0);
        assertNull(mc.screen);
    }

    @Test
    void logoutClearsLastCount() throws Exception {
        fresh(0);
        // The chained assignment sets the shared HUD count and the client event count to the same
        // value.
        HUD_LAST_COUNT = ClientForgeEvents.lastBrokenCount = 12;
        HUD_LAST_TIME = System.currentTimeMillis();
        ClientForgeEvents.lastBrokenDisplayTicks = 40;
        mc.disconnect();
        // After disconnecting, the HUD draws only the mode line.
        assertEquals(1, lines().size());
        // A sum of 0 checks both counters, the display ticks and the timestamp in one assertion.
        assertEquals(0, ClientForgeEvents.lastBrokenCount + ClientForgeEvents.lastBrokenDisplayTicks + HUD_LAST_COUNT + HUD_LAST_TIME);
    }

    @Test
    void hudShowsModeServerBrokenAndProgress() throws Exception {
        fresh(0);
        GuiGraphics g = hud();
        // With default settings, only the mode line is drawn and no fills.
        assertEquals(1, g.strings.size());
        assertTrue(g.strings.get(0).text().endsWith(" 潜行触发 / 26方向"));
        assertTrue(g.fills.isEmpty());
        MAX_BLOCKS_CAP.set(10);
        HUD_LAST_COUNT = 12;
        HUD_LAST_TIME = System.currentTimeMillis();
        PROGRESS_ACTIVE = true;
        PROGRESS_TOTAL = 20;
        PROGRESS_CURRENT = 5;
        g = hud();
        assertEquals("§8服务器: §7上限10", g.strings.get(1).text());
        assertEquals(new GuiGraphics.Drawn("上次连锁: 12 块", 4, 26, 0xFFFFDD33), g.strings.get(2));
        assertEquals("5 / 20", g.strings.get(3).text());
        // Fill 2 is the bar, which spans x 160 to 320; 5 of 20 gives 160 + 160*5/20 = 200.
        assertArrayEquals(new int[]{160, 28, 200, 36, 0xFF66FF66}, g.fills.get(2));
    }

    @Test
    void hudRules() throws Exception {
        fresh(0);
        TRIGGER_MODE.set(3);
        CONNECTIVITY.set(0);
        GuiGraphics.Drawn d = hud().strings.get(0);
        assertTrue(d.text().endsWith(" 总是关闭 / 6方向"));
        assertEquals(0xFF888888, d.color());
        COOLDOWN_MS.set(5);
        // The server line lists only the limits that are set, joined by separators in the order
        // cap, cooldown, permission.
        assertEquals("§8服务器: §7冷却5ms", lines().get(1));
        MAX_BLOCKS_CAP.set(10);
        PERMISSION_LEVEL.set(2);
        assertEquals("§8服务器: §7上限10 §8|§7冷却5ms §8|§7需OP2", lines().get(1));
        MAX_BLOCKS_CAP.set(0);
        COOLDOWN_MS.set(0);
        assertEquals("§8服务器: §7需OP2", lines().get(1));
        HUD_LAST_COUNT = 3;
        // 3500 ms after the chain the last-count line still shows; 1000 ms later it is gone,
        // leaving two lines.
        HUD_LAST_TIME = System.currentTimeMillis() - 3500;
        assertEquals("上次连锁: 3 块", lines().get(2));
        HUD_LAST_TIME -= 1000;
        assertEquals(2, lines().size());
        SHOW_HUD.set(false);
        assertTrue(lines().isEmpty());
        // Progress is inactive here, but the bar is still drawn 300 ms after its start time in a
        // lighter color, capped at full width for 30 of 20; 500 ms later it is gone. It draws even
        // though SHOW_HUD is off.
        PROGRESS_TOTAL = 20;
        PROGRESS_CURRENT = 30;
        PROGRESS_START_TIME = System.currentTimeMillis() - 300;
        GuiGraphics g = hud();
        assertArrayEquals(new int[]{160, 28, 320, 36, 0xFFAAFFAA}, g.fills.get(2));
        assertEquals("30 / 20", g.strings.get(0).text());
        PROGRESS_START_TIME -= 500;
        assertTrue(hud().fills.isEmpty());
        PROGRESS_ACTIVE = true;
        // A total of 0 draws no bar, even while a chain is active.
        PROGRESS_TOTAL = 0;
        assertTrue(hud().fills.isEmpty());
        PROGRESS_TOTAL = 20;
        SHOW_PROGRESS_BAR.set(false);
        assertTrue(hud().fills.isEmpty());
        SHOW_PROGRESS_BAR.set(true);
        SHOW_HUD.set(true);
        // hideGui suppresses both the text and the fills.
        mc.options.hideGui = true;
        assertTrue(hud().fills.isEmpty() && lines().isEmpty());
    }
}
