/*
 * Adapts the generic shop-creation flow in ShopCreate to server shops, which have no owner and no
 * creation fee. Only the server-shop creation permission gates the command.
 */
package me.drarivo.commands;

import me.drarivo.Messages;
import me.drarivo.shop.ServerShop;
import me.drarivo.shop.ShopHandler;

import org.bukkit.entity.ItemFrame;
import org.bukkit.entity.Player;

class ServerShopCreate extends ShopCreate {

    private ShopHandler shopHandler;

    protected ServerShopCreate(ShopHandler shopHandler, Messages messages) {
        super("server", messages);
        this.shopHandler = shopHandler;

    }

    @Override
    String createPermission() {
        return Permissions.CREATE_SERVER_SHOP.getNode();
    }

    @Override
    String feeExemptPermission() {
        // Returning null makes the fee step in validate short-circuit, so canAffordFee is never
        // consulted for server shops.
        return null;
    }

    @Override
    void createShop(Player player, ItemFrame itemFrame, int amount, double buyPrice, double sellPrice) {
        // The executing player is not passed on, because a server shop has no owner.
        shopHandler.createServerShop(itemFrame, amount, buyPrice, sellPrice);
    }

    @Override
    boolean hasValidHoldingBlock(ItemFrame itemFrame) {
        return ServerShop.isHolderBlockValid(itemFrame);
    }

    @Override
    boolean canAffordFee(Player player) {
        return true;
    }

    @Override
    boolean hasShopAlreadyPresent(ItemFrame itemFrame) {
        return shopHandler.getShop(itemFrame).isPresent();
    }
}
