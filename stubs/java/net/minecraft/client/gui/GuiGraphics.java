// Stand-in for Minecraft's GuiGraphics: records each string, fill, texture, item and tooltip drawn, at its on-screen place.
package net.minecraft.client.gui;

import com.mojang.blaze3d.vertex.PoseStack;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.item.ItemStack;
import org.joml.Vector3f;

import java.util.ArrayList;
import java.util.List;

public class GuiGraphics {
    public record Drawn(String text, int x, int y, int color) {}

    public final List<Drawn> strings = new ArrayList<>();
    public final List<int[]> fills = new ArrayList<>();
    /** Textures, items and tooltips, one line each. */
    public final List<String> other = new ArrayList<>();
    private final PoseStack pose = new PoseStack();
    private final int width;

    public GuiGraphics(int width, int height) {
        this.width = width;
    }

    public int guiWidth() {
        return width;
    }

    public PoseStack pose() {
        return pose;
    }

    public int drawString(Font font, String text, int x, int y, int color, boolean shadow) {
        // The text is recorded, not drawn, and its position is mapped through the current pose, so
        // a translate or scale shows up in the recorded x and y.
        Vector3f at = pose.last().pose().transformPosition(x, y, 0, new Vector3f());
        strings.add(new Drawn(text, Math.round(at.x), Math.round(at.y), color));
        return x + font.width(text);
    }

    public int drawString(Font font, String text, int x, int y, int color) {
        return drawString(font, text, x, y, color, true);
    }

    public int drawString(Font font, Component text, int x, int y, int color, boolean shadow) {
        return drawString(font, text.getString(), x, y, color, shadow);
    }

    public int drawString(Font font, Component text, int x, int y, int color) {
        return drawString(font, text.getString(), x, y, color, true);
    }

    public void drawCenteredString(Font font, Component text, int x, int y, int color) {
        drawString(font, text, x - font.width(text) / 2, y, color);
    }

    public void fill(int x1, int y1, int x2, int y2, int color) {
        fills.add(new int[]{x1, y1, x2, y2, color});
    }

    /** A texture that the resources lack is drawn as the missing texture. */
    public void blit(ResourceLocation texture, int x, int y, int width, int height, float u, float v,
                     int uWidth, int vHeight, int textureWidth, int textureHeight) {
        String path = "assets/" + texture.getNamespace() + "/" + texture.getPath();
        // The texture is looked up on the classpath and a miss is only noted in the record;
        // nothing is drawn either way.
        boolean found = GuiGraphics.class.getClassLoader().getResource(path) != null;
        other.add("blit " + texture + (found ? "" : " (missing)") + " " + width + "x" + height + " at " + x + "," + y);
    }

    public void renderItem(ItemStack stack, int x, int y) {
        other.add("item " + stack.getItem() + " at " + x + "," + y);
    }

    public void renderComponentTooltip(Font font, List<Component> lines, int x, int y) {
        List<String> text = new ArrayList<>();
        for (Component c : lines) text.add(c.getString());
        other.add("tooltip " + String.join(" / ", text));
    }
}
