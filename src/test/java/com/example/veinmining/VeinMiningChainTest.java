/*
 * Runs real breaks through the server. world() resets the host, puts a tool in hand and sets the
 * player sneaking; put() and row() place blocks; mine() breaks (0,5,0) as the player, ticks twice
 * and counts what is gone. Tests then assert on the blocks left, inventory, tool damage, hunger,
 * sounds, packets, HUD statics and the history file. Each changes one setting at a time from the
 * defaults that fresh() restores.
 */
package com.example.veinmining;

import static com.example.veinmining.TestHost.*;
import static org.junit.jupiter.api.Assertions.*;

import com.mojang.blaze3d.platform.InputConstants;
import java.nio.file.Files;
import java.util.List;
import net.minecraft.client.DeltaTracker;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.core.BlockPos;
import net.minecraft.core.component.DataComponents;
import net.minecraft.network.protocol.game.ClientboundSetTitleTextPacket;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.entity.item.ItemEntity;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.item.enchantment.Enchantments;
import net.minecraft.world.item.enchantment.ItemEnchantments;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.Blocks;
import org.junit.jupiter.api.Test;

/** A player's break on the server chains the cluster, by every setting. */
class VeinMiningChainTest {
    static ServerLevel level;

    static void world(Item held) throws Exception {
        fresh(0);
        level = server.overworld();
        inv.setItem(0, new ItemStack(held));
        // Sneaking satisfies the default trigger mode; the first gate below shows that a break
        // without it stays single.
        sp.setShiftKeyDown(true);
    }

    static void put(Block b, int... xyz) {
        // Coordinates come in x, y, z triples, so one call can place several blocks.
        for (int i = 0; i < xyz.length; i += 3) level.setBlock(new BlockPos(xyz[i], xyz[i + 1], xyz[i + 2]), b.defaultBlockState(), 3);
    }

    static void row(Block b, int n) {
        for (int x = 0; x < n; x++) put(b, x, 5, 0);
    }

    static String at(int x, int y, int z) {
        return level.getBlockState(new BlockPos(x, y, z)).getBlock().toString();
    }

    /** Breaks (0,5,0) as the player and lets the server finish; returns how many of the row are gone. */
    static int mine(Block b, int n) {
        sp.gameMode.destroyBlock(new BlockPos(0, 5, 0));
        // Two ticks give the server time to finish any chained work that runs after the break.
        for (int t = 0; t < 2; t++) server.tickServer();
        int gone = 0;
        // Counts the row positions that no longer hold the block, the origin included.
        for (int x = 0; x < n; x++) if (!level.getBlockState(new BlockPos(x, 5, 0)).is(b)) gone++;
        return gone;
    }

    @Test
    void breakingOneOreBreaksTheVeinWithItsDropsAndTheHudShowsIt() throws Exception {
        world(Items.IRON_PICKAXE);
        row(Blocks.COAL_ORE, 5);
        // All five ores break, yet only four coal reach the inventory, and with durability saving
        // at its default the pickaxe takes a single point of damage.
        assertEquals(5, mine(Blocks.COAL_ORE, 5));
        assertEquals(4, inv.countItem(Items.COAL));
        assertEquals(1, sp.getMainHandItem().getDamageValue());
        assertEquals(5, VeinMining.HUD_LAST_COUNT);
        // The HUD shows the last count and a finished 5 / 5 progress line.
        GuiGraphics g = new GuiGraphics(480, 270);
        mc.gui.render(g, DeltaTracker.ONE);
        assertTrue(g.strings.stream().anyMatch(s -> s.text().equals("上次连锁: 5 块")));
        assertTrue(g.strings.stream().anyMatch(s -> s.text().equals("5 / 5")));
    }

