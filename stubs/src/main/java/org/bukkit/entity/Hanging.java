// Stand-in for Paper's API: only the members that the plug-in and bStats call.
package org.bukkit.entity;

import org.bukkit.block.BlockFace;

public interface Hanging extends Entity {
    BlockFace getAttachedFace();

    BlockFace getFacing();
}
