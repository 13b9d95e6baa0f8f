/*
 * Adapts the generic shop-creation flow in ShopCreate to shops owned by the executing player. The
 * flow checks the player-creation permission first, then the shared checks, and finally charges
 * the configured creation fee through the Vault economy unless the player holds the no-fee
 * permission. Because the fee step is the last check, money is only taken after every other check
 * has passed. The finished shop is handed to the ShopHandler with the player as its owner.
 */
package me.drarivo.commands;

import me.drarivo.Configuration;
import me.drarivo.Messages;
import me.drarivo.shop.PlayerShop;
import me.drarivo.shop.ShopHandler;

import net.milkbowl.vault.economy.Economy;
import net.milkbowl.vault.economy.EconomyResponse;

import org.bukkit.entity.ItemFrame;
import org.bukkit.entity.Player;

class PlayerShopCreate extends ShopCreate {

    private ShopHandler shopHandler;
    private Economy economy;
    private Configuration configuration;

    protected PlayerShopCreate(ShopHandler shopHandler, Messages messages, Configuration configuration,
                               Economy economy) {
        super("player", messages);
        this.shopHandler = shopHandler;
        this.configuration = configuration;
        this.economy = economy;
    }

    @Override
    String createPermission() {
        return Permissions.CREATE_PLAYER_SHOP.getNode();
    }

    @Override
    String feeExemptPermission() {
        return Permissions.PLAYER_SHOP_NO_FEE.getNode();
    }

    @Override
    void createShop(Player player, ItemFrame itemFrame, int amount, double buyPrice, double sellPrice) {
        shopHandler.createPlayerShop(itemFrame, player, amount, buyPrice, sellPrice);
    }

    @Override
    boolean hasValidHoldingBlock(ItemFrame itemFrame) {
        return PlayerShop.isHolderBlockValid(itemFrame);
    }

    @Override
    boolean canAffordFee(Player player) {
        // Takes the configured fee straight from the player's balance rather than only checking
        // it, so reaching this point means paying; any response other than SUCCESS counts as
        // unable to pay.
        EconomyResponse economyResponse = economy.withdrawPlayer(player, configuration.getCreateFee());
        return economyResponse.type == EconomyResponse.ResponseType.SUCCESS;
    }


    @Override
    boolean hasShopAlreadyPresent(ItemFrame itemFrame) {
        // A shop of any kind on this frame counts, so a player shop cannot be stacked on a server
        // shop.
        return shopHandler.getShop(itemFrame).isPresent();
    }
}
