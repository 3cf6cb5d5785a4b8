/*
 * Exercises the static rule checks and config helpers directly, without breaking any blocks. The
 * wrapper helpers pass each block's default state, so block-state properties play no part. Each
 * test begins with fresh(0), which puts every setting, both lists included, back to its default.
 * isAllowedOrder calls it again partway through to start over.
 */
package com.example.veinmining;

import static com.example.veinmining.TestHost.*;
import static com.example.veinmining.VeinMiningConfig.*;
import static com.example.veinmining.VeinMiningRules.*;
import static org.junit.jupiter.api.Assertions.*;
import static net.minecraft.world.level.block.Blocks.*;

import com.example.veinmining.client.VeinMiningPresets;
import java.lang.reflect.Field;
import java.util.List;
import net.minecraft.world.level.block.Block;
import net.minecraftforge.common.ForgeConfigSpec;
import org.junit.jupiter.api.Test;

class RulesTest {
    static boolean allowed(Block b) {
        return isAllowed(b.defaultBlockState());
    }

    static boolean same(Block a, Block b) {
        return isSameCategory(a.defaultBlockState(), b.defaultBlockState());
    }

    static boolean skip(Block b) {
        return shouldSkip(b.defaultBlockState());
    }

    @Test
    void configCalls() throws Exception {
        fresh(0);
        // Adds and removals report true only when the list actually changed, so a duplicate is
        // refused and the list keeps one copy.
        assertTrue(addToWhitelist("minecraft:stone"));
        assertFalse(addToWhitelist("minecraft:stone"));
        assertEquals(List.of("minecraft:stone"), WHITELIST.get());
        assertTrue(removeFromWhitelist("minecraft:stone"));
        assertFalse(removeFromWhitelist("minecraft:stone"));
        assertTrue(WHITELIST.get().isEmpty());
        assertTrue(addToBlacklist("minecraft:dirt"));
        // Fern is already in the default blacklist, so adding it reports no change.
        assertFalse(addToBlacklist("minecraft:fern"));
        assertTrue(removeFromBlacklist("minecraft:fern"));
        assertFalse(removeFromBlacklist("minecraft:fern"));
        // New entries go to the end. After fern is removed the list reads grass_block,
        // short_grass, tall_grass, large_fern, dirt; skipping two and cutting the 10-character
        // namespace prefix leaves the last three.
        assertEquals(List.of("tall_grass", "large_fern", "dirt"), BLACKLIST.get().stream().skip(2).map(x -> x.substring(10)).toList());
        // Cycling steps through 0, 1, 2 and 3, wraps back to 0, and returns the stored value each
        // time.
        for (int want : new int[]{1, 2, 3, 0}) {
            assertEquals(want, cycleTriggerMode());
            assertEquals(want, TRIGGER_MODE.get());
        }
        // Connectivity starts at 1, so the first toggle gives 0 and the second gives 1 again.
        assertEquals(0, toggleConnectivity());
        assertEquals(0, CONNECTIVITY.get());
        assertEquals(1, toggleConnectivity());
    }

    @Test
    void presetsKeepEverySetting() throws Exception {
        fresh(0);
        MAX_BLOCKS.set(7);
        EXHAUST_PER_BLOCK.set(1.0);
        SHOW_HUD.set(false);
        WHITELIST.set(List.of("minecraft:stone"));
        // Values are changed after saving, so only a successful load can bring them back.
        VeinMiningPresets.save("a");
        MAX_BLOCKS.set(9);
        EXHAUST_PER_BLOCK.set(0.3);
        SHOW_HUD.set(true);
        WHITELIST.set(List.of());
        String file = read("presets.toml");
        // Every public ConfigValue field must appear by name in the presets file, so a setting
        // that save() leaves out fails here.
        for (Field f : VeinMiningConfig.class.getFields())
            if (f.get(null) instanceof ForgeConfigSpec.ConfigValue<?>) assertTrue(file.contains(f.getName()), f.getName());
        assertTrue(VeinMiningPresets.load("a"));
        assertEquals(7, MAX_BLOCKS.get());
        assertEquals(1.0, EXHAUST_PER_BLOCK.get());
        assertFalse(SHOW_HUD.get());
        assertEquals(List.of("minecraft:stone"), WHITELIST.get());
        // Loading or deleting an unknown name reports false, and a deleted name can no longer be
        // loaded.
        assertFalse(VeinMiningPresets.load("b"));
        assertFalse(VeinMiningPresets.delete("b"));
        assertTrue(VeinMiningPresets.delete("a"));
        assertFalse(VeinMiningPresets.load("a"));
    }

