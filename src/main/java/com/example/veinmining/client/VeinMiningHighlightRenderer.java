/*
 * Draws a client-side preview of the blocks vein mining would break, once per frame after
 * translucent blocks. onRenderLevelStage runs a chain of early exits: trigger mode, empty hand,
 * open screen, what the crosshair hits, allow rules, enchantment protections and tool match.
 * collectPreviewBlocks then picks either a connected flood fill or a box aligned to the player's
 * facing; both share matchesForMining and the same block cap. renderCluster outlines each
 * collected block's real shape in a contrast colour chosen per block. Nothing is cached between
 * frames: the cluster is rebuilt from the live level and inventory on every call.
 */
package com.example.veinmining.client;

import com.example.veinmining.VeinMining;
import com.example.veinmining.VeinMiningConfig;
import com.example.veinmining.VeinMiningRules;
import com.example.veinmining.VeinMiningServerConfig;
import com.mojang.blaze3d.vertex.PoseStack;
import com.mojang.blaze3d.vertex.VertexConsumer;

import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import net.minecraft.client.Minecraft;
import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.core.component.DataComponents;
import net.minecraft.resources.ResourceKey;
import net.minecraft.util.Mth;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.enchantment.Enchantment;
import net.minecraft.world.item.enchantment.Enchantments;
import net.minecraft.world.item.enchantment.ItemEnchantments;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.phys.BlockHitResult;
import net.minecraft.world.phys.HitResult;
import net.minecraft.world.phys.Vec3;
import net.minecraft.world.phys.shapes.VoxelShape;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.client.event.RenderLevelStageEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;

import org.joml.Vector3f;

/**
 * 挖矿连锁预览：按 {@link VeinMiningConfig} 与 {@link VeinMiningRules} 的规则，
 * 描边当前会一起被打掉的方块轮廓（非整块立方体）。
 * <p>
 * 边框：使用 {@link VeinMiningRenderTypes#THICK_LINES} 绘制的线框。
 * <p>
 * 颜色：按每个方块的地图颜色与局部光照选择描边颜色，亮则用黑线、暗则用白线。
 */
@Mod.EventBusSubscriber(modid = "hengchuang_veinmining", value = Dist.CLIENT)
public class VeinMiningHighlightRenderer {

    private static final float RED = 1.0f;
    private static final float GREEN = 1.0f;
    private static final float BLUE = 1.0f;
    private static final float ALPHA = 1.0f;

    /** 浅色描边（白），用于压在深色矿/背景上。 */
    private static final float[] WHITE_BORDER = {1.0f, 1.0f, 1.0f};
    /** 深色描边（近黑），用于压在浅色地形上。 */
    private static final float[] DARK_BORDER = {0.05f, 0.05f, 0.05f};
    /**
     * 亮度阈值（Rec.709 luma，0-255）：高于此值视作浅色，描边走深色；否则描边走白色。
     */
    private static final double BRIGHT_THRESHOLD = 140.0d;

    /** 当前生效的最大预览方块数（经 VeinMiningServerConfig.getEffectiveMaxBlocks 换算）。 */
    private static int getMaxPreviewBlocks() {
        // The config values are read on every call, so a changed setting takes effect on the next
        // frame.
        return VeinMiningServerConfig.getEffectiveMaxBlocks(VeinMiningConfig.MAX_BLOCKS.get());
    }

    /**
     * Mode 0 previews while sneaking, 1 while the mod's hold key is down and 2 always; any other
     * value turns the preview off.
     */
    private static boolean shouldHighlight(Minecraft mc) {
        if (mc.player == null) return false;
        int mode = VeinMiningConfig.TRIGGER_MODE.get();
        return switch (mode) {
            case 0 -> mc.player.isShiftKeyDown();
            case 1 -> VeinMining.isHoldKeyDown();
            case 2 -> true;
            default -> false;
        };
    }

