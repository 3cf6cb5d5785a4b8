// Stand-in for Minecraft's Bootstrap: fills the block and item registries.
package net.minecraft.server;

import net.minecraft.world.item.Items;
import net.minecraft.world.level.block.Blocks;

public final class Bootstrap {
    private Bootstrap() {}

    public static void bootStrap() {
        Blocks.AIR.toString();
        Items.AIR.toString();
    }
}
