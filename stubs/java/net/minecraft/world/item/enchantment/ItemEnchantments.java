// Stand-in for Minecraft's ItemEnchantments: the enchantments on a stack and their levels.
package net.minecraft.world.item.enchantment;

import net.minecraft.core.Holder;
import net.minecraft.resources.ResourceKey;

import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Set;

public class ItemEnchantments {
    private final Map<Holder<Enchantment>, Integer> levels = new LinkedHashMap<>();

    public Set<Holder<Enchantment>> keySet() {
        return levels.keySet();
    }

    /** Host side: a copy with one more enchantment. */
    public ItemEnchantments with(ResourceKey<Enchantment> key, int level) {
        ItemEnchantments out = new ItemEnchantments();
        out.levels.putAll(levels);
        out.levels.put(new Holder<>(key), level);
        return out;
    }

    public int getLevel(ResourceKey<Enchantment> key) {
        for (Map.Entry<Holder<Enchantment>, Integer> e : levels.entrySet()) {
            if (e.getKey().is(key)) return e.getValue();
        }
        return 0;
    }
}
