// Stand-in for Minecraft's SoundType: the sounds of a kind of block.
package net.minecraft.world.level.block;

import net.minecraft.resources.ResourceLocation;
import net.minecraft.sounds.SoundEvent;

public class SoundType {
    /**
     * Keeps only a break sound, built from the name, unlike Minecraft's SoundType, which also
     * holds volume, pitch and other sounds.
     */
    public static final SoundType STONE = new SoundType("stone");
    public static final SoundType WOOD = new SoundType("wood");
    public static final SoundType GRAVEL = new SoundType("gravel");
    public static final SoundType GRASS = new SoundType("grass");
    public static final SoundType CROP = new SoundType("crop");

    private final SoundEvent breakSound;

    public SoundType(String name) {
        this.breakSound = new SoundEvent(ResourceLocation.withDefaultNamespace("block." + name + ".break"));
    }

    public SoundEvent getBreakSound() {
        return breakSound;
    }
}
