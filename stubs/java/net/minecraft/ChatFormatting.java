// Stand-in for Minecraft's ChatFormatting: the colour codes the mod styles text with.
package net.minecraft;

public enum ChatFormatting {
    GREEN('a'), RED('c');

    private final char code;

    ChatFormatting(char code) {
        this.code = code;
    }

    @Override
    public String toString() {
        return "\u00a7" + code;
    }
}
