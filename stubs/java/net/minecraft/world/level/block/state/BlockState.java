// Stand-in for Minecraft's BlockState: one state per block, asking the block for its rules.
package net.minecraft.world.level.block.state;

import net.minecraft.core.BlockPos;
import net.minecraft.tags.TagKey;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.SoundType;
import net.minecraft.world.level.material.MapColor;
import net.minecraft.world.phys.shapes.Shapes;
import net.minecraft.world.phys.shapes.VoxelShape;

public class BlockState {
    private final Block block;

    public BlockState(Block block) {
        this.block = block;
    }

    public Block getBlock() {
        return block;
    }

    public boolean is(Block other) {
        return block == other;
    }

    public boolean is(TagKey<Block> tag) {
        return block.tags.contains(tag);
    }

    public boolean isAir() {
        return block == Blocks.AIR;
    }

    public boolean requiresCorrectToolForDrops() {
        return block.requiresCorrectTool;
    }

    /**
     * Every non-air block gets a full cube here, and the level and position are ignored. In
     * Minecraft the shape depends on the block and its state.
     */
    public VoxelShape getShape(Level level, BlockPos pos) {
        return isAir() ? Shapes.empty() : Shapes.block();
    }

    public MapColor getMapColor(Level level, BlockPos pos) {
        return block.mapColor;
    }

    public SoundType getSoundType() {
        return block.soundType;
    }
}
