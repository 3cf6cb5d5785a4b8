// Stand-in for Minecraft's RenderType: a named way of drawing, made from a vertex format and state shards.
package net.minecraft.client.renderer;

import com.mojang.blaze3d.vertex.VertexFormat;

public class RenderType extends RenderStateShard {
    public RenderType(String name, VertexFormat format, VertexFormat.Mode mode, int bufferSize,
                      boolean affectsCrumbling, boolean sortOnUpload, Runnable setupState, Runnable clearState) {
        super(name, setupState, clearState);
    }

    public static RenderType create(String name, VertexFormat format, VertexFormat.Mode mode, int bufferSize,
                                    boolean affectsCrumbling, boolean sortOnUpload, CompositeState state) {
        // Keeps only the name and drops the format, mode, buffer size, flags and composite state,
        // all of which Minecraft's render type uses.
        return new RenderType(name, format, mode, bufferSize, affectsCrumbling, sortOnUpload, () -> {}, () -> {});
    }

    public static final class CompositeState {
        public static CompositeStateBuilder builder() {
            return new CompositeStateBuilder();
        }

        public static final class CompositeStateBuilder {
            /**
             * Each setter ignores its shard.
             */
            public CompositeStateBuilder setShaderState(RenderStateShard s) { return this; }

            public CompositeStateBuilder setLineState(RenderStateShard s) { return this; }

            public CompositeStateBuilder setLayeringState(RenderStateShard s) { return this; }

            public CompositeStateBuilder setTransparencyState(RenderStateShard s) { return this; }

            public CompositeStateBuilder setOutputState(RenderStateShard s) { return this; }

            public CompositeStateBuilder setWriteMaskState(RenderStateShard s) { return this; }

            public CompositeStateBuilder setCullState(RenderStateShard s) { return this; }

            public CompositeState createCompositeState(boolean outline) {
                return new CompositeState();
            }
        }
    }
}
