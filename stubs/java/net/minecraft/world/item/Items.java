// Stand-in for Minecraft's Items: drops, seeds, torches and tools, plus a block item for every other block.
package net.minecraft.world.item;

import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.tags.BlockTags;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.Blocks;

public final class Items {
    public static final Item AIR = register("air", new Item(0));
    public static final Item COAL = register("coal", new Item(0));
    public static final Item RAW_IRON = register("raw_iron", new Item(0));
    public static final Item DIAMOND = register("diamond", new Item(0));
    public static final Item STICK = register("stick", new Item(0));
    public static final Item WHEAT_SEEDS = register("wheat_seeds", new BlockItem(Blocks.WHEAT));
    public static final Item WOODEN_PICKAXE = register("wooden_pickaxe", new DiggerItem(BlockTags.MINEABLE_WITH_PICKAXE, 0, 59));
    public static final Item STONE_PICKAXE = register("stone_pickaxe", new DiggerItem(BlockTags.MINEABLE_WITH_PICKAXE, 1, 131));
    public static final Item IRON_PICKAXE = register("iron_pickaxe", new DiggerItem(BlockTags.MINEABLE_WITH_PICKAXE, 2, 250));
    public static final Item IRON_AXE = register("iron_axe", new DiggerItem(BlockTags.MINEABLE_WITH_AXE, 2, 250));
    public static final Item TORCH;
    public static final Item OAK_SAPLING;
    public static final Item COBBLESTONE;
    public static final Item DIRT;

    static {
        for (Block block : BuiltInRegistries.BLOCK.values()) {
            if (block != Blocks.AIR && block != Blocks.LAVA && !Item.BY_BLOCK.containsKey(block)) {
                register(BuiltInRegistries.BLOCK.getKey(block).getPath(), new BlockItem(block));
            }
        }
        TORCH = Blocks.TORCH.asItem();
        OAK_SAPLING = Blocks.OAK_SAPLING.asItem();
        COBBLESTONE = Blocks.COBBLESTONE.asItem();
        DIRT = Blocks.DIRT.asItem();
        // Drops are fixed fields here; Minecraft reads them from loot tables.
        Blocks.STONE.drop = COBBLESTONE;
        Blocks.GRASS_BLOCK.drop = DIRT;
        Blocks.FARMLAND.drop = DIRT;
        Blocks.COAL_ORE.drop = COAL;
        Blocks.IRON_ORE.drop = RAW_IRON;
        Blocks.DIAMOND_ORE.drop = DIAMOND;
        for (Block plant : new Block[]{Blocks.OAK_LEAVES, Blocks.BIRCH_LEAVES}) {
            // Leaves then drop nothing unless silk touch; in Minecraft their loot table can also
            // give saplings and sticks.
            plant.drop = AIR;
        }
    }

    private Items() {}

    private static Item register(String id, Item item) {
        return BuiltInRegistries.ITEM.register(id, item);
    }
}
