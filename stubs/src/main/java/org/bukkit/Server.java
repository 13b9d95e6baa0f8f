// Stand-in for Paper's API: only the members that the plug-in and bStats call.
package org.bukkit;

import java.io.File;
import java.util.Collection;
import java.util.logging.Logger;

import org.bukkit.command.PluginCommand;
import org.bukkit.entity.Player;
import org.bukkit.plugin.PluginManager;
import org.bukkit.plugin.ServicesManager;
import org.bukkit.scheduler.BukkitScheduler;

public interface Server {
    PluginManager getPluginManager();

    ServicesManager getServicesManager();

    BukkitScheduler getScheduler();

    File getPluginsFolder();

    PluginCommand getPluginCommand(String name);

    Logger getLogger();

    Collection<? extends Player> getOnlinePlayers();

    boolean getOnlineMode();

    String getVersion();

    String getName();
}
