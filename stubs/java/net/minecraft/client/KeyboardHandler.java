// Stand-in for Minecraft's KeyboardHandler: a key event from the window, as the game handles it.
package net.minecraft.client;

import com.mojang.blaze3d.platform.InputConstants;
import net.minecraftforge.client.event.InputEvent;
import net.minecraftforge.common.MinecraftForge;

public class KeyboardHandler {
    private final Minecraft minecraft;

    KeyboardHandler(Minecraft minecraft) {
        this.minecraft = minecraft;
    }

    /** With a screen open the screen gets the key; else the key mappings do. Forge's InputEvent.Key follows. */
    public void keyPress(long window, int key, int scanCode, int action, int modifiers) {
        InputConstants.Key k = InputConstants.Type.KEYSYM.getOrCreate(key);
        InputConstants.setKeyDown(key, action != InputConstants.RELEASE);
        if (minecraft.screen != null) {
            if (action == InputConstants.PRESS) minecraft.screen.keyPressed(key, scanCode, modifiers);
        } else {
            KeyMapping.set(k, action != InputConstants.RELEASE);
            if (action == InputConstants.PRESS) KeyMapping.click(k);
        }
        MinecraftForge.EVENT_BUS.post(new InputEvent.Key(key, scanCode, action, modifiers));
    }

    public void charTyped(long window, int codePoint, int modifiers) {
        if (minecraft.screen != null) minecraft.screen.charTyped((char) codePoint, modifiers);
    }
}
