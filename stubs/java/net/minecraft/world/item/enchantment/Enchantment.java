// Stand-in for Minecraft's Enchantment: enchantments are named by their keys here.
package net.minecraft.world.item.enchantment;

public class Enchantment {
}
