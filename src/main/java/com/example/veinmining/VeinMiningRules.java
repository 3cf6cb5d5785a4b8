package com.example.veinmining;

import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.core.component.DataComponents;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.core.registries.Registries;
import net.minecraft.resources.ResourceKey;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.tags.BlockTags;
import net.minecraft.tags.TagKey;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.enchantment.Enchantment;
import net.minecraft.world.item.enchantment.Enchantments;
import net.minecraft.world.item.enchantment.ItemEnchantments;
import net.minecraft.world.level.Level;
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
                || !path.contains("ore") && (path.contains("andesite")
                || path.contains("granite")
                || path.contains("diorite")
                || path.contains("tuff")
                || path.contains("deepslate"));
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

    /** 当前生效的最大预览方块数（经 VeinMiningServerConfig.getEffectiveMaxBlocks 换算）。 */
    public static int getMaxPreviewBlocks() {
        // The config values are read on every call, so a changed setting takes effect on the next
        // frame.
        return VeinMiningServerConfig.getEffectiveMaxBlocks(VeinMiningConfig.MAX_BLOCKS.get());
    }

    /**
     * Mode 0 triggers while sneaking, 1 while the mod's hold key is down and 2 always; any other
     * value turns vein mining and its preview off.
     */
    public static boolean isTriggered(Player player) {
        int mode = VeinMiningConfig.TRIGGER_MODE.get();
        return switch (mode) {
            case VeinMiningConfig.TRIGGER_SNEAK -> player.isShiftKeyDown();
            case VeinMiningConfig.TRIGGER_HOLD_KEY -> VeinMining.isHoldKeyDown();
            case VeinMiningConfig.TRIGGER_ALWAYS -> true;
            default -> false;
        };
    }

    /** 附魔保护与工具匹配（预览与连锁共用）：不满足时不连锁。 */
    public static boolean toolPermits(BlockState originState, ItemStack tool) {
        // The protection checks use the resolved tool, not just the held item. A silk-touch or
        // fortune tool that auto-switch would pick from the inventory therefore also suppresses
        // the preview and the chain.
        if (VeinMiningConfig.SILK_TOUCH_PROTECTION.get() && !tool.isEmpty()
                && hasEnchantment(tool, Enchantments.SILK_TOUCH)) {
            return false;
        }
        if (VeinMiningConfig.FORTUNE_PROTECTION.get() && !tool.isEmpty()
                && hasEnchantment(tool, Enchantments.FORTUNE)) {
            return false;
        }
        // 需要匹配工具时，工具不适合原点方块则不预览、不连锁
        if (VeinMiningConfig.REQUIRE_MATCHING_TOOL.get()
                && (!tool.isEmpty() || originState.requiresCorrectToolForDrops())
                && !tool.isCorrectToolForDrops(originState)) {
            // This is reached when a held tool is wrong for the origin, or when the hand is empty
            // and the origin demands a correct tool. An empty hand on a block without that demand
            // passes.
            return false;
        }
        return true;
    }

    /** 三个范围均未设置时走 BFS 连通预览，否则走范围预览。 */
    public static Set<BlockPos> collectPreviewBlocks(Level level, Player player, BlockPos origin, BlockState originState, ItemStack tool) {
        // Any positive range selects box mode, and only all three at zero or below fall back to
        // the connected fill. For example, H=0, V=0, D=3 still picks the box and gives a straight
        // line of up to four blocks along the facing.
        int rangeH = VeinMiningConfig.RANGE_HORIZONTAL.get();
        int rangeV = VeinMiningConfig.RANGE_VERTICAL.get();
        int rangeD = VeinMiningConfig.RANGE_DEPTH.get();
        boolean mixedMining = VeinMiningConfig.MIXED_MINING.get();

        if (rangeH > 0 || rangeV > 0 || rangeD > 0) {
            return collectRangePreview(level, player, origin, originState, tool, rangeH, rangeV, rangeD, mixedMining);
        }
        return collectBfsPreview(level, origin, originState, tool, mixedMining);
    }

    /**
     * 匹配规则：
     * 按 mixedMining 决定用分类还是 Block 相等 → 方块屏蔽名单（{@link VeinMiningRules#shouldSkip}）
     * → 工具匹配（{@link VeinMiningConfig#REQUIRE_MATCHING_TOOL}）。
     */
    private static boolean matchesForMining(BlockState originState, BlockState ns, ItemStack tool, boolean mixedMining) {
        // In the non-mixed branch only the Block is compared, so state properties such as
        // orientation do not affect the match.
        boolean match = mixedMining
                ? isSameCategory(originState, ns)
                : ns.is(originState.getBlock());
        if (!match) return false;
        if (shouldSkip(ns)) return false;
        if (!VeinMiningConfig.REQUIRE_MATCHING_TOOL.get()) return true;
        // Unlike the origin check in toolPermits, an empty tool accepts every neighbour here.
        return tool.isEmpty() || tool.isCorrectToolForDrops(ns);
    }

    /** BFS 预览：从原点沿连通邻域扩散（含黑名单/工具匹配）。 */
    private static Set<BlockPos> collectBfsPreview(Level level, BlockPos origin, BlockState originState, ItemStack tool, boolean mixedMining) {
        // A CONNECTIVITY value of 1 selects 26 neighbours; any other value uses the 6 face
        // neighbours.
        boolean connectivity26 = VeinMiningConfig.CONNECTIVITY.get() == VeinMiningConfig.CONNECTIVITY_26;
        int maxPreview = getMaxPreviewBlocks();

        HashSet<BlockPos> result = new LinkedHashSet<>();
        HashSet<BlockPos> visited = new HashSet<>();
        ArrayDeque<BlockPos> queue = new ArrayDeque<>();
        result.add(origin);
        visited.add(origin);
        queue.add(origin);

        // The origin counts toward the cap, so with maxPreview 64 at most 63 neighbours are added.
        // A cap of 1 or less stops before any expansion.
        while (!queue.isEmpty() && result.size() < maxPreview) {
            BlockPos current = queue.poll();
            for (BlockPos neighbor : neighborsOf(current, connectivity26)) {
                if (result.size() >= maxPreview) break;
                if (visited.contains(neighbor)) continue;
                // Unloaded positions are marked visited but are neither read nor expanded, so the
                // fill stops where the client has no chunk data.
                if (!level.isLoaded(neighbor)) {
                    visited.add(neighbor);
                    continue;
                }
                BlockState ns = level.getBlockState(neighbor);
                // Matching and rejected positions are both marked visited, so each position's
                // state is read at most once per frame.
                if (matchesForMining(originState, ns, tool, mixedMining)) {
                    visited.add(neighbor);
                    result.add(neighbor);
                    queue.add(neighbor);
                } else {
                    visited.add(neighbor);
                }
            }
        }
        return result;
    }

    /** 范围预览：使用 player.getDirection() 作为深度方向的朝向基准。 */
    private static Set<BlockPos> collectRangePreview(Level level, Player player, BlockPos origin, BlockState originState, ItemStack tool,
                                                     int rangeH, int rangeV, int rangeD, boolean mixedMining) {
        int maxPreview = getMaxPreviewBlocks();

        HashSet<BlockPos> result = new LinkedHashSet<>();
        result.add(origin);

        // An entity's direction is horizontal, so exactly one of fdx and fdz is ±1 and depth never
        // moves vertically.
        Direction facing = player.getDirection();
        int fdx = facing.getStepX();
        int fdz = facing.getStepZ();

        // Example: H=1, V=0, D=2 facing east spans x from origin−1 to origin+3 and z from −1 to
        // +1, a 5×1×3 slab. The depth steps overlap the dx sweep, which is why positions already
        // collected are skipped. Unlike the fill, blocks here need not touch each other or the
        // origin.
        for (int dx = -rangeH; dx <= rangeH; dx++) {
            for (int dy = -rangeV; dy <= rangeV; dy++) {
                for (int dz = -rangeH; dz <= rangeH; dz++) {
                    for (int depth = 0; depth <= rangeD; depth++) {
                        // The cap is checked before every candidate. Once it is reached the sweep
                        // ends, so which blocks get in depends on this loop order, starting from
                        // the most negative dx.
                        if (result.size() >= maxPreview) return result;

                        int bx = origin.getX() + dx + fdx * depth;
                        int by = origin.getY() + dy;
                        int bz = origin.getZ() + dz + fdz * depth;
                        BlockPos pos = new BlockPos(bx, by, bz);

                        if (result.contains(pos) || !level.isLoaded(pos)) continue;
                        BlockState ns = level.getBlockState(pos);
                        if (ns.isAir()) continue;
                        if (matchesForMining(originState, ns, tool, mixedMining)) {
                            result.add(pos);
                        }
                    }
                }
            }
        }
        return result;
    }

    /** 自动切换开启且当前工具不适合时，返回背包中的替代工具。 */
    public static ItemStack resolveEffectiveTool(Player player, BlockState originState) {
        // Only a non-empty held item that fails isCorrectToolForDrops starts a search, so an empty
        // hand is previewed as empty. The replacement is used only for the checks here and the
        // held item is not changed.
        ItemStack tool = player.getMainHandItem();
        if (VeinMiningConfig.AUTO_SWITCH_TOOL.get()
                && !tool.isEmpty()
                && !tool.isCorrectToolForDrops(originState)) {
            ItemStack better = findBetterTool(player, originState);
            if (better != null) return better;
        }
        return tool;
    }

    /** 在背包里找第一个适合目标方块、且比当前手持工具更合适（或剩余耐久更高）的可损耗工具。 */
    private static ItemStack findBetterTool(Player player, BlockState targetState) {
        // Scans slots in index order, skips the selected slot, and considers only damageable
        // stacks that are correct for the block. If the held item isn't correct, the first such
        // stack wins. Otherwise a candidate needs more remaining durability: max 250 with damage
        // 200 leaves 50, which beats a held tool with 40 left.
        ItemStack current = player.getMainHandItem();
        int selected = player.getInventory().selected;

        for (int i = 0; i < player.getInventory().getContainerSize(); i++) {
            if (i == selected) continue;
            ItemStack stack = player.getInventory().getItem(i);
            if (stack.isEmpty() || !stack.isDamageableItem()) continue;
            if (!stack.isCorrectToolForDrops(targetState)) continue;
            if (current.isEmpty() || !current.isCorrectToolForDrops(targetState)) {
                return stack;
            }
            int stackRem = stack.getMaxDamage() - stack.getDamageValue();
            int curRem = current.getMaxDamage() - current.getDamageValue();
            if (stackRem > curRem) {
                return stack;
            }
        }
        // When nothing qualifies, resolveEffectiveTool keeps the held item.
        return null;
    }

    private static boolean hasEnchantment(ItemStack tool, ResourceKey<Enchantment> ench) {
        // A stack without the enchantments component counts as unenchanted. Only the presence of
        // the key matters; the enchantment's level is ignored.
        ItemEnchantments enchData = tool.get(DataComponents.ENCHANTMENTS);
        if (enchData == null) return false;
        return enchData.keySet().stream().anyMatch(h -> h.is(ench));
    }

    /** 6 邻（十字）或 26 邻（立方），与 {@link VeinMiningConfig#CONNECTIVITY} 一致。 */
    public static List<BlockPos> neighborsOf(BlockPos center, boolean connectivity26) {
        ArrayList<BlockPos> out = new ArrayList<>(connectivity26 ? 26 : 6);
        int cx = center.getX(), cy = center.getY(), cz = center.getZ();
        for (int dx = -1; dx <= 1; dx++) {
            for (int dy = -1; dy <= 1; dy++) {
                for (int dz = -1; dz <= 1; dz++) {
                    if (dx == 0 && dy == 0 && dz == 0) continue;
                    // In 6-neighbour mode only offsets at Manhattan distance 1 survive, which are
                    // the face neighbours. The 26 mode keeps every cell of the 3×3×3 cube except
                    // the centre.
                    if (!connectivity26 && (Math.abs(dx) + Math.abs(dy) + Math.abs(dz)) != 1) continue;
                    out.add(new BlockPos(cx + dx, cy + dy, cz + dz));
                }
            }
        }
        return out;
    }
}
