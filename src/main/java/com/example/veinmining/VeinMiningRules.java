package com.example.veinmining;

import java.util.List;

import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.core.registries.Registries;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.tags.BlockTags;
import net.minecraft.tags.TagKey;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.state.BlockState;

public final class VeinMiningRules {
    private VeinMiningRules() {}

    public static boolean isAllowed(BlockState state) {
        ResourceLocation key = BuiltInRegistries.BLOCK.getKey(state.getBlock());
        if (key == null) return false;
        String id = key.toString();

        // The blacklist is checked before every other rule, so a listed block or tag stays
        // excluded even when ALLOW_ALL_BLOCKS or the ore and log shortcuts are on.
        if (matchesEntry(state, id, VeinMiningConfig.BLACKLIST.get())) return false;

        // Once past the blacklist, this switch admits every block, and the whitelist is never
        // read.
        if (VeinMiningConfig.ALLOW_ALL_BLOCKS.get()) return true;

        // 隐式白名单：全量矿石 / 原木
        if (VeinMiningConfig.ALLOW_ALL_ORES.get() && isOre(state)) return true;
        if (VeinMiningConfig.ALLOW_ALL_LOGS.get() && state.is(BlockTags.LOGS)) return true;

        // The whitelist is consulted last, only for blocks that none of the broader switches
        // admitted.
        return matchesEntry(state, id, VeinMiningConfig.WHITELIST.get());
    }

    private static boolean matchesEntry(BlockState state, String blockId, List<? extends String> list) {
        for (String s : list) {
            // String.valueOf turns a null list element into "null", so it matches nothing instead
            // of throwing.
            String entry = String.valueOf(s);
            // An entry starting with "#" names a block tag, for example "#minecraft:logs". Any
            // other entry must equal the full registry id, namespace included, such as
            // "minecraft:stone".
            if (entry.startsWith("#")) {
                ResourceLocation tagId = ResourceLocation.tryParse(entry.substring(1));
                // A tag entry that does not parse to a valid id is skipped instead of failing the
                // whole list.
                if (tagId != null && state.is(TagKey.create(Registries.BLOCK, tagId))) return true;
            } else if (entry.equals(blockId)) {
                return true;
            }
        }
        return false;
    }

    public static boolean isOre(BlockState state) {
        return state.is(BlockTags.COAL_ORES)
                || state.is(BlockTags.IRON_ORES)
                || state.is(BlockTags.COPPER_ORES)
                || state.is(BlockTags.GOLD_ORES)
                || state.is(BlockTags.REDSTONE_ORES)
                || state.is(BlockTags.LAPIS_ORES)
                || state.is(BlockTags.DIAMOND_ORES)
                || state.is(BlockTags.EMERALD_ORES)
                || state.is(Blocks.ANCIENT_DEBRIS)
                || isModdedOre(state);
    }

    /**
     * 通过注册名是否包含 "ore" 识别模组矿石。
     */
    public static boolean isModdedOre(BlockState state) {
        ResourceLocation key = state.getBlock().builtInRegistryHolder().key().location();
        String path = key.getPath();
        // This is a plain substring test, so any block whose path contains "ore", such as "core"
        // or "store", also counts as an ore.
        return path.contains("ore");
    }

    public static boolean isLog(BlockState state) {
        return state.is(BlockTags.LOGS);
    }

    /**
     * 宽松同类判断：原版使用 tag，模组通过注册名启发式判断同一类别。
     */
    public static boolean isSameCategory(BlockState a, BlockState b) {
        // Identical blocks always match, even when no category below covers them.
        if (a.getBlock() == b.getBlock()) return true;

        // 石头类：不同石头之间可互挖（含模组石头路径）
        if (isStoneType(a) && isStoneType(b)) return true;

        // 矿石类（含注册名包含 ore 的模组方块）
        if (isOre(a) && isOre(b)) return true;

        // 原木类：所有 tag 为 minecraft:logs 的方块（原版 + 模组）
        if (isLog(a) && isLog(b)) return true;

        // 泥土类
        if (isDirtType(a) && isDirtType(b)) return true;

        // 树叶类
        if (isLeaves(a) && isLeaves(b)) return true;

        return false;
    }