    @Test
    void eachGateLeavesOnlyTheOriginBroken() throws Exception {
        // Each gate on its own must stop the chain, and its index names the one that failed. The
        // gates are: no sneak, trigger off, hold-key mode without the key, permission 2 above the
        // player's 0, an empty hand, a blacklisted ore, the wrong tool, and silk touch or fortune
        // under protection.
        List<Runnable> gates = List.of(
                () -> sp.setShiftKeyDown(false),
                () -> VeinMiningConfig.TRIGGER_MODE.set(VeinMiningConfig.TRIGGER_DISABLED),
                () -> VeinMiningConfig.TRIGGER_MODE.set(VeinMiningConfig.TRIGGER_HOLD_KEY),
                () -> VeinMiningServerConfig.PERMISSION_LEVEL.set(2),
                () -> inv.setItem(0, ItemStack.EMPTY),
                () -> VeinMiningConfig.addToBlacklist("minecraft:coal_ore"),
                () -> inv.setItem(0, new ItemStack(Items.IRON_AXE)),
                () -> {
                    VeinMiningConfig.SILK_TOUCH_PROTECTION.set(true);
                    sp.getMainHandItem().set(DataComponents.ENCHANTMENTS, new ItemEnchantments().with(Enchantments.SILK_TOUCH, 1));
                },
                () -> {
                    VeinMiningConfig.FORTUNE_PROTECTION.set(true);
                    sp.getMainHandItem().set(DataComponents.ENCHANTMENTS, new ItemEnchantments().with(Enchantments.FORTUNE, 3));
                });
        for (Runnable gate : gates) {
            world(Items.IRON_PICKAXE);
            row(Blocks.COAL_ORE, 4);
            gate.run();
            assertEquals(1, mine(Blocks.COAL_ORE, 4), "gate " + gates.indexOf(gate));
        }
        // hold-to-mine: chains only while the key is held; always-on needs no sneak
        world(Items.IRON_PICKAXE);
        row(Blocks.COAL_ORE, 4);
        VeinMiningConfig.TRIGGER_MODE.set(VeinMiningConfig.TRIGGER_HOLD_KEY);
        // The press is never released, so the key is still held when the break happens.
        mc.keyboardHandler.keyPress(1L, InputConstants.KEY_GRAVE, 0, InputConstants.PRESS, 0);
        assertEquals(4, mine(Blocks.COAL_ORE, 4));
        world(Items.IRON_PICKAXE);
        row(Blocks.COAL_ORE, 4);
        sp.setShiftKeyDown(false);
        // Always-on mode chains without sneaking.
        VeinMiningConfig.TRIGGER_MODE.set(VeinMiningConfig.TRIGGER_ALWAYS);
        assertEquals(4, mine(Blocks.COAL_ORE, 4));
        // cooldown: a second vein right after the first stays one block
        VeinMiningServerConfig.COOLDOWN_MS.set(60000);
        row(Blocks.COAL_ORE, 4);
        assertEquals(1, mine(Blocks.COAL_ORE, 4));
    }

