/*
 * Removes the shop attached to the item frame the player is looking at, within four blocks. It
 * first resolves the targeted entity to an item frame and then to a registered shop, with each
 * failure giving the same "look at a shop" message. A player shop can be removed by its owner or
 * by anyone with the remove-other permission. A server shop needs the server-shop creation
 * permission.
 */
package me.drarivo.commands;

import java.util.Optional;

import me.drarivo.Messages;
import me.drarivo.shop.PlayerShop;
import me.drarivo.shop.Shop;
import me.drarivo.shop.ShopHandler;
import me.drarivo.undrlib.commands.Command;
import me.drarivo.undrlib.commands.Inputs;

import org.bukkit.command.CommandSender;
import org.bukkit.entity.Entity;
import org.bukkit.entity.ItemFrame;
import org.bukkit.entity.Player;

final class ShopRemove extends Command {

    private Messages messages;
    private ShopHandler shopHandler;

    protected ShopRemove(ShopHandler shopHandler, Messages messages) {
        super("remove");
        this.shopHandler = shopHandler;
        this.messages = messages;
    }

    @Override
    protected void onCommand(CommandSender sender, Inputs arguments) {
        // Only a player can look at a shop; any other sender is told to look at one.
        if (!(sender instanceof Player player)) {
            sender.sendMessage(this.messages.mustLookAtShop(Messages.localeOf(sender)));
            return;
        }
        Entity target = player.getTargetEntity(4);
        // The pattern check also fails when nothing is targeted (null), so there is no separate
        // null check.
        if (!(target instanceof ItemFrame itemFrame)) {
            player.sendMessage(this.messages.mustLookAtShop(player.locale()));
            return;
        }
        Optional<Shop> possibleShop = shopHandler.getShop(itemFrame);
        if (possibleShop.isEmpty()) {
            player.sendMessage(this.messages.mustLookAtShop(player.locale()));
            return;
        }
        boolean success;
        if (possibleShop.get() instanceof PlayerShop playerShop) {
            // Ownership is compared by UUID, so the owner is still recognised after a name change.
            boolean isOwner = player.getUniqueId().equals(playerShop.owner().getUniqueId());
            // The sender here is the same player, checked for the admin permission to remove shops
            // owned by others.
            success = isOwner || Permissions.REMOVE_OTHER_PLAYER_SHOP.has(sender);
        } else {
            // Any shop that is not a player shop is treated as a server shop.
            success = Permissions.CREATE_SERVER_SHOP.has(player);
        }
        if (success) {
            player.sendMessage(this.messages.shopRemoved(player.locale()));
            // The confirmation goes out before the ShopHandler removes the shop.
            shopHandler.remove(possibleShop.get());
        } else {
            player.sendMessage(this.messages.notAllowed(player.locale()));
        }
    }
}
