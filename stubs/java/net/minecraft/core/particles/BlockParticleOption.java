// Stand-in for Minecraft's BlockParticleOption: break particles of one block state.
package net.minecraft.core.particles;

import net.minecraft.world.level.block.state.BlockState;

public record BlockParticleOption(String type, BlockState state) implements ParticleOptions {
    @Override
    public String toString() {
        return type + " " + state.getBlock();
    }
}