    @Test
    void clusterFollowsConnectivityMixingProtectionCapAndRange() throws Exception {
        world(Items.IRON_PICKAXE);
        // The second ore is diagonal to the origin, so six-direction links miss it and
        // 26-direction links reach it.
        put(Blocks.COAL_ORE, 0, 5, 0, 1, 6, 0);
        VeinMiningConfig.CONNECTIVITY.set(VeinMiningConfig.CONNECTIVITY_6);
        mine(Blocks.COAL_ORE, 1);
        assertEquals("minecraft:coal_ore", at(1, 6, 0), "6-direction skips the diagonal");
        // Only the origin is put back; the diagonal ore from the first break is still there.
        put(Blocks.COAL_ORE, 0, 5, 0);
        VeinMiningConfig.CONNECTIVITY.set(VeinMiningConfig.CONNECTIVITY_26);
        mine(Blocks.COAL_ORE, 1);
        assertEquals("minecraft:air", at(1, 6, 0));

        world(Items.IRON_PICKAXE);
        put(Blocks.STONE, 0, 5, 0);
        put(Blocks.ANDESITE, 1, 5, 0);
        put(Blocks.DIRT, 2, 5, 0);
        put(Blocks.DEEPSLATE_COAL_ORE, 0, 5, 1);
        // Mixed mining spreads across the stone category, andesite included, but stops at dirt and
        // at a deepslate ore, which counts as an ore rather than stone.
        mine(Blocks.STONE, 1);
        assertEquals("minecraft:air", at(1, 5, 0), "mixed mining takes andesite");
        assertEquals("minecraft:dirt", at(2, 5, 0));
        assertEquals("minecraft:deepslate_coal_ore", at(0, 5, 1), "a deepslate ore is no stone");
        world(Items.IRON_PICKAXE);
        put(Blocks.STONE, 0, 5, 0);
        put(Blocks.ANDESITE, 1, 5, 0);
        // Without mixed mining, only the same block chains.
        VeinMiningConfig.MIXED_MINING.set(false);
        mine(Blocks.STONE, 1);
        assertEquals("minecraft:andesite", at(1, 5, 0));

        world(Items.IRON_AXE);
        // Chests break with an axe, and container protection keeps the chain to the origin.
        row(Blocks.CHEST, 3);
        assertEquals(1, mine(Blocks.CHEST, 3), "containers are protected");
        row(Blocks.CHEST, 3);
        VeinMiningConfig.PROTECT_CONTAINERS.set(false);
        assertEquals(3, mine(Blocks.CHEST, 3));

        world(Items.IRON_PICKAXE);
        row(Blocks.COAL_ORE, 8);
        VeinMiningConfig.MAX_BLOCKS.set(6);
        VeinMiningServerConfig.MAX_BLOCKS_CAP.set(3);
        // The server cap of 3 beats the personal limit of 6 and includes the origin; if chained
        // blocks started chains of their own, more than 3 would go.
        assertEquals(3, mine(Blocks.COAL_ORE, 8), "server cap, origin included; chained blocks start no chain");

        world(Items.IRON_PICKAXE);
        put(Blocks.COAL_ORE, 0, 5, 0, 0, 5, 3, 2, 5, 0);
        // Yaw 0 faces +z, so a depth of 3 reaches (0,5,3) across air, while (2,5,0) lies sideways,
        // outside the zero horizontal range.
        sp.setYRot(0);
        VeinMiningConfig.RANGE_DEPTH.set(3);
        mine(Blocks.COAL_ORE, 1);
        assertEquals("minecraft:air", at(0, 5, 3), "range box reaches along the facing without touching");
        assertEquals("minecraft:coal_ore", at(2, 5, 0));
    }

    @Test
    void logsTakeTheirLeavesAndReplantASaplingOnDirt() throws Exception {
        world(Items.IRON_AXE);
        put(Blocks.DIRT, 0, 4, 0);
        put(Blocks.OAK_LOG, 0, 5, 0, 0, 6, 0, 0, 7, 0);
        // Three logs and three leaves connect, and the limit of 5 covers logs and leaves together.
        put(Blocks.OAK_LEAVES, 1, 7, 0, 2, 7, 0, 0, 8, 0);
        inv.setItem(3, new ItemStack(Items.OAK_SAPLING, 2));
        VeinMiningConfig.BREAK_LEAVES.set(true);
        VeinMiningConfig.MAX_BLOCKS.set(5);
        mine(Blocks.OAK_LOG, 1);
        assertEquals(5, VeinMining.HUD_LAST_COUNT, "logs and leaves inside one cap");
        // The origin stands on dirt, so a sapling from slot 3 is planted there, which leaves one.
        assertEquals("minecraft:oak_sapling", at(0, 5, 0));
        assertEquals(1, inv.countItem(Items.OAK_SAPLING));
        assertEquals("minecraft:air", at(0, 7, 0));
    }

