// Stand-in for Minecraft's BlockItem: the item that places a block.
package net.minecraft.world.item;

import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.world.level.block.Block;

public class BlockItem extends Item {
    private final Block block;

    /**
     * Registers itself in BY_BLOCK here, not at item registration.
     */
    public BlockItem(Block block) {
        super(0);
        this.block = block;
        BY_BLOCK.put(block, this);
    }

    public Block getBlock() {
        return block;
    }

    @Override
    public String getDescriptionId() {
        return "block.minecraft." + BuiltInRegistries.BLOCK.getKey(block).getPath();
    }
}
