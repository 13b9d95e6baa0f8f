// Stand-in for Paper's API: only the members that the plug-in and bStats call.
package org.bukkit.entity;

import java.util.UUID;

import net.kyori.adventure.sound.Sound;

import org.bukkit.Location;
import org.bukkit.World;

public interface Entity extends Sound.Emitter {
    UUID getUniqueId();

    Location getLocation();

    World getWorld();

    boolean isValid();
}
