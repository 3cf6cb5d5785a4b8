/*
 * Drives the config screen that the V key opens, through its widget list and its rendered frames.
 * Helpers find widgets by their text, or by the row label drawn to their left. They click a
 * widget's centre and type into edit boxes through the keyboard handler. Tests then read back
 * config values, the saved toml files, chat replies and tooltips.
 */
package com.example.veinmining;

import static com.example.veinmining.TestHost.*;
import static com.example.veinmining.VeinMiningConfig.*;
import static com.mojang.blaze3d.platform.InputConstants.*;
import static com.example.veinmining.VeinMiningServerConfig.*;
import static org.junit.jupiter.api.Assertions.*;

import java.lang.reflect.Field;
import java.util.*;
import java.util.stream.Stream;
import net.minecraft.client.gui.GuiGraphics.Drawn;
import net.minecraft.client.gui.components.*;
import net.minecraft.network.chat.Component;
import net.minecraft.world.item.*;
import net.minecraft.world.level.block.Blocks;
import net.minecraftforge.common.ForgeConfigSpec.BooleanValue;
import org.junit.jupiter.api.Test;

class ScreenTest {
    static Stream<AbstractWidget> ws() {
        // Every child is cast to a widget, so a child of any other type would throw here.
        return mc.screen.children().stream().map(c -> (AbstractWidget) c);
    }

    static List<AbstractWidget> all(String msg) {
        return ws().filter(w -> w.getMessage().getString().equals(msg)).toList();
    }

    static AbstractWidget w(String msg) {
        // Takes the first match and throws when no widget shows that text.
        return all(msg).get(0);
    }

    static EditBox box(int i) {
        // Edit boxes are counted in child order. On the personal tab these tests use 0 for the
        // block id, 1 for max blocks, 2 for pickup range and 3 for the preset name; on the server
        // tab 0 is the cap and 1 the cooldown.
        return (EditBox) ws().filter(w -> w instanceof EditBox).toList().get(i);
    }

    static List<AbstractWidget> row(String label) {
        // Finds the label in a rendered frame; if the label is not drawn, orElseThrow fails.
        Drawn d = frame(0, 0).strings.stream().filter(s -> s.text().equals(label)).findFirst().orElseThrow();
        // Row widgets sit 5 pixels above the label's y and to its right. For example, a label
        // drawn at y 135 picks the widgets whose top is 130, ordered from left to right.
        return ws().filter(w -> w.getY() == d.y() - 5 && w.getX() > d.x()).sorted(Comparator.comparingInt(AbstractWidget::getX)).toList();
    }

    static void type(EditBox b, String s) {
        // Clicking focuses the box so that the key and character events reach it.
        click(b);
        while (!b.getValue().isEmpty()) mc.screen.keyPressed(259, 0, 0);
        // Characters go through the keyboard handler as real typing would, so the box's input
        // filter applies.
        s.chars().forEach(c -> mc.keyboardHandler.charTyped(1L, c, 0));
    }

    static void enter() {
        // Enter is pressed and then released; the focused box submits its value on it.
        mc.keyboardHandler.keyPress(1L, KEY_RETURN, 0, PRESS, 0);
        mc.keyboardHandler.keyPress(1L, KEY_RETURN, 0, RELEASE, 0);
    }

    static List<String> shownIds() {
        // List rows are the grey strings at x 144; dropping the 10-character namespace prefix
        // leaves the path.
        return frame(0, 0).strings.stream().filter(s -> s.x() == 144 && s.color() == 0xAAAAAA).map(s -> s.text().substring(10)).toList();
    }

    static void said(String color, String text) {
        // Chat replies carry a colour code and the bracketed mod tag before the text.
        assertEquals(color + "[恒创连锁] " + text, last());
    }

    static String tip(int x, int y) {
        // Hovering at (x, y) yields the first tooltip drawn, or an empty string when there is
        // none.
        return frame(x, y).other.stream().filter(s -> s.startsWith("tooltip ")).findFirst().orElse("");
    }

