// Stand-in for Paper's API: only the members that the plug-in and bStats call.
package org.bukkit.inventory;

import java.util.HashMap;

public interface Inventory {
    /** The slots, null where a slot is empty. */
    ItemStack[] getStorageContents();

    /** Returns what did not fit, by the index of the argument. */
    HashMap<Integer, ItemStack> addItem(ItemStack... items);

    /** Returns what could not be found, by the index of the argument. */
    HashMap<Integer, ItemStack> removeItem(ItemStack... items);

    boolean containsAtLeast(ItemStack item, int amount);
}
