// Stand-in for Minecraft's Block: tags, tool need, map colour, sound, drops and experience.
package net.minecraft.world.level.block;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Holder;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.tags.BlockTags;
import net.minecraft.tags.TagKey;
import net.minecraft.world.entity.ExperienceOrb;
import net.minecraft.world.entity.item.ItemEntity;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.item.enchantment.Enchantments;
import net.minecraft.world.level.ItemLike;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.material.MapColor;

import java.util.HashSet;
import java.util.Random;
import java.util.Set;

public class Block implements ItemLike {
    public final Set<TagKey<Block>> tags = new HashSet<>();
    public final MapColor mapColor;
    public final SoundType soundType;
    public final boolean requiresCorrectTool;
    private final BlockState defaultState = new BlockState(this);
    /** What breaking it drops; null means the block's own item. */
    public ItemLike drop;
    public int xpMin;
    public int xpMax;

    public Block(MapColor mapColor, SoundType soundType, boolean requiresCorrectTool) {
        this.mapColor = mapColor;
        this.soundType = soundType;
        this.requiresCorrectTool = requiresCorrectTool;
    }

    public BlockState defaultBlockState() {
        return defaultState;
    }

    public Holder<Block> builtInRegistryHolder() {
        return BuiltInRegistries.BLOCK.holder(this);
    }

    @Override
    public Item asItem() {
        return Item.BY_BLOCK.getOrDefault(this, Items.AIR);
    }

    /** Silk touch gives the block itself; fortune adds up to its level to a block that drops something else. */
    public ItemStack getDrop(ItemStack tool, Random random) {
        if (drop == null || tool.getEnchantmentLevel(Enchantments.SILK_TOUCH) > 0) return new ItemStack(this);
        int fortune = tool.getEnchantmentLevel(Enchantments.FORTUNE);
        // Fortune here adds 0 to its level to any pickaxe block with another drop, stone included;
        // Minecraft applies it only where a loot table does.
        return new ItemStack(drop, 1 + (fortune > 0 && tags.contains(BlockTags.MINEABLE_WITH_PICKAXE) ? random.nextInt(fortune + 1) : 0));
    }

    public int getExpDrop(ItemStack tool, Random random) {
        if (xpMax == 0 || tool.getEnchantmentLevel(Enchantments.SILK_TOUCH) > 0) return 0;
        return xpMin + random.nextInt(xpMax - xpMin + 1);
    }

    public static void dropResources(BlockState state, Level level, BlockPos pos, ItemStack tool) {
        ItemStack drop = state.getBlock().getDrop(tool, level.random);
        // Spawns at the exact centre; Minecraft adds a small random offset.
        if (!drop.isEmpty()) level.addFreshEntity(new ItemEntity(level, pos.getX() + 0.5, pos.getY() + 0.5, pos.getZ() + 0.5, drop));
    }

    public void popExperience(ServerLevel level, BlockPos pos, int amount) {
        // One orb of the whole amount; Minecraft splits experience into several orbs.
        if (amount > 0) level.addFreshEntity(new ExperienceOrb(level, pos.getX() + 0.5, pos.getY() + 0.5, pos.getZ() + 0.5, amount));
    }

    @Override
    public String toString() {
        return String.valueOf(BuiltInRegistries.BLOCK.getKey(this));
    }
}
