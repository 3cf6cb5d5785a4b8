/*
 * Draws a client-side preview of the blocks vein mining would break, once per frame after
 * translucent blocks. onRenderLevelStage runs a chain of early exits: trigger mode, empty hand,
 * open screen, what the crosshair hits, allow rules, enchantment protections and tool match.
 * VeinMiningRules.collectPreviewBlocks (shared with the server's vein mining) then picks
 * either a connected flood fill or a box aligned to the player's facing; both share
 * matchesForMining and the same block cap. renderCluster outlines each
 * collected block's real shape in a contrast colour chosen per block. Nothing is cached between
 * frames: the cluster is rebuilt from the live level and inventory on every call.
 */
package com.example.veinmining.client;

import com.example.veinmining.VeinMiningConfig;
import com.example.veinmining.VeinMiningRules;
import com.mojang.blaze3d.vertex.PoseStack;
import com.mojang.blaze3d.vertex.VertexConsumer;

import java.util.Set;

import net.minecraft.client.Minecraft;
import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.core.BlockPos;
import net.minecraft.util.Mth;
import net.minecraft.world.item.ItemStack;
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

    private static final float ALPHA = 1.0f;

    /** 浅色描边（白），用于压在深色矿/背景上。 */
    private static final float[] WHITE_BORDER = {1.0f, 1.0f, 1.0f};
    /** 深色描边（近黑），用于压在浅色地形上。 */
    private static final float[] DARK_BORDER = {0.05f, 0.05f, 0.05f};
    /**
     * 亮度阈值（Rec.709 luma，0-255）：高于此值视作浅色，描边走深色；否则描边走白色。
     */
    private static final double BRIGHT_THRESHOLD = 140.0d;

    /**
     * Mode 0 previews while sneaking, 1 while the mod's hold key is down and 2 always; any other
     * value turns the preview off.
     */
    private static boolean shouldHighlight(Minecraft mc) {
        if (mc.player == null) return false;
        return VeinMiningRules.isTriggered(mc.player);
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
        ItemStack tool = VeinMiningRules.resolveEffectiveTool(mc.player, originState);
        if (!VeinMiningRules.toolPermits(originState, tool)) return;

        Set<BlockPos> cluster = VeinMiningRules.collectPreviewBlocks(mc.level, mc.player, origin, originState, tool);
        if (cluster.isEmpty()) return;

        renderCluster(mc, event, cluster);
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