    @Test
    void cropsReplantWhileSeedsLastAndDarkOriginsGetATorch() throws Exception {
        // The stick is replaced by an empty hand below, which PREVENT_EMPTY_HAND being off then
        // permits.
        world(Items.STICK);
        put(Blocks.FARMLAND, 0, 4, 0, 1, 4, 0, 2, 4, 0);
        row(Blocks.WHEAT, 3);
        inv.setItem(0, ItemStack.EMPTY);
        // Two seeds cover two of the three crops, so the last spot stays air and no seeds remain.
        inv.setItem(4, new ItemStack(Items.WHEAT_SEEDS, 2));
        VeinMiningConfig.PREVENT_EMPTY_HAND.set(false);
        VeinMiningConfig.AUTO_PICKUP.set(false);
        mine(Blocks.WHEAT, 3);
        assertEquals(List.of("minecraft:wheat", "minecraft:wheat", "minecraft:air"), List.of(at(0, 5, 0), at(1, 5, 0), at(2, 5, 0)));
        assertEquals(0, inv.countItem(Items.WHEAT_SEEDS));

        world(Items.IRON_PICKAXE);
        row(Blocks.COAL_ORE, 2);
        inv.setItem(5, new ItemStack(Items.TORCH, 3));
        // Light 3 at the origin is below the default threshold of 7, so a torch from slot 5 is
        // placed there.
        level.setLight(new BlockPos(0, 5, 0), 3);
        VeinMiningConfig.AUTO_TORCH.set(true);
        mine(Blocks.COAL_ORE, 2);
        assertEquals("minecraft:torch", at(0, 5, 0));
        assertEquals(2, inv.countItem(Items.TORCH));
        row(Blocks.COAL_ORE, 2);
        // At light 7 no torch is placed, since only levels below the threshold count.
        level.setLight(new BlockPos(0, 5, 0), 7);
        mine(Blocks.COAL_ORE, 2);
        assertEquals("minecraft:air", at(0, 5, 0), "light 7 is not below the threshold 7");
    }

    @Test
    void durabilityFoodSoundParticlesPickupAndStats() throws Exception {
        world(Items.IRON_PICKAXE);
        row(Blocks.COAL_ORE, 4);
        // With durability saving off, each block costs one point, 4 in all.
        VeinMiningConfig.SAVE_DURABILITY.set(false);
        VeinMiningConfig.EXHAUST_PER_BLOCK.set(0.5);
        VeinMiningConfig.SHOW_STATS_TITLE.set(true);
        VeinMiningConfig.PARTICLE_EFFECTS.set(false);
        mine(Blocks.COAL_ORE, 4);
        assertEquals(4, sp.getMainHandItem().getDamageValue());
        // 0.5 exhaustion for each of the three chained blocks gives 1.5; the origin adds none.
        assertEquals(1.5f, sp.getFoodData().getExhaustionLevel(), 1e-6);
        // With particles off, each chained block leaves one break sound, three in all.
        assertEquals(3, level.events.size());
        assertTrue(level.events.stream().allMatch(e -> e.startsWith("sound minecraft:block.stone.break")));
        // The stats title is the first packet sent to the player.
        assertEquals("§a连锁 4 块 §7| §f耐久消耗 4", ((ClientboundSetTitleTextPacket) sp.connection.sent.get(0)).text().getString());

        world(Items.STONE_PICKAXE);
        // Little durability is left, so the chain stops when the pickaxe breaks, with three of the
        // five ores gone.
        sp.getMainHandItem().setDamageValue(129);
        row(Blocks.COAL_ORE, 5);
        VeinMiningConfig.SAVE_DURABILITY.set(false);
        assertEquals(3, mine(Blocks.COAL_ORE, 5), "the chain ends when the tool breaks");

        world(Items.IRON_PICKAXE);
        row(Blocks.DIAMOND_ORE, 3);
        // The stick lies at x 6.5, beyond a pickup range of 1 from the vein.
        level.addFreshEntity(new ItemEntity(level, 6.5, 5.5, 0.5, new ItemStack(Items.STICK)));
        VeinMiningConfig.COLLECT_XP.set(false);
        VeinMiningConfig.PICKUP_RANGE.set(1);
        mine(Blocks.DIAMOND_ORE, 3);
        // Two diamonds reach the inventory from three ores, as with coal above, and with XP
        // collection off no experience is gained.
        assertEquals(2, inv.countItem(Items.DIAMOND));
        assertEquals(0, inv.countItem(Items.STICK), "the stick lies beyond a range of 1");
        assertEquals(0, sp.totalExperience);
        VeinMiningConfig.PICKUP_RANGE.set(0);
        row(Blocks.DIAMOND_ORE, 3);
        mine(Blocks.DIAMOND_ORE, 3);
        // A pickup range of 0 falls back to 8, which reaches the stick.
        assertEquals(1, inv.countItem(Items.STICK), "range 0 means 8");
        int diamonds = inv.countItem(Items.DIAMOND);
        VeinMiningConfig.AUTO_PICKUP.set(false);
        VeinMiningConfig.COLLECT_XP.set(true);
        row(Blocks.DIAMOND_ORE, 3);
        mine(Blocks.DIAMOND_ORE, 3);
        // With auto-pickup off the diamond count stays the same, while XP collection still gains
        // at least 6 points.
        assertEquals(diamonds, inv.countItem(Items.DIAMOND));
        assertTrue(sp.totalExperience >= 6);
    }

