/*
 * Checks the client-side outline that previews which blocks a break would chain. world() lays out
 * four coal ores and aims at one of them. outlined() renders one level frame and turns the
 * vertices collected in the thick-line buffer into a block count. Each test then changes one
 * setting, input or held item and asserts the new count, so every expected number comes from the
 * same fixed layout.
 */
package com.example.veinmining;

import static com.example.veinmining.TestHost.*;
import static com.example.veinmining.VeinMiningConfig.*;
import static com.example.veinmining.VeinMiningServerConfig.*;
import static org.junit.jupiter.api.Assertions.*;

import com.example.veinmining.client.VeinMiningConfigScreen;
import com.mojang.blaze3d.platform.InputConstants;
import java.util.List;
import net.minecraft.core.BlockPos;
import net.minecraft.core.component.DataComponents;
import net.minecraft.resources.ResourceKey;
import net.minecraft.world.item.*;
import net.minecraft.world.item.enchantment.*;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.phys.BlockHitResult;
import org.junit.jupiter.api.Test;

class PreviewTest {
    /** Coal ore A(0,64,0), B(1,64,0), C(2,65,0) (diagonal to B), D(0,64,3) alone; aim at A, iron pickaxe. */
    static void world(int mode) throws Exception {
        // fresh(0) swaps in a new server and resets every setting, so the blocks must be placed
        // after it.
        fresh(0);
        // A and B share a face. C is diagonal to B, so it joins only under 26-direction
        // connectivity. D touches nothing and is reached only through a range box.
        for (BlockPos p : List.of(new BlockPos(0, 64, 0), new BlockPos(1, 64, 0), new BlockPos(2, 65, 0), new BlockPos(0, 64, 3)))
            server.overworld().setBlock(p, Blocks.COAL_ORE.defaultBlockState(), 3);
        inv.setItem(0, new ItemStack(Items.IRON_PICKAXE));
        // In these tests, 0 needs sneaking, 1 needs the grave key held, 2 outlines without either,
        // and 3 outlines nothing.
        TRIGGER_MODE.set(mode);
        mc.hitResult = new BlockHitResult(new BlockPos(0, 64, 0), false);
    }

    static int outlined() {
        var drawn = mc.renderBuffers().bufferSource().drawn;
        // Clearing first keeps vertices from earlier frames out of the count.
        drawn.clear();
        mc.gameRenderer.renderLevel();
        // An absent buffer means nothing was outlined and counts as 0.
        int n = drawn.getOrDefault("hengchuang_thick_lines", List.of()).size();
        // Each outlined block adds 24 vertices, so 72 vertices read as 3 blocks; a remainder would
        // mean a partial outline.
        assertEquals(0, n % 24);
        return n / 24;
    }

    static ItemStack enchanted(ResourceKey<Enchantment> e) {
        ItemStack s = new ItemStack(Items.IRON_PICKAXE);
        s.set(DataComponents.ENCHANTMENTS, new ItemEnchantments().with(e, 1));
        return s;
    }

    @Test
    void outlinesConnectedVein() throws Exception {
        world(2);
        // Always-on mode outlines A, B and the diagonal C, but not the lone D.
        assertEquals(3, outlined());
        // Setting 0 limits links to shared faces, which drops C.
        CONNECTIVITY.set(0);
        assertEquals(2, outlined());
    }

    @Test
    void holdKeyPreviewsOnlyWhileHeld() throws Exception {
        world(1);
        assertEquals(0, outlined());
        // Pressing without releasing keeps the key held for the following frames.
        mc.keyboardHandler.keyPress(1L, InputConstants.KEY_GRAVE, 0, InputConstants.PRESS, 0);
        assertEquals(3, outlined());
        mc.keyboardHandler.keyPress(1L, InputConstants.KEY_GRAVE, 0, InputConstants.RELEASE, 0);
        assertEquals(0, outlined());
    }

    @Test
    void triggerCapAndRange() throws Exception {
        world(0);
        assertEquals(0, outlined());
        // Sneak mode outlines only once the player sneaks.
        lp.setShiftKeyDown(true);
        assertEquals(3, outlined());
        TRIGGER_MODE.set(3);
        assertEquals(0, outlined());
        TRIGGER_MODE.set(2);
        MAX_BLOCKS.set(2);
        // The personal limit counts the aimed block, so a limit of 2 gives A plus one neighbour.
        assertEquals(2, outlined());
        MAX_BLOCKS.set(64);
        // The server cap wins over the larger personal limit, and setting it back to 0 lifts it.
        MAX_BLOCKS_CAP.set(1);
        assertEquals(1, outlined());
        MAX_BLOCKS_CAP.set(0);
        RANGE_DEPTH.set(3);
        // Once a range is set, the box replaces connectivity. Yaw 0 faces +z, so a depth of 3
        // takes A and D but not B, even though B touches A.
        assertEquals(2, outlined());
        lp.setYRot(180);
        // Turned to face -z, the depth box no longer reaches D.
        assertEquals(1, outlined());
        RANGE_DEPTH.set(0);
        RANGE_HORIZONTAL.set(2);
        // A horizontal range of 2 spans x and adds B; C sits one block higher, so it needs a
        // vertical range of 1.
        assertEquals(2, outlined());
        RANGE_VERTICAL.set(1);
        assertEquals(3, outlined());
    }

    @Test
    void gatesSuppressPreview() throws Exception {
        world(2);
        // A hit result built with true suppresses the preview, as does aiming at air just below.
        mc.hitResult = new BlockHitResult(new BlockPos(0, 64, 0), true);
        assertEquals(0, outlined());
        mc.hitResult = new BlockHitResult(new BlockPos(5, 64, 5), false);
        assertEquals(0, outlined());
        mc.hitResult = new BlockHitResult(new BlockPos(0, 64, 0), false);
        mc.setScreen(new VeinMiningConfigScreen());
        assertEquals(0, outlined());
        mc.screen = null;
        inv.setItem(0, ItemStack.EMPTY);
        // Dropping the tool check is not enough while empty hands are still refused.
        REQUIRE_MATCHING_TOOL.set(false);
        assertEquals(0, outlined());
        PREVENT_EMPTY_HAND.set(false);
        assertEquals(3, outlined());
        REQUIRE_MATCHING_TOOL.set(true);
        assertEquals(0, outlined());
        inv.setItem(0, new ItemStack(Items.IRON_AXE));
        assertEquals(0, outlined());
        // With auto-switch on, the stone pickaxe in slot 7 counts as the tool even though the axe
        // is held.
        AUTO_SWITCH_TOOL.set(true);
        inv.setItem(7, new ItemStack(Items.STONE_PICKAXE));
        assertEquals(3, outlined());
        inv.setItem(0, enchanted(Enchantments.SILK_TOUCH));
        assertEquals(3, outlined());
        // Enchanted tools are outlined until their protection setting is turned on.
        SILK_TOUCH_PROTECTION.set(true);
        assertEquals(0, outlined());
        inv.setItem(0, enchanted(Enchantments.FORTUNE));
        assertEquals(3, outlined());
        FORTUNE_PROTECTION.set(true);
        assertEquals(0, outlined());
        inv.setItem(0, new ItemStack(Items.IRON_PICKAXE));
        // A tag entry in the blacklist covers coal ore as well.
        addToBlacklist("#minecraft:coal_ores");
        assertEquals(0, outlined());
    }
}
