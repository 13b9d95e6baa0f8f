/*
 * Tells the sender either that they are exempt from the shop creation fee or what that fee costs.
 * The amount is read from the configuration on every call, so a reload is reflected straight away.
 */
package me.drarivo.commands;

import me.drarivo.Configuration;
import me.drarivo.Messages;
import me.drarivo.undrlib.commands.Command;
import me.drarivo.undrlib.commands.Inputs;

import net.kyori.adventure.text.Component;
import net.milkbowl.vault.economy.Economy;

import org.bukkit.command.CommandSender;

public class ShopPrice extends Command {

    private static final String LABEL = "price";

    private final Messages messages;
    private final Configuration configuration;
    private final Economy economy;

    protected ShopPrice(Messages messages, Economy economy, Configuration configuration) {
        super(LABEL);
        this.messages = messages;
        this.economy = economy;
        this.configuration = configuration;
    }

    @Override
    protected void onCommand(CommandSender sender, Inputs arguments) {
        Component message;
        // Any sender is checked this way, including the console, so its own permissions decide
        // which message it gets.
        if (Permissions.PLAYER_SHOP_NO_FEE.has(sender)) {
            message = this.messages.exemptFromFee(Messages.localeOf(sender));
        } else {
            // The economy formats the configured fee, so the amount appears in its currency style
            // rather than as a raw double.
            message = this.messages.shopFee(Messages.localeOf(sender),
                    this.economy.format(this.configuration.getCreateFee()));
        }
        sender.sendMessage(message);
    }
}
