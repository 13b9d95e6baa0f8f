// Stand-in for Paper's API: only the members that the plug-in and bStats call.
package org.bukkit.entity;

import org.bukkit.inventory.ItemStack;
import org.bukkit.persistence.PersistentDataContainer;

public interface ItemFrame extends Hanging {
    ItemStack getItem();

    PersistentDataContainer getPersistentDataContainer();
}
