// Stand-in for Minecraft's MultiBufferSource: records the vertices given per render type; endBatch marks them drawn.
package net.minecraft.client.renderer;

import com.mojang.blaze3d.vertex.VertexConsumer;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public interface MultiBufferSource {
    class BufferSource implements MultiBufferSource {
        private final Map<RenderType, List<float[]>> pending = new HashMap<>();
        /** Drawn vertices by render type name: x, y, z, r, g, b, a. */
        public final Map<String, List<float[]>> drawn = new HashMap<>();

        public VertexConsumer getBuffer(RenderType type) {
            List<float[]> vertices = pending.computeIfAbsent(type, t -> new ArrayList<>());
            return new VertexConsumer() {
                @Override
                public VertexConsumer addVertex(float x, float y, float z) {
                    vertices.add(new float[]{x, y, z, 0, 0, 0, 0});
                    return this;
                }

                @Override
                public VertexConsumer setColor(float r, float g, float b, float a) {
                    float[] v = vertices.get(vertices.size() - 1);
                    v[3] = r;
                    v[4] = g;
                    v[5] = b;
                    v[6] = a;
                    return this;
                }

                @Override
                public VertexConsumer setNormal(float x, float y, float z) {
                    // The normal is discarded, whereas Minecraft's vertex consumers write it into
                    // the vertex data.
                    return this;
                }
            };
        }

        public void endBatch(RenderType type) {
            List<float[]> vertices = pending.remove(type);
            if (vertices != null) drawn.computeIfAbsent(type.toString(), n -> new ArrayList<>()).addAll(vertices);
        }
    }
}
