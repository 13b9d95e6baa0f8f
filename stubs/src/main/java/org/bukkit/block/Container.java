// Stand-in for Paper's API: only the members that the plug-in and bStats call.
package org.bukkit.block;

import org.bukkit.inventory.Inventory;

public interface Container extends BlockState {
    Inventory getInventory();
}
