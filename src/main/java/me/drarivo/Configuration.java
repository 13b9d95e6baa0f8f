package me.drarivo;

import org.bukkit.plugin.Plugin;

/**
 * The plugin's config.yml; the default file is saved into the data folder when absent.
 */
public final class Configuration
{
    private static final String CREATE_FEE = "create_fee";

    private final Plugin plugin;

    public Configuration(Plugin plugin)
    {
        this.plugin = plugin;
        plugin.saveDefaultConfig();
    }

    /**
     * Fee charged for creating a player shop, in economy units.
     */
    public double getCreateFee()
    {
        return plugin.getConfig().getDouble(CREATE_FEE);
    }

    public void reload()
    {
        plugin.reloadConfig();
    }
}
