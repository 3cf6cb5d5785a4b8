// Stand-in for Minecraft's BlockHitResult: the crosshair on a block.
package net.minecraft.world.phys;

import net.minecraft.core.BlockPos;

public class BlockHitResult extends HitResult {
    private final BlockPos pos;
    private final boolean miss;

    /**
     * No hit location or face is kept, unlike Minecraft's BlockHitResult.
     */
    public BlockHitResult(BlockPos pos, boolean miss) {
        this.pos = pos;
        this.miss = miss;
    }

    public BlockPos getBlockPos() {
        return pos;
    }

    public Type getType() {
        return miss ? Type.MISS : Type.BLOCK;
    }
}
