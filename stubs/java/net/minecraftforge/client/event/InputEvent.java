// Stand-in for Forge's InputEvent: Key, a keyboard key pressed, held or released.
package net.minecraftforge.client.event;

import net.minecraftforge.eventbus.api.Event;

public class InputEvent extends Event {
    public static class Key extends InputEvent {
        private final int action;

        public Key(int key, int scanCode, int action, int modifiers) {
            this.action = action;
        }

        public int getAction() {
            return action;
        }
    }
}
