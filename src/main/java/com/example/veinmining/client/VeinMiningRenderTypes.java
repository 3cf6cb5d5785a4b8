/*
 * Defines one RenderType for thick outline lines. It subclasses RenderType so that the protected
 * create factory and the state shards can be reached.
 */
package com.example.veinmining.client;

import com.mojang.blaze3d.vertex.DefaultVertexFormat;
import com.mojang.blaze3d.vertex.VertexFormat;

import java.util.OptionalDouble;

import net.minecraft.client.renderer.RenderStateShard;
import net.minecraft.client.renderer.RenderType;

/**
 * 挖矿预览用渲染类型：加粗的线框，供 RenderLevelStage 使用。
 * <p>
 * 使用 {@link VertexFormat.Mode#LINES} 与 {@link RenderStateShard.LineStateShard} 设置线宽。
 */
public class VeinMiningRenderTypes extends RenderType {

    /** 线框线宽。 */
    private static final float LINE_WIDTH = 4.0f;

    /**
     * Each vertex carries position, colour and normal, drawn as line pairs with a width of
     * LINE_WIDTH. View-offset layering pulls the lines toward the camera so they don't z-fight the
     * faces they trace, and no culling keeps them visible from any side. Crumbling and sorting are
     * off.
     */
    public static final RenderType THICK_LINES = create(
            "hengchuang_thick_lines",
            DefaultVertexFormat.POSITION_COLOR_NORMAL,
            VertexFormat.Mode.LINES,
            1536,
            false,
            false,
            RenderType.CompositeState.builder()
                    .setShaderState(RENDERTYPE_LINES_SHADER)
                    .setLineState(new RenderStateShard.LineStateShard(OptionalDouble.of(LINE_WIDTH)))
                    .setLayeringState(VIEW_OFFSET_Z_LAYERING)
                    .setTransparencyState(TRANSLUCENT_TRANSPARENCY)
                    .setOutputState(ITEM_ENTITY_TARGET)
                    .setWriteMaskState(COLOR_DEPTH_WRITE)
                    .setCullState(NO_CULL)
                    .createCompositeState(false)
    );

    /**
     * Matches RenderType's constructor, which a subclass must declare; the instance above comes
     * from create instead.
     */
    private VeinMiningRenderTypes(String name, VertexFormat format, VertexFormat.Mode mode, int bufferSize,
                                  boolean affectsCrumbling, boolean sortOnUpload,
                                  Runnable setupState, Runnable clearState) {
        super(name, format, mode, bufferSize, affectsCrumbling, sortOnUpload, setupState, clearState);
    }
}