    public static boolean isStoneType(BlockState state) {
        ResourceLocation key = state.getBlock().builtInRegistryHolder().key().location();
        String path = key.getPath();
        return path.equals("stone")
                || path.equals("andesite")
                || path.equals("granite")
                || path.equals("diorite")
                || path.equals("tuff")
                || path.equals("deepslate")
                || path.equals("polished_andesite")
                || path.equals("polished_granite")
                || path.equals("polished_diorite")
                || path.equals("polished_deepslate")
                || path.equals("smooth_stone")
                || path.equals("cobblestone")
                || path.equals("mossy_cobblestone")
                || path.equals("deepslate_cobblestone")
                || path.contains("stone") && !path.contains("ore") && !path.contains("blackstone")
                || path.contains("andesite")
                || path.contains("granite")
                || path.contains("diorite")
                || path.contains("tuff")
                || path.contains("deepslate");
    }

    public static boolean isDirtType(BlockState state) {
        ResourceLocation key = state.getBlock().builtInRegistryHolder().key().location();
        String path = key.getPath();
        return path.equals("dirt")
                || path.equals("coarse_dirt")
                || path.equals("podzol")
                || path.equals("mycelium")
                || path.equals("rooted_dirt")
                || path.equals("mud")
                || path.equals("moss_block")
                || path.equals("farmland")
                || path.equals("dirt_path");
    }

    public static boolean isLeaves(BlockState state) {
        return state.is(BlockTags.LEAVES);
    }

    /**
     * 作物方块：作物 tag 或注册名包含常见作物名。
     */
    public static boolean isCrop(BlockState state) {
        ResourceLocation key = state.getBlock().builtInRegistryHolder().key().location();
        String path = key.getPath();
        return state.is(BlockTags.CROPS)
                || path.contains("wheat")
                || path.contains("carrot")
                || path.contains("potato")
                || path.contains("beetroot")
                || path.contains("nether_wart");
    }

    /**
     * 危险方块：可选保护。
     */
    public static boolean isDangerous(BlockState state) {
        ResourceLocation key = state.getBlock().builtInRegistryHolder().key().location();
        String path = key.getPath();
        return state.is(Blocks.TNT)
                || state.is(Blocks.LAVA)
                || state.is(Blocks.SPAWNER)
                || state.is(Blocks.RESPAWN_ANCHOR)
                || path.contains("tnt")
                || path.contains("lava")
                || path.contains("spawner")
                || path.contains("bed") && !path.contains("bedrock");
    }

    /**
     * 容器方块：可选保护。
     */
    public static boolean isContainer(BlockState state) {
        ResourceLocation key = state.getBlock().builtInRegistryHolder().key().location();
        String path = key.getPath();
        return state.is(Blocks.CHEST)
                || state.is(Blocks.TRAPPED_CHEST)
                || state.is(Blocks.ENDER_CHEST)
                || state.is(Blocks.BARREL)
                || state.is(Blocks.FURNACE)
                || state.is(Blocks.BLAST_FURNACE)
                || state.is(Blocks.SMOKER)
                || state.is(Blocks.DISPENSER)
                || state.is(Blocks.DROPPER)
                || state.is(Blocks.HOPPER)
                || state.is(Blocks.BREWING_STAND)
                || state.is(Blocks.SHULKER_BOX)
                || path.contains("shulker_box")
                || path.contains("chest")
                || path.contains("barrel");
    }

    /**
     * Each protection only applies when its own config switch is on. With both switches off,
     * nothing is skipped.
     */
    public static boolean shouldSkip(BlockState state) {
        if (VeinMiningConfig.PROTECT_DANGEROUS.get() && isDangerous(state)) return true;
        if (VeinMiningConfig.PROTECT_CONTAINERS.get() && isContainer(state)) return true;
        return false;
    }
}
