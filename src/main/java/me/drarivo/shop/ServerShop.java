/*
 * A shop with no container and no owner account. A buy withdraws buyPrice from the client and
 * hands over a copy of the product. A sell deposits sellPrice and takes the items from the client.
 * Stock is reported as unlimited.
 */
package me.drarivo.shop;

import net.milkbowl.vault.economy.Economy;
import net.milkbowl.vault.economy.EconomyResponse;

import org.bukkit.entity.ItemFrame;
import org.bukkit.entity.Player;
import org.bukkit.inventory.ItemStack;
import org.bukkit.plugin.Plugin;

/**
 * {@link Shop} that is provided by the server, assumed to always have stock.
 */
public final class ServerShop extends Shop {
    protected ServerShop(final Plugin plugin, final ItemFrame itemFrame, final ItemStack product, final double buyPrice, final double sellPrice) {
        super(plugin, itemFrame, product, buyPrice, sellPrice);
    }

    @Override
    protected boolean hasValidHoldingBlock() {
        return isHolderBlockValid(itemFrame);
    }

    /**
     * Any solid block can hold a server shop, whereas PlayerShop requires a chest, barrel or
     * shulker box.
     */
    public static boolean isHolderBlockValid(final ItemFrame itemFrame) {
        return getBlockHolding(itemFrame).isSolid();
    }

    @Override
    protected int onStock() {
        // Integer.MAX_VALUE is never zero, so the out-of-stock check in Shop.buy never fires for
        // this shop.
        return Integer.MAX_VALUE;
    }

    @Override
    protected Transaction onBuy(final Player client, final Economy economy) {
        // Shop.buy has already checked the client's funds and inventory space before calling this.
        final var withdrawFromClient = economy.withdrawPlayer(client, buyPrice);

        if (withdrawFromClient.type == EconomyResponse.ResponseType.SUCCESS) {
            client.getInventory().addItem(product());
            return Transaction.BOUGHT_SUCCESFULLY;
        } else {
            return Transaction.UNKNOWN_FAILURE;
        }
    }

    @Override
    protected Transaction onSell(Player client, Economy economy) {
        final var depositToClient = economy.depositPlayer(client, sellPrice);

        if (depositToClient.type == EconomyResponse.ResponseType.SUCCESS) {
            // Shop.sell has already confirmed that the client holds at least the product's amount.
            client.getInventory().removeItem(product);
            return Transaction.SOLD_SUCCESFULLY;
        } else {
            return Transaction.UNKNOWN_FAILURE;
        }
    }
}
