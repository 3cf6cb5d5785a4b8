// Stand-in for Minecraft's Blocks: the blocks the mod names and a small world is built from, with their tags.
package net.minecraft.world.level.block;

import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.tags.BlockTags;
import net.minecraft.tags.TagKey;
import net.minecraft.world.level.material.MapColor;

import static net.minecraft.tags.BlockTags.*;

public final class Blocks {
    private static final TagKey<Block> PICK = MINEABLE_WITH_PICKAXE;
    private static final TagKey<Block> AXE = MINEABLE_WITH_AXE;
    private static final TagKey<Block> SHOVEL = MINEABLE_WITH_SHOVEL;

    public static final Block AIR = plain("air", MapColor.NONE, SoundType.STONE);
    public static final Block STONE = rock("stone");
    public static final Block COBBLESTONE = rock("cobblestone");
    public static final Block ANDESITE = rock("andesite");
    /**
     * Deepslate and tuff get stone's colour and sound here; in Minecraft each has its own.
     */
    public static final Block DEEPSLATE = rock("deepslate");
    public static final Block TUFF = rock("tuff");
    public static final Block BEDROCK = plain("bedrock", MapColor.STONE, SoundType.STONE);
    public static final Block DIRT = plain("dirt", MapColor.DIRT, SoundType.GRAVEL, SHOVEL, BlockTags.DIRT);
    /**
     * Grass uses the plant map colour here; Minecraft gives it its own grass colour.
     */
    public static final Block GRASS_BLOCK = plain("grass_block", MapColor.PLANT, SoundType.GRASS, SHOVEL, BlockTags.DIRT);
    public static final Block COARSE_DIRT = plain("coarse_dirt", MapColor.DIRT, SoundType.GRAVEL, SHOVEL, BlockTags.DIRT);
    public static final Block FARMLAND = plain("farmland", MapColor.DIRT, SoundType.GRAVEL, SHOVEL);
    public static final Block COAL_ORE = ore("coal_ore", COAL_ORES, null, 0, 2);
    /**
     * Uses stone's colour and sound; Minecraft gives deepslate ores deepslate ones.
     */
    public static final Block DEEPSLATE_COAL_ORE = ore("deepslate_coal_ore", COAL_ORES, null, 0, 2);
    public static final Block IRON_ORE = ore("iron_ore", IRON_ORES, NEEDS_STONE_TOOL, 0, 0);
    public static final Block DIAMOND_ORE = ore("diamond_ore", DIAMOND_ORES, NEEDS_IRON_TOOL, 3, 7);
    public static final Block ANCIENT_DEBRIS = ore("ancient_debris", NEEDS_DIAMOND_TOOL, null, 0, 0);
    public static final Block OAK_LOG = plain("oak_log", MapColor.WOOD, SoundType.WOOD, AXE, LOGS);
    public static final Block BIRCH_LOG = plain("birch_log", MapColor.SAND, SoundType.WOOD, AXE, LOGS);
    /**
     * Leaves lack the hoe tag here, which Minecraft gives them.
     */
    public static final Block OAK_LEAVES = plain("oak_leaves", MapColor.PLANT, SoundType.GRASS, LEAVES);
    public static final Block BIRCH_LEAVES = plain("birch_leaves", MapColor.PLANT, SoundType.GRASS, LEAVES);
    public static final Block OAK_SAPLING = plain("oak_sapling", MapColor.PLANT, SoundType.GRASS, SAPLINGS);
    public static final Block WHEAT = plain("wheat", MapColor.PLANT, SoundType.CROP, CROPS);
    public static final Block TORCH = plain("torch", MapColor.NONE, SoundType.WOOD);
    public static final Block TNT = plain("tnt", MapColor.PLANT, SoundType.GRASS);
    public static final Block LAVA = plain("lava", MapColor.NONE, SoundType.STONE);
    public static final Block SPAWNER = rock("spawner");
    public static final Block RESPAWN_ANCHOR = rock("respawn_anchor");
    public static final Block RED_BED = plain("red_bed", MapColor.WOOD, SoundType.WOOD);
    public static final Block CHEST = plain("chest", MapColor.WOOD, SoundType.WOOD, AXE);
    public static final Block TRAPPED_CHEST = plain("trapped_chest", MapColor.WOOD, SoundType.WOOD, AXE);
    public static final Block ENDER_CHEST = rock("ender_chest");
    public static final Block BARREL = plain("barrel", MapColor.WOOD, SoundType.WOOD, AXE);
    public static final Block FURNACE = rock("furnace");
    public static final Block BLAST_FURNACE = rock("blast_furnace");
    public static final Block SMOKER = rock("smoker");
    public static final Block DISPENSER = rock("dispenser");
    public static final Block DROPPER = rock("dropper");
    public static final Block HOPPER = rock("hopper");
    public static final Block BREWING_STAND = rock("brewing_stand");
    public static final Block SHULKER_BOX = rock("shulker_box");

    private Blocks() {}

    @SafeVarargs
    private static Block plain(String id, MapColor color, SoundType sound, TagKey<Block>... tags) {
        return register(id, new Block(color, sound, false), tags);
    }

    private static Block rock(String id) {
        return register(id, new Block(MapColor.STONE, SoundType.STONE, true), PICK);
    }

    private static Block ore(String id, TagKey<Block> kind, TagKey<Block> tier, int xpMin, int xpMax) {
        Block block = register(id, new Block(MapColor.STONE, SoundType.STONE, true), PICK, kind);
        if (tier != null) block.tags.add(tier);
        block.xpMin = xpMin;
        block.xpMax = xpMax;
        return block;
    }

    @SafeVarargs
    private static Block register(String id, Block block, TagKey<Block>... tags) {
        block.tags.addAll(java.util.List.of(tags));
        return BuiltInRegistries.BLOCK.register(id, block);
    }
}
