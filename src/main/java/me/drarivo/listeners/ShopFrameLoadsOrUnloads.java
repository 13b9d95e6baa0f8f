/*
 * Keeps shop particles and the handler's cache in step with entities as they load and unload. Both
 * handlers pass the event's entities through one filter that finds shops, then run a per-shop
 * action on each.
 */
package me.drarivo.listeners;

import java.util.List;
import java.util.Optional;
import java.util.function.Consumer;

import me.drarivo.shop.Shop;
import me.drarivo.shop.ShopHandler;

import org.bukkit.entity.Entity;
import org.bukkit.entity.ItemFrame;
import org.bukkit.event.EventHandler;
import org.bukkit.event.Listener;
import org.bukkit.event.world.EntitiesLoadEvent;
import org.bukkit.event.world.EntitiesUnloadEvent;

/**
 * Listens to entity loads and unloads
 * <p>Starts particles for all {@link ItemFrame}s that are shops upon load.</p>
 * <p>Stops particles and removes the shop from cache on unload.</p>
 */
public final class ShopFrameLoadsOrUnloads implements Listener {
    private ShopHandler shopHandler;

    public ShopFrameLoadsOrUnloads(ShopHandler shopHandler) {
        this.shopHandler = shopHandler;
    }

    @EventHandler(ignoreCancelled = true)
    public void onShopItemFrameLoad(final EntitiesLoadEvent event) {
        applyToShops(event.getEntities(), Shop::startParticles);
    }

    @EventHandler(ignoreCancelled = true)
    public void onShopItemFrameUnload(final EntitiesUnloadEvent event) {
        // Unloading stops particles and only evicts the shop from the cache, so it can be looked
        // up again on load, unlike a broken frame, which is removed outright.
        applyToShops(event.getEntities(), shop -> {
            shop.stopParticles();
            shopHandler.removeFromCache(shop);
        });
    }

    /**
     * Keeps item frames, asks the handler for each frame's shop, and runs the action only on
     * frames that have one.
     */
    private void applyToShops(final List<Entity> entities, final Consumer<Shop> action) {
        entities.stream()
            .filter(ItemFrame.class::isInstance)
            .map(ItemFrame.class::cast)
            .map(shopHandler::getShop)
            .filter(Optional::isPresent).map(Optional::get)
            .forEach(action::accept);
    }
}