    @SubscribeEvent
    public static void onRenderLevelStage(RenderLevelStageEvent event) {
        // The event fires for several stages each frame, and filtering to one stage draws the
        // outline once, after translucent geometry such as water.
        if (event.getStage() != RenderLevelStageEvent.Stage.AFTER_TRANSLUCENT_BLOCKS) return;

        Minecraft mc = Minecraft.getInstance();
        if (mc.player == null || mc.level == null) return;

        if (!shouldHighlight(mc)) return;

        // 空手防护开启且手中无物品时不预览
        if (VeinMiningConfig.PREVENT_EMPTY_HAND.get() && mc.player.getMainHandItem().isEmpty()) {
            return;
        }

        // 打开 GUI 时不渲染
        if (mc.screen != null) return;

        // 使用客户端射线检测结果
        HitResult hit = mc.hitResult;
        // Only block hits count, so an entity under the crosshair produces no preview.
        if (!(hit instanceof BlockHitResult bhr)) {
            return;
        }
        if (bhr.getType() == HitResult.Type.MISS) {
            return;
        }
        BlockPos origin = bhr.getBlockPos();
        if (origin == null) return;

        BlockState originState = mc.level.getBlockState(origin);
        // Air at the crosshair yields nothing, because every candidate is compared against this
        // origin state.
        if (originState.isAir()) return;

        // 黑白名单 / 分类不允许时不画预览
        if (!VeinMiningRules.isAllowed(originState)) {
            return;
        }

        // 自动切换工具时用「将要手持」的工具参与校验
        ItemStack tool = resolveEffectiveTool(mc, originState);
        // The protection checks use the resolved tool, not just the held item. A silk-touch or
        // fortune tool that auto-switch would pick from the inventory therefore also suppresses
        // the preview.
        if (VeinMiningConfig.SILK_TOUCH_PROTECTION.get() && !tool.isEmpty()
                && hasEnchantment(tool, Enchantments.SILK_TOUCH)) {
            return;
        }
        if (VeinMiningConfig.FORTUNE_PROTECTION.get() && !tool.isEmpty()
                && hasEnchantment(tool, Enchantments.FORTUNE)) {
            return;
        }
        // 需要匹配工具时，工具不适合原点方块则不预览
        if (VeinMiningConfig.REQUIRE_MATCHING_TOOL.get()
                && (!tool.isEmpty() || originState.requiresCorrectToolForDrops())
                && !tool.isCorrectToolForDrops(originState)) {
            // This is reached when a held tool is wrong for the origin, or when the hand is empty
            // and the origin demands a correct tool. An empty hand on a block without that demand
            // passes.
            return;
        }

        Set<BlockPos> cluster = collectPreviewBlocks(mc, origin, originState, tool);
        if (cluster.isEmpty()) return;

        renderCluster(mc, event, cluster);
    }

    /** 三个范围均未设置时走 BFS 连通预览，否则走范围预览。 */
    private static Set<BlockPos> collectPreviewBlocks(Minecraft mc, BlockPos origin, BlockState originState, ItemStack tool) {
        // Any positive range selects box mode, and only all three at zero or below fall back to
        // the connected fill. For example, H=0, V=0, D=3 still picks the box and gives a straight
        // line of up to four blocks along the facing.
        int rangeH = VeinMiningConfig.RANGE_HORIZONTAL.get();
        int rangeV = VeinMiningConfig.RANGE_VERTICAL.get();
        int rangeD = VeinMiningConfig.RANGE_DEPTH.get();
        boolean mixedMining = VeinMiningConfig.MIXED_MINING.get();

        if (rangeH > 0 || rangeV > 0 || rangeD > 0) {
            return collectRangePreview(mc, origin, originState, tool, rangeH, rangeV, rangeD, mixedMining);
        }
        return collectBfsPreview(mc, origin, originState, tool, mixedMining);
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
                ? VeinMiningRules.isSameCategory(originState, ns)
                : ns.is(originState.getBlock());
        if (!match) return false;
        if (VeinMiningRules.shouldSkip(ns)) return false;
        if (!VeinMiningConfig.REQUIRE_MATCHING_TOOL.get()) return true;
        // Unlike the origin check in onRenderLevelStage, an empty tool accepts every neighbour
        // here.
        return tool.isEmpty() || tool.isCorrectToolForDrops(ns);
    }

