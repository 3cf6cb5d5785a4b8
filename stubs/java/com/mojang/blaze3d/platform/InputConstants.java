// Stand-in for Minecraft's InputConstants: key codes, actions, and the pressed-key state the host sets in place of GLFW.
package com.mojang.blaze3d.platform;

import java.util.HashSet;
import java.util.Objects;
import java.util.Set;

public class InputConstants {
    public static final int RELEASE = 0;
    public static final int PRESS = 1;
    public static final int KEY_B = 66;
    public static final int KEY_N = 78;
    public static final int KEY_V = 86;
    public static final int KEY_GRAVE = 96;
    public static final int KEY_RETURN = 257;
    private static final Set<Integer> DOWN = new HashSet<>();

    public static boolean isKeyDown(long window, int key) {
        // The window handle is ignored and the answer comes from the set the host fills through
        // setKeyDown, not from GLFW as in Minecraft.
        return DOWN.contains(key);
    }

    /** Host side: the physical state of a keyboard key. */
    public static void setKeyDown(int key, boolean down) {
        if (down) DOWN.add(key);
        else DOWN.remove(key);
    }

    public enum Type {
        KEYSYM, SCANCODE, MOUSE;

        public Key getOrCreate(int value) {
            return new Key(this, value);
        }
    }

    public static final class Key {
        private final Type type;
        private final int value;

        Key(Type type, int value) {
            this.type = type;
            this.value = value;
        }

        public Type getType() {
            return type;
        }

        public int getValue() {
            return value;
        }

        @Override
        public boolean equals(Object o) {
            return o instanceof Key k && k.type == type && k.value == value;
        }

        @Override
        public int hashCode() {
            return Objects.hash(type, value);
        }
    }
}
