/*
 * Unregisters a shop once its item frame is broken, so a destroyed frame no longer counts as a
 * shop.
 */
package me.drarivo.listeners;

import me.drarivo.shop.ShopHandler;

import org.bukkit.entity.ItemFrame;
import org.bukkit.event.EventHandler;
import org.bukkit.event.Listener;
import org.bukkit.event.hanging.HangingBreakEvent;

public final class ShopFrameDestroyed implements Listener {
    private ShopHandler shopHandler;

    public ShopFrameDestroyed(ShopHandler shopHandler) {
        this.shopHandler = shopHandler;
    }

    @EventHandler(ignoreCancelled = true)
    public void removeOnFrameBreak(final HangingBreakEvent event) {
        // Paintings and other hanging entities fail this check and are ignored.
        if (event.getEntity() instanceof ItemFrame itemFrame) {
            shopHandler.getShop(itemFrame).ifPresent(shopHandler::remove);
        }
    }
}
