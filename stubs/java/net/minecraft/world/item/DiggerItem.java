// Stand-in for Minecraft's DiggerItem: a tool for one mineable tag, of a tier 0 (wood) to 3 (diamond).
package net.minecraft.world.item;

import net.minecraft.tags.BlockTags;
import net.minecraft.tags.TagKey;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.state.BlockState;

public class DiggerItem extends Item {
    private final TagKey<Block> mineable;
    private final int tier;

    public DiggerItem(TagKey<Block> mineable, int tier, int maxDamage) {
        super(maxDamage);
        this.mineable = mineable;
        this.tier = tier;
    }

    /**
     * Ranks the needs tags as tiers; the game instead tests each tier's incorrect-for-tool tag.
     */
    @Override
    public boolean isCorrectToolForDrops(ItemStack stack, BlockState state) {
        int needed = state.is(BlockTags.NEEDS_DIAMOND_TOOL) ? 3
                : state.is(BlockTags.NEEDS_IRON_TOOL) ? 2
                : state.is(BlockTags.NEEDS_STONE_TOOL) ? 1 : 0;
        return state.is(mineable) && tier >= needed;
    }
}
