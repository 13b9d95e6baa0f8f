// Stand-in for Paper's API: only the members that the plug-in and bStats call.
package org.bukkit.inventory;

import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.Map;

import net.kyori.adventure.translation.Translatable;

import org.bukkit.Material;
import org.bukkit.enchantments.Enchantment;
import org.bukkit.inventory.meta.EnchantmentStorageMeta;
import org.bukkit.inventory.meta.ItemMeta;

/** A stack of one material, with its enchantments (stored ones, for an enchanted book). */
public class ItemStack implements Translatable {
    private final Material type;
    private int amount;
    private final Map<Enchantment, Integer> enchantments = new LinkedHashMap<>();

    public ItemStack(Material type, int amount) {
        this.type = type;
        this.amount = amount;
    }

    public ItemStack(ItemStack stack) {
        this(stack.type, stack.amount);
        enchantments.putAll(stack.enchantments);
    }

    public Material getType() {
        return type;
    }

    public int getAmount() {
        return amount;
    }

    public void setAmount(int amount) {
        this.amount = amount;
    }

    public int getMaxStackSize() {
        return type.getMaxStackSize();
    }

    /** Same material and enchantments, whatever the amounts. */
    public boolean isSimilar(ItemStack stack) {
        // Paper compares the whole item meta, not just enchantments.
        return stack != null && type == stack.type && enchantments.equals(stack.enchantments);
    }

    public ItemStack asQuantity(int amount) {
        ItemStack copy = new ItemStack(this);
        copy.amount = amount;
        return copy;
    }

    public void addUnsafeEnchantment(Enchantment enchantment, int level) {
        // For an ENCHANTED_BOOK these show as stored enchantments here; Paper adds them as
        // ordinary ones.
        enchantments.put(enchantment, level);
    }

    public ItemMeta getItemMeta() {
        Map<Enchantment, Integer> copy = Collections.unmodifiableMap(new LinkedHashMap<>(enchantments));
        if (type == Material.ENCHANTED_BOOK) {
            return new EnchantmentStorageMeta() {
                @Override
                public Map<Enchantment, Integer> getStoredEnchants() {
                    return copy;
                }

                @Override
                public Map<Enchantment, Integer> getEnchants() {
                    return Map.of();
                }
            };
        }
        // AIR gets a meta here too; Paper gives null.
        return () -> copy;
    }

    @Override
    public String translationKey() {
        return type.translationKey();
    }
}