    @Test
    void listsAndHeldBlock() throws Exception {
        fresh(0);
        // The held coal ore is what the held-block button reads at the end of the test.
        inv.setItem(0, new ItemStack(Blocks.COAL_ORE));
        key(KEY_V, 0);
        type(box(0), "stone");
        // An id without a namespace is refused: the list stays empty and the text stays in the box
        // for editing.
        click(w("加入白名单"));
        assertTrue(WHITELIST.get().isEmpty());
        assertEquals("stone", box(0).getValue());
        type(box(0), "minecraft:stone");
        click(w("加入白名单"));
        // A successful add clears the box.
        assertEquals("", box(0).getValue());
        type(box(0), "minecraft:stone");
        click(w("加入白名单"));
        assertEquals(List.of("minecraft:stone"), WHITELIST.get());
        // A duplicate add changes nothing, not even the box.
        assertEquals("minecraft:stone", box(0).getValue());
        type(box(0), "minecraft:dirt");
        click(w("加入黑名单"));
        // Dirt lands at index 5, after the five default blacklist entries.
        assertEquals("minecraft:dirt", BLACKLIST.get().get(5));
        // The first ✕ belongs to the whitelist's only row.
        click(all("✕").get(0));
        assertTrue(WHITELIST.get().isEmpty());
        // The second ▼ scrolls the blacklist by one per click. Six entries with four visible give
        // a largest offset of 2, so the third click changes nothing.
        for (int i = 0; i < 3; i++) click(all("▼").get(1));
        assertEquals(List.of("tall_grass", "fern", "large_fern", "dirt"), shownIds());
        click(all("▲").get(1));
        // One ▲ brings the offset back to 1.
        assertEquals("short_grass", shownIds().get(0));
        // With the whitelist empty, the first ✕ now removes the top visible row, short_grass.
        click(all("✕").get(0));
        assertEquals(List.of("minecraft:grass_block", "minecraft:tall_grass"), BLACKLIST.get().subList(0, 2));
        click(w("使用手持方块"));
        assertEquals("minecraft:coal_ore", box(0).getValue());
        inv.setItem(0, new ItemStack(Items.IRON_PICKAXE));
        // A held item that is not a block leaves the box empty.
        type(box(0), "");
        click(w("使用手持方块"));
        assertEquals("", box(0).getValue());
    }

    @Test
    void togglesCyclesAndRanges() throws Exception {
        fresh(0);
        key(KEY_V, 0);
        for (Field f : VeinMiningConfig.class.getFields()) {
            // VEIN_LOG is skipped because its toggle is on the server tab.
            if (!(f.get(null) instanceof BooleanValue v) || f.getName().equals("VEIN_LOG")) continue;
            String k = "";
            // Builds the lower-camel key from the field name; for example, SAVE_DURABILITY becomes
            // saveDurability and the label key opt_saveDurability.
            for (String p : f.getName().toLowerCase().split("_")) k += k.isEmpty() ? p : Character.toUpperCase(p.charAt(0)) + p.substring(1);
            String label = Component.translatable("hengchuang_veinmining.screen.opt_" + k).getString();
            boolean was = v.get();
            // The toggle is the first widget in its row, and a click flips both the value and its
            // on/off label.
            click(row(label).get(0));
            assertEquals(!was, v.get(), label);
            assertEquals(was ? "关" : "开", row(label).get(0).getMessage().getString());
        }
        // Clicking a cycling button advances its value and relabels the button in place, so
        // exactly one button now shows hold-key mode.
        click(w("触发模式: 潜行触发"));
        click(w("连接方式: 26方向"));
        assertEquals(List.of(1, 0), List.of(TRIGGER_MODE.get(), CONNECTIVITY.get()));
        assertEquals(1, all("触发模式: 按键触发").size());
        // Each stepping button moves one step up from its default: exhaustion by 0.1, delay by 1
        // ms, and the torch threshold by 1.
        click(w("每块饱食度消耗: 0.10"));
        click(w("破坏间隔: 0 ms"));
        click(w("火把亮度阈值: 7"));
        assertEquals(List.of(0.2, 1, 8), List.of(EXHAUST_PER_BLOCK.get(), BREAK_DELAY_MS.get(), AUTO_TORCH_LIGHT_LEVEL.get()));
        List<AbstractWidget> h = row("横向范围");
        // The first range button lowers the value and stops at 0; the second raises it.
        click(h.get(0));
        assertEquals(0, RANGE_HORIZONTAL.get());
        click(h.get(1));
        assertEquals(1, RANGE_HORIZONTAL.get());
        // The new value is drawn in the row in the highlight colour.
        assertTrue(frame(0, 0).strings.contains(new Drawn("1", 124, 449, 0xFFEE88)));
        RANGE_HORIZONTAL.set(32);
        // Raising stops at 32.
        click(h.get(1));
        assertEquals(32, RANGE_HORIZONTAL.get());
        click(row("纵向范围").get(1));
        click(row("前后范围").get(1));
        assertEquals(List.of(1, 1), List.of(RANGE_VERTICAL.get(), RANGE_DEPTH.get()));
    }

