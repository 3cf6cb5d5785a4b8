// Stand-in for Minecraft's Gui: the in-game overlay, drawn layer by layer each frame.
package net.minecraft.client.gui;

import net.minecraft.client.DeltaTracker;

public class Gui {
    public final LayeredDraw layers = new LayeredDraw();

    public void render(GuiGraphics graphics, DeltaTracker deltaTracker) {
        layers.render(graphics, deltaTracker);
    }
}
