// Stand-in for Minecraft's ParticleTypes: the block-break particle.
package net.minecraft.core.particles;

public final class ParticleTypes {
    public static final String BLOCK = "minecraft:block";

    private ParticleTypes() {}
}
