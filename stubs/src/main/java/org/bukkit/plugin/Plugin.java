// Stand-in for Paper's API: only the members that the plug-in and bStats call.
package org.bukkit.plugin;

import java.io.File;
import java.util.logging.Logger;

import org.bukkit.Server;
import org.bukkit.configuration.file.FileConfiguration;

public interface Plugin {
    String getName();

    Logger getLogger();

    Server getServer();

    PluginDescriptionFile getDescription();

    File getDataFolder();

    boolean isEnabled();

    FileConfiguration getConfig();

    void saveDefaultConfig();

    void reloadConfig();

    void saveResource(String resourcePath, boolean replace);

    void onEnable();

    void onDisable();
}
