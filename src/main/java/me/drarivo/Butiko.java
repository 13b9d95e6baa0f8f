/*
 * Bukkit plugin entry point that wires a shop system to a Vault economy. On enable it resolves the
 * economy service first and disables itself if none is registered, because the messages, listeners
 * and command all take the economy. It then builds Messages, using the economy's number
 * formatting, and Configuration. Next it registers the event listeners and the shop command, all
 * sharing one ShopHandler, and starts bStats metrics last, since its chart reads the
 * configuration.
 */
package me.drarivo;

import org.bstats.bukkit.Metrics;
import org.bstats.charts.SimplePie;
import me.drarivo.commands.ShopTabExecutor;
import me.drarivo.listeners.PlayerTransaction;
import me.drarivo.listeners.PlayerViewShop;
import me.drarivo.listeners.ShopFrameDestroyed;
import me.drarivo.listeners.ShopFrameLoadsOrUnloads;
import me.drarivo.shop.ShopHandler;
import me.drarivo.undrlib.commands.CommandTabExecutor;

import net.milkbowl.vault.economy.Economy;

import org.bukkit.event.Listener;
import org.bukkit.plugin.RegisteredServiceProvider;
import org.bukkit.plugin.java.JavaPlugin;

public final class Butiko extends JavaPlugin
{
    /**
     * Created once per plugin instance and handed to the command executor and every listener, so
     * they all work on the same set of shops.
     */
    private ShopHandler shopHandler = new ShopHandler(this);

    private Configuration configuration;
    private Messages messages;
    private Economy economy;
    /**
     * Plugin id passed to the bStats Metrics constructor.
     */
    private static final int BSTATS_ID = 19924;

    @Override
    public void onEnable()
    {
        economy = getEconomy();
        // Returning right after disabling leaves messages, configuration, listeners and command
        // unset, so nothing below runs without an economy.
        if (economy == null) {
            getLogger().severe("No economy plugin found.");
            getServer().getPluginManager().disablePlugin(this);
            return;
        }

        // Passing economy::format as the formatter makes every price and fee shown in messages use
        // the economy plugin's own formatting.
        messages = new Messages(this, economy::format);
        configuration = new Configuration(this);

        registerListeners();

        CommandTabExecutor shopCommand =
                new ShopTabExecutor(shopHandler, configuration, messages, economy);

        // The same object serves as executor and tab completer for the shop command.
        getCommand("shop").setExecutor(shopCommand);
        getCommand("shop").setTabCompleter(shopCommand);

        startMetrics();
    }

    /**
     * The chart lambda reads the configuration when bStats collects the value, not once here, so
     * it reflects the fee configured at that time.
     */
    private void startMetrics()
    {
        Metrics metrics = new Metrics(this, BSTATS_ID);

        // Whether a shop creation fee is enabled.
        metrics.addCustomChart(
            new SimplePie("hasCreationFee", () -> Boolean.toString(configuration.getCreateFee() > 0))
        );
    }

    private void registerListeners()
    {
        Listener[] listeners = {
            new PlayerViewShop(shopHandler, messages),
            new ShopFrameLoadsOrUnloads(shopHandler),
            new ShopFrameDestroyed(shopHandler),
            new PlayerTransaction(shopHandler, economy, messages),
        };

        for (Listener listener : listeners) {
            getServer().getPluginManager().registerEvents(listener, this);
        }
    }

    /**
     * Yields null when no Economy service is registered; onEnable treats that as fatal.
     */
    private Economy getEconomy()
    {
        RegisteredServiceProvider<Economy> economyProvider =
                getServer().getServicesManager().getRegistration(Economy.class);
        return economyProvider != null ? economyProvider.getProvider() : null;
    }
}
