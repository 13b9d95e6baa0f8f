// Stand-in for Paper's API: only the members that the plug-in and bStats call.
package org.bukkit.inventory.meta;

import java.util.Map;

import org.bukkit.enchantments.Enchantment;

public interface ItemMeta {
    Map<Enchantment, Integer> getEnchants();
}