    @Test
    void delaySpreadsTheChainOverTicksWithProgressThenLogsHistory() throws Exception {
        world(Items.IRON_PICKAXE);
        row(Blocks.COAL_ORE, 4);
        // Each server tick counts as 50 ms, so a 100 ms delay breaks one chained block every
        // second tick.
        VeinMiningConfig.BREAK_DELAY_MS.set(100);
        VeinMiningConfig.VEIN_HISTORY.set(true);
        sp.gameMode.destroyBlock(new BlockPos(0, 5, 0));
        // Progress starts with the break itself, and the origin is counted in the total of 4.
        assertTrue(VeinMining.PROGRESS_ACTIVE);
        assertEquals(4, VeinMining.PROGRESS_TOTAL);
        server.tickServer();
        assertEquals("minecraft:coal_ore", at(1, 5, 0), "50 ms is not yet one delay");
        server.tickServer();
        assertEquals("minecraft:air", at(1, 5, 0));
        assertEquals("minecraft:coal_ore", at(2, 5, 0));
        // The current count is the origin plus one chained block.
        assertEquals(2, VeinMining.PROGRESS_CURRENT);
        // Six more ticks cover the remaining two blocks and end the progress.
        for (int t = 0; t < 6; t++) server.tickServer();
        assertFalse(VeinMining.PROGRESS_ACTIVE);
        assertEquals(4, VeinMining.HUD_LAST_COUNT);
        // The history line ends with the player, the block id and the count.
        assertTrue(Files.readString(cfg("history.log")).trim().endsWith("Steve minecraft:coal_ore 4"));
    }

    @Test
    void autoSwitchPutsACorrectToolInHandBeforeTheChecks() throws Exception {
        // A wooden pickaxe cannot mine iron ore, so auto-switch must swap in the stone pickaxe
        // before the tool check.
        world(Items.WOODEN_PICKAXE);
        inv.setItem(7, new ItemStack(Items.STONE_PICKAXE));
        row(Blocks.IRON_ORE, 3);
        VeinMiningConfig.AUTO_SWITCH_TOOL.set(true);
        assertEquals(3, mine(Blocks.IRON_ORE, 3));
        assertTrue(sp.getMainHandItem().is(Items.STONE_PICKAXE));
        // The swap exchanges the two slots, so the wooden pickaxe ends up in slot 7.
        assertTrue(inv.getItem(7).is(Items.WOODEN_PICKAXE));
        // As in the coal test, the inventory gets one raw iron fewer than the number of ores
        // broken.
        assertEquals(2, inv.countItem(Items.RAW_IRON));
    }
}
