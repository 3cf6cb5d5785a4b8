// Stand-in for Minecraft's VoxelShape: a unit cube, or nothing, with its twelve edges.
package net.minecraft.world.phys.shapes;

public class VoxelShape {
    private final boolean empty;

    VoxelShape(boolean empty) {
        this.empty = empty;
    }

    public boolean isEmpty() {
        return empty;
    }

    public void forAllEdges(Shapes.DoubleLineConsumer consumer) {
        if (empty) return;
        for (int a = 0; a <= 1; a++) {
            for (int b = 0; b <= 1; b++) {
                consumer.consume(0, a, b, 1, a, b);
                consumer.consume(a, 0, b, a, 1, b);
                consumer.consume(a, b, 0, a, b, 1);
            }
        }
    }
}