    @Test
    void maxBlocksAndPickupRange() throws Exception {
        fresh(0);
        PICKUP_RANGE.set(5);
        key(KEY_V, 0);
        // The max-blocks box starts with the default of 64.
        assertEquals("64", box(1).getValue());
        type(box(1), "0");
        // An entry of 0 clamps up to 1, and the box then shows the stored value.
        click(all("设置").get(0));
        assertEquals(1, MAX_BLOCKS.get());
        assertEquals("1", box(1).getValue());
        type(box(1), "99999");
        // Enter submits just like the set button, and 99999 clamps to 4096.
        enter();
        assertEquals(4096, MAX_BLOCKS.get());
        // The box filter drops the letter, and submitting an empty box keeps the stored value.
        type(box(1), "x");
        assertEquals("", box(1).getValue());
        enter();
        assertEquals(4096, MAX_BLOCKS.get());
        assertEquals("5", box(2).getValue());
        type(box(2), "");
        // An empty pickup range stores 0.
        click(all("设置").get(1));
        assertEquals(0, PICKUP_RANGE.get());
        type(box(2), "100");
        enter();
        // An entry of 100 clamps to 64.
        assertEquals(64, PICKUP_RANGE.get());
        assertEquals("64", box(2).getValue());
        type(box(2), "0");
        enter();
        assertEquals(0, PICKUP_RANGE.get());
        // A stored 0 is shown as an empty box.
        assertEquals("", box(2).getValue());
    }

    @Test
    void personalTabReachesTheFile() throws Exception {
        fresh(0);
        key(KEY_V, 0);
        click(row("省耐久").get(0));
        type(box(1), "512");
        click(all("设置").get(0));
        // Both changes are written to common.toml straight away, and loading the spec back from
        // that file yields the same values.
        saved("common", "saveDurability = false");
        saved("common", "maxBlocks = 512");
        VeinMiningConfig.SPEC.load(cfg("common.toml"));
        assertEquals(List.of(false, 512), List.of(SAVE_DURABILITY.get(), MAX_BLOCKS.get()));
    }

    @Test
    void presetButtons() throws Exception {
        fresh(0);
        key(KEY_V, 0);
        // Saving with an empty name does nothing, not even a chat message.
        click(w("保存"));
        assertTrue(lp.messages.isEmpty());
        type(box(3), "p1");
        click(w("保存"));
        said("§a", "已保存预设: p1");
        // Flipping a setting after saving lets the load below prove that it restores the saved
        // value and relabels the toggle.
        click(row("要求工具等级").get(0));
        click(w("加载"));
        assertTrue(REQUIRE_MATCHING_TOOL.get());
        assertEquals("开", row("要求工具等级").get(0).getMessage().getString());
        said("§a", "已加载预设: p1");
        type(box(3), "p1");
        click(w("删除"));
        said("§a", "已删除预设: p1");
        click(w("加载"));
        // Once the preset is deleted, both load and delete report it missing in red.
        said("§c", "预设不存在: p1");
        click(w("删除"));
        said("§c", "预设不存在: p1");
        type(box(3), "p2");
        // Enter in the name box saves, just like the button.
        enter();
        said("§a", "已保存预设: p2");
    }

