// Stand-in for Paper's API: only the members that the plug-in and bStats call.
package org.bukkit.block;

import org.bukkit.Material;

public interface Block {
    Block getRelative(BlockFace face);

    BlockState getState();

    Material getType();

    boolean isSolid();
}
