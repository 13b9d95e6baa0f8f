package me.drarivo.listeners;

import io.papermc.paper.event.player.PlayerItemFrameChangeEvent;

import me.drarivo.Messages;
import me.drarivo.shop.ShopHandler;

import org.bukkit.event.EventHandler;
import org.bukkit.event.Listener;

/**
 * Listens to item frame changes by non-sneaking players, and messages a shop's details to the interacting player
 */
public final class PlayerViewShop implements Listener {
    private Messages messages;
    private ShopHandler shopHandler;

    public PlayerViewShop(final ShopHandler shopHandler, final Messages messages) {
        this.shopHandler = shopHandler;
        this.messages = messages;
    }

    @EventHandler(ignoreCancelled = true)
    public void onPlayerViewsShop(final PlayerItemFrameChangeEvent event) {
        // Sneaking players trade instead, via PlayerTransaction.
        if (event.getPlayer().isSneaking()) {
            return;
        }

        shopHandler.getShop(event.getItemFrame()).ifPresent(shop -> {
            // Cancelled so that looking at a shop never adds, removes or rotates its item.
            event.setCancelled(true);
            event.getPlayer().sendActionBar(messages.shopDisplay(shop, event.getPlayer().locale()));
        });
    }
}
