/*
 * Wires the shop sub-commands into one executor, and pairs each with a predicate on the sender
 * that decides whether it may be used. Player shop creation is registered as the default. Server
 * shop creation, removal, reload and the fee query are added by name. onFailure answers with the
 * localized usage text.
 */
package me.drarivo.commands;

import java.util.Locale;

import me.drarivo.Configuration;
import me.drarivo.Messages;
import me.drarivo.shop.ShopHandler;
import me.drarivo.undrlib.commands.CommandTabExecutor;

import net.milkbowl.vault.economy.Economy;

import org.bukkit.command.CommandSender;
import org.bukkit.entity.Player;

/**
 * Command executor utilize the command management framework {@link CommandTabExecutor} to construct and handle
 * input logic and any tab completion logic.
 */
public final class ShopTabExecutor extends CommandTabExecutor {
    private Messages messages;
    private Configuration configuration;

    public ShopTabExecutor(ShopHandler shopHandler,
                           Configuration configuration,
                           Messages messages,
                           Economy economy) {
        this.configuration = configuration;
        this.messages = messages;

        // Player shop creation is gated by the player-creation permission; ShopCreate re-checks it
        // during validation.
        setDefault(new PlayerShopCreate(shopHandler, messages, configuration, economy),
                Permissions.CREATE_PLAYER_SHOP::has);
        add(new ServerShopCreate(shopHandler, messages), Permissions.CREATE_SERVER_SHOP::has);
        // Removal is open to anyone who can create either kind of shop; ShopRemove then applies
        // its own owner and permission checks per shop.
        add(new ShopRemove(shopHandler, this.messages),
                sender -> Permissions.CREATE_PLAYER_SHOP.has(sender) || Permissions.CREATE_SERVER_SHOP.has(sender));
        add(new ShopReload(this.configuration, messages), Permissions.RELOAD_FILES::has);
        // The fee query only needs the base command permission.
        add(new ShopPrice(messages, economy, configuration), Permissions.BUTIKO_COMMAND::has);
    }

    @Override
    protected void onFailure(CommandSender sender) {
        // Players get the usage text in their client locale, and other senders in the JVM default
        // locale.
        if (sender instanceof Player player) {
            sender.sendMessage(this.messages.shopCommandUsage(player.locale()));
        } else {
            sender.sendMessage(this.messages.shopCommandUsage(Locale.getDefault()));
        }
    }
}