    @Test
    void backgroundTooltipsAndPageScroll() throws Exception {
        fresh(0);
        key(KEY_V, 0);
        // The background texture must be drawn and found.
        assertTrue(frame(0, 0).other.stream().anyMatch(s -> s.startsWith("blit hengchuang_veinmining:textures/gui/config_bg.png ") && !s.contains("missing")));
        // Hovering a row shows its tooltip, while the left margin at x 5 shows none.
        assertEquals("tooltip 要求工具等级足以采集目标方块 / 避免木镐连钻石矿", tip(215, 130));
        assertTrue(tip(228, 450).startsWith("tooltip 连锁横向范围"));
        assertEquals("", tip(5, 130));
        int done = w("完成").getY();
        // Each scroll notch moves the content by 24 pixels, and scrolling up past the top clamps
        // back to it.
        mc.screen.mouseScrolled(240, 135, 0, -1);
        frame(0, 0);
        assertEquals(done - 24, w("完成").getY());
        mc.screen.mouseScrolled(240, 135, 0, 5);
        frame(0, 0);
        assertEquals(done, w("完成").getY());
        // After four notches, points at y 40 fall in a band that shows no tooltip and takes no
        // click, while y 44 reaches the scrolled row.
        for (int i = 0; i < 4; i++) mc.screen.mouseScrolled(240, 135, 0, -1);
        assertEquals("", tip(215, 40));
        mc.screen.mouseClicked(215, 40, 0);
        assertTrue(REQUIRE_MATCHING_TOOL.get());
        mc.screen.mouseClicked(215, 44, 0);
        assertFalse(REQUIRE_MATCHING_TOOL.get());
        // Scrolling far down stops where the done button sits at y 240.
        for (int i = 0; i < 50; i++) mc.screen.mouseScrolled(240, 135, 0, -1);
        frame(0, 0);
        assertEquals(240, w("完成").getY());
    }

    @Test
    void serverTab() throws Exception {
        fresh(0);
        // Opening to LAN unlocks the server tab, which the click at (300, 30) selects.
        server.publishServer();
        key(KEY_V, 0);
        mc.screen.mouseClicked(300, 30, 0);
        assertEquals("0", box(0).getValue());
        type(box(0), "70000");
        click(all("设置").get(0));
        // The cap clamps to 65536 and is written to server.toml.
        assertEquals(65536, MAX_BLOCKS_CAP.get());
        saved("server", "maxBlocksCap = 65536");
        type(box(1), "70000");
        enter();
        // The cooldown clamps to 60000 ms.
        assertEquals("60000", box(1).getValue());
        saved("server", "cooldownMs = 60000");
        type(box(0), "");
        // An empty cap submits as 0.
        enter();
        saved("server", "maxBlocksCap = 0");
        // The permission button cycles and shows the current level: clicking "everyone" stores 2,
        // OP stores 4, and admin wraps back to 0.
        for (String p : new String[]{"所有人:2", "OP(2级):4", "管理员(4级):0"}) {
            click(w(p.split(":")[0]));
            saved("server", "permissionLevel = " + p.split(":")[1]);
        }
        // The log toggle sits on this tab but writes to common.toml.
        click(row("连锁日志").get(0));
        saved("common", "veinLog = true");
    }

    @Test
    void serverTabLock() throws Exception {
        fresh(0);
        key(KEY_V, 0);
        // Without LAN or a remote server the tab is locked: hovering explains why, and a click
        // stays on the personal tab.
        assertEquals("tooltip 服务器设置暂不可用 / 单人游戏需先对局域网开放, 或连接到服务器后才能打开", tip(300, 30));
        mc.screen.mouseClicked(300, 30, 0);
        assertEquals(1, all("加入白名单").size());
        mc.screen = null;
        // Joining with no integrated server counts as a remote server, which unlocks the tab.
        mc.joinWorld(mc.level, lp, null);
        key(KEY_V, 0);
        assertEquals("", tip(300, 30));
        mc.screen.mouseClicked(300, 30, 0);
        assertTrue(frame(0, 0).strings.stream().anyMatch(s -> s.text().startsWith("远程服务器")));
        // The tab at (180, 30) leads back to the personal settings.
        mc.screen.mouseClicked(180, 30, 0);
        assertEquals(1, all("加入白名单").size());
    }
}