    @Test
    void isAllowedOrder() throws Exception {
        fresh(0);
        // By default any block is allowed except blacklisted ones, and grass_block is in the
        // default blacklist.
        assertTrue(allowed(STONE));
        assertFalse(allowed(GRASS_BLOCK));
        addToWhitelist("minecraft:coal_ore");
        // The blacklist wins over the whitelist for the same id.
        addToBlacklist("minecraft:coal_ore");
        assertFalse(allowed(COAL_ORE));
        addToBlacklist("#minecraft:logs");
        // A malformed tag is tolerated: the logs tag still applies and stone is still allowed.
        addToBlacklist("#Bad Tag!");
        assertFalse(allowed(OAK_LOG) || allowed(BIRCH_LOG));
        assertTrue(allowed(STONE));
        fresh(0);
        // With allow-all off, only the ore switch, the log switch and the whitelist grant access;
        // each is checked in turn below.
        ALLOW_ALL_BLOCKS.set(false);
        assertFalse(allowed(STONE));
        assertTrue(allowed(COAL_ORE) && allowed(ANCIENT_DEBRIS) && allowed(OAK_LOG));
        ALLOW_ALL_ORES.set(false);
        assertFalse(allowed(COAL_ORE));
        assertTrue(allowed(OAK_LOG));
        ALLOW_ALL_LOGS.set(false);
        assertFalse(allowed(OAK_LOG));
        // A bare path without a namespace matches nothing.
        addToWhitelist("stone");
        assertFalse(allowed(STONE));
        addToWhitelist("minecraft:stone");
        // Whitelist tags work like ids, and cobblestone, named by neither, stays out.
        addToWhitelist("#minecraft:logs");
        assertTrue(allowed(STONE) && allowed(OAK_LOG) && allowed(BIRCH_LOG));
        assertFalse(allowed(COBBLESTONE));
    }

    @Test
    void categoriesAndSkips() throws Exception {
        fresh(0);
        // Stone variants, ores (ancient debris included), logs, dirt and leaves each form one
        // category, and pairs across categories never match.
        assertTrue(same(BEDROCK, BEDROCK) && same(STONE, ANDESITE) && same(TUFF, DEEPSLATE));
        assertTrue(same(COAL_ORE, IRON_ORE) && same(DIAMOND_ORE, ANCIENT_DEBRIS) && same(OAK_LOG, BIRCH_LOG));
        assertTrue(same(DIRT, COARSE_DIRT) && same(OAK_LEAVES, BIRCH_LEAVES));
        assertFalse(same(STONE, DIRT) || same(STONE, COAL_ORE) || same(DIRT, GRASS_BLOCK) || same(OAK_LOG, OAK_LEAVES));
        // Both the dangerous blocks and the containers are skipped by default.
        for (Block b : List.of(TNT, LAVA, SPAWNER, RESPAWN_ANCHOR, RED_BED, CHEST, FURNACE, SHULKER_BOX, ENDER_CHEST))
            assertTrue(skip(b), b.toString());
        assertFalse(skip(BEDROCK) || skip(STONE));
        // Turning off the danger guard frees TNT and beds but leaves containers to their own
        // switch.
        PROTECT_DANGEROUS.set(false);
        assertFalse(skip(TNT) || skip(RED_BED));
        assertTrue(skip(CHEST));
        PROTECT_CONTAINERS.set(false);
        assertFalse(skip(CHEST) || skip(FURNACE));
    }
}
