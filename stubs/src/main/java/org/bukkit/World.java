// Stand-in for Paper's API: only the members that the plug-in and bStats call.
package org.bukkit;

import net.kyori.adventure.audience.Audience;

import org.bukkit.block.Block;

public interface World extends Audience {
    Block getBlockAt(Location location);

    void spawnParticle(Particle particle, Location location, int count, double offsetX, double offsetY, double offsetZ);
}
