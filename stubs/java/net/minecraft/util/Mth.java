// Stand-in for Minecraft's Mth: the math helpers the mod calls.
package net.minecraft.util;

public final class Mth {
    private Mth() {}

    public static float sqrt(float value) {
        return (float) Math.sqrt(value);
    }
}
