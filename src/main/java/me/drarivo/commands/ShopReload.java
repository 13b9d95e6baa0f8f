/*
 * Reloads the configuration and the message files on demand, then confirms to the sender.
 */
package me.drarivo.commands;

import me.drarivo.Configuration;
import me.drarivo.Messages;
import me.drarivo.undrlib.commands.Command;
import me.drarivo.undrlib.commands.Inputs;

import org.bukkit.command.CommandSender;

final class ShopReload extends Command {
    private Configuration configuration;
    private Messages messages;

    protected ShopReload(Configuration configuration, Messages messages) {
        super("reload");
        this.configuration = configuration;
        this.messages = messages;
    }

    @Override
    protected void onCommand(CommandSender sender, Inputs arguments) {
        this.configuration.reload();
        // Messages are reloaded before the confirmation is built, so the confirmation itself uses
        // the freshly loaded text.
        this.messages.reload();
        sender.sendMessage(this.messages.filesReloaded(Messages.localeOf(sender)));
    }
}
