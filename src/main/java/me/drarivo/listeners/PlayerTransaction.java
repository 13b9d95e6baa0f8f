/*
 * Handles sneaking players changing an item frame that is a shop by turning the change into a
 * trade. The change is cancelled, and taking the item out sells to the shop while any other action
 * buys from it. The resulting status is shown on the player's action bar. If the shop turns out to
 * be invalid during a sell, it is dropped from the handler and no message is sent.
 */
package me.drarivo.listeners;

import io.papermc.paper.event.player.PlayerItemFrameChangeEvent;

import java.util.Locale;

import me.drarivo.Messages;
import me.drarivo.shop.IllegalShopException;
import me.drarivo.shop.Shop;
import me.drarivo.shop.ShopHandler;

import net.kyori.adventure.text.Component;
import net.milkbowl.vault.economy.Economy;

import org.bukkit.entity.Player;
import org.bukkit.event.EventHandler;
import org.bukkit.event.Listener;

/**
 * Listens to purchase and sell transactions, cancelling and messaging the interacting
 * {@link Player} if detected
 */
public final class PlayerTransaction implements Listener {
    private Economy economy;
    private Messages messages;
    private ShopHandler shopHandler;

    public PlayerTransaction(final ShopHandler shopHandler, final Economy economy, final Messages messages) {
        this.shopHandler = shopHandler;
        this.economy = economy;
        this.messages = messages;
    }

    @EventHandler(ignoreCancelled = true)
    public void onTransaction(final PlayerItemFrameChangeEvent event) {
        final var client = event.getPlayer();

        // Non-sneaking players return here without cancelling, which leaves the event to
        // PlayerViewShop, the listener that shows the shop's details instead.
        if (!client.isSneaking()) {
            return;
        }

        shopHandler.getShop(event.getItemFrame()).ifPresent(shop -> {
            // Cancelled before trading so the frame's own item is never added or removed; goods
            // move only through the shop's buy or sell logic.
            event.setCancelled(true);

            try {
                final Shop.Transaction response;

                // REMOVE, meaning the player pulls the item out, means selling to the shop; every
                // other action is treated as a purchase.
                if (event.getAction() == PlayerItemFrameChangeEvent.ItemFrameChangeAction.REMOVE) {
                    response = shop.sell(client, economy);
                } else {
                    response = shop.buy(client, economy);
                }

                client.sendActionBar(getMessageFor(response, shop, client.locale()));
            } catch (IllegalShopException e) {
                shopHandler.remove(shop);
            }
        });
    }

    /**
     * Covers all eleven Transaction constants, so the switch expression needs no default; note
     * that SHOP_INSUFFICIENT_STOCK uses the shopInsufficientItems message.
     */
    private Component getMessageFor(final Shop.Transaction transaction, final Shop shop, final Locale locale) {
        return switch (transaction) {
        case BOUGHT_SUCCESFULLY -> messages.boughtSuccesfully(shop, locale);
        case SOLD_SUCCESFULLY -> messages.soldSuccesfully(shop, locale);
        case BUY_ONLY -> messages.shopOnlyBuys(locale);
        case SELL_ONLY -> messages.shopOnlySells(locale);
        case CLIENT_INSUFFICIENT_FUNDS -> messages.clientInsufficientFunds(locale);
        case CLIENT_INSUFFICIENT_ITEMS -> messages.clientInsufficientItems(locale);
        case CLIENT_INSUFFICIENT_SPACE -> messages.clientInsufficientSpace(locale);
        case SHOP_INSUFFICIENT_FUNDS -> messages.shopInsufficientFunds(locale);
        case SHOP_INSUFFICIENT_SPACE -> messages.shopInsufficientSpace(locale);
        case SHOP_INSUFFICIENT_STOCK -> messages.shopInsufficientItems(locale);
        case UNKNOWN_FAILURE -> messages.transactionFailed(locale);
        };
    }
}
