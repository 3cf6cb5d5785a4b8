// Stand-in for Minecraft's MapColor: a block's map colour as 0xRRGGBB.
package net.minecraft.world.level.material;

public class MapColor {
    public static final MapColor NONE = new MapColor(0);
    public static final MapColor STONE = new MapColor(0x707070);
    public static final MapColor DIRT = new MapColor(0x976D4D);
    public static final MapColor WOOD = new MapColor(0x8F7748);
    public static final MapColor PLANT = new MapColor(0x007C00);
    public static final MapColor SAND = new MapColor(0xF7E9A3);

    public final int col;

    /**
     * Public here and takes no map id, unlike Minecraft's private (id, colour) constructor.
     */
    public MapColor(int col) {
        this.col = col;
    }
}
