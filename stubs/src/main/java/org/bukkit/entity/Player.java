// Stand-in for Paper's API: only the members that the plug-in and bStats call.
package org.bukkit.entity;

import java.util.Locale;

import org.bukkit.OfflinePlayer;
import org.bukkit.command.CommandSender;
import org.bukkit.inventory.PlayerInventory;

public interface Player extends Entity, OfflinePlayer, CommandSender {
    Locale locale();

    boolean isSneaking();

    Entity getTargetEntity(int maxDistance);

    PlayerInventory getInventory();
}
