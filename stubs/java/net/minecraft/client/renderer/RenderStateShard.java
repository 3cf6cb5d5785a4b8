// Stand-in for Minecraft's RenderStateShard: named pieces of render state.
package net.minecraft.client.renderer;

import java.util.OptionalDouble;

public class RenderStateShard {
    protected static final RenderStateShard RENDERTYPE_LINES_SHADER = new RenderStateShard("rendertype_lines_shader", () -> {}, () -> {});
    protected static final RenderStateShard VIEW_OFFSET_Z_LAYERING = new RenderStateShard("view_offset_z_layering", () -> {}, () -> {});
    protected static final RenderStateShard TRANSLUCENT_TRANSPARENCY = new RenderStateShard("translucent_transparency", () -> {}, () -> {});
    protected static final RenderStateShard ITEM_ENTITY_TARGET = new RenderStateShard("item_entity_target", () -> {}, () -> {});
    protected static final RenderStateShard COLOR_DEPTH_WRITE = new RenderStateShard("color_depth_write", () -> {}, () -> {});
    protected static final RenderStateShard NO_CULL = new RenderStateShard("no_cull", () -> {}, () -> {});

    protected final String name;

    public RenderStateShard(String name, Runnable setupState, Runnable clearState) {
        // Ignores both actions, which Minecraft's shard keeps and runs around each draw.
        this.name = name;
    }

    @Override
    public String toString() {
        return name;
    }

    public static class LineStateShard extends RenderStateShard {
        public LineStateShard(OptionalDouble width) {
            // The width is ignored, unlike Minecraft, which applies it.
            super("line_width", () -> {}, () -> {});
        }
    }
}