    /** BFS 预览：从原点沿连通邻域扩散（含黑名单/工具匹配）。 */
    private static Set<BlockPos> collectBfsPreview(Minecraft mc, BlockPos origin, BlockState originState, ItemStack tool, boolean mixedMining) {
        ClientLevel level = mc.level;
        // A CONNECTIVITY value of 1 selects 26 neighbours; any other value uses the 6 face
        // neighbours.
        boolean connectivity26 = VeinMiningConfig.CONNECTIVITY.get() == 1;
        int maxPreview = getMaxPreviewBlocks();

        HashSet<BlockPos> result = new HashSet<>();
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

    /** 范围预览：使用 mc.player.getDirection() 作为深度方向的朝向基准。 */
    private static Set<BlockPos> collectRangePreview(Minecraft mc, BlockPos origin, BlockState originState, ItemStack tool,
                                                     int rangeH, int rangeV, int rangeD, boolean mixedMining) {
        ClientLevel level = mc.level;
        int maxPreview = getMaxPreviewBlocks();

        HashSet<BlockPos> result = new HashSet<>();
        result.add(origin);

        // An entity's direction is horizontal, so exactly one of fdx and fdz is ±1 and depth never
        // moves vertically.
        Direction facing = mc.player.getDirection();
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
    private static ItemStack resolveEffectiveTool(Minecraft mc, BlockState originState) {
        // Only a non-empty held item that fails isCorrectToolForDrops starts a search, so an empty
        // hand is previewed as empty. The replacement is used only for the checks here and the
        // held item is not changed.
        ItemStack tool = mc.player.getMainHandItem();
        if (VeinMiningConfig.AUTO_SWITCH_TOOL.get()
                && !tool.isEmpty()
                && !tool.isCorrectToolForDrops(originState)) {
            ItemStack better = findBetterTool(mc, originState);
            if (better != null) return better;
        }
        return tool;
    }

    /** 在背包里找第一个适合目标方块、且比当前手持工具更合适（或剩余耐久更高）的可损耗工具。 */
    private static ItemStack findBetterTool(Minecraft mc, BlockState targetState) {
        // Scans slots in index order, skips the selected slot, and considers only damageable
        // stacks that are correct for the block. If the held item isn't correct, the first such
        // stack wins. Otherwise a candidate needs more remaining durability: max 250 with damage
        // 200 leaves 50, which beats a held tool with 40 left.
        ItemStack current = mc.player.getMainHandItem();
        int selected = mc.player.getInventory().selected;

        for (int i = 0; i < mc.player.getInventory().getContainerSize(); i++) {
            if (i == selected) continue;
            ItemStack stack = mc.player.getInventory().getItem(i);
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
    private static List<BlockPos> neighborsOf(BlockPos center, boolean connectivity26) {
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

    /** 以相机位置为原点，用 {@link VeinMiningRenderTypes#THICK_LINES} 描出每个方块的轮廓。 */
    private static void renderCluster(Minecraft mc, RenderLevelStageEvent event, Set<BlockPos> cluster) {
        Vec3 camPos = mc.gameRenderer.getMainCamera().getPosition();
        // A fresh PoseStack translated by minus the camera position makes world block coordinates
        // camera-relative, which is the space the level is drawn in at this stage.
        PoseStack pose = new PoseStack();
        pose.translate(-camPos.x, -camPos.y, -camPos.z);
        MultiBufferSource.BufferSource buffer = mc.renderBuffers().bufferSource();
        VertexConsumer consumer = buffer.getBuffer(VeinMiningRenderTypes.THICK_LINES);
        for (BlockPos pos : cluster) {
            // Shapes come from the live state at draw time, and positions whose shape is empty are
            // skipped.
            BlockState state = mc.level.getBlockState(pos);
            VoxelShape shape = state.getShape(mc.level, pos);
            if (shape.isEmpty()) continue;

            float[] color = pickContrastColor(mc, state, pos);
            renderShapeEdges(pose, consumer, shape, pos.getX(), pos.getY(), pos.getZ(),
                    color[0], color[1], color[2], ALPHA);
        }
        // Flushing this render type at once draws the lines during this stage, rather than
        // whenever the shared buffer is next ended.
        buffer.endBatch(VeinMiningRenderTypes.THICK_LINES);
    }

    /**
     * 按方块的感知亮度选择描边颜色：
     * - 亮（沙、雪地等）→ 深色描边；
     * - 暗（深矿、海床等）→ 白色描边。
     * <p>
     * 使用方块的 MapColor，并叠加该位置的局部光照。
     */
    private static float[] pickContrastColor(Minecraft mc, BlockState state, BlockPos pos) {
        int rgb;
        try {
            // A failed colour lookup falls back to 0, which gives luma 0 and so the white border.
            rgb = state.getMapColor(mc.level, pos).col;
        } catch (Exception e) {
            rgb = 0; // 取不到就按暗色处理
        }
        int r = (rgb >> 16) & 0xFF;
        int g = (rgb >> 8) & 0xFF;
        int b = rgb & 0xFF;
        // Rec.709 感知亮度
        double luma = 0.2126 * r + 0.7152 * g + 0.0722 * b;
        // 叠加局部光照，让洞穴深处更倾向白色描边
        double lit = luma + mc.level.getMaxLocalRawBrightness(pos) * 4.0;
        return (luma > BRIGHT_THRESHOLD || lit > 200.0) ? DARK_BORDER : WHITE_BORDER;
    }

    /**
     * 仅用 LINES 绘制 {@link VoxelShape} 边，不闭合面。
     */
    private static void renderShapeEdges(PoseStack poseStack, VertexConsumer consumer, VoxelShape shape,
                                         double originX, double originY, double originZ,
                                         float red, float green, float blue, float alpha) {
        PoseStack.Pose pose = poseStack.last();
        Vector3f normal = new Vector3f();
        // Edge coordinates are block-local and are offset by the block position. The unit edge
        // direction, transformed by the pose's normal matrix, is stored as each vertex normal, and
        // the line shader uses it to orient the line's width.
        shape.forAllEdges((x1, y1, z1, x2, y2, z2) -> {
            float dx = (float) (x2 - x1);
            float dy = (float) (y2 - y1);
            float dz = (float) (z2 - z1);
            float length = Mth.sqrt(dx * dx + dy * dy + dz * dz);
            dx /= length;
            dy /= length;
            dz /= length;
            normal.set(dx, dy, dz);
            pose.normal().transform(normal);
            consumer.addVertex(pose.pose(),
                            (float) (x1 + originX), (float) (y1 + originY), (float) (z1 + originZ))
                    .setColor(red, green, blue, alpha)
                    .setNormal(normal.x, normal.y, normal.z);
            consumer.addVertex(pose.pose(),
                            (float) (x2 + originX), (float) (y2 + originY), (float) (z2 + originZ))
                    .setColor(red, green, blue, alpha)
                    .setNormal(normal.x, normal.y, normal.z);
        });
    }
}
