// Stand-in for Minecraft's RenderType: a named way of drawing, made from a vertex format and state shards.
package net.minecraft.client.renderer;

import com.mojang.blaze3d.vertex.VertexFormat;

import java.util.ArrayList;
import java.util.List;

public class RenderType extends RenderStateShard {
    public RenderType(String name, VertexFormat format, VertexFormat.Mode mode, int bufferSize,
                      boolean affectsCrumbling, boolean sortOnUpload, Runnable setupState, Runnable clearState) {
        super(name, setupState, clearState);
    }

    public static RenderType create(String name, VertexFormat format, VertexFormat.Mode mode, int bufferSize,
                                    boolean affectsCrumbling, boolean sortOnUpload, CompositeState state) {
        return new RenderType(name, format, mode, bufferSize, affectsCrumbling, sortOnUpload, () -> {}, () -> {});
    }

    public static final class CompositeState {
        private final List<RenderStateShard> shards;

        private CompositeState(List<RenderStateShard> shards) {
            this.shards = shards;
        }

        public static CompositeStateBuilder builder() {
            return new CompositeStateBuilder();
        }

        public static final class CompositeStateBuilder {
            private final List<RenderStateShard> shards = new ArrayList<>();

            private CompositeStateBuilder add(RenderStateShard shard) {
                shards.add(shard);
                return this;
            }

            public CompositeStateBuilder setShaderState(RenderStateShard s) { return add(s); }

            public CompositeStateBuilder setLineState(RenderStateShard s) { return add(s); }

            public CompositeStateBuilder setLayeringState(RenderStateShard s) { return add(s); }

            public CompositeStateBuilder setTransparencyState(RenderStateShard s) { return add(s); }

            public CompositeStateBuilder setOutputState(RenderStateShard s) { return add(s); }

            public CompositeStateBuilder setWriteMaskState(RenderStateShard s) { return add(s); }

            public CompositeStateBuilder setCullState(RenderStateShard s) { return add(s); }

            public CompositeState createCompositeState(boolean outline) {
                return new CompositeState(List.copyOf(shards));
            }
        }
    }
}
